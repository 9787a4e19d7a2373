/*
 * Robolectric tests for the living light and star light screens, each reached from the main
 * screen's button row. Nothing redraws on its own here, so each test calls frame to run a view's
 * per-frame work; toasts, hint dialogs and window brightness changes only show up after such a
 * frame.
 */
package my.zenvonor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LightScreensTest extends AppCase {
	/** Draws one frame of a screen's view, as Android does after each invalidate. */
	static void frame(View view) {
		// The bitmap takes the view's laid-out size, so the view must already be measured:
		// Bitmap.createBitmap rejects a zero width or height.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	LivingLightActivity openLivingLight() {
		MainActivity main = launch().get();
		// Only start mode 0 keeps the main screen up, so only then is the third touchable pressed;
		// other modes, and devices without a flash, already opened the living light at launch, as
		// StartTest checks.
		if (MainActivity.startMode == 0) main.findViewById(R.id.buttons).getTouchables().get(2).performClick();
		return follow(main, LivingLightActivity.class).get();
	}

	/**
	 * With guide 8 saved, the first frame names the basic mode, shows the change-living hint once
	 * and stores guide 10 (8 plus 2); the menu then offers help and settings.
	 */
	@Test
	public void theButtonOpensTheWhiteLivingLightWithItsHelpAndMenu() {
		torchDevice();
		save("guide", 8);
		LivingLightActivity living = openLivingLight();
		assertEquals(1, living.livingLight.mode);
		assertEquals(1F, brightness(living), 0F);
		frame(living.livingLight);
		assertEquals(living.getString(R.string.basic), ShadowToast.getTextOfLatestToast());
		assertEquals(living.getString(R.string.changeliving), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(10, prefs().getInt("guide", 0));
		// Clears the hint dialog left by the first frame, so the next check proves that the help
		// item opened a dialog of its own.
		ShadowAlertDialog.reset();
		shadowOf(living).clickMenuItem(R.id.helpm);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(living).clickMenuItem(R.id.setting);
		assertEquals(PrefActivity.class.getName(), shadowOf(living).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Start mode 2 begins at window brightness 0.09; three frames bring the paint to white and the
	 * window to 1.
	 */
	@Test
	public void theGlowRampsUpToFullWhite() {
		save("start-mode", 2);
		LivingLightActivity living = openLivingLight();
		assertEquals(2, living.livingLight.mode);
		assertEquals(0.09F, brightness(living), 0.001F);
		for (int i = 0; i < 3; i++) frame(living.livingLight);
		assertEquals(Color.WHITE, living.livingLight.mainPaint.getColor());
		assertEquals(1F, brightness(living), 0F);
	}

	/**
	 * After 100 frames, each of the six tube segments must have a counter past its own delay.
	 */
	@Test
	public void tubesFlickerUntilAllStayLit() {
		save("start-mode", 3);
		LivingLight light = openLivingLight().livingLight;
		for (int i = 0; i < 100; i++) frame(light);
		for (int i = 0; i < 6; i++) assertTrue(light.segmentCounters[i] > light.segmentDelays[i]);
	}

	/**
	 * From mode 3, double taps step 3 to 2 to 1 and back to 3; each new mode is toasted on the
	 * next frame, and a second frame adds no toast.
	 */
	@Test
	public void doubleTapsStepTheModeAndNameItOnce() throws InterruptedException {
		save("start-mode", 3);
		LivingLightActivity living = openLivingLight();
		int[] modes = {2, 1, 3};
		int[] names = {R.string.incandescent, R.string.basic, R.string.fluorescent};
		for (int i = 0; i < 3; i++) {
			doubleTap(living);
			assertEquals(modes[i], living.livingLight.mode);
			frame(living.livingLight);
			// The count before the second frame proves that the name is toasted only once.
			int shown = ShadowToast.shownToastCount();
			frame(living.livingLight);
			assertEquals(living.getString(names[i]), ShadowToast.getTextOfLatestToast());
			assertEquals(shown, ShadowToast.shownToastCount());
		}
		// Waits out the double-tap window, then a tap and a press dragged 100 px; the drag must
		// not complete a double tap.
		pause();
		tap(living, 200, 200, 200, 200);
		tap(living, 200, 200, 100, 200);
		assertEquals("a drag is no tap", 3, living.livingLight.mode);
	}

	/**
	 * Starts from shape 5 (heart), hue offset 20 and speed 50. A double tap moves the shape to 0
	 * (circle), a sideways swipe sets the hue offset to 0, and a downward swipe sets the frame
	 * delay to 55 and full brightness on. A second downward swipe leaves 55, and an upward one
	 * turns full brightness off.
	 */
	@Test
	public void starLightNamesItsShapeAndTakesTapsAndSwipes() throws InterruptedException {
		save("star-shape", 5);
		save("star-color", 20);
		save("star-speed", 50);
		ActivityController<MainActivity> main = launch();
		main.get().findViewById(R.id.buttons).getTouchables().get(3).performClick();
		ActivityController<StarLightActivity> controller = follow(main.get(), StarLightActivity.class);
		StarLightActivity star = controller.get();
		StarLight light = star.starLight;
		frame(light);
		assertEquals(star.getString(R.string.heart), ShadowToast.getTextOfLatestToast());
		doubleTap(star);
		frame(light);
		assertEquals(0, StarLight.shape);
		assertEquals(star.getString(R.string.circle), ShadowToast.getTextOfLatestToast());
		tap(star, 100, 200, 200, 200);
		assertEquals(0, StarLight.hueOffset);
		tap(star, 100, 100, 100, 200);
		assertEquals(55, StarLight.frameDelay);
		assertTrue(light.fullBrightness);
		frame(light);
		assertEquals(1F, brightness(star), 0F);
		tap(star, 100, 100, 100, 200);
		assertEquals(55, StarLight.frameDelay);
		tap(star, 100, 200, 100, 100);
		assertFalse(light.fullBrightness);
		controller.pause();
		assertTrue(light.paused);
		controller.resume();
		// After resume, 200 ms of real time and an idle main looper must change brightness to a
		// multiple of 5 between 10 and 100; the next frame applies it to the window as brightness
		// / 100.
		int before = light.brightness;
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(before, light.brightness);
		assertTrue(light.brightness % 5 == 0 && light.brightness >= 10 && light.brightness <= 100);
		frame(light);
		assertEquals(light.brightness / 100F, brightness(star), 0F);
		controller.destroy();
		assertTrue(light.finished);
		main.destroy();
		// Poisons the statics with -1, so the checks below pass only if a fresh launch reloads
		// them: shape and hue offset come back as 0 and the frame delay as 50.
		StarLight.shape = StarLight.hueOffset = StarLight.frameDelay = -1;
		launch();
		assertEquals(0, StarLight.shape);
		assertEquals(0, StarLight.hueOffset);
		assertEquals(50, StarLight.frameDelay);
	}
}
