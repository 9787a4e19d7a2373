/*
 * Robolectric tests for what a launch decides. With a flash and a camera grant, the main screen
 * stays, lights the torch at full brightness and shows help the first time. Without a flash, or in
 * a light start mode, the launch passes on to the living light.
 */
package my.zenvonor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: the launcher's intent starts MainActivity as Android would. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppCase {
	/**
	 * With nothing saved, the first start shows help and stores guide bit 8 and pref bit 1. In
	 * torch mode the main screen starts no other activity.
	 */
	@Test
	public void startLightsTheTorchAtFullBrightnessAndShowsHelpOnce() {
		torchDevice();
		MainActivity activity = launch().get();
		assertSame(activity.background, ((BitmapDrawable) activity.mainView.getDrawable()).getBitmap());
		assertEquals(1F, brightness(activity), 0F);
		surfaceUp(activity);
		assertTrue(activity.torchOn);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(activity));
		assertEquals(View.VISIBLE, activity.helpView.getVisibility());
		assertEquals(8, prefs().getInt("guide", 0) & 8);
		assertEquals(1, prefs().getInt("pref", 0) & 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * The first launch has no flash feature and opens LivingLightActivity. With a flash but start
	 * mode 2 saved, the launch still opens it, marking the intent with the starting extra.
	 */
	@Test
	public void startWithoutFlashOrInALightModeOpensTheLivingLight() {
		MainActivity activity = launch().get();
		assertEquals(LivingLightActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		torchDevice();
		save("start-mode", 2);
		activity = launch().get();
		assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("starting", false));
	}
}
