/*
 * Keeps a SeekBar's progress track in a band 20 dp tall, centred on the vertical middle of its
 * current bounds. Each onDraw calls super.onDraw first and then moves the progress drawable's
 * bounds, so the new bounds are used from the next draw onward. The Paint set up in the
 * constructor is not read by the shown onDraw.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.garlefen.smarthome.utils.common.DeviceUtils;

public class NumSeekbar extends SeekBar {
	
	private Paint paint;
	
	private Context context;
	
	public NumSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint( );
		paint.setAntiAlias( true );
		paint.setTextSize( DeviceUtils.dipToPX( context, 11 ) );
		paint.setColor( Color.parseColor( "#548aed" ) );
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Rect ProgressRect = getProgressDrawable( ).getBounds( ); 
		// Example at 3 px per dp: bounds 0..100 give halfHeight 50 and a new band of 20..80. The
		// next pass sees 20..80, gets halfHeight 30 and again 20..80, so the band stays put.
		int halfHeight = ( ProgressRect.bottom - ProgressRect.top ) / 2;
		getProgressDrawable( ).setBounds( ProgressRect.left, ProgressRect.top + halfHeight - DeviceUtils.dipToPX( context, 10 ), ProgressRect.right, 
				ProgressRect.top + halfHeight + DeviceUtils.dipToPX( context, 10 ));  
	}
	
}
