/*
 * Shows a Mobile Ads banner in a caller-supplied container, over a drawn placeholder background,
 * through one shared static instance. getInstance or create binds the instance to an activity and
 * container. reloadAd then paints the background and calls scheduleLoad, which walks the stages
 * array: an AD_SDK entry builds and attaches the AdView, and any other entry posts a delayed step.
 * The AdListener picks the next move: a failed load calls advanceStage and a successful one calls
 * scheduleRetry. The stage index, pending task and Handler are shared by these calls, and the
 * static density is shared with sizeContainer and createAdView.
 */
package my.zenvonor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Manages AdMob banner state and sizing inside a container.
 */
public class AdBanner {
	/**
	 * One shared banner. It is rebuilt when the activity or the adaptive flag changes, and let go
	 * when it is destroyed.
	 */
	private static AdBanner instance;

	/**
	 * Stage table walked by scheduleLoad: index 0 is the AD_SDK step that shows the AdView, and
	 * index 1 holds 10, the value that advanceStage(clickPoint) expects.
	 */
	private static final int[] defaultStages = new int[]{AdBanner.AD_SDK, 10};
	/**
	 * Delays in ms, indexed by stage number so that stageDelays[i] belongs to stages[i];
	 * scheduleRetry is the only reader.
	 */
	private static final int[] defaultDelays = new int[]{30000, 500};

	interface DelayedTask extends Runnable {
	}

	/**
	 * ADMOB and AD_SDK share the value 2, so the listener's advanceStage(ADMOB) matches the same
	 * stage entry that scheduleLoad treats as AD_SDK.
	 */
	private static final int ADMOB = 2;
	private static final int AD_SDK = 2;
	private static final int clickPoint = 10;
	/**
	 * Process-wide flag, so MobileAds.initialize runs once however many instances are created.
	 */
	private static boolean sdkInitialized;

	/**
	 * Index into stages, not a stage value; the methods that read it reset it to 0 when it is out
	 * of range.
	 */
	private int stage;
	private Handler handler = new Handler();
	private ViewGroup container;
	private Activity activity;
	private AdView adView;
	private boolean useAdaptive;
	private int widthOverride;
	private int heightOverride;
	private int[] stages = defaultStages;
	private int[] stageDelays = defaultDelays;
	/**
	 * Last task posted to handler; cancelPending and scheduleRetry remove only this one.
	 */
	private DelayedTask pendingTask;

	private AdBanner() {
	}

	/**
	 * Paints a pattern bitmap sized to the ad height and to the width override or the current
	 * container width; on API 21, on a null bitmap or on any throwable it falls back to plain
	 * black.
	 */
	private void applyBackground() {
		try {
			Resources resources = activity.getResources();
			if (density == 0) density = activity.getResources().getDisplayMetrics().density;
			if (Build.VERSION.SDK_INT != 21) {
				int h = computeHeight();
				// A container width of 0, before layout, is passed on, and createPatternBitmap
				// then uses the display width.
				int w = widthOverride > 0 ? widthOverride : container.getWidth();
				Bitmap bitmap = createPatternBitmap(activity, w, h);
				if (bitmap != null) {
					container.setBackgroundDrawable(new BitmapDrawable(resources, bitmap));
					return;
				}
			}
		} catch (Throwable e) {
		}
		container.setBackgroundColor(Color.BLACK);
	}

	private void onAdLoaded() {
	}

	/**
	 * This acts on stages[stage], and starts again from stage 0 once past the last stage.
	 */
	private void scheduleLoad() {
		// Out-of-range indexes wrap to 0; advanceStage increments past the last entry and relies
		// on this wrap to start over.
		if (stage < 0 || stage >= stages.length) stage = 0;
		try {
			int currentStage = stages[stage];
			if (currentStage == AD_SDK) {
				if (adView == null) createAdView();
				showAdView();
			} else {
				// After 500 ms this calls advanceStage(clickPoint); with the default stages that
				// moves from index 1 (value 10) to 2, which wraps to 0 and shows the AdView again.
				final DelayedTask task = new DelayedTask() {
					private boolean cancelled;

					@Override
					public void run() {
						if (cancelled) {
							destroy();
							return;
						}
						advanceStage(clickPoint);
					}
				};
				pendingTask = task;
				handler.postDelayed(task, 500);
			}
		} catch (Throwable e) {
		}
	}

	private void showAdView() {
		// The view is removed from any earlier parent first, since addView rejects a view that
		// already has one.
		detachFromParent(adView);
		layoutAdView(adView);
		// If the ad is already the first child, only a relayout is requested; otherwise the
		// container is cleared so the ad is its only child.
		if (container.getChildCount() != 0) {
			View currentChild = container.getChildAt(0);
			if (currentChild == adView) {
				container.requestLayout();
			} else {
				container.removeAllViews();
				container.addView(adView);
			}
		} else {
			container.addView(adView);
		}
		adView.resume();
	}

	private void detachFromParent(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) parent.removeView(view);
	}

	/**
	 * Height in px: 50 dp in adaptive mode, else the height override set by create, else the
	 * maru_adbox_height dimension.
	 */
	private int computeHeight() {
		if (useAdaptive) {
			return AppUtils.dpToPx(activity, 50f);
		} else if (heightOverride > 0) {
			return heightOverride;
		}
		return activity.getResources().getDimensionPixelSize(R.dimen.maru_adbox_height);
	}

	/**
	 * Width in px: 320 dp in adaptive mode. Otherwise it takes the container width, then the decor
	 * view width, then the display width, each raised to at least maru_adbox_minwidth. With an
	 * override it takes the smaller of override and container width, e.g. container 800, override
	 * 600 and minimum 320 give 600.
	 */
	private int computeWidth() {
		if (useAdaptive) {
			return AppUtils.dpToPx(activity, 320f);
		} else {
			int minWidth = activity.getResources().getDimensionPixelSize(R.dimen.maru_adbox_minwidth);
			int w = container.getWidth();
			if (widthOverride <= 0) {
				if (w > 0) {
					w = Math.max(minWidth, w);
				} else {
					w = activity.getWindow().getDecorView().getWidth();
					if (w > 0) {
						w = Math.max(minWidth, w);
					} else {
						w = activity.getWindowManager().getDefaultDisplay().getWidth();
						w = Math.max(minWidth, w);
					}
				}
			} else {
				if (w > 0) {
					w = Math.max(minWidth, Math.min(w, widthOverride));
				} else {
					w = Math.max(minWidth, widthOverride);
				}
			}
			return w;
		}
	}
	
	/**
	 * Display density, cached on first use by sizeContainer or applyBackground; createAdView reads
	 * it to turn heightOverride into dp and uses BANNER while it is 0.
	 */
	static float density;

	/**
	 * Resize container based on screen dimensions
	 * @param container the ad container
	 * @return the new container height
	 */
	public static final int sizeContainer(ViewGroup container, Activity activity) {
		if (density == 0) density = activity.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params;
		int height;
		if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			// Portrait height keeps the 320:50 banner ratio, capped at 91 dp: width 1440 at
			// density 2 gives 225 px, which is 112.5 dp, rounded to 113, capped to 91, and
			// converted back to 182 px.
			height = width * 50 / 320;
			height = Math.min(91, Math.round(height / density));
			params = container.getLayoutParams();
			params.width = width;
			height = Math.round(height * density);
		} else {
			params = container.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Landscape spans the parent width and takes the fixed dimension height.
			height = activity.getResources().getDimensionPixelSize(R.dimen.maru_adbox_height);
		}
		params.height = height;
		container.setLayoutParams(params);
		return params.height;
	}
	/**
	 * Reuses the shared instance only for the same activity and adaptive flag; otherwise the old
	 * one is destroyed and replaced. In each case the stage tables return to the defaults, the
	 * container is reattached, and a positive "width" intent extra becomes the width override.
	 */
	public static final AdBanner getInstance(Activity activity, ViewGroup container, boolean useAdaptive) {
		if (instance == null) {
			instance = new AdBanner();
			instance.reset(activity);
		} else if (instance.activity != activity || instance.useAdaptive != useAdaptive) {
			instance.destroy();
			instance = new AdBanner();
			instance.reset(activity);
		} else {
			// A reused instance drops the previous width override, so only the current intent's
			// extra can set one.
			instance.widthOverride = 0;
		}
		instance.stages = defaultStages;
		instance.stageDelays = defaultDelays;
		instance.attach(activity, container, useAdaptive);
		int width = activity.getIntent().getIntExtra(KEY_WIDTH, 0);
		if (width > 0) instance.widthOverride = width;
		return instance;
	}

	private void attach(Activity activity, ViewGroup container, boolean useAdaptive) {
		this.activity = activity;
		// The previous container loses its children, so the old container no longer holds the
		// AdView.
		if (this.container != null) this.container.removeAllViews();
		this.container = container;
		container.setBackgroundColor(Color.BLACK);
		this.useAdaptive = useAdaptive;
	}

	private static final String KEY_WIDTH = "width";

	@SuppressLint("MissingPermission")
	private void createAdView() {
		if (!sdkInitialized) {
			sdkInitialized = true;
			MobileAds.initialize(activity);
		}
		adView = new AdView(activity);
		AdSize adSize;
		if (useAdaptive) {
			adSize = AdSize.BANNER;
		} else {
			// Without a height override or a known density, the standard banner size is used.
			if (heightOverride <= 0 || density <= 0) {
				adSize = AdSize.BANNER;
			} else {
				// heightOverride is in px: 180 px at density 2 is 90 dp and gives LEADERBOARD,
				// while 120 px gives 60 dp and FULL_BANNER.
				int adHeight = Math.round(heightOverride / density);
				if (adHeight >= 90) {
					adSize = AdSize.LEADERBOARD;
				} else if (adHeight >= 60) {
					adSize = AdSize.FULL_BANNER;
					float screenWidth = computeWidth();
					// When the width is under 468 dp the full banner does not fit, so a BANNER is
					// scaled up instead: 720 px at density 2 is 360 dp, giving a scale of 360 /
					// 320 = 1.125. adSize becomes null so the later setAdSize is skipped.
					if (screenWidth > 0 && screenWidth / density < 468) {
						float scale = screenWidth / density / 320f;
						adView.setAdSize(AdSize.BANNER);
						adView.setScaleX(scale);
						adView.setScaleY(scale);
						adSize = null;
					}
				} else {
					adSize = AdSize.BANNER;
				}
			}
		}
		if (adSize != null) adView.setAdSize(adSize);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Load outcomes drive the stages: a failure advances past the AD_SDK entry, and a success
		// asks scheduleRetry for a later reload.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				advanceStage(ADMOB);
			}

			@Override
			public void onAdLoaded() {
				AdBanner.this.onAdLoaded();
				scheduleRetry(ADMOB);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Creates a bitmap with a row of clubs, used as background for the ad container.
	 */
	static Bitmap createPatternBitmap(Activity activity, int width, int height) {
		// Returns null on API 21 and on any exception; the caller then uses plain black.
		if (Build.VERSION.SDK_INT == 21) return null;
		try {
			// Zero sizes fall back to the banner height dimension and to the display width.
			if (height == 0) height = (int) activity.getResources().getDimension(R.dimen.maru_adbox_height);
			if (width == 0) width = activity.getWindowManager().getDefaultDisplay().getWidth();
			// Bitmaps are cached per WxH size through weak references, so a bitmap the garbage
			// collector has cleared is drawn again.
			String key = width + "x" + height;
			WeakReference<Bitmap> ref = bitmapCache.get(key);
			Bitmap bitmap;
			if (ref == null || (bitmap = ref.get()) == null) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				canvas.drawColor(Color.BLACK);
				String pattern = "♣    ♣    ♣    ♣";
				paint.setColor(0xFFC0C0C0);
				float textSize = activity.getResources().getDimension(R.dimen.maru_small_text);
				paint.setTextSize(textSize);
				// Centres the text horizontally; placing the baseline at (height + textSize) / 2
				// puts the glyphs near the vertical middle.
				canvas.drawText(pattern, (width - paint.measureText(pattern))/2, (height + textSize)/2, paint);
				bitmapCache.put(key, new WeakReference<Bitmap>(bitmap));
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** shared bitmap cache for patterned backgrounds */
	private static HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * Reloads the banner.
	 */
	public void reload() {
		reloadAd(false);
	}

	/**
	 * Reset state variables to prepare for new banner
	 */
	void reset(Activity activity) {
		// Only the stage index is reset, so the next scheduleLoad starts at stages[0].
		stage = 0;
	}

	void destroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		// Clears the shared instance only when it is this one, so destroying a replaced banner
		// leaves the new one in place.
		if (instance == this) instance = null;
	}

	/**
	 * Non-adaptive entry point: after binding, it sizes the container and keeps the resulting px
	 * height as heightOverride, which computeHeight and createAdView then use.
	 */
	public static final AdBanner create(final ViewGroup container, final Activity activity) {
		AdBanner adBanner = getInstance(activity, container, false);
		adBanner.heightOverride = sizeContainer(container, activity);
		return adBanner;
	}

	/**
	 * Sets the placeholder background and starts loading from the first stage.
	 * @param showDelay unused
	 */
	public void reloadAd(boolean showDelay) {
		applyBackground();
		scheduleLoad();
	}

	/**
	 * Cancels any pending actions that have been scheduled for the banner ad.
	 */
	public void cancelPending() {
		// Only the last posted task is removed; the stage index is left unchanged.
		if (pendingTask != null)
			handler.removeCallbacks(pendingTask);
	}

	/**
	 * Applies layout parameters to an ad view, using current/default dimensions
	 * and centering within its parent.
	 * Handles RelativeLayout and LinearLayout parents.
	 */
	private void layoutAdView(View view) {
		// An existing LayoutParams is resized in place; otherwise a new one of the container's
		// type is made and centred. Any container that is not a RelativeLayout is cast to
		// LinearLayout.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			lp.width = computeWidth();
			lp.height = computeHeight();
			view.setLayoutParams(lp);
			if (container instanceof RelativeLayout) {
				((RelativeLayout) container).setGravity(Gravity.CENTER);
			} else {
				LinearLayout linear = (LinearLayout) container;
				linear.setGravity(Gravity.CENTER);
			}
		} else {
			if (container instanceof RelativeLayout) {
				RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(computeWidth(), computeHeight());
				newParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				lp = newParams;
				((RelativeLayout) container).setGravity(Gravity.CENTER);
			} else {
				LinearLayout linear = (LinearLayout) container;
				LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(computeWidth(), computeHeight());
				newParams.gravity = Gravity.CENTER;
				lp = newParams;
				linear.setGravity(Gravity.CENTER);
			}
			view.setLayoutParams(lp);
		}
	}

	/**
	 * Remove previous callback, set new one, and schedule.
	 * @param stageId the ad stage to pass to scheduleLoad
	 */
	private void scheduleRetry(final int stageId) {
		// A reload is posted only when the stage index is non-zero, its entry differs from
		// stages[0], and it equals stageId. For example, at index 1 of the defaults the entry is
		// 10, so a call with ADMOB returns without posting.
		if (stage != 0) {
			if (stage >= stages.length || stages[stage] != stages[0]) {
				if (stage < 0 || stage >= stages.length) stage = 0;
				if (stages[stage] != stageId) return;
				// The earlier pending task is removed so it does not also run.
				if (pendingTask != null) handler.removeCallbacks(pendingTask);
				final int stageValue = stage;
				DelayedTask task = new DelayedTask() {
					private boolean cancelled;
					@Override
					public void run() {
						if (cancelled) {
							destroy();
							return;
						}
						// The retry restarts from stage 0, which shows the AdView.
						stage = 0;
						scheduleLoad();
					}
				};
				pendingTask = task;
				// The delay is looked up by the stage index captured before posting.
				handler.postDelayed(task, stageDelays[stageValue]);
			}
		}
	}

	/**
	 * Advance to next stage if currently at expected stage.
	 * @param stageId the expected current stage ID
	 */
	private void advanceStage(int stageId) {
		// Moves on only if the current entry equals stageId, so a late callback from a stage
		// already left does nothing; stepping past the end wraps in scheduleLoad.
		if (stage < 0 || stage >= stages.length) stage = 0;
		if (stages[stage] != stageId) return;
		stage++;
		scheduleLoad();
	}
}
