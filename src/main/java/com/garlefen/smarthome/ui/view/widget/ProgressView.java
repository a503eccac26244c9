/*
 * Draws a circular progress indicator. A thin outline circle sits behind a thick arc that starts
 * at 12 o'clock and sweeps clockwise by progress/fMax·360 degrees. The centre holds either an
 * integer percentage or a bitmap, depending on a content mode read once from styled attributes in
 * the constructor. Callers set fMax with setfMax before setProgress, because both the sweep and
 * the percentage divide by it.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.garlefen.smarthome.R;

@SuppressLint ("DrawAllocation")
public class ProgressView extends View {

	private static final int	CENTER_CONTENT_TEXT			= 1;
	
	private static final int	CENTER_CONTENT_IMAGE		= 2;
	
	private float				fMax;													// 最大值
	
	private float				fArcNum;												// 当前进度的值
	
	private float				progress;												// 默认中间进度值
	
	private int					curCenterContent			= CENTER_CONTENT_TEXT;		// 当前中心显示内容类型
	
	private Bitmap				centerImageRes;											// 中心图片资源
	
	private int					barColor;												// 进度条颜色
	
	public ProgressView(Context context, AttributeSet attrs) {
		super( context, attrs );
		parseAttributes( context.obtainStyledAttributes( attrs, R.styleable.ProgressWheelView ) );
	}

	private void parseAttributes(TypedArray typedArray) {
		// The content mode, optional centre image and bar colour are read by attribute index; a
		// missing image leaves centerImageRes null.
		curCenterContent = typedArray.getInt( 13, CENTER_CONTENT_TEXT );
		int centerImageRes = typedArray.getResourceId( 14, 0 );
		if (centerImageRes == 0) {
			this.centerImageRes = null;
		} else {
			// The referenced resource must be a BitmapDrawable for this cast to succeed.
			this.centerImageRes = ( ( BitmapDrawable ) getResources( ).getDrawable( centerImageRes ) ).getBitmap( );
		}
		barColor = typedArray.getColor( 4, getResources( ).getColor( R.color.transparent ) );
		
		// Recycled last, since the TypedArray must not be read after recycle.
		typedArray.recycle( );
	}
	
	@SuppressLint ("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
		
		int ratio = 1;
		
		int centre = getWidth( ) >> 1;
		int halfW = getWidth( ) >> 1;
		int halfH = getHeight( ) >> 1;
		// The radius is the smaller half-dimension. For a 200×120 view, halfW 100 and halfH 60
		// give radius 60, realRadius 54 and strokeWidth 6.
		int radius = halfW > halfH ? halfH : halfW;
		
		int realRadius = 9 * radius / 10;
		int strokeWidth = ratio * radius / 10;
		int offset = 5;
		
		Paint paint = new Paint( );
		paint.setAntiAlias( true ); // 消除锯齿
		paint.setStyle( Paint.Style.STROKE );
		
		if (fArcNum >= 0) {
			// 绘制画圆部分
			paint.setColor( barColor );
			paint.setFlags( Paint.ANTI_ALIAS_FLAG );
			paint.setStrokeWidth( 1 );
			// This outline's radius is radius−2, 58 in the 200×120 example, just inside the view's
			// edge.
			canvas.drawCircle( halfW, halfH, radius - offset + 3, paint );
		}
		
		// 绘制圆弧部分
		paint.setColor( barColor );
		paint.setStrokeWidth( strokeWidth );
		paint.setFlags( Paint.ANTI_ALIAS_FLAG );
		// The box is centred on (halfW, halfH), the same centre as the circle.
		RectF rect = new RectF( halfW - realRadius, halfH - realRadius, halfW + realRadius, halfH + realRadius ); // 用于定义的圆弧的形状和大小的界限
		// Start angle −90 is 12 o'clock, and the sweep runs clockwise by fArcNum degrees.
		canvas.drawArc( rect, -90, fArcNum, false, paint );
		
		// 绘制进度
		paint.setColor( Color.parseColor( "#333333" ) );
		// Integer division happens first: radius 60 gives 60/4*3 = 45 px text.
		paint.setTextSize( radius / 4 * 3 ); // 字大小
		paint.setStyle( Paint.Style.FILL_AND_STROKE );
		paint.setStrokeWidth( 1 );
		String text = ( int ) ( progress * 100 / fMax ) + "%"; // 当前进度
		
		Paint.FontMetrics fontMetrics = paint.getFontMetrics( );
		float textWidth = paint.measureText( text ); // 测试字体长度
		// Half the font height minus the descent shifts the baseline so the glyphs are vertically
		// centred on halfH.
		float offY = ( fontMetrics.bottom - fontMetrics.top ) / 2 - fontMetrics.bottom; // 文字高度调整
		float newY = halfH + offY;
		
		if (curCenterContent == CENTER_CONTENT_TEXT) {
			canvas.drawText( text, centre - textWidth / 2, newY, paint ); // 画出进度百分比
		} else if ( (curCenterContent == CENTER_CONTENT_IMAGE) && (centerImageRes != null)) {
			
			// Halving the bitmap's width and height centres it on the view.
			int left = centre - (centerImageRes.getWidth( ) >> 1);
			int top = halfH - (centerImageRes.getHeight( ) >> 1);
			canvas.drawBitmap( centerImageRes, left, top, new Paint( ) );
		}
	}
	
	// 提供进度条对外的操作接口
	public void setProgress(float num) {
		// Values above fMax are clamped. With fMax 100, num 25 gives a 90° sweep, and num 150
		// becomes 100 and gives 360°.
		if (num > fMax) {
			num = fMax;
		}
		
		if (num <= fMax) {
			this.progress = num;
			fArcNum = progress / fMax * 360;
		}
		
		invalidate( );
	}
	
	public float getProgress() {
		return progress;
	}
	
	public float getfArcNum() {
		return fArcNum;
	}
	
	// Sets the sweep without redrawing; the next setProgress recomputes it from progress.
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
