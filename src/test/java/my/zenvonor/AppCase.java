package my.zenvonor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared set-up: the app's statics outlive a test, so each test starts them afresh. */
abstract class AppCase {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		MainActivity.activities.clear();
		MainActivity.cameraPermissionPending = MainActivity.rated = MainActivity.timerRunning = false;
	}

	@After
	public void stopTimer() throws InterruptedException {
		MainActivity.timerCancelled = true;
		while (MainActivity.timerRunning) Thread.sleep(20);
	}

	void torchDevice() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
	}

	/** Lets the torch's preview surface come up, as Android does once the view is attached. */
	static void surfaceUp(MainActivity activity) {
		SurfaceHolder holder = activity.flashPreview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(activity.flashPreview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(holder);
	}

	static String flashMode(MainActivity activity) {
		return activity.camera.getParameters().getFlashMode();
	}

	static float brightness(Activity activity) {
		return activity.getWindow().getAttributes().screenBrightness;
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences("zenvonor-pref", 0);
	}

	void save(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	ActivityController<MainActivity> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("my.zenvonor");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
	}

	/** The next activity that a screen started, built from the intent it sent, its window focused as Android does. */
	<T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().windowFocusChanged(true);
	}

	static void touch(Activity activity, int action, float x, float y, long downTime) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Waits out the double-tap window (300 ms of real time), so that the next tap is a first one. */
	static void pause() throws InterruptedException {
		Thread.sleep(350);
	}

	static void doubleTap(Activity activity) throws InterruptedException {
		pause();
		tap(activity, 100, 100, 100, 100);
		tap(activity, 100, 100, 100, 100);
	}

	/** A press and release, moved from (x, y) to (upX, upY). */
	static void tap(Activity activity, float x, float y, float upX, float upY) {
		long down = SystemClock.uptimeMillis();
		touch(activity, MotionEvent.ACTION_DOWN, x, y, down);
		touch(activity, MotionEvent.ACTION_UP, upX, upY, down);
	}
}
