/*
 * Draws the current drawable as a centre-cropped circle. The bitmap fills a `BitmapShader` whose
 * matrix scales it to cover the padded area and centres it. The shader's paint then fills one
 * circle.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garlefen.smarthome.utils.image.BitmapUtil;

/**
 * An ImageView that shows its image centre-cropped inside a circle (for head pictures).
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The drawable is turned into a bitmap on every draw.
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        // The larger ratio makes the bitmap cover both sides. In a 100x100 area, a 200x100 bitmap
        // gives max(0.5, 1) = 1.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap. For the example above, the x shift is (100 - 200) / 2 = -50,
        // so 50 px are cut from each side.
        matrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (height - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Radius is half the shorter side, so a non-square area draws a circle centred in it.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, paint);
    }
}
