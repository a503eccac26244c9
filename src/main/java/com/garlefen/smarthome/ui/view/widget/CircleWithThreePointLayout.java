/*
 * Layout that draws a ring behind its children with three filled dots on it, spaced 120 degrees
 * apart starting at the top. Ring stroke width and colours come from the CircleWithThreePoint
 * styleable. The dot radius is twice the stroke width, and two public setters change the ring
 * paint used by the next draw.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.garlefen.smarthome.R;

public class CircleWithThreePointLayout extends RelativeLayout {
	private static final String TAG = "CircleWithThreePoint";

	int roundWidth = 0;// 圆环线宽

	int roundColor = 0;// 圆环颜色

	int pointColor = 0;// 三个点的颜色

	int pointWidth = 0;// 三个点的半径

	private Paint circlePaint, pointPaint;// 圆圈和点的画笔
	private Context mContext;

	public CircleWithThreePointLayout(Context context) {
		// With this constructor the stroke width and both colours keep their zero defaults.
		super(context, null);
		init();
	}

	public CircleWithThreePointLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CircleWithThreePoint);
		roundWidth = typed.getDimensionPixelSize(0, 3);
		roundColor = typed.getColor(1, context.getResources().getColor(R.color.white));
		pointColor = typed.getColor(2, context.getResources().getColor(R.color.white));
		typed.recycle();
		init();
	}

	private void init() {
		// Needed because a ViewGroup skips onDraw by default.
		setWillNotDraw(false);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(roundColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(roundWidth);

		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setColor(pointColor);
		pointPaint.setStyle(Paint.Style.FILL);

		pointWidth = roundWidth * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG, "ondraw" + getWidth() + "," + getHeight());
		super.onDraw(canvas);
		// For width 200, stroke 3 and density 2, dp2px(3) = 6, so the radius is (200 - 6 - 6) / 2
		// = 94.
		int radius = (getWidth() - 2 * roundWidth - (int) dp2px(roundWidth)) / 2;// 获取圆环半径
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);

		canvas.drawCircle(getWidth() / 2, getHeight() / 2 - radius, pointWidth, pointPaint);

		// Lower-left dot at 210 degrees: x = cx - cos(30°)·r and y = cy + sin(30°)·r = cy + r/2.
		// The next line mirrors it to the lower right.
		canvas.drawCircle(getWidth() / 2 - (int) (Math.sqrt(3) / 2 * radius), getHeight() / 2 + radius / 2, pointWidth, pointPaint);

		canvas.drawCircle(getWidth() / 2 + (int) (Math.sqrt(3) / 2 * radius), getHeight() / 2 + radius / 2, pointWidth, pointPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Compares the raw measure spec ints and passes the larger to both dimensions, so width
		// and height get the same spec.
		int width = widthMeasureSpec;
		int height = heightMeasureSpec;
		if (width >= height) {
			height = width;
		} else {
			width = height;
		}
		super.onMeasure(width, height);
	}

	private static float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
	}

	/**
	 * 设置圆环画笔为填充
	 */
	public void setCirclePaintFill() {
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * 设置圆环颜色
	 * 
	 * @param color
	 */
	public void setCirclePaintColor(int color) {
		circlePaint.setColor(color);
	}

}
