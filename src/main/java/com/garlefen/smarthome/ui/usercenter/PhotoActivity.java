/*
 * Lets the user pick an avatar image from the camera or the gallery and passes it on to
 * CropImageActivity. Each picker is started with its own request code, and onActivityResult routes
 * on that code. A camera bitmap is first written to a file through CropUtil, and that file path
 * goes on to the crop screen. A gallery pick passes its content URI as a string under "PATH". When
 * the crop screen returns, this screen closes with RESULT_OK.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.utils.image.CropUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择头像：拍照或从相册选取，交给 CropImageActivity 裁剪；裁剪保存后以 RESULT_OK 返回，
 * 调用方从 CropUtil.getRealFilePath() 读取裁剪结果。
 */
@ContentView(R.layout.activity_user_photo)
public class PhotoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell which started activity answered, so they
     * must stay distinct.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;

    @Override
    public void init() {
    }

    @OnClick({R.id.take_photo, R.id.choose_album, R.id.cancel})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case R.id.choose_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
                break;
            default:
                // Any other click, here the cancel button, closes the screen without setting a
                // result.
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from any step, including the crop, stops here and leaves this screen open for
        // another try.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        // The camera intent sets no output file, so the image comes back as the Bitmap in the
        // "data" extra. If saving it fails, path stays null and no crop starts.
        if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            // 拍照返回的图片先存为文件再裁剪
            if (CropUtil.saveBitmap2Crop((Bitmap) data.getExtras().get("data"))) {
                path = CropUtil.getRealFilePath();
            }
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            path = data.getData().toString();
        } else if (requestCode == REQUEST_CROP) {
            // The crop screen has already saved its file, so only the result code needs to be
            // passed back.
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (path != null) {
            startActivityForResult(new Intent(this, CropImageActivity.class).putExtra("PATH", path), REQUEST_CROP);
        }
    }
}
