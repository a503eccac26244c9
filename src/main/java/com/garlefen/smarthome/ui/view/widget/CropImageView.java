/*
 * Keeps one `Matrix` that maps bitmap pixels to view coordinates. `resetLayout` builds it from
 * scratch whenever the bitmap, ratio or view size changes. Drags and pinches post onto it, then
 * `keepCovering` corrects it so the image still fills `cropRect`. `getCropImage` inverts the same
 * matrix to turn the frame back into bitmap pixels.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.garlefen.smarthome.utils.image.BitmapUtil;

/**
 * Shows an image under a fixed crop frame of the given aspect ratio. The image is dragged and
 * pinched to place it; it always covers the frame. getCropImage returns the part in the frame.
 */
public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Frame in view coordinates; `imageRect` is scratch space holding the bitmap bounds mapped
     * through `matrix`.
     */
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * At least 1, since both divide in `resetLayout`.
     */
    private int cropWidth = 1;
    private int cropHeight = 1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point; `keepCovering` then undoes any shrink
                // below the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovering();
                invalidate();
                return true;
            }
        });
    }

    /** Shows the image under a frame of cropWidth:cropHeight proportions. */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.bitmap = drawable == null ? null : BitmapUtil.drawableToBitmap(drawable);
        this.cropWidth = Math.max(cropWidth, 1);
        this.cropHeight = Math.max(cropHeight, 1);
        resetLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change rebuilds the layout and discards the user's placement.
        resetLayout();
    }

    private void resetLayout() {
        // Before layout the size is 0; `onSizeChanged` runs this again once it is known.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The frame takes 80% of the tighter side. Example: a 1000x800 view with ratio 4:3 gives
        // min(200, 213.3) = 200, a frame of 800x600 at (100, 100, 900, 700).
        float scale = Math.min(getWidth() * 0.8f / cropWidth, getHeight() * 0.8f / cropHeight);
        float w = cropWidth * scale, h = cropHeight * scale;
        cropRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // The image covers the frame. For a 1600x900 bitmap, max(0.5, 0.667) = 0.667 gives
        // 1067x600, centred on the frame.
        float imageScale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        matrix.setScale(imageScale, imageScale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * imageScale / 2,
                cropRect.centerY() - bitmap.getHeight() * imageScale / 2);
    }

    /** Scales up and moves the image back so that it covers the whole frame. */
    private void keepCovering() {
        mapImage();
        // A value above 1 means the image is smaller than the frame in some direction. Scaling
        // about the frame centre fixes that before the shift.
        float scale = Math.max(cropRect.width() / imageRect.width(), cropRect.height() / imageRect.height());
        if (scale > 1) {
            matrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            mapImage();
        }
        float dx = 0, dy = 0;
        // The image is now at least as large as the frame, so at most one of each left/right and
        // top/bottom test can apply.
        if (imageRect.left > cropRect.left) dx = cropRect.left - imageRect.left;
        if (imageRect.right < cropRect.right) dx = cropRect.right - imageRect.right;
        if (imageRect.top > cropRect.top) dy = cropRect.top - imageRect.top;
        if (imageRect.bottom < cropRect.bottom) dy = cropRect.bottom - imageRect.bottom;
        matrix.postTranslate(dx, dy);
    }

    private void mapImage() {
        // Needs a bitmap; every caller runs only after checking it is not null.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Every event goes to the detector first, so `isInProgress()` is current below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger drag moves the image; pinches move it through `onScale`.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                    invalidate();
                }
                // The last point is updated even when not dragging, so the image does not jump
                // when a pinch ends.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Picks a finger that stays down, so the next drag continues from it.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        // The two rectangles wind in opposite directions, so under the default fill rule the frame
        // area is left undimmed.
        Path outside = new Path();
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CCW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropRect, paint);
        // Puts the paint back to an opaque fill before the next `drawBitmap`, which uses this
        // paint's alpha.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    /** The part of the image inside the frame, at the image's own resolution; null without an image. */
    public Bitmap getCropImage() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps the frame back to bitmap pixels. In the example above the image's left
        // edge is at -33.3, so frame x 100 maps to (100 + 33.3) / 0.667 = 200, giving a 1200x900
        // source.
        matrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        // Rounding can step just outside the bitmap; these bounds keep the rectangle inside it, at
        // least 1 px each way.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(source.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(source.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }
}
