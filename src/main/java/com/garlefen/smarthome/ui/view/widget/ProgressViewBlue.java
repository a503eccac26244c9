/*
 * Draws a circular progress indicator in one fixed colour. It shows a stroked circle, a clockwise
 * arc from 12 o'clock sweeping progress/fMax·360 degrees, and a centred integer percentage. The
 * radius is half the smaller half-dimension, so the ring fills half the view's shorter side.
 * setProgress uses postInvalidate, so it can be called off the UI thread. fMax must be set first,
 * because the sweep and the text divide by it.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint ("DrawAllocation")
public class ProgressViewBlue extends View {
	
	private float	fMax;	// 最大值
	
	private float	fArcNum;// 当前进度的值
	
	private float	progress;// 默认中间进度值
	
	public ProgressViewBlue(Context context) {
		super( context );
	}

	public ProgressViewBlue(Context context, AttributeSet attrs) {
		super( context, attrs );
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
		
		int ratio = 1;
		
		int centre = getWidth( )>>1;
		int halfW = getWidth( )>>1;
		int halfH = getHeight( )>>1;
		// A 200×120 view gives halfH 60, so radius 30, realRadius 27 and strokeWidth 3.
		int radius = (halfW > halfH ? halfH : halfW)>>1;
		
		int realRadius = 9*radius / 10;
		int strokeWidth = ratio*radius / 10;
		
		Paint paint = new Paint( );
		paint.setAntiAlias( true ); // 消除锯齿
		paint.setStyle( Paint.Style.STROKE );
		
		if (fArcNum >= 0) {
			// 绘制画圆部分
			paint.setColor( Color.parseColor( "#499BF7" ) );
			paint.setFlags( Paint.ANTI_ALIAS_FLAG );
			paint.setStrokeWidth( strokeWidth );
			canvas.drawCircle( halfW, halfH, radius, paint );
		}

		// 绘制圆弧部分
		paint.setColor( Color.parseColor( "#499BF7" ) );	// 进度条颜色
		// Stroke width is not reset here, so the arc reuses the circle's strokeWidth when fArcNum
		// ≥ 0 set it above.
		paint.setFlags( Paint.ANTI_ALIAS_FLAG );
		RectF rect = new RectF( centre - realRadius, halfH - realRadius, centre
				+ realRadius, halfH + realRadius ); // 用于定义的圆弧的形状和大小的界限
		canvas.drawArc( rect, -90, fArcNum, false, paint );

		// 绘制进度
		paint.setColor( Color.parseColor( "#499BF7" ) );
		paint.setTextSize( radius / 4 * 3 ); // 字大小
		paint.setStyle( Paint.Style.FILL_AND_STROKE );
		paint.setStrokeWidth( 1 );
		String text = (int) (progress * 100 / fMax) + "%"; // 当前进度
		
		Paint.FontMetrics fontMetrics = paint.getFontMetrics( );
		float textWidth = paint.measureText( text ); // 测试字体长度
		// Half the font height minus the descent centres the glyphs vertically on halfH.
		float offY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;	// 文字高度调整
		float newY = halfH + offY;
		
		canvas.drawText( text, centre - textWidth / 2, newY, paint ); // 画出进度百分比
		
	}
	
	// 提供进度条对外的操作接口
	public void setProgress(float num) {
		
		// Values above fMax are clamped. With fMax 200, num 50 gives a 90° sweep.
		if (num > fMax) {
			num = fMax;
		}
		
		if (num <= fMax) {
			this.progress = num;
			fArcNum = progress / fMax * 360;
			// A redraw is requested only when a value was stored.
			postInvalidate();
		}
		
	}
	
	public float getProgress() {
		return progress;
	}

	public float getfArcNum() {
		return fArcNum;
	}

	public void setfArcNum(float fArcNum) {
		this.fArcNum = fArcNum;
	}

	public float getfMax() {
		return fMax;
	}

	public void setfMax(float fMax) {
		this.fMax = fMax;
	}
	
}
