/*
 * Queries a camera's TF card through NetDevManager and shows its total and free capacity, the
 * format button state and the format progress. init creates the handler, builds a DevNode for the
 * selected terminal, registers this activity as the config callback and then sends request 2134.
 * Replies arrive in onCfgMsg: type 2135 is parsed into the SD card response and drives
 * refreshTFCard, and type 897 follows the format request 896 and triggers a new query. While the
 * status is 5 and progress is below 100, refreshTFCard queries again every second, so the screen
 * polls until formatting ends.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.vs98.manager.CppStruct;
import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

@ContentView(R.layout.activity_mengwa_tfcard_setting)
public class TFCardSettingActivity extends TitleViewActivity implements NetDevManager.CBOnCfgMsg {

    private NetDevManager manager = NetDevManager.getInstance();

    private final String TAG = "TFCardSettingActivity";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.textview_available_capacity)
    private TextView availableCapacityTextView;
    @ViewInject(R.id.textview_total_capacity)
    private TextView totalCapacityTextView;
    @ViewInject(R.id.button_format)
    private Button formatBtn;
    @ViewInject(R.id.textview_progress)
    private TextView progressTextView;
    /**
     * Built in initDevice and passed to every getConfig and setConfig call, so it is null until
     * init has run.
     */
    private NetDevManager.DevNode devNode;
    /**
     * Last parsed SD card reply, replaced on each 2135 message and read both by refreshTFCard and
     * by the handler's FORMATING case.
     */
    private CppStruct.SMsgAVIoctrlGetSDCardResp sMsgAVIoctrlGetSDCardResp;
    private final int FORMAT_SUCCESS = 1001;
    private final int FORMATING = 1002;
    private final int FORMATE_COMPLETE = 1003;
    private ViewHandler viewHandler;
    /**
     * The handler must exist before the first query, because a reply calls refreshTFCard, which
     * posts to viewHandler; initDevice must register the callback and build devNode before
     * getTFCard sends anything.
     */
    @Override
    public void init() {
        initTitleBar();
        initView();
        initDevice();
        getTFCard();
    }


    /**
     * 标题栏
     */
    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_tfcard_setting));
    }

    /**
     * 视图控件
     */
    private void initView(){
        if(viewHandler == null) {
            viewHandler = new ViewHandler();
        }
    }

    /**
     * 初始化device，用于manager获取图片
     */
    private void initDevice(){
        // The device ID is set only when a selected terminal with a non-null uid exists; otherwise
        // the node is looked up without an ID.
        DevItem devItem = new DevItem();
        if (Service.getInstance().getTermManager().getSelectedTerminal() != null){
            if (Service.getInstance().getTermManager().getSelectedTerminal().getUid() != null){
                devItem.setDevID(Service.getInstance().getTermManager().getSelectedTerminal().getUid());
            }
        }
        devItem.setDevName("DemoDev");
        devItem.setUser("admin");
        devItem.setPass("123456");

        devNode = manager.getNode(devItem);
        // Replies to the requests below reach this activity only through onCfgMsg once it is
        // registered here.
        manager.setConfigCB(this);
    }

    /**
     * 获取TFCard信息
     */
    private void getTFCard(){
        // Request 2134 carries no payload; its answer is handled as type 2135 in onCfgMsg.
        manager.getConfig(devNode, 2134, null);
    }

    /**
     * 设置TFCard显示信息
     */
    private void refreshTFCard(){

       // Nothing on screen changes until the first 2135 reply has been parsed.
       if(sMsgAVIoctrlGetSDCardResp != null){
           // Statuses 0 and 4 grey out and disable the button, 1 enables it and clears the
           // progress text, and 5 disables it and shows progress; any other value leaves the
           // button unchanged but still updates the capacities.
           switch (sMsgAVIoctrlGetSDCardResp.status){
               case 0:
               case 4:
                   formatBtn.setBackground(getResources().getDrawable(R.drawable.selector_btn_custom_grey));
                   formatBtn.setEnabled(false);
                   break;
               case 1:
                   formatBtn.setBackground(getResources().getDrawable(R.drawable.selector_btn_custom_yellow));
                   formatBtn.setEnabled(true);
                   if(viewHandler != null){viewHandler.sendEmptyMessage(FORMATE_COMPLETE);}
                   break;
               case 5:
                   if(viewHandler != null){viewHandler.sendEmptyMessage(FORMATING);}
                   formatBtn.setBackground(getResources().getDrawable(R.drawable.selector_btn_custom_grey));
                   formatBtn.setEnabled(false);
                   // Each status 5 reply below 100 schedules one more query a second later, and
                   // that query's reply comes back here, so the loop stops once progress reaches
                   // 100 or the status changes.
                   if(sMsgAVIoctrlGetSDCardResp.format_process < 100){
                       viewHandler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               getTFCard();
                           }
                       },1000);
                   }
                   break;
           }

           // Sizes are divided by 1024 and shown with two decimals and a "G" suffix, e.g. a size
           // of 30720 gives "30.00G".
           totalCapacityTextView.setText(String.format("%.2f",(float) sMsgAVIoctrlGetSDCardResp.size / 1024) + "G");
           availableCapacityTextView.setText(String.format("%.2f",(float) sMsgAVIoctrlGetSDCardResp.free / 1024) + "G");

       }
    }

    /**
     * 格式化TFCard信息
     */
    private void formatTFCard(){
        // Request 896 carries no payload; its acknowledgement arrives as type 897.
        manager.setConfig(devNode, 896, null);
    }

    /**
     * 视图控件响应事件
     */
    @OnClick({R.id.button_format})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_format:
                formatTFCard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCfgMsg(String devID, int type, byte[] config) {
        // Types other than 2135 and 897 are ignored.
        switch (type){
            case 2135:
                sMsgAVIoctrlGetSDCardResp = CppStruct.fromBuffer(config, CppStruct.SMsgAVIoctrlGetSDCardResp.class);
                refreshTFCard();
                break;
            case 897:
                if(viewHandler != null){viewHandler.sendEmptyMessage(FORMAT_SUCCESS);}
                // Re-querying after the acknowledgement lets a status 5 reply start the one-second
                // polling in refreshTFCard.
                getTFCard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes both queued messages and pending polling runnables, so no getTFCard call or view
        // update runs after the activity is gone.
        if (viewHandler != null) {
            viewHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FORMAT_SUCCESS:
                    ToastUtils.showToast(getResources().getString(R.string.mengwa_formating));
                    break;
                case FORMATING:
                    // The progress is read from the shared reply when the message is handled, so
                    // it shows the latest value, e.g. format_process 42 shows the formatting text
                    // followed by "42%".
                    if(sMsgAVIoctrlGetSDCardResp.format_process < 100){
                        progressTextView.setText(getResources().getString(R.string.mengwa_formating) + sMsgAVIoctrlGetSDCardResp.format_process + "%");
                    }else{
                        progressTextView.setText("");
                    }
                    break;
                case FORMATE_COMPLETE:
                    progressTextView.setText("");
                    break;
            }
        }
    }

}
