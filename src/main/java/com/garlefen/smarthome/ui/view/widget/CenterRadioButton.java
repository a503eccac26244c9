/*
 * Radio button that centres one compound drawable, together with its text, along one axis by
 * setting padding each time its size changes. The axis comes from the constructor argument when no
 * attributes are given. Otherwise it comes from the first attribute of the CenterRadioButton
 * styleable, defaulting to top. Each centring method measures the drawable through a bitmap and
 * the text with the view's own paint, then pushes the content inward by half the leftover space.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.image.BitmapUtil;

public class CenterRadioButton extends AppCompatRadioButton {

	/**
	 * Holds one of the DIRECTION_ constants; any other value is handled like DIRECTION_TOP.
	 */
	private int centerType = DIRECTION_TOP;

	public static final int DIRECTION_TOP = 0;
	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_BOTTOM = 2;
	public static final int DIRECTION_RIGHT = 3;
	
	public CenterRadioButton(Context context, int direction) {
		super(context);
		initView(context, null, direction);
	}

	public CenterRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs, DIRECTION_TOP);
	}

	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, DIRECTION_TOP);
	}

	private void initView(Context context ,AttributeSet attrs, int direction){
		if (attrs == null) {
			centerType = direction;
		}else{
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.CenterRadioButton);
			// Reads attribute index 0 of the styleable, and an absent attribute gives
			// DIRECTION_TOP.
			centerType = ta.getInt(0, DIRECTION_TOP);
			ta.recycle();
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Padding is recomputed from the current width or height, so centring follows every
		// resize; the old size values are not used.
		switch (centerType) {
			case DIRECTION_TOP:
				topCenter();
				break;
			case DIRECTION_LEFT:
				leftCenter();
				break;
			case DIRECTION_BOTTOM:
				bottomCenter();
				break;
			case DIRECTION_RIGHT:
				rightCenter();
				break;
			default:
				topCenter();
				break;
		}
	}

	private void topCenter(){
		Drawable[] drawables = this.getCompoundDrawables();
		// getCompoundDrawables returns left, top, right, bottom, so index 1 is the top drawable;
		// with no top drawable the padding is left unchanged.
		Drawable topDrawable = drawables[1];
		if(topDrawable != null){
			 Bitmap bitmap = BitmapUtil.drawableToBitmap(topDrawable);
			 int itemH = bitmap.getHeight();

			 Paint paint = this.getPaint();
			 String str     = this.getText().toString();
			 Rect rect      = new Rect();
			 paint.getTextBounds(str, 0, str.length(), rect);
			 int textH = TextUtils.isEmpty(str)?0:rect.height();
			 int padding = TextUtils.isEmpty(str)?0:this.getCompoundDrawablePadding();
			 int allHeight  = this.getHeight();
			 // This is half the free height after icon and text. For height 100, icon 40 and text
			 // 20, abs(100 - 40 - 20) >> 1 = 20, and with drawable padding 8 the top padding
			 // becomes 12. Empty text counts as zero height and zero drawable padding.
			 int absHeight = Math.abs(allHeight-itemH-textH)>>1;
			 // The other three padding sides are set to zero.
			 setPadding(0,absHeight-padding,0,0);
		 }
	}

	private void leftCenter(){
		Drawable[] drawables = this.getCompoundDrawables();
		Drawable leftDrawable = drawables[0];
		if(leftDrawable != null){
			Bitmap bitmap = BitmapUtil.drawableToBitmap(leftDrawable);
			int itemW = bitmap.getWidth();
			Paint paint = this.getPaint();
			String str     = this.getText().toString();
			Rect rect      = new Rect();
			paint.getTextBounds(str, 0, str.length(), rect);
			int textW = TextUtils.isEmpty(str)?0:rect.width();
			int allWidth = this.getWidth();
			int padding = TextUtils.isEmpty(str)?0:this.getCompoundDrawablePadding();
			int absW = Math.abs(allWidth-itemW-textW)>>1;
			setPadding(absW-padding,0,0,0);
		}
	}

	private void bottomCenter(){
		Drawable[] drawables = this.getCompoundDrawables();
		Drawable bottomDrawable = drawables[3];
		if(bottomDrawable != null){
			Bitmap bitmap = BitmapUtil.drawableToBitmap(bottomDrawable);
			int itemH = bitmap.getHeight();
			Paint paint = this.getPaint();
			String str     = this.getText().toString();
			Rect rect      = new Rect();
			paint.getTextBounds(str, 0, str.length(), rect);
			int textH = TextUtils.isEmpty(str)?0:rect.height();
			int allHeight = this.getHeight();
			int padding = TextUtils.isEmpty(str)?0:this.getCompoundDrawablePadding();
			// This has no Math.abs, unlike topCenter, so content taller than the view yields a
			// negative bottom padding.
			int absHeight = (allHeight-itemH-textH)>>1;
			setPadding(0,0,0,absHeight-padding);
		}
	}

	private void rightCenter(){
		Drawable rightBottomDrawable = this.getCompoundDrawables()[2];
		if(rightBottomDrawable != null){
			Bitmap bitmap = BitmapUtil.drawableToBitmap(rightBottomDrawable);
			int itemW = bitmap.getWidth();
			Paint paint = this.getPaint();
			String str     = this.getText().toString();
			Rect rect      = new Rect();
			paint.getTextBounds(str, 0, str.length(), rect);
			int textW = TextUtils.isEmpty(str)?0:rect.width();
			int allWidth = this.getWidth();
			int padding = TextUtils.isEmpty(str)?0:this.getCompoundDrawablePadding();
			// Same halving as leftCenter without Math.abs. For width 200, icon 30 and text 50,
			// (200 - 30 - 50) >> 1 = 60, and the drawable padding is subtracted from that to give
			// the right padding.
			int absW = (allWidth-itemW-textW)>>1;
			setPadding(0,0,absW-padding,0);
		}
	}
}
