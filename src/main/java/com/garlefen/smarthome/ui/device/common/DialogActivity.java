/*
 * A two-button dialog set up by its caller: init fills each text view from its extra and hides any
 * view without one, and either button ends the screen with that button's result code.
 */
package com.garlefen.smarthome.ui.device.common;

import android.view.View;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Dialog-styled screen built from the "title", "content", "leftbtn" and "rightbtn" extras. The left
 * button returns result 1, the right one result 2, back returns RESULT_CANCELED.
 */
@ContentView(R.layout.activity_dialog)
public class DialogActivity extends BaseActivity {
    @ViewInject(R.id.dialog_title)
    private TextView title;
    @ViewInject(R.id.dialog_content)
    private TextView content;
    @ViewInject(R.id.dialog_left_btn)
    private TextView leftBtn;
    @ViewInject(R.id.dialog_right_btn)
    private TextView rightBtn;

    @Override
    public void init() {
        // Touching outside does not close the dialog, so the caller gets only 1, 2 or the back-key
        // cancel.
        setFinishOnTouchOutside(false);
        setText(title, "title");
        setText(content, "content");
        setText(leftBtn, "leftbtn");
        setText(rightBtn, "rightbtn");
    }

    /** A missing extra hides its view. */
    private void setText(TextView view, String key) {
        String text = getIntent().getStringExtra(key);
        // For example, an intent with only "content" and "rightbtn" shows a one-button dialog with
        // no title.
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    /**
     * Does nothing, replacing BaseActivity's status bar setup for this window.
     */
    @Override
    protected void setStatusBar() {
    }

    @OnClick({R.id.dialog_left_btn, R.id.dialog_right_btn})
    private void onClick(View view) {
        setResult(view.getId() == R.id.dialog_left_btn ? 1 : 2);
        finish();
    }
}
