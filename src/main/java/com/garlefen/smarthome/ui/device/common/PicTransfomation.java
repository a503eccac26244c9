/*
 * Picasso transformation that scales a bitmap to a fixed width or a fixed height chosen at
 * construction, deriving the other side so the aspect ratio is kept.
 */
package com.garlefen.smarthome.ui.device.common;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class PicTransfomation implements Transformation {
    private boolean isWidth;
    private int width;
    private int height;

    public PicTransfomation(boolean isWidth, int w) {
        this.isWidth = isWidth;
        if(isWidth){
            this.width = w;
        }else{
            this.height = w;
        }
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result;
        if(isWidth){
            // For example, width 300 on a 600x400 source gives 300*400/600 = 200; integer division
            // truncates any fraction.
            int newHeight = width*source.getHeight()/source.getWidth();
           result = Bitmap.createScaledBitmap(source,width,newHeight,true);
        }else{
            int newWidth = height*source.getWidth()/source.getHeight();
            result = Bitmap.createScaledBitmap(source,newWidth,height,true);
        }

        // The source is recycled only when a new bitmap was produced, as Picasso expects of
        // transformations.
        if (result != source) {
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The unused dimension is 0, so the key still differs by mode and size and Picasso caches
        // each variant apart.
        return "square()" + isWidth + width + "x" + height;
    }

}
