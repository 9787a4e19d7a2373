/*
 * Draws the chosen background picture stretched over the view, then covers it with dark paint.
 * When lit, the paint is a top-to-bottom gradient plus a centered caption; otherwise it is an even
 * dark tint. MainActivity sets the picture and the lit flag. The view casts its context to
 * MainActivity, so it works only inside that screen.
 */
package my.zenvonor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MainView extends ImageView {
	MainActivity activity;
	// 글자, 켜짐/꺼짐 상태의 그림자
	Paint textPaint = new Paint(), litPaint = new Paint(), dimPaint = new Paint();
	// 배경이 켜진 상태인지 꺼진 상태인지를 가집니다
	boolean lit;
	float density;
	// 렌더링할 문장입니다.
	String text;

	// 생성자입니다. XML로부터 생성될때 쓰입니다.
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		activity = (MainActivity) getContext();
		density = getResources().getDisplayMetrics().density;
		textPaint.setColor(0xFFCCCCCC);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(density * 12F);
		textPaint.setTextSkewX(-0.25F);
		setScaleType(ScaleType.FIT_XY);
	}

	// 조명 텍스트를 설정합니다.
	void setDesc(int resId) {
		text = activity.getString(resId);
	}

	// 크기가 변경될때, 배경색을 다시 설정합니다.
	public void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// Both paints are rebuilt to the new height. The lit gradient runs from clear at the top
		// to nearly opaque black at the bottom, and the dim paint is uniform.
		litPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0x00000000, 0xF0000000, Shader.TileMode.CLAMP));
		dimPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), 0xD0000000, 0xD0000000, Shader.TileMode.CLAMP));
		activity.refreshBackground();
	}

	// 조명이 켜짐/꺼짐을 설정합니다.
	public void setImageOn(boolean lit) {
		this.lit = lit;
	}

	//화면을 새로 그립니다.
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lit) {
			canvas.drawPaint(litPaint);
			if (text != null) {
				int l = (int) textPaint.measureText(text);
				// The caption is centered horizontally, with its baseline 20 dp above the bottom
				// edge.
				canvas.drawText(text, (getWidth() - l) / 2, getHeight() - density * 20F, textPaint);
			}
		} else canvas.drawPaint(dimPaint);
	}
}
