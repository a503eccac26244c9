/*
 * Shows the alert fingerprint list for the door lock of the device whose SN tag APPSPManager
 * holds. The list is reloaded from the service on each resume and on pull-to-refresh. The service
 * callback writes results into dataListTemp and posts REFRESH_LIST_SUCCESS to ViewHandler. The
 * handler then copies them into dataList, the list given to the adapter, and switches between the
 * empty view and the list view. Adding an entry opens DoorLockFingerPrintManageActivity, which is
 * allowed only while fewer than three entries are shown, and refresh() and refreshError() route a
 * delayed reload or a failure toast through the same handler.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.GetDoorAlertFingerPrintListData;
import com.smarthome.service.service.result.GeneralHttpResult;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_door_lock_set_alert_finger_print)
public class DoorLockSetAlertFingerPrintActivity extends TitleViewActivity {
    private final String TAG = "DoorLockSetAlertFinger";

    @ViewInject(R.id.layout_empty)
    private LinearLayout emptyLayout;
    @ViewInject(R.id.layout_list)
    private LinearLayout listLayout;
    @ViewInject(R.id.listview_finger_print)
    private ListView fingerPrintListView;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout swipeLayout;
    /**
     * Every screen update caused by a service callback passes through this handler. It is created
     * in initView with the no-argument constructor, so it is bound to the looper of the thread
     * running init.
     */
    private ViewHandler viewHandler;
    private DoorLockAlertFingerPrintAdapter adapter;
    /**
     * Backing list handed to the adapter. After initView it is never reassigned; it is only
     * cleared and refilled inside refreshList.
     */
    private List<GetDoorAlertFingerPrintListData> dataList;
    /**
     * Staging list that the service callback fills; refreshList copies its contents into dataList.
     */
    private List<GetDoorAlertFingerPrintListData> dataListTemp;


    /**
     * 设置警报指纹列表刷新成功
     */
    private final int REFRESH_LIST_SUCCESS = 1001;
    /**
     * 设置警报指纹列表刷新失败
     */
    private final int REFRESH_LIST_FAILED = 1002;
    /**
     * 延迟刷新列表
     */
    private final int REFRESH_LIST_SUCCESS_WAIT = 1003;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.door_lock_set_alert_finger_print));
    }

    private void initView() {
        initSwipeLayout();
        // The null checks keep a repeated initView call from replacing the handler, the lists or
        // the adapter already attached to the list view.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        if (adapter == null) {
            dataList = new ArrayList<GetDoorAlertFingerPrintListData>();
            dataListTemp = new ArrayList<GetDoorAlertFingerPrintListData>();
            adapter = new DoorLockAlertFingerPrintAdapter(this, dataList);
            fingerPrintListView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the fetch runs on every resume, the list is loaded again when the user comes
        // back from the add screen opened in onClick.
        getAlertFingerPrint();
    }

    /**
     *
     * @Title: getAlertFingerPrint
     * @Description: 获取设置警报指纹列表
     */

    private void getAlertFingerPrint() {
        // dataListTemp is cleared and refilled only when the result code equals RESULT_OK.
        // REFRESH_LIST_SUCCESS is posted whatever the outcome, so the swipe spinner always stops;
        // after any other result the shown list stays as it was.
        Service.getInstance().getDoorAlertFingerPrintList(APPSPManager.getDeviceSNTag(), "MajeStone", null, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                if (result != null && result instanceof GeneralHttpResult) {
                    GeneralHttpResult generalHttpResult = (GeneralHttpResult) result;
                    if (generalHttpResult.getRESULT_OK() == generalHttpResult.getResultCode()) {
                        if (dataListTemp != null) {
                            dataListTemp.clear();
                        }
                        // A null or empty result leaves dataListTemp empty after the clear above,
                        // so refreshList then shows the empty layout.
                        if (generalHttpResult.getGeneralHttpDatasList() == null || generalHttpResult.getGeneralHttpDatasList().size() == 0) {
                        } else {
                            List<GetDoorAlertFingerPrintListData> tempDataList = (List<GetDoorAlertFingerPrintListData>) generalHttpResult.getGeneralHttpDatasList();
                            dataListTemp.addAll(tempDataList);
                        }
                    }
                }
                viewHandler.sendEmptyMessage(REFRESH_LIST_SUCCESS);
            }
        });
    }

    /**
     *
     * @Title: refreshList
     * @Description: 刷新设置警报指纹列表
     */
    private void refreshList() {
        swipeLayout.setRefreshing(false);
        // dataList is refilled in place from dataListTemp, so the adapter keeps the same list
        // object. With zero entries the empty layout replaces the list layout, and with one or
        // more the reverse happens.
        if (dataList != null) {
            dataList.clear();
        }
        dataList.addAll(dataListTemp);
        if (dataList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({  R.id.textview_add_alert_finger_print,
                })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_add_alert_finger_print:
                // Alert fingerprints are capped at three. With 0 to 2 entries the manage screen
                // opens with the extra "from" set to this class name; with 3 or more a toast
                // reports the maximum.
                if(dataList.size() < 3){
                    startActivity(new Intent(DoorLockSetAlertFingerPrintActivity.this, DoorLockFingerPrintManageActivity.class).putExtra("from","DoorLockSetAlertFingerPrintActivity"));
                }else{
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_alert_finger_print_max));
                }
                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @Title: initSwipeLayout
     * @return void
     */
    private void initSwipeLayout() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAlertFingerPrint();
            }
        });
        swipeLayout.setColorScheme(R.color.refresh_color_1, R.color.refresh_color_2, R.color.refresh_color_3, R.color.refresh_color_4);

    }

    /**
     *
     * @Title: refresh
     * @Description: 刷新列表
     */
    public void refresh() {
        // Posts REFRESH_LIST_SUCCESS_WAIT, and the handler then waits 500 ms before fetching
        // again. The call does nothing before initView has created the handler.
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(REFRESH_LIST_SUCCESS_WAIT);
        }
    }

    /**
     * Shows the failure toast through the handler. Like refresh, it does nothing before the
     * handler exists.
     */
    public void refreshError() {
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(REFRESH_LIST_FAILED);
        }
    }

    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LIST_SUCCESS:
                    refreshList();
                    break;
                case REFRESH_LIST_FAILED:
                    ToastUtils.showToast(getResources().getString(R.string.door_lock_finger_print_delete_failed));
                    break;
                case REFRESH_LIST_SUCCESS_WAIT:
                    try {
                        // Waits 500 ms on the handler's thread and then starts a new fetch. The
                        // list is redrawn only when that fetch later posts REFRESH_LIST_SUCCESS.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getAlertFingerPrint();
                    break;
            }
        }
    }
}
