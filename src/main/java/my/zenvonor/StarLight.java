/*
 * Animates a blurred, coloured shape on black and, on each draw, sets the window's screen
 * brightness to the same value. A background thread posts the tick Runnable to the UI thread every
 * frameDelay ms; tick steps brightness up or down and invalidates, so onDraw repaints. Touches
 * change the shape, hue and speed, and the static shape, hueOffset and frameDelay outlive any one
 * view. pause, resume and stop only set flags that the thread and tick read.
 */
package my.zenvonor;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * View that draws a starlight screen (circle, oval, rectangle, star, radial or heart shape).
 */
public class StarLight extends View {
	/**
	 * Brightness in percent, moved in steps of 5 between 10 and 100; starting at 10 keeps it on
	 * multiples of 5, so tick's equality checks hit both ends.
	 */
	int brightness = 10;
	boolean brightening = true;
	boolean paused;
	boolean finished;

	Activity activity;
	Paint paint;

	/** Hue offset for color cycling, wraps between 0 and 20. */
	static int hueOffset = 8;
	private final float[] hsv = new float[3];

	private Window window;

	/** Animation frame interval in ms. */
	static int frameDelay = 50;

	/**
	 * Shape index 0 to 5: circle, oval, rectangle, star, radial, heart.
	 */
	static int shape;

	/**
	 * Set when frameDelay reaches 55: drawing then uses brightness 1 and the thread stops posting
	 * ticks.
	 */
	boolean fullBrightness;

	boolean showHint = true;
	int width;
	int height;
	RectF bounds;
	BlurMaskFilter blurFilter;

	public StarLight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void stop() {
		finished = true;
	}

	float touchDownX;
	float touchDownY;
	long lastTapTime;
	float density;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (finished) return;
			// Direction reverses at the ends: 95, 100, 95 at the top and 15, 10, 15 at the bottom.
			if (brightness == 100) {
				brightening = false;
			} else if (brightness == 10) {
				brightening = true;
			}
			if (brightening) {
				brightness += 5;
			} else {
				brightness -= 5;
			}
			invalidate();
		}
	};

	private void init() {
		paint = new Paint();
		activity = (Activity) getContext();
		window = activity.getWindow();
		density = getResources().getDisplayMetrics().density;
		shiftHue(0);

		// Runs until stop; a paused view or full-brightness mode still sleeps each frame but posts
		// nothing.
		new Thread() {
			@Override
			public void run() {
				while (true) {
					if (!paused && !fullBrightness) {
						activity.runOnUiThread(tick);
					}
					try {
						Thread.sleep(frameDelay);
					} catch (InterruptedException e) {
					}
					if (finished) break;
				}
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP: {
			// Movement is measured in dp; under 5 dp on both axes the gesture counts as a tap.
			int diffX = (int) ((event.getX() - touchDownX) / density);
			int diffY = (int) ((event.getY() - touchDownY) / density);
			if (Math.abs(diffX) < 5 && Math.abs(diffY) < 5) {
				// A tap within 300 ms of the previous touch release cycles the shape, wrapping
				// from 5 back to 0; lastTapTime is set on every release, swipes included.
				if (System.currentTimeMillis() - lastTapTime < 300) {
					if (++shape > 5) shape = 0;
					showHint = true;
					updateBounds();
				}
			} else {
				// Horizontal swipes step the hue. Vertical swipes change frameDelay by 5 ms within
				// 5 to 55, a downward swipe slows it, and 55 means full brightness.
				if (Math.abs(diffX) >= Math.abs(diffY)) {
					shiftHue(diffX > 0 ? 1 : -1);
				} else {
					frameDelay += (diffY > 0 ? 5 : -5);
					frameDelay = Math.max(5, Math.min(55, frameDelay));
					if (frameDelay == 55) {
						fullBrightness = true;
					} else {
						fullBrightness = false;
					}
				}
				// In full-brightness mode no ticks arrive, so the change is drawn here.
				if (fullBrightness) {
					invalidate();
				}
			}
			lastTapTime = System.currentTimeMillis();
			break;
		}
		}
		return true;
	}

	private void updateBounds() {
		// Only the oval and rectangle use bounds, inset 10% on each side.
		if (shape == 2) {
			bounds = new RectF(width * 0.1F, height * 0.1F, width * 0.9F, height * 0.9F);
		} else if (shape == 1) {
			bounds = new RectF(width * 0.1F, height * 0.1F, width * 0.9F, height * 0.9F);
		}
		if (fullBrightness) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setMaskFilter(null);
		canvas.drawColor(Color.BLACK);
		// The blur radius, 20% of the larger side, is fixed at the first draw: 1080 x 1920 gives
		// 384 px.
		if (blurFilter == null) {
			blurFilter = new BlurMaskFilter(Math.max(width, height) * .2F, BlurMaskFilter.Blur.NORMAL);
		}
		paint.setMaskFilter(blurFilter);

		// hsv holds the hue and saturation from shiftHue; only its value channel is set here.
		float brightnessF = fullBrightness ? 1F : brightness / 100F;
		hsv[2] = brightnessF;
		paint.setColor(Color.HSVToColor(hsv));

		// Star, radial and heart clip a circle to the shape's path, so the lit area grows with
		// brightness: a 1080 px short side at 50% gives a radius of 1080 * 0.4 * 0.5 = 216.
		if (shape > 2) {
			canvas.save();
			Path path;
			int pathSize = Math.min(width, height);
			if (shape == 3) {
				path = makeStar(5, width / 2, height / 2, pathSize / 2, pathSize / 5);
				if (showHint) Toast.makeText(activity, R.string.star, Toast.LENGTH_SHORT).show();
			} else if (shape == 4) {
				path = makeStar(20, width / 2, height / 2, pathSize / 2, pathSize / 4);
				if (showHint) Toast.makeText(activity, R.string.radial, Toast.LENGTH_SHORT).show();
			} else {
				// The heart fills a square of the short side, moved down a fifth of the height in
				// portrait or centred horizontally in landscape.
				if (height > width) {
					path = makeHeart(0, height / 5, pathSize, pathSize);
				} else {
					path = makeHeart((width - height)/2, height/2 - width*.3F, pathSize, pathSize);
				}
				if (showHint) Toast.makeText(activity, R.string.heart, Toast.LENGTH_SHORT).show();
			}
			canvas.clipPath(path);
			canvas.drawCircle(width / 2, height / 2, pathSize * .4F * brightnessF, paint);
			canvas.restore();
		} else if (shape == 2) {
			canvas.drawRect(bounds, paint);
			if (showHint) Toast.makeText(activity, R.string.rectangle, Toast.LENGTH_SHORT).show();
		} else if (shape == 1) {
			canvas.drawOval(bounds, paint);
			if (showHint) Toast.makeText(activity, R.string.oval, Toast.LENGTH_SHORT).show();
		} else {
			canvas.drawCircle(width / 2, height / 2, Math.min(width, height) * .45F, paint);
			if (showHint) Toast.makeText(activity, R.string.circle, Toast.LENGTH_SHORT).show();
		}
		// The toast naming the shape shows only on the first draw after a change.
		showHint = false;
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Screen brightness follows brightnessF: the animated value, e.g. 50 gives 0.5, or full in
		// full-brightness mode.
		layoutParams.screenBrightness = brightnessF;
		window.setAttributes(layoutParams);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
		updateBounds();
	}

	/**
	 * Shift hue by the given delta, wrapping around between 0 and 20.
	 */
	public void shiftHue(int delta) {
		// hueOffset wraps between 0 and 20 in both directions and then maps to RGB through three
		// sines with phases 0, 2 and 4 rad; at 0 this gives r 128, g 243, b 32.
		hueOffset += delta;
		if (hueOffset > 20) {
			hueOffset = 0;
		} else if (hueOffset < 0) {
			hueOffset = 20;
		}
		float radians = hueOffset * .3F;
		final int r = (int)(Math.sin(radians + 0) * 127) + 128;
		final int g = (int)(Math.sin(radians + 2) * 127) + 128;
		final int b = (int)(Math.sin(radians + 4) * 127) + 128;
		Color.RGBToHSV(r, g, b, hsv);
	}

	private static final Handler handler = new Handler();

	/**
	 * Creates a star shape with the given number of points.
	 * @param points number of points
	 * @param cx center X
	 * @param cy center Y
	 * @param r outer radius
	 * @param ir inner radius
	 * @return Path representing the star
	 */
	private Path makeStar(int points, float cx, float cy, int r, int ir) {
		// Builds 2 × points vertices, alternating outer and inner radius, pi / points apart; the
		// 5-point star is rotated by 0.95 rad.
		double step = Math.PI / points;
		Path path = new Path();
		int ri;
		double rotation = points == 5 ? .95 : 0;
		for (int i = 0; i < points * 2; i++) {
			ri = (i & 1) == 0 ? r : ir;
			float x = (float) (cx + ri * Math.cos(rotation + step * i));
			float y = (float) (cy + ri * Math.sin(rotation + step * i));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		return path;
	}

	/**
	 * Two cubic curves run from the top notch at (x + 0.5w, y + 0.3h) down the left side to the
	 * tip at y + 0.9h and back up the right side.
	 */
	private Path makeHeart(float x, float y, float width, float height) {
		Path path = new Path();
		float centerX = x + width * .5F;
		float centerY = y + height * .3F;
		float topY = y + height * 0;
		float bottomY = y + height * .6F;
		path.moveTo(centerX, centerY);
		path.cubicTo(
				x + width * .1F, topY,
				x + width * 0, bottomY,
				centerX, y + height * .9F);
		path.cubicTo(
				x + width * 1, bottomY,
				x + width * .9F, topY,
				centerX, centerY);
		return path;
	}
}
