/*
 * Shows the image at the path passed in the PATH extra inside a CropImageView and lets the user
 * confirm a crop. The image loads asynchronously in onStart, so it loads again each time the
 * activity returns to view. Confirming passes the cropped bitmap to CropUtil.saveBitmap2Crop and
 * returns RESULT_OK with no data, so the caller has to get the image from where CropUtil stores
 * it.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.widget.CropImageView;
import com.garlefen.smarthome.utils.common.UniversalImageLoadTool;
import com.garlefen.smarthome.utils.image.CheckImageLoaderConfiguration;
import com.garlefen.smarthome.utils.image.CropUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 描述: 裁剪的view
 */
@ContentView(R.layout.activity_cropimage)
public class CropImageActivity extends TitleViewActivity {

    private String path;
    @ViewInject(R.id.cropImg)
    private CropImageView cropImageView;

    Message msg;
    Intent intent;

    @Override
    public void init() {
        initTitleBar();
        path = getIntent().getStringExtra("PATH");
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.photo_ablum));
        initRightView(getResources().getString(R.string.affirm));
        setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is saved before setResult and finish, so the saved image already exists
                // when the caller gets RESULT_OK.
                CropUtil.saveBitmap2Crop(cropImageView.getCropImage());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loader configuration is checked first because loadImage relies on it.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
        UniversalImageLoadTool.loadImage(path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The decoded bitmap is wrapped with this activity's resources so the drawable
                // uses the screen density. The 100 and 100 values go to CropImageView.setDrawable.
                cropImageView.setDrawable(new BitmapDrawable(getResources(),loadedImage),100,100);
            }
        });
    }
}
