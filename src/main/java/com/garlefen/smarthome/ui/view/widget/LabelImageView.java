package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * An image button whose word (its content description) is written over the image, for buttons
 * whose art gives no word of its own. Hidden or shown with the image, as one view.
 */
public class LabelImageView extends AppCompatImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setShadowLayer(2, 0, 0, Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence label = getContentDescription();
		if (!TextUtils.isEmpty(label)) {
			// 文字居中，基线按字体高度下移半个字高
			float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(label.toString(), getWidth() / 2f, y, paint);
		}
	}
}
