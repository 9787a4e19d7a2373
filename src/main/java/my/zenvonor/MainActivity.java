/*
 * Runs the main flashlight screen: it opens the camera (asking for camera permission first on
 * newer releases), toggles the torch, shows one of ten background pictures with a caption, and
 * restores screen brightness when destroyed. Settings live in static fields that loadPrefs reads
 * and writeSettings saves to one SharedPreferences file, so PrefActivity and the other screens
 * share the same values. onCreate loads settings and picks the start screen, and onResume either
 * requests permission or applies the start state. Touches toggle the light or change the picture,
 * and a timer thread from startTimer finishes every registered screen when time runs out.
 */
package my.zenvonor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainActivity extends Activity {
	/**
	 * Handles a long press: ACTION_DOWN schedules message 2 for holdDelay after the touch went
	 * down. The light toggles only if touchState is still 1 when the message arrives, so releasing
	 * the finger earlier cancels the toggle.
	 */
	final Handler longPressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 2 && touchState == 1) onOff(null);
		}
	};
	static boolean stopMe, timerRunning, timerCancelled, hasFlash, cameraPermissionPending, rated;
	/**
	 * guideFlags keeps shown-once bits: 8 for the help overlay and 1 for the timer guide.
	 * prefFlags bit 1 picks a random background on launch.
	 */
	static int runCount, startMode = 0, mainIndex, guideFlags, timerSeconds, prefFlags;
	static long timerEndTime;
	static MainActivity instance;
	static TextView timerText;
	// Copy-on-write, because screens leave it on the UI thread while the timer thread walks it.
	static List<Activity> activities = new CopyOnWriteArrayList<Activity>();
	/**
	 * Posted to the UI thread about every 100 ms by the timer thread. For example, an end time
	 * 90000 ms away is passed to AppUtils.formatDuration as 90000.
	 */
	static final Runnable timer = new Runnable() {
		public void run() {
			if (timerRunning) {
				long mills = timerEndTime - System.currentTimeMillis();
				timerText.setText(" " + timerLabel + AppUtils.formatDuration(mills) + " ");
			}
		}
	};
	static String timerLabel = "";

	MainView mainView;
	ViewGroup container;
	// 원래 화면 밝기
	int originalBrightness;
	float density;
	ImageView helpView;
	TextView descView;
	// 토치 켜짐 여부, 시작 시 자동 켜기를 했는지
	boolean torchOn, introShown;
	float downX, downY;
	long lastTapTime, tapTime;
	Bitmap background;
	Camera camera;
	CameraPreview flashPreview;
	// 안내문구와 배경그림
	int[] bgDrawables = {R.drawable.w1, R.drawable.w2, R.drawable.w3, R.drawable.w4, R.drawable.w5, R.drawable.w6, R.drawable.w7, R.drawable.w8, R.drawable.w9, R.drawable.w10};
	int[] bgStrings = {R.string.w1, R.string.w2, R.string.w3, R.string.w4, R.string.w5, R.string.w6, R.string.w7, R.string.w8, R.string.w9, R.string.w10};
	/**
	 * True while the torch is lit, the caption is hidden and the picture is drawn dimmed. False
	 * shows the lit picture with its caption.
	 */
	boolean offMode = true;
	// 터치 상태: 0 보통, 1 누름
	int touchState = 0;
	/**
	 * Hold time in milliseconds before a press counts as a long press.
	 */
	long holdDelay = 800L;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main);
		try {
			originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException ignored) {
			// The fallback of 128 restores to 128/255, about half brightness.
			originalBrightness = 128;
		}
		Window window = getWindow();
		WindowManager.LayoutParams windowAttributes = window.getAttributes();
		// Raises only this window's brightness to full; the system setting is left as it was.
		windowAttributes.screenBrightness = 1F;
		window.setAttributes(windowAttributes);
		loadPrefs();
		// Picks an index from 0 to 9, one slot per picture and caption pair.
		if ((prefFlags & 1) != 0) mainIndex = (int) (Math.random() * bgDrawables.length);
		runCount++;
		container = (ViewGroup) findViewById(R.id.parent1);
		mainView = (MainView) findViewById(R.id.bg);
		descView = (TextView) findViewById(R.id.desc);
		loadBackground();
		helpView = (ImageView) findViewById(R.id.help);
		density = getResources().getDisplayMetrics().density;
		// 플래시 확인.
		hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (hasFlash) {
			// From API 23 the permission must be granted at run time. The pending flag makes
			// onResume ask for it instead of applying the start state.
			if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				cameraPermissionPending = true;
			} else openCamera();
		} else if (!hasFlash && startMode == 0) startMode = 1;
		// Any start mode above 0 opens LivingLightActivity with starting set to true.
		if (startMode > 0) {
			offMode = false;
			mainView.setImageOn(true);
			descView.setText(bgStrings[mainIndex]);
			descView.setVisibility(View.VISIBLE);
			openLivingLight(true);
		} else {
			offMode = startMode == 0;
			mainView.setImageOn(!offMode);
			if (!offMode) {
				descView.setText(bgStrings[mainIndex]);
				descView.setVisibility(View.VISIBLE);
			} else descView.setVisibility(View.GONE);
		}
		// Registered so that timer expiry can finish this screen along with the others.
		activities.add(MainActivity.this);
	}

	/**
	 * Called from onResume once no permission request is pending. The first call in torch start
	 * mode lights the torch. Every other call shows the picture and its caption. The help overlay
	 * appears the first time only, because bit 8 is saved at once; later calls hand off to the
	 * rating dialog instead.
	 */
	private void applyStartState() {
		if (!introShown && startMode == 0) {
			introShown = true;
			turnOnFlash();
			descView.setVisibility(View.GONE);
		} else {
			// 그 외에는 배경과 안내문구를 표시함.
			mainView.setImageOn(true);
			descView.setText(bgStrings[mainIndex]);
			descView.setVisibility(View.VISIBLE);
		}
		if ((guideFlags & 8) == 0) {
			helpView.setImageResource(R.drawable.main_help);
			helpView.setVisibility(View.VISIBLE);
			guideFlags |= 8;
			saveSettings();
		} else AppUtils.showRatingDialog(this, false);
	}

	// 옵션 메뉴를 만들어줍니다.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// 도움말을 보여주고, 설정창을 열어줍니다.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.helpm) {
			helpView.setImageResource(R.drawable.main_help);
			helpView.setVisibility(View.VISIBLE);
		} else if (item.getItemId() == R.id.setting) openSettings(null);
		return true;
	}

	// 도움말을 숨겨줍니다.
	public void hide(View view) {
		if (helpView.getVisibility() == View.VISIBLE) helpView.setVisibility(View.GONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Cleared whatever the result, so the following onResume does not ask again.
		cameraPermissionPending = false;
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The onResume that follows applies the start state.
				if (camera == null) openCamera();
			} else {
				Toast.makeText(this, R.string.nopermission, Toast.LENGTH_SHORT).show();
				// Without camera permission the torch cannot work, so the screen closes.
				finish();
			}
		}
	}

	// 버튼을 눌렀을때 작동합니다.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the help overlay, then cancels a running timer. Only when neither
		// applies does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (helpView.getVisibility() == View.VISIBLE) {
				hide(null);
				return true;
			} else if (timerRunning) {
				timerCancelled = true;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 조명을 켬/끔.
	public void onOff(View view) {
		// Toggles between the lit torch with the dimmed picture and the lit picture with the torch
		// off. refreshBackground runs before setImageOn. The redraw that setImageBitmap requests
		// happens after this method returns, so it sees the new flag.
		if (offMode) {
			offMode = false;
			turnOffFlash();
			descView.setText(bgStrings[mainIndex]);
			descView.setVisibility(View.VISIBLE);
		} else {
			offMode = true;
			turnOnFlash();
			descView.setVisibility(View.GONE);
		}
		refreshBackground();
		mainView.setImageOn(!offMode);
	}

	// 액티비티가 백그라운드로 내려갔을때. 꺼지게 함.
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen puts out a lit torch and switches offMode to the picture view.
		if (torchOn) {
			offMode = false;
			turnOffFlash();
		}
	}

	// 액티비티가 포그라운드로 올라왔을때, 권한을 확인하고 시작 상태를 적용함.
	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared static timerText at this screen's view before any timer code uses it.
		timerText = (TextView) findViewById(R.id.timer);
		// Stops before applyStartState while permission is pending. The onResume that follows the
		// permission dialog applies the start state.
		if (cameraPermissionPending) {
			// If a rationale is due, a dialog explains the need first. OK sends the request and
			// cancel closes the screen.
			if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				new AlertDialog.Builder(this).setTitle(R.string.guide).setMessage(R.string.guide_needperm).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
					}
				}).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			} else androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
			return;
		}
		applyStartState();
	}

	// 창의 포커스가 바뀔때, 저장된 타이머를 시작하거나 시간을 다시 표시함.
	public void onWindowFocusChanged(boolean hasFocus) {
		// In torch start mode, a timer length saved at the last expiry restarts on focus. It is
		// then cleared so it starts only once. In other modes focus only reshows a running timer.
		if (hasFocus) {
			if (startMode == 0) {
				if (timerSeconds > 0) {
					startTimer(this, timerSeconds);
					timerSeconds = 0;
				}
			} else if (timerRunning) timerText.setVisibility(View.VISIBLE);
		} 
	}

	// 배경을 넘김
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				longPressHandler.removeMessages(2);
				touchState = 1;
				longPressHandler.sendEmptyMessageAtTime(2, event.getDownTime() + holdDelay);
				break;
			case MotionEvent.ACTION_UP:
				touchState = 0;
				tapTime = System.currentTimeMillis();
				// Movement is converted from pixels to dp, and under 5 dp on both axes counts as a
				// tap. For example, 12 px at density 3 gives 4 dp, which is a tap.
				int xv = (int) ((event.getX() - downX) / density), yv = (int) ((event.getY() - downY) / density);
				if (Math.abs(xv) < 5 && Math.abs(yv) < 5) {
					// A second tap within 300 ms of the last one moves to the next picture,
					// wrapping from index 9 back to 0.
					if (tapTime - lastTapTime < 300L) {
						mainIndex += 1;
						if (mainIndex >= bgDrawables.length) mainIndex = 0;
						descView.setText(bgStrings[mainIndex]);
						descView.setVisibility(View.VISIBLE);
						loadBackground();
						refreshBackground();
						mainView.setImageOn(!offMode);
					}
					// Updated on every tap, so a quick third tap advances the picture again.
					lastTapTime = tapTime;
				}
				break;
		}
		return true;
	}

	@SuppressLint("NewApi")
	private void turnOnFlash() {
		// Needs both a flash and an open camera. A device with a flash whose camera failed to open
		// only shows the error toast.
		if (hasFlash && camera != null) {
			Parameters params;
			try {
				params = camera.getParameters();
			} catch (Throwable e) {
				Toast.makeText(this, R.string.openerr, Toast.LENGTH_LONG).show();
				return;
			}
			params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(params);
			// The first call adds a 1x1 CameraPreview to the layout to host the camera preview.
			// Later calls restart the preview directly and record torchOn.
			if (flashPreview == null) {
				RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(1, 1);
				flashPreview = new CameraPreview(this, camera);
				flashPreview.setLayoutParams(lparam);
				container.addView(flashPreview);
			} else {
				try {
					camera.startPreview();
					torchOn = true;
				} catch (Exception e) {
					Toast.makeText(this, R.string.openerr, Toast.LENGTH_LONG).show();
				}
			}
		} else if (hasFlash) Toast.makeText(this, R.string.openerr, Toast.LENGTH_LONG).show();
	}

	void turnOffFlash() {
		// Acts only while torchOn is set. A failing parameter change is ignored, but the preview
		// is still stopped.
		if (torchOn) {
			torchOn = false;
			try {
				Parameters params = camera.getParameters();
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
			} catch (Exception ignored) {
			}
			camera.stopPreview();
		}
	}

	// 자원 해제
	@Override
	protected void onDestroy() {
		// Removed from the list first, so a running timer does not finish this screen again.
		activities.remove(this);
		releaseAll();
		super.onDestroy();
		System.gc();
	}

	void releaseAll() {
		// Stops any running timer at its next poll. Then the torch is turned off before the camera
		// is released, and all settings are saved.
		timerCancelled = true;
		offMode = false;
		turnOffFlash();
		if (camera != null) {
			camera.release();
			camera = null;
		}
		saveSettings();
		Window window = getWindow();
		WindowManager.LayoutParams windowAttributes = window.getAttributes();
		// 화면 밝기를 원래대로 복구함.
		windowAttributes.screenBrightness = originalBrightness / 255F;
		window.setAttributes(windowAttributes);
		hide(null);
	}

	void refreshBackground() {
		mainView.setImageBitmap(background);
	}

	@SuppressWarnings("deprecation")
	void loadBackground() {
		// Decode the bounds.
		InputStream is = getResources().openRawResource(bgDrawables[mainIndex]);
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, bitmapOptions);
		try {
			is.close();
		} catch (IOException e1) {
		}
		// Get the actual pixel size.
		Display display = getWindowManager().getDefaultDisplay();
		int gw = display.getWidth(), gh = display.getHeight();
		// The smaller scale ratio is rounded. A 2160x3840 image on a 1080x1920 display gives
		// min(2, 2) = 2. A 1000x1500 image gives min(0.93, 0.78), which rounds to 1.
		int s = Math.round(Math.min(1F * bitmapOptions.outWidth / gw, 1F * bitmapOptions.outHeight / gh));
		// Redecode the resized bitmap.
		bitmapOptions.inSampleSize = Math.max(s, 1);
		bitmapOptions.inJustDecodeBounds = false;
		// RGB_565 stores 2 bytes per pixel instead of 4, with no transparency.
		bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		is = getResources().openRawResource(bgDrawables[mainIndex]);
		background = BitmapFactory.decodeStream(is, null, bitmapOptions);
		try {
			is.close();
		} catch (IOException e1) {
		}
	}

	private void loadPrefs() {
		// Mode 0 is MODE_PRIVATE. Each value comes with a default for a first launch.
		SharedPreferences sp = getSharedPreferences("zenvonor-pref", 0);
		mainIndex = sp.getInt("main-mod", 0);
		StarLight.shape = sp.getInt("star-shape", 5);
		StarLight.frameDelay = sp.getInt("star-speed", 50);
		StarLight.hueOffset = sp.getInt("star-color", 8);
		runCount = sp.getInt("run-count", 0);
		startMode = sp.getInt("start-mode", 0);
		stopMe = sp.getBoolean("stopme", true);
		guideFlags = sp.getInt("guide", 0);
		timerSeconds = sp.getInt("timer", 0);
		// runCount is read just before, so the default of 1 (random background on) applies only
		// when no run has been counted.
		prefFlags = sp.getInt("pref", runCount == 0 ? 1 : 0);
	}

	private void saveSettings() {
		writeSettings(this);
	}

	/**
	 * Static so that PrefActivity can save without a MainActivity. commit writes synchronously on
	 * the calling thread.
	 */
	static void writeSettings(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("zenvonor-pref", 0).edit();
		editor.putInt("main-mod", mainIndex);
		editor.putInt("star-shape", StarLight.shape);
		editor.putInt("star-speed", StarLight.frameDelay);
		editor.putInt("star-color", StarLight.hueOffset);
		editor.putInt("run-count", runCount);
		editor.putInt("start-mode", startMode);
		editor.putBoolean("stopme", stopMe);
		editor.putInt("guide", guideFlags);
		editor.putInt("timer", timerSeconds);
		editor.putInt("pref", prefFlags);
		editor.commit();
	}

	public void openSettings(View view) {
		Intent i = new Intent(this, PrefActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	public void goDodam(View view) {
		PrefActivity.openMarket(this);
	}

	// 타이머를 설정하고 해제함.
	public void setTimer(final View view) {
		// Pressing the timer button while a timer runs only cancels it.
		if (timerRunning) {
			timerCancelled = true;
			return;
		}
		String[] items = new String[]{getString(R.string.sec5), getString(R.string.sec10), getString(R.string.sec20), getString(R.string.sec30), getString(R.string.sec45), getString(R.string.min1), getString(R.string.min5), getString(R.string.min10), getString(R.string.min30), getString(R.string.min45), getString(R.string.h1)};
		AlertDialog.Builder dialog = (Build.VERSION.SDK_INT > 10) ? new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK) : new AlertDialog.Builder(this);
		dialog.setTitle(R.string.timerSetup).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface choiceDialog, int selected) {
				// Maps the list index to seconds in the order of items. Index 0 keeps the default
				// of 5.
				int sec = 5;
				if (selected == 1) sec = 10;
				else if (selected == 2) sec = 20;
				else if (selected == 3) sec = 30;
				else if (selected == 4) sec = 45;
				else if (selected == 5) sec = 60;
				else if (selected == 6) sec = 300;
				else if (selected == 7) sec = 600;
				else if (selected == 8) sec = 1800;
				else if (selected == 9) sec = 2700;
				else if (selected == 10) sec = 3600;
				startTimer(MainActivity.this, sec);
				choiceDialog.dismiss();
				// The guide about how to cancel appears after the first timer only, because bit 1
				// is saved at once.
				if ((guideFlags & 1) == 0) {
					guideFlags |= 1;
					saveSettings();
					AlertDialog.Builder dialog = (Build.VERSION.SDK_INT > 10) ? new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_DARK) : new AlertDialog.Builder(MainActivity.this);
					dialog.setTitle(getString(R.string.timerSetup)).setMessage(R.string.needclick).setPositiveButton(android.R.string.ok, null).show();
				}
			}
		});
		dialog.setPositiveButton(android.R.string.cancel, null).show();
	}

	/**
	 * The label lookup matches the dialog's lengths, and any other count falls back to the 5
	 * second label. The end time is fixed before the thread starts, and seconds * 1000L is
	 * computed as a long.
	 */
	static void startTimer(final Activity activity, final int seconds) {
		timerCancelled = false;
		String label = activity.getString(seconds == 10 ? R.string.sec10_2 : seconds == 20 ? R.string.sec20_2 : seconds == 30 ? R.string.sec30_2 : seconds == 45 ? R.string.sec45_2 : seconds == 60 ? R.string.min1_2 : seconds == 300 ? R.string.min5_2 : seconds == 600 ? R.string.min10_2 : seconds == 1800 ? R.string.min30_2 : seconds == 2700 ? R.string.min45_2 : seconds == 3600 ? R.string.h1_2 : R.string.sec5_2);
		Toast.makeText(activity, activity.getString(R.string.willclose).replace("{0}", label), Toast.LENGTH_SHORT).show();
		timerEndTime = System.currentTimeMillis() + seconds * 1000L;
		timerText.setVisibility(View.VISIBLE);
		// The thread polls about every 100 ms until the timer is cancelled or expires.
		AppUtils.runInBackground(new Runnable() {
			public void run() {
				timerRunning = true;
				timerSeconds = 0;
				timerLabel = activity.getString(R.string.timer);
				while (true) {
					// Cancellation is checked first on each pass, so it wins over an expiry
					// noticed in the same pass.
					if (timerCancelled) {
						timerRunning = false;
						activity.runOnUiThread(new Runnable() {
							public void run() {
								timerText.setVisibility(View.GONE);
								Toast.makeText(activity, R.string.timerStopped, Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
					long remain = timerEndTime - System.currentTimeMillis();
					if (remain <= 0) {
						timerRunning = false;
						// Saving the length lets onWindowFocusChanged restart the timer on the
						// next launch. Every other registered screen is finished, then the one
						// that started the timer.
						timerSeconds = seconds;
						for (Activity v : activities) if (v != activity) v.finish();
						activity.finish();
						break;
					}
					try {
						// The 100 ms sleep sets how often the display updates and how late expiry
						// can be noticed.
						Thread.sleep(100L);
					} catch (InterruptedException ignored) {
					}
					activity.runOnUiThread(timer);
				}
			}
		});
	}

	private void openLivingLight(boolean needTimer) {
		Intent i = new Intent(this, LivingLightActivity.class);
		// The extra tells LivingLightActivity whether it was opened as the start screen.
		i.putExtra("starting", needTimer);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 0);
	}

	public void showLivingLight(View view) {
		openLivingLight(false);
	}

	public void showStar(View view) {
		Intent i = new Intent(this, StarLightActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@SuppressWarnings("deprecation")
	private void openCamera() {
		try {
			// Any failure is swallowed and leaves camera null, which turnOnFlash reports with a
			// toast.
			camera = Camera.open();
			if (Build.VERSION.SDK_INT > 10) {
				try {
					// A SurfaceTexture gives the camera a preview target without a visible
					// surface.
					camera.setPreviewTexture(new SurfaceTexture(0));
				} catch (IOException ignored) {
				}
			}
		} catch (Exception ignored) {
		}
	}

}
