/*
 * Shows a door magnetic sensor's open or closed state and a paged list of today's log entries for
 * the device whose serial comes from APPSPManager. The status is fetched on every resume, and the
 * log is fetched at start, on pull-to-refresh (page startPage) and on load-more (page + 1). Both
 * network callbacks finish on the UI side, either by posting to ViewHandler or through
 * runOnUiThread. isloading allows one log request at a time: loadData sets it, and only
 * setComplete, run when ViewHandler handles REFRESH_COMPLETE, clears it. afterRefresh ends every
 * log load by trimming dataList to today and sending hasMoreData to the list view.
 */
package com.garlefen.smarthome.ui.device.majestonedoormagnetic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.RefreshAndLoadMoreUtil;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.HttpHeaderUtil;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DoorMagneticInfoData;
import com.smarthome.service.service.data.GetDoorMagneticLogData;
import com.smarthome.service.service.result.GeneralHttpResult;
import com.smarthome.service.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_door_magnetic)
public class DoorMagneticActivity extends TitleViewActivity {

    private final String TAG = DoorMagneticActivity.class.getSimpleName();

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.load_more_list)
    private LoadMoreListView mLoadMoreListView;
    @ViewInject(R.id.refresh_and_load_more)
    private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
    @ViewInject(R.id.img_lock)
    private ImageView imgLock;
    @ViewInject(R.id.text_lockstatus)
    private TextView lockStatus;
    @ViewInject(R.id.layout_above)
    private LinearLayout layoutAbove;

    private ViewHandler viewHandler;
    private DoorMagneticLogAdapter adapter;

    /**
     * Guard for loadData: while true, refresh and load-more requests are dropped rather than
     * queued.
     */
    private boolean isloading = false;
    /**
     * Last page whose response came back as a GeneralHttpResult; it stays 0 until then, so an
     * early load-more asks for page 1.
     */
    private byte page = 0;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and the adapter
     * is notified instead of being replaced.
     */
    private List<GetDoorMagneticLogData> dataList = new ArrayList<GetDoorMagneticLogData>();
    /**
     * Worked out anew by each load and carried to the list view in the REFRESH_COMPLETE bundle.
     */
    boolean hasMoreData = false;
    private byte startPage = 1;
    private final int REFRESH_DOOR_LOCK_INFO = 2000;
    private final int NO_NETWORK = 2001;
    private final int REFRESH_COMPLETE = 2002;
    private final int PWD_EMPTY = 2006;
    private final int UNLOCK_SUCCESS = 2007;
    private final int UNLOCK_FAILED = 2008;
    private final int LOCK_DOOR = 2009;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        initLeftBackView(null);

        titleBarView.setImgRightOneResource(R.mipmap.joker_more);
        titleBarView.setImgRightOneOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoorMagneticActivity.this, DoorMagneticMoreSettingActivity.class));
            }
        });
        // Starts in the closed colour to match the closed text set in initView, until the real
        // status arrives.
        titleBarView.setTitleBackgroundColor(getResources().getColor(R.color.color_door_close));
    }

    private void initView() {
        // The Handler is bound to the looper of the thread running initView, and every view update
        // below goes through it.
        if (viewHandler == null) {
            viewHandler = new ViewHandler();
        }
        lockStatus.setText(getResources().getString(R.string.door_magnetic_close));
        // The two views are linked both ways, so swipe refresh and the list footer can coordinate.
        mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
        mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
        mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadData(startPage);
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData((byte) (page + 1));
            }
        });
        mLoadMoreListView.setFootViewVisibility(false);
        mLoadMoreListView.setFootLayoutBackground(getResources().getColor(R.color.transparent));
        // The first load starts before the adapter exists; with no network, afterRefresh runs at
        // once while adapter is still null, which is why it checks for null.
        if (adapter == null) {
            loadData(startPage);
            adapter = new DoorMagneticLogAdapter(getApplicationContext(), dataList);
        }
        mLoadMoreListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the state is fetched again when returning from the settings or
        // log screens.
        getDoorMagneticStatus();
    }

    private void getDoorMagneticStatus() {

        Service.getInstance().getDoorMagneticInfo(APPSPManager.getDeviceSNTag(), "MajeStone", null,
                new ServiceResultProcessor() {

            @Override
            public void process(ServiceResult data) {
                // Only a GeneralHttpResult carrying DoorMagneticInfoData is used; anything else
                // leaves the current views unchanged.
                if (data != null && data instanceof GeneralHttpResult) {
                    GeneralHttpResult result = (GeneralHttpResult) data;
                    if (result.getGeneralHttpData() != null && result.getGeneralHttpData() instanceof DoorMagneticInfoData) {
                        DoorMagneticInfoData doorLockInfoData = (DoorMagneticInfoData) result.getGeneralHttpData();
                        Message msg = new Message();
                        msg.what = REFRESH_DOOR_LOCK_INFO;
                        msg.obj = doorLockInfoData;
                        viewHandler.sendMessage(msg);
                    }
                }
            }
        });
    }

    @OnClick(R.id.text_magetic_log)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_magetic_log:
                startActivity(new Intent(this, DoorMagneticLogActivity.class));
                break;
        }
    }

    /**
     * Requests one log page; on refresh temppage is startPage (1), and on load-more it is page +
     * 1, so after page 2 was loaded the next request is page 3.
     */
    private void loadData(final byte temppage) {
        if (!isloading) {
            isloading = true;
            // Without a network no request is made, but afterRefresh still runs so the spinner
            // stops and isloading is cleared.
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
                viewHandler.sendEmptyMessage(NO_NETWORK);
                hasMoreData = false;
                afterRefresh();
            } else {

                // The page number is sent as its decimal text, e.g. byte 3 becomes "3".
                Service.getInstance().getDoorMagneticLog(APPSPManager.getDeviceSNTag(), temppage + "", "MajeStone",
                        null, new ServiceResultProcessor() {

                    @Override
                    public void process(ServiceResult data) {
                        runOnUiThread(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                        if (data != null && data instanceof GeneralHttpResult) {
                            GeneralHttpResult result = (GeneralHttpResult) data;
                            if (result.getRESULT_OK() == result.getResultCode()) {
                                if (result.getGeneralHttpDatasList() != null && result.getGeneralHttpDatasList().size() != 0) {
                                    List<GetDoorMagneticLogData> tempDataList = (List<GetDoorMagneticLogData>) result
                                            .getGeneralHttpDatasList();
                                    // RefreshAndLoadMoreUtil receives the shown list, the new
                                    // entries and both page numbers, and its boolean answer
                                    // decides whether load-more stays enabled.
                                    if (RefreshAndLoadMoreUtil.getInstance().getDataStatus(dataList, tempDataList, temppage,
                                            startPage)) {
                                        hasMoreData = true;
                                    } else {
                                        hasMoreData = false;
                                    }
                                } else {
                                    hasMoreData = false;
                                }
                            } else {
                                hasMoreData = false;
                            }
                            afterRefresh();
                            // page advances whenever a GeneralHttpResult arrives, even when its
                            // result code is not OK.
                            page = temppage;
                        } else {
                            // A null or unexpected result ends the load with no more data and
                            // leaves page unchanged.
                            hasMoreData = false;
                            afterRefresh();
                        }
                        }});
                    }
                });
            }
        }
    }

    /**
     * Common end of every log load: it trims the list, redraws it, and posts REFRESH_COMPLETE with
     * hasMoreData.
     */
    private void afterRefresh() {
        removeDataByTimeStamp();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasMoreData", hasMoreData);
        Message message = new Message();
        message.setData(bundle);
        message.what = REFRESH_COMPLETE;
        viewHandler.sendMessage(message);
    }

    // Keeps only the log entries of today
    private void removeDataByTimeStamp() {
        // Each log time must contain today's date in yyyy-MM-dd form somewhere in its text to be
        // kept.
        if (dataList != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String today = sdf.format(System.currentTimeMillis());
            for (int i = 0; i < dataList.size(); i++) {
                if (!dataList.get(i).getLogTime().contains(today)) {
                    dataList.remove(i);
                    // Stepping back after a removal re-checks the entry that moved into slot i;
                    // with stale entries at 0 and 1, removing 0 shifts the second to 0, and i--
                    // makes the loop test it.
                    i--;
                    // An entry older than today means later pages are older too, so load-more is
                    // turned off even if the server reported more.
                    hasMoreData = false;
                }
            }
        }
    }

    /**
     * Runs on the thread that created it and turns posted message codes into view changes.
     */
    class ViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DOOR_LOCK_INFO:
                    if (msg != null && msg.obj instanceof DoorMagneticInfoData) {
                        refreshDoorLockInfo((DoorMagneticInfoData) msg.obj);
                    }
                    break;
                case NO_NETWORK:
                    ToastUtils.showToast(getResources().getString(R.string.server_offline));
                    break;
                case REFRESH_COMPLETE:
                    // This is the only path that clears isloading, so every load must end in a
                    // REFRESH_COMPLETE message.
                    setComplete();
                    if (msg.getData() != null && msg.getData().containsKey("hasMoreData")) {
                        if (msg.getData().getBoolean("hasMoreData")) {
                            mLoadMoreListView.setHaveMoreData(true);
                        } else {
                            mLoadMoreListView.setHaveMoreData(false);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case LOCK_DOOR:
                    setLockStatus(true);
                    break;
            }
        }
    }

    private void setComplete() {
        // Posted through runOnUiThread, so the reset happens on the main thread whichever thread
        // handles the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshAndLoadMoreView.setRefreshing(false);
                mLoadMoreListView.onLoadComplete();
                isloading = false;
            }
        });
    }

    /**
     * true shows the closed image, text and colours on both the header area and the title bar, and
     * false shows the open ones.
     */
    private void setLockStatus(boolean lock) {
        if (lock) {
            imgLock.setImageResource(R.mipmap.joker_magnetic_close);
            lockStatus.setText(getResources().getString(R.string.door_magnetic_close));
            layoutAbove.setBackgroundColor(getResources().getColor(R.color.color_door_close));
            titleBarView.setTitleBackgroundColor(getResources().getColor(R.color.color_door_close));
        } else {
            imgLock.setImageResource(R.mipmap.joker_magnetic_open);
            lockStatus.setText(getResources().getString(R.string.door_magnetic_open));
            layoutAbove.setBackgroundColor(getResources().getColor(R.color.color_door_open));
            titleBarView.setTitleBackgroundColor(getResources().getColor(R.color.color_door_open));
        }
    }

    private void refreshDoorLockInfo(DoorMagneticInfoData doorLockInfoData) {
        if (doorLockInfoData != null) {
            setCenterViewContent(doorLockInfoData.getDeviceName());
        }
        // A status containing "true" is shown as open and one containing "false" as closed; any
        // other value leaves the current display as it is.
        if (doorLockInfoData.getMagneticStatus().contains("true")) {
            setLockStatus(false);
        } else if (doorLockInfoData.getMagneticStatus().contains("false")) {
            setLockStatus(true);
        }
    }
}
