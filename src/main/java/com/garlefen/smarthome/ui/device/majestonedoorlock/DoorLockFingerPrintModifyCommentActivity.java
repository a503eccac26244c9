/*
 * Lets the user edit the text note attached to one door-lock fingerprint or card, picked by the
 * "operation" extra, and send it to the service. Tag buttons built from fixed string resources
 * fill one grid, and labels saved after earlier successful edits fill another; tapping either
 * appends its text to the edit box. Saving checks for blank input and network, then calls the
 * fingerprint or card remark request. The callback posts a message to viewHandler, which shows a
 * toast and closes the screen on success. A successful save also appends the label to a per-user
 * list file that later visits read back.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.SaveObjectToFile;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_door_lock_finger_print_modify_comment)
public class DoorLockFingerPrintModifyCommentActivity extends TitleViewActivity {


    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;

    @ViewInject(R.id.edittext_comment)
    private EditText commentEditText;

    @ViewInject(R.id.gridlayout_quick)
    private GridLayout quickGridLayout;

    @ViewInject(R.id.gridlayout_recent)
    private GridLayout recentGridLayout;

    /**
     * Rebuilt by addBtn for each button and read only while that call builds its layout params.
     */
    private GridLayout.Spec rowSpec, columnSpec;
    /**
     * Holds the most recently created tag button; each addBtn call overwrites it.
     */
    private TextView button;

    /**
     * Filled from file in getRecentLabel; saveRecentLabel appends to this same list before writing
     * it back, so the file grows by one entry per successful save.
     */
    private List<String> list;
    /**
     * Name of the recent-label file, chosen by initIntent from the two constants below; it stays
     * null when the intent has no "operation" extra.
     */
    private String file_path;

    //标签按钮的内边距
    private int padding = 0;

    //网格布局中每行显示的数量
    private int COLUMN = 4;

    /**
     * Id sent with both remark requests; it stays empty unless the intent carries both "remark"
     * and "pwdId".
     */
    private String pwdId = "";

    private ViewHandler viewHandler;
    private final String RECENT_LABEL_FILE_FINGERPRINT = "recent_label_fingerprint";
    private final String RECENT_LABEL_FILE_CARD = "recent_label_card";

    enum Operation {fingerprint, card}

    private Operation operation;

    /**
     * Message codes posted by the remark requests and handled by ViewHandler.
     */
    private final int NO_NETWORK = 2001,
            MODIFY_SUCCESS = 2002,
            MODIFY_FAILED = 2003;

    @Override
    public void init() {
        // initIntent must run before initView, because getRecentLabel builds its file name from
        // file_path, which initIntent sets.
        super.init();
        initIntent();
        initTitleBar();
        initView();
    }

    private void initIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("operation")) {
                // "fingerprint" is tested first, so a value containing both words counts as
                // fingerprint, and a value containing neither also falls back to fingerprint.
                if (getIntent().getExtras().getString("operation").toLowerCase().contains("fingerprint")) {
                    operation = Operation.fingerprint;
                    file_path = RECENT_LABEL_FILE_FINGERPRINT;
                } else if (getIntent().getExtras().getString("operation").toLowerCase().contains("card")) {
                    operation = Operation.card;
                    file_path = RECENT_LABEL_FILE_CARD;
                } else {
                    operation = Operation.fingerprint;
                    file_path = RECENT_LABEL_FILE_FINGERPRINT;
                }
            }
        }
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_finger_print_label_detail));
        titleBarView.setRightViewContent(getResources().getString(R.string.save_hint));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is rejected here, but the text sent to the service is not
                // trimmed, so " Mom " goes out with its spaces.
                if (commentEditText.getText() == null || commentEditText.getText().toString().trim().isEmpty()) {
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_label_empty));
                    return;
                }
                switch (operation) {
                    case fingerprint:
                        modifyDoorLockFingerPrintRemark();
                        break;
                    case card:
                        modifyDoorLockCardRemark();
                        break;
                }
            }
        });
    }

    //修改指纹锁的指纹备注
    private void modifyDoorLockFingerPrintRemark() {
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            // A null result, or one that is not a GeneralHttpResult, posts no message, so the
            // screen stays open with no toast.
            Service.getInstance().modifyDoorLockFingerPrintRemark(pwdId, commentEditText.getText().toString(), false, " ", "MajeStone", null, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult httpResult = (GeneralHttpResult) serviceResult;
                        if (httpResult.getRESULT_OK() == httpResult.getResultCode()) {
                            viewHandler.sendEmptyMessage(MODIFY_SUCCESS);
                            // The label is stored only on success, so failed edits never reach the
                            // recent list.
                            saveRecentLabel(commentEditText.getText().toString());
                        } else {
                            viewHandler.sendEmptyMessage(MODIFY_FAILED);
                        }
                    }
                }
            });
        } else {
            //无网络
            viewHandler.sendEmptyMessage(NO_NETWORK);
        }
    }

    //修改门锁卡的备注
    private void modifyDoorLockCardRemark() {
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            // Same flow as the fingerprint request; only the service call differs.
            Service.getInstance().modifyDoorLockCardRemark(pwdId, commentEditText.getText().toString(), false, " ", "MajeStone", null, new ServiceResultProcessor() {
                @Override
                public void process(ServiceResult serviceResult) {
                    if (serviceResult != null && serviceResult instanceof GeneralHttpResult) {
                        GeneralHttpResult httpResult = (GeneralHttpResult) serviceResult;
                        if (httpResult.getRESULT_OK() == httpResult.getResultCode()) {
                            viewHandler.sendEmptyMessage(MODIFY_SUCCESS);
                            saveRecentLabel(commentEditText.getText().toString());
                        } else {
                            viewHandler.sendEmptyMessage(MODIFY_FAILED);
                        }
                    }
                }
            });
        } else {
            //无网络
            viewHandler.sendEmptyMessage(NO_NETWORK);
        }
    }

    private void initView() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Both keys must be present for either to be read; a present key with a null value
            // leaves the edit box or pwdId unchanged.
            if (getIntent().getExtras().containsKey("remark") && getIntent().getExtras().containsKey("pwdId")) {
                if (getIntent().getExtras().getString("remark") != null) {
                    commentEditText.setText(getIntent().getExtras().getString("remark"));
                    // Puts the caret after the prefilled text so typing continues at the end.
                    commentEditText.setSelection(commentEditText.getText().toString().length());
                }
                if (getIntent().getExtras().getString("pwdId") != null) {
                    pwdId = getIntent().getExtras().getString("pwdId");
                }
            }
        }
        // Created here, on the thread running init, so messages posted from the service callbacks
        // are handled on that thread's looper.
        if (viewHandler == null)
            viewHandler = new ViewHandler();
        Intent intent = new Intent();
        // Result code 1 is set before any edit, so the calling screen receives it whether or not a
        // save happens.
        setResult(1, intent);
        // Indexes 0 to 7 fill two rows of four in the quick grid.
        addBtn(quickGridLayout, 0, getResources().getString(R.string.door_lock_finger_print_remark01));
        addBtn(quickGridLayout, 1, getResources().getString(R.string.door_lock_finger_print_remark02));
        addBtn(quickGridLayout, 2, getResources().getString(R.string.door_lock_finger_print_remark03));
        addBtn(quickGridLayout, 3, getResources().getString(R.string.door_lock_finger_print_remark04));
        addBtn(quickGridLayout, 4, getResources().getString(R.string.door_lock_finger_print_remark05));
        addBtn(quickGridLayout, 5, getResources().getString(R.string.door_lock_finger_print_remark06));
        addBtn(quickGridLayout, 6, getResources().getString(R.string.door_lock_finger_print_remark07));
        addBtn(quickGridLayout, 7, getResources().getString(R.string.door_lock_finger_print_remark08));

        getRecentLabel();
    }

    private void getRecentLabel() {
        // The folder is per user name under external storage. saveRecentLabel builds the same
        // path, and file_path selects the fingerprint or card file.
        String absolutePath = Environment.getExternalStorageDirectory() + "/lingtong/" + Service.getInstance().getUserData().getUserName();
        list = (List<String>) SaveObjectToFile.getInstance().read(absolutePath + File.separator + file_path);
        // A null or empty list adds no recent buttons. Each entry uses its list position as the
        // grid index, so the fifth label (index 4) starts the second row.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                addBtn(recentGridLayout, i, list.get(i));
            }
        }
    }

    private void saveRecentLabel(String label) {
        String absolutePath = Environment.getExternalStorageDirectory() + "/lingtong/" + Service.getInstance().getUserData().getUserName();
        // When nothing was read, a new list is started, so the first save writes a one-element
        // list.
        if (list == null)
            list = new ArrayList<>();
        // There is no duplicate check; saving the same label twice stores it twice.
        list.add(label);
        SaveObjectToFile.getInstance().save(absolutePath, file_path, list);
    }

    private void addBtn(GridLayout likeGridLayout, final int index, String text) {
        button = new TextView(this);
        button.setText(text);
        button.setMaxLines(1);
        button.setLines(1);
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setTextColor(getResources().getColor(R.color.blue));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setGravity(Gravity.CENTER);
        // Converts 3dp to pixels; the padding field is overwritten on every call.
        padding = (int) dp2px(3);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundResource(R.drawable.shape_door_lock_fingerprint_label_bg);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the tag text to the current text rather than replacing it: "Front" then
                // "Door" gives "FrontDoor". The caret then moves to the end.
                if (((TextView) v).getText().toString() != null) {
                    commentEditText.setText(commentEditText.getText().toString() + ((TextView) v).getText().toString());
                    commentEditText.setSelection(commentEditText.getText().toString().length());
                }
            }
        });
        // The row is index / COLUMN and the column is index % COLUMN, so index 6 lands in row 1,
        // column 2.
        rowSpec = GridLayout.spec(index / COLUMN);
        columnSpec = GridLayout.spec(index % COLUMN);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        // Each cell is a quarter of the window width minus 35dp, and this divisor stays 4 whatever
        // COLUMN holds.
        params.width = (getWindowWith() - (int) dp2px(35)) / 4;
        // Margins are added only between buttons: index 3 (row 0, last column) gets neither
        // margin, while index 4 (row 1, column 0) gets both the 5dp right and top margins.
        if (COLUMN - 1 != index % COLUMN)
            params.rightMargin = (int) dp2px(5);
        if (index / COLUMN > 0)
            params.topMargin = (int) dp2px(5);
        likeGridLayout.addView(button, params);
    }

    /**
     * Success shows a toast and finishes the screen; failure and no-network only show a toast and
     * keep the edit in place.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;
                case MODIFY_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.modify_success));
                    finish();
                    break;
                case MODIFY_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.modify_failed));
                    break;
            }
        }
    }
}
