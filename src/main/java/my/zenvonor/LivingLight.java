/*
 * Draws one of three full-screen light modes and sets the host window's brightness to match.
 * onSizeChanged stores the size, picks the mode from MainActivity.startMode (1 when that is not
 * positive) and calls updateLayout. updateLayout builds the geometry, blur filters, colors and
 * brightness that onDraw then uses. Mode 1 fills white, mode 2 brightens two blurred circles over
 * a few frames, and mode 3 flickers six bars until each one stays lit. A quick double tap steps
 * the mode down, and showModeToast makes the next draw show one toast for the new mode.
 */
package my.zenvonor;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Random;

public class LivingLight extends View {
  float touchX, touchY;
  float downX, downY;
  long lastTapTime;
  float density;
  int mode;
  int width, height;
  LivingLightActivity activity;
  Window window;
  Paint mainPaint, glowPaint;
  BlurMaskFilter blurLarge, blurSmall;
  /**
   * Holds one coin flip per bar for each frame, stored so that the glow pass and the sharp pass in
   * onDraw draw the same bars.
   */
  Boolean[] lit = new Boolean[6];
  RectF[] segments = new RectF[6];
  /**
   * Holds the mode 3 settling state: once a bar's counter exceeds its delay (1 to 5), the bar is
   * drawn on every frame.
   */
  int[] segmentDelays = new int[6], segmentCounters = new int[6];
  Random random = new Random();
  boolean showModeToast = true;

  public LivingLight(Context context, AttributeSet attrs) {
    super(context, attrs);
    mainPaint = new Paint();
    glowPaint = new Paint();
    init();
  }

  private void init() {
    // The view must be inflated inside LivingLightActivity, because any other context makes this
    // cast throw.
    activity = (LivingLightActivity) getContext();
    window = activity.getWindow();
    density = getResources().getDisplayMetrics().density;
  }

  private void updateLayout() {
    // Mode 3 splits the short side into 19 units, giving six 2-unit bars with 1-unit gaps and
    // margins. For example, a height of 760 gives a size of 40, so bar 0 spans 40 to 120 and bar 5
    // spans 640 to 720.
    float size = Math.min(width, height) / 19f;
    int length = Math.max(width, height);
    WindowManager.LayoutParams lp;
    if (mode == 3) {
      for (int i = 0; i < 6; i++) {
        if (width > height)
          segments[i] = new RectF(size, size * (i * 3 + 1), length - size, size * (i * 3 + 3));
        else
          segments[i] = new RectF(size * (i * 3 + 1), size, size * (i * 3 + 3), length - size);
        segmentDelays[i] = random.nextInt(5) + 1;
        segmentCounters[i] = 0;
      }
      blurLarge = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
      mainPaint.setColor(Color.WHITE);
      lp = window.getAttributes();
      lp.screenBrightness = 1;
    } else if (mode == 2) {
      blurLarge = new BlurMaskFilter(length * 0.2f, BlurMaskFilter.Blur.NORMAL);
      blurSmall = new BlurMaskFilter(length * 0.1f, BlurMaskFilter.Blur.NORMAL);
      mainPaint.setColor(Color.BLACK);
      glowPaint.setColor(0x60000000);
      lp = window.getAttributes();
      // Mode 2 starts dim, and onDraw raises the brightness by 0.2 per frame until the circle
      // color reaches white.
      lp.screenBrightness = 0.09f;

    } else {
      lp = window.getAttributes();
      lp.screenBrightness = 1f;
    }
    window.setAttributes(lp);
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    width = w;
    height = h;
    // This runs on every size change, so a rotation resets any mode chosen by taps.
    mode = MainActivity.startMode > 0 ? MainActivity.startMode : 1;
    updateLayout();
  }

  public void pauseAnimation() {
  }

  public void resumeAnimation() {
  }

  public void releaseResources() {
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    touchX = ev.getX();
    touchY = ev.getY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = touchX;
        downY = touchY;
        break;
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_UP:
        // The movement is converted to dp, so the 5-unit tap limit stays the same across screen
        // densities.
        int dy = (int) ((touchY - downY) / density), dx = (int) ((touchX - downX) / density);
        // a second short tap within 300 ms switches to the previous mode
        if (Math.abs(dx) < 5 && Math.abs(dy) < 5 && System.currentTimeMillis() - lastTapTime < 300) {
          mode--;
          if (mode < 1) mode = 3;
          showModeToast = true;
          updateLayout();
          return true;
        }
        // Any other release, including a drag, records its time as the first tap of a possible
        // double tap.
        lastTapTime = System.currentTimeMillis();
      default:
        break;
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(Color.BLACK);
    if (mode == 3) {
      if (segments[0] != null) {
        mainPaint.setMaskFilter(blurLarge);
        int dim = 0;
        boolean changed = false;
        for (int i = 0; i < 6; i++) {
          lit[i] = random.nextBoolean();
          // Until a bar settles, it shows only on frames where its flip is true, which makes it
          // flicker; this first pass draws the blurred glow.
          if (segmentDelays[i] < segmentCounters[i] || lit[i]) {
            canvas.drawRect(segments[i], mainPaint);
          } else {
            dim++;
          }
        }
        mainPaint.setMaskFilter(null);
        for (int i = 0; i < 6; i++) {
          if (segmentDelays[i] < segmentCounters[i] || lit[i]) {
            canvas.drawRect(segments[i], mainPaint);
          } else {
            dim++;
            // Counters advance only on frames where the bar stays dark, so a bar with delay 3
            // settles after four dark frames.
            if (segmentDelays[i] >= segmentCounters[i]) {
              segmentCounters[i]++;
              changed = true;
            }
          }
        }
        // Redraws continue while any bar was dark in this frame, and drawing stops once every bar
        // has settled.
        if (changed || dim > 0)
          invalidate();
      }
      if (showModeToast) {
        Toast.makeText(activity, R.string.fluorescent, Toast.LENGTH_SHORT).show();
      }
    } else if (mode == 2) {
      glowPaint.setMaskFilter(blurLarge);
      mainPaint.setMaskFilter(blurSmall);
      canvas.drawCircle(width / 2, height / 2, Math.max(width, height) * 0.5f, glowPaint);
      canvas.drawCircle(width / 2, height / 2, Math.max(width, height) * 0.4f, mainPaint);
      int mainColor = mainPaint.getColor(), glowColor = glowPaint.getColor();
      // Colors are compared as signed ints, where WHITE is -1. Starting from black, frame one sets
      // 0xFF808080 and brightness 0.29. In frame two the sum wraps past the int range, so Math.min
      // picks WHITE and brightness becomes 0.49. Frame three takes the else branch.
      if (mainColor < Color.WHITE) {
        mainPaint.setColor(Math.min(Color.WHITE, mainColor + 0x808080));
        glowPaint.setColor(Math.min(0x60FFC000, glowColor + 0x8F8000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = Math.min(1f, lp.screenBrightness + 0.2f);
        window.setAttributes(lp);
        invalidate();
      } else {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = 1f;
        window.setAttributes(lp);
      }
      if (showModeToast) {
        Toast.makeText(activity, R.string.incandescent, Toast.LENGTH_SHORT).show();
      }
    } else {
      canvas.drawColor(Color.WHITE);
      if (showModeToast) {
        Toast.makeText(activity, R.string.basic, Toast.LENGTH_SHORT).show();
      }
    }
    showModeToast = false;
  }
}
