/*
 * Robolectric tests for the sleep timer. Its countdown runs on its own thread, so tests wait in
 * real time through awaitTimer, and AppCase cancels any timer after each test. The tests cover
 * starting, the display, cancelling by button or back, running out across all open screens, and
 * restarting on the next launch.
 */
package my.zenvonor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimerTest extends AppCase {
	/** Presses the main screen's timer button and picks the shortest length, 5 s. */
	static void chooseFiveSeconds(MainActivity activity) throws InterruptedException {
		// Touchable index 1 is the timer button; its dialog lists 11 lengths.
		activity.findViewById(R.id.buttons).getTouchables().get(1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(11, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		awaitTimer(true);
	}

	/** The countdown loop runs on its own thread: real time passes until it reaches the state. */
	static void awaitTimer(boolean running) throws InterruptedException {
		// Polls for up to 100 × 20 ms = 2 s. The extra 150 ms and the idle let the loop's posts to
		// the main thread run before the state is checked.
		for (int i = 0; i < 100 && MainActivity.timerRunning != running; i++) Thread.sleep(20);
		Thread.sleep(150);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(running, MainActivity.timerRunning);
	}

	/**
	 * Choosing 5 s toasts willclose with sec5_2 in place of {0}. With guide 8 saved, the needclick
	 * hint shows once and the guide becomes 9. The timer text then drops within a second.
	 */
	@Test
	public void aChosenLengthCountsDownAndHintsOnce() throws InterruptedException {
		save("guide", 8);
		MainActivity activity = launch().get();
		chooseFiveSeconds(activity);
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.willclose).replace("{0}", activity.getString(R.string.sec5_2))));
		assertEquals(activity.getString(R.string.needclick), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(9, prefs().getInt("guide", 0));
		TextView timer = (TextView) activity.findViewById(R.id.timer);
		assertEquals(View.VISIBLE, timer.getVisibility());
		String shown = timer.getText().toString();
		assertTrue(shown, shown.matches(" Timer 00:0[0-4]  "));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// The text has a fixed width and only its digits change, so a smaller string means less
		// time left.
		assertTrue(timer.getText().toString().compareTo(shown) < 0);
	}

	/**
	 * 3725000 ms is 1 h 2 min 5 s, so hours show. 59999 ms truncates to 59 s, 605000 ms is 10 min
	 * 5 s, and a negative value shows as zero.
	 */
	@Test
	public void durationsShowHoursOnlyWhenThereAreAny() {
		assertEquals(" 1:02:05 ", AppUtils.formatDuration(3725000));
		assertEquals(" 00:59 ", AppUtils.formatDuration(59999));
		assertEquals(" 10:05 ", AppUtils.formatDuration(605000));
		assertEquals(" 00:00 ", AppUtils.formatDuration(-1));
	}

	/**
	 * guide 9 already has the hint bit, so no hint dialog shows. Pressing the timer button again
	 * stops the timer with a timerStopped toast and hides the display, and back stops it without
	 * closing the screen.
	 */
	@Test
	public void theButtonOrBackCancelsARunningTimer() throws InterruptedException {
		save("guide", 9);
		MainActivity activity = launch().get();
		chooseFiveSeconds(activity);
		activity.findViewById(R.id.buttons).getTouchables().get(1).performClick();
		awaitTimer(false);
		assertEquals(activity.getString(R.string.timerStopped), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());
		chooseFiveSeconds(activity);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitTimer(false);
		assertEquals(View.GONE, activity.findViewById(R.id.timer).getVisibility());
		assertFalse(activity.isFinishing());
	}

	/**
	 * The main screen, the living light and the star light are all open when the timer ends. All
	 * three must finish, and once they are destroyed none stays in the list. The chosen 5 is
	 * stored as timer, and the next launch starts the timer again with timerSeconds 0.
	 */
	@Test
	public void runningOutClosesEveryScreenAndTheNextStartRunsItOnce() throws InterruptedException {
		torchDevice();
		save("guide", 11);
		ActivityController<MainActivity> main = launch();
		MainActivity activity = main.get();
		activity.showLivingLight(null);
		ActivityController<LivingLightActivity> living = follow(activity, LivingLightActivity.class);
		activity.showStar(null);
		ActivityController<StarLightActivity> star = follow(activity, StarLightActivity.class);
		chooseFiveSeconds(activity);
		// Moves the end time to now, so the loop runs out without the 5 s wait.
		MainActivity.timerEndTime = System.currentTimeMillis();
		awaitTimer(false);
		assertTrue(activity.isFinishing() && living.get().isFinishing() && star.get().isFinishing());
		star.destroy();
		living.destroy();
		main.destroy();
		assertTrue("closed screens leave the list", MainActivity.activities.isEmpty());
		assertEquals(5, prefs().getInt("timer", 0));
		launch();
		awaitTimer(true);
		assertEquals(0, MainActivity.timerSeconds);
	}

	/**
	 * With start mode 2 and timer 5 saved, launch opens the living light and the timer starts by
	 * itself; back on that screen cancels the timer and leaves the screen open.
	 */
	@Test
	public void inALightModeItRestartsOnTheLivingLightWhereBackCancelsIt() throws InterruptedException {
		save("guide", 11);
		save("start-mode", 2);
		save("timer", 5);
		LivingLightActivity living = follow(launch().get(), LivingLightActivity.class).get();
		awaitTimer(true);
		living.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitTimer(false);
		assertFalse(living.isFinishing());
	}
}
