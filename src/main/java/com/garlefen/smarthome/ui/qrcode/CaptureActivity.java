/*
 * Scans QR codes from the camera preview. The surface callback or onResume opens the camera, and
 * preview frames are requested one at a time. Each frame is decoded on a new background thread,
 * and a failed decode re-arms the request for the next frame. The camera field is reached from
 * both the UI thread and the decode path, so closing it and re-arming the callback both lock the
 * activity. The first decoded text ends the scan: it is either returned to the caller or forwarded
 * to the bind-device screen.
 */
package com.garlefen.smarthome.ui.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.util.Logger;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：从摄像头预览帧中解码。由 BindDeviceActivity 打开时以 "Code" 返回结果，
 * 其他来源（"from"）则带着 "Code" 打开绑定设备界面。
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends TitleViewActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @ViewInject(R.id.capture_preview)
    private SurfaceView surfaceView;

    private Camera camera;
    /**
     * One reader is configured once in init and reset after every decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set by the first handled result so that a later result cannot be delivered a second time.
     */
    private boolean finished = false;
    /**
     * Tracks whether the preview surface exists; the camera is opened only once there is a surface
     * to draw on.
     */
    private boolean hasSurface = false;

    @Override
    public void init() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.scan_qrcode));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Limiting the reader to QR codes keeps it from trying every other barcode format on each
        // frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onPause has closed the camera, a surface that survived the pause gets a new camera
        // here; when the surface is recreated instead, surfaceCreated opens it.
        if (hasSurface && camera == null) {
            openCamera(surfaceView.getHolder());
        }
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // This rotates only the on-screen preview; the frame bytes handed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers a single frame, so at most one decode is pending until
            // the callback is re-armed.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Logger.log("open camera failed: %s", e.toString());
            closeCamera();
            showToast(getResources().getString(R.string.camera_forbidden));
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    /**
     * Synchronized with the re-arm step in onPreviewFrame so a decode that finishes after release
     * never touches a released camera; once the field is null, further calls do nothing.
     */
    private synchronized void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 每帧在后台线程解码，未识别出时再取下一帧 */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The preview size is read before the worker starts, because the width and height must
        // describe the frame buffer being decoded.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code != null) {
                            handleResult(code);
                        } else {
                            // The camera may have been closed by onPause or surfaceDestroyed while
                            // decoding ran, so the null check is made under the same lock that
                            // closeCamera holds.
                            synchronized (CaptureActivity.this) {
                                if (camera != null) {
                                    camera.setOneShotPreviewCallback(CaptureActivity.this);
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The crop rectangle covers the whole frame, starting at 0,0, with no horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            // reset clears the state that decodeWithState keeps, so each frame starts fresh.
            reader.reset();
        }
    }

    private void handleResult(String code) {
        if (finished) {
            return;
        }
        finished = true;
        Logger.log("scan result: %s", code);
        // Only the exact "from" value "BindDeviceActivity" returns the code as an activity result;
        // any other value, or none, starts a new bind screen carrying the code.
        if ("BindDeviceActivity".equals(getIntent().getStringExtra("from"))) {
            setResult(RESULT_OK, new Intent().putExtra("Code", code));
        } else {
            startActivity(new Intent(this, BindDeviceActivity.class).putExtra("Code", code));
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera in onPause frees it while this screen is hidden; onResume or
        // surfaceCreated opens it again.
        closeCamera();
    }
}
