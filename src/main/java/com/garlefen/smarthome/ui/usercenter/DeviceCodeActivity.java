/*
 * Draws the string from the code extra as a square QR image three quarters of the screen width
 * wide, shows the raw string beneath it, and lets the user save the image as a PNG. The file goes
 * into the directory from SaveBitmapToSDcard.getAppLogPath and is named after the code, or after
 * the current time in milliseconds when there is no code. The media scanner is then asked to index
 * the file so it appears in the gallery. An existing file with that name is not written again, and
 * the bitmap is recycled in onDestroy.
 */
package com.garlefen.smarthome.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.QRCodeUtil;
import com.garlefen.smarthome.utils.common.SaveBitmapToSDcard;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.view.ScreenUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.utils.Log;

import java.io.File;

/**
 * 描述: 设备二维码
 */
@ContentView(R.layout.activity_device_code)
public class DeviceCodeActivity extends TitleViewActivity {

    private static String TAG = "DeviceCodeActivity";
    @ViewInject(R.id.device_code_pic)
    private ImageView device_code_pic;
    @ViewInject(R.id.devicenum)
    private TextView devicenum;
    private Bitmap bitmap;
    private String code;

    @Override
    public void init() {
        super.init();
        initTitle();
        // All three checks must pass before anything is shown. Without a code extra, the image and
        // the text stay as the layout defines them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("code")) {
                if (getIntent().getExtras().get("code") != null) {
                    code = getIntent().getExtras().getString("code");
                    try {
                        // Width and height are both screenWidth*3/4; for example, 1080 px gives
                        // 810 px. Any exception is swallowed and leaves bitmap null, so only the
                        // text is set.
                        bitmap = QRCodeUtil.create2DCoderBitmap(code, ScreenUtils.getScreenWidth(this) * 3 / 4, ScreenUtils.getScreenWidth(this) * 3 / 4);
                    } catch (Exception e) {

                    }
                    if (bitmap != null) {
                        device_code_pic.setImageBitmap(bitmap);
                    }
                    //显示二维码内容
                    devicenum.setText(code);
                }
            }
        }
    }


    @OnClick({R.id.layout_download})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_download:
                downloadCode();
                break;
        }
    }

    /**
     * 下载二维码
     */
    private void downloadCode() {
        boolean result = false;
        String path = SaveBitmapToSDcard.getAppLogPath();
        String name;
        if (code == null) {
            name = System.currentTimeMillis() + "";
        } else {
            name = code;
        }
        // The same path string is rebuilt for the existence check, the save and the toasts; for
        // example, code ABC gives ABC.png inside that directory.
        File f = new File(path + "/" + name + ".png");
        // An existing file counts as saved: the toast shows the path and the scanner is notified
        // again without rewriting the file.
        if (f.exists()) {
            ToastUtils.showToast(getResources().getString(R.string.qrcode_has_saved) + ":" + path + "/" + name + ".png");
            refreshAlbum(path + "/" + name + ".png");
        } else {
            // With no bitmap, result stays false and the failure toast is shown.
            if (bitmap != null) {
                result = SaveBitmapToSDcard.saveBitmap(path, name, bitmap);
            }
            if (result) {
                ToastUtils.showToast(getResources().getString(R.string.qrcode_has_saved) + ":" + path + "/" + name + ".png");
                refreshAlbum(path + "/" + name + ".png");
            } else {
                ToastUtils.showToast(getResources().getString(R.string.qrcode_saved_failed));
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        initTitleView();
        setCenterViewContent(getResources().getString(R.string.term_code));
        initLeftBackView(null);
    }

    /**
     * 更新相册
     */
    private void refreshAlbum(final String file) {
        Log.d(TAG, "file://" + file);
        // A file URI sent with ACTION_MEDIA_SCANNER_SCAN_FILE asks the system to scan just this
        // file into the media store.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null)
            bitmap.recycle();
    }
}
