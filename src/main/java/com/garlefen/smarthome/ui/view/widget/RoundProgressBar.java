/*
 * Draws a ring progress bar configured from styled attributes read once in the constructor. Each
 * onDraw paints the background ring, then the optional fixed centre text on one or two lines. It
 * then paints the progress from −150°: an arc in STROKE style or a pie wedge in FILL style. A
 * nonzero lineWidth gives the ring a grey-to-white radial gradient and moves the progress arc onto
 * a larger oval stroked at lineWidth. It also adds two short grey marker arcs, one at the start
 * and one at the current end. setMax and setProgress are synchronized, and setProgress posts a
 * redraw; the other setters do not redraw.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garlefen.smarthome.R;

public class RoundProgressBar extends View {
	// 画笔
	private Paint paint;
	// 圆环颜色
	private int roundColor;
	// 圆环进度颜色
	private int roundProgressColor;
	// 中间进度百分比的字符串的颜色
	private int textColor;
	// 中间进度百分比的字符串的字体
	private float textSize;
	// 外圆与内圆的差值
	private float roundWidth;
	// 最大进度
	private int max;
	// 当前进度
	private int progress;
	// 是否显示中间的进度
	private boolean textIsDisplayable;
	// 圆环的样式
	private int style;

	public static final int STROKE = 0;
	public static final int FILL = 1;
	private String textString = "";

	private int line;
	
	private float lineWidth;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化画笔
		paint = new Paint();
		// 获取自定义属性的值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);
		// 获取自定义属性和默认值
		textString = mTypedArray.getString(0);
		// A missing text attribute yields null, so it is replaced with an empty string that the
		// substring and measure calls below can use.
		textString = null == textString ? "" : textString;
		roundColor = mTypedArray.getColor(1, Color.RED);
		roundProgressColor = mTypedArray.getColor(2, Color.GREEN);
		textColor = mTypedArray.getColor(4, Color.GREEN);
		// These defaults apply when the attribute is absent and are returned as raw pixels: text
		// 15 px and ring width 5 px.
		textSize = mTypedArray.getDimension(5, 15);
		roundWidth = mTypedArray.getDimension(3, 5);
		max = mTypedArray.getInteger(6, 100);
		textIsDisplayable = mTypedArray.getBoolean(7, true);
		line = mTypedArray.getInt(9, 1);
		style = mTypedArray.getInt(8, 0);
		lineWidth = mTypedArray.getDimension( 10, 0 );
		
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// 画最外层的大圆环
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Both centre coordinates use width/2. Width 200 with roundWidth 5 and lineWidth 0 gives
		// centre 100 and radius 95.
		int radius = (int) (centre - roundWidth - lineWidth); // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		if ( 0.0f != lineWidth ) {
			paint.setShader(new RadialGradient(centre,centre,radius + roundWidth,getResources().getColor(
				R.color.grey), getResources().getColor(R.color.white), Shader.TileMode.CLAMP));
		}
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		// The shader is cleared so that the text and the progress arc use plain colours.
		paint.setShader(null);
		Log.e("log",centre + "");
		paint.setStrokeWidth(0); // 将画笔宽度设置为0,避免填充字体显示过粗
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT); // 设置字体
		paint.setStyle(Paint.Style.FILL); // 设置为填充
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比,先转换成float在进行除法运算,不然都为0
		if (textIsDisplayable && STROKE == style) {
			// Two-line mode splits at length/2, so "ABCDE" becomes "AB" above "CDE". The first
			// baseline is at centre and the second is one textSize lower.
			if (2 == line) {
				float textWidth1 = paint.measureText(textString.substring(0,
						textString.length() / 2));
				float textWidth2 = paint.measureText(textString
						.substring(textString.length() / 2));
				canvas.drawText( textString.substring(0, textString.length() / 2),
						centre - textWidth1 / 2, centre, paint);
				canvas.drawText( textString.substring(textString.length() / 2),
						centre - textWidth2 / 2, centre + textSize, paint);
			} else {
				float textWidth = paint.measureText(textString); // 测量字体长度提供居中参考
				// The single line's baseline is half a text size below centre, less 6 px.
				canvas.drawText(textString, centre - textWidth / 2, centre
						+ textSize / 2 - 6, paint);
			}
		}
		
		if ( 0.0f != lineWidth ) {
			paint.setStrokeWidth( lineWidth ); // 设置圆环的宽度
		} else {
			paint.setStrokeWidth( roundWidth ); // 设置圆环的宽度
		}

		paint.setColor(roundProgressColor); // 设置圆环的颜色

		// With max 0 there is no progress range, so no arc or markers are drawn.
		if (max == 0) {
			return;
		}

		// The progress oval extends 2·lineWidth beyond the ring's radius; with lineWidth 0 it
		// matches the ring.
		RectF oval = new RectF( centre - radius - lineWidth*2, centre - radius - lineWidth*2, centre + radius + lineWidth*2,
				centre + radius + lineWidth*2 );

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic: progress 25 of max 100 sweeps 360*25/100 = 90°, starting 150°
			// counter-clockwise from 3 o'clock.
			canvas.drawArc(oval, -150, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0)
				canvas.drawArc(oval, -150, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}
		}
		
		if ( 0.0f != lineWidth ) {
			RectF oval1 = new RectF( centre - radius - lineWidth*3, centre - radius - lineWidth*3, centre + radius + lineWidth*3,
					centre + radius + lineWidth*3 );
			paint.setColor(getResources().getColor(
				R.color.grey_cccccc)); // 设置圆环的颜色
			paint.setStrokeWidth(roundWidth); 
			// Integer division: max 100 gives 360/100 = 3, then 3/2 = 1°. Any max above 360 gives
			// 0°.
			float degree = 360 / max / 2;
			// One marker ends at the start angle; the next one starts where the progress arc ends.
			canvas.drawArc(oval1, -150 - degree, degree, false, paint);
			canvas.drawArc(oval1, 360*progress/max - 150, degree, false, paint);
		}
		
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Negative values throw. Zero is accepted, and onDraw then stops before drawing any arc.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped to max. postInvalidate lets the
		// redraw be requested from any thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * Takes effect at the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	/**
	 * Replaces the centre text; no redraw is requested.
	 */
	public void setCircleText(final String text) {
		textString = text;
	}

	public String getTextString() {
		return textString;
	}

}
