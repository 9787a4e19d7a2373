/*
 * Robolectric tests for the main screen: the torch on press and on its button, double taps through
 * the backgrounds, the camera permission flow and the help overlay. The torch tests give the
 * device a flash and a camera grant, and then call surfaceUp, because the torch lights only once
 * the preview surface exists.
 */
package my.zenvonor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppCase {
	/**
	 * A 500 ms press leaves the torch on, while an 800 ms hold turns it off, lights the main view
	 * and shows its caption. The first button relights the torch and hides both. Pausing turns the
	 * torch off, and destroying releases the camera and restores the window brightness to
	 * originalBrightness / 255.
	 */
	@Test
	public void pressOrButtonTogglesTheTorchAndClosingRestoresTheScreen() {
		torchDevice();
		save("guide", 8);
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		surfaceUp(activity);
		// Kept in a local so that its release can still be checked after destroy.
		Camera camera = activity.camera;
		// The down time is shared by DOWN and UP so both events belong to one gesture.
		long down = android.os.SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_DOWN, 100, 100, down);
		// idleFor advances the main looper's clock, so any delayed long-press callback due within
		// that time runs; these checks place the long-press threshold between 500 and 800 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		touch(activity, MotionEvent.ACTION_UP, 100, 100, down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue("a short press is no long press", activity.torchOn);
		touch(activity, MotionEvent.ACTION_DOWN, 100, 100, down = android.os.SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertFalse(activity.torchOn);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(activity));
		assertTrue(activity.mainView.lit);
		assertEquals(View.VISIBLE, activity.descView.getVisibility());
		activity.findViewById(R.id.buttons).getTouchables().get(0).performClick();
		assertTrue(activity.torchOn);
		assertFalse(activity.mainView.lit);
		assertEquals(View.GONE, activity.descView.getVisibility());
		controller.pause();
		assertFalse(activity.torchOn);
		controller.resume().destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(activity.originalBrightness / 255F, brightness(activity), 0F);
	}

	/**
	 * main-mod 8 plus a double tap gives background 9 with caption w10; the next double tap wraps
	 * to 0.
	 */
	@Test
	public void doubleTapShowsTheNextBackgroundAndWraps() throws InterruptedException {
		save("main-mod", 8);
		save("pref", 0);
		save("guide", 8);
		MainActivity activity = launch().get();
		doubleTap(activity);
		assertEquals(9, MainActivity.mainIndex);
		assertEquals(activity.getString(R.string.w10), activity.descView.getText().toString());
		doubleTap(activity);
		assertEquals(0, MainActivity.mainIndex);
		pause();
		tap(activity, 100, 100, 100, 100);
		// A release 5 dp (5 × density px) from the press already counts as a drag, so the index
		// stays 0.
		tap(activity, 100, 100, 100 + 5 * activity.density, 100);
		assertEquals("a drag is no tap", 0, MainActivity.mainIndex);
	}

	/**
	 * Without a grant, launch asks for the camera with request code 1. The test pauses as the
	 * system dialog would, grants the permission, delivers the result and resumes; once the
	 * surface is up, the torch is lit with no caption shown.
	 */
	@Test
	public void cameraPermissionIsAskedForAndAGrantLightsTheTorch() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		controller.pause(); // the permission dialog covers the screen
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		controller.resume();
		surfaceUp(activity);
		assertTrue(activity.torchOn);
		assertFalse("no caption over the lit torch", activity.mainView.lit || activity.descView.getVisibility() == View.VISIBLE);
	}

	/**
	 * A denied result toasts nopermission and finishes. When a rationale is due, a new launch
	 * shows the guide_needperm dialog instead, and its neutral button also finishes the screen.
	 */
	@Test
	public void aDenialOrACancelledRationaleClosesTheApp() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MainActivity activity = launch().get();
		activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.nopermission), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		activity = launch().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.guide_needperm), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the work that the dialog click posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * guide 8 keeps help hidden at start. The menu shows it, and a tap or a back key-down hides it
	 * without closing; only a later full back press (down then up) finishes the screen.
	 */
	@Test
	public void helpShowsFromTheMenuAndHidesOnTapOrBack() {
		save("guide", 8);
		MainActivity activity = launch().get();
		assertEquals(View.GONE, activity.helpView.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.helpm);
		assertEquals(View.VISIBLE, activity.helpView.getVisibility());
		activity.helpView.performClick();
		assertEquals(View.GONE, activity.helpView.getVisibility());
		shadowOf(activity).clickMenuItem(R.id.helpm);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.helpView.getVisibility());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
