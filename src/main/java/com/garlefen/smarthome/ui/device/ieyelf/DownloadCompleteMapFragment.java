/*
 * Shows the offline city maps held by the offline map engine in two lists: entries still
 * downloading, waiting or paused, and finished entries. The user can pause, resume, cancel or
 * delete them one at a time or all at once. Row taps in the adapters post an operation message
 * carrying a city ID in arg1, and the bulk dialogs call the engine directly. Each successful
 * change then posts LOAD_MAP_DATA, which re-reads all update info from the engine, sorts it into
 * the two lists and refreshes both adapters. Engine progress callbacks and transferMK post the
 * same message. init must run before any message is handled, because it creates the engine and the
 * adapters the handler uses.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.baidumap.BMapMKListener;
import com.garlefen.smarthome.ui.view.widget.MyListView;
import com.garlefen.smarthome.ui.view.widget.SwitchView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DownloadCompleteMapFragment extends BaseFragment implements MKOfflineMapListener, BMapMKListener {
    /**
     * Application context taken in init; it is handed to both adapters and to the confirmation
     * dialogs.
     */
    private Context context;

    @ViewInject(R.id.lv_map_downloading_city)
    private MyListView lv_map_downloading_city;
    @ViewInject(R.id.lv_map_complete_city)
    private MyListView lv_map_complete_city;
    @ViewInject(R.id.switch_map_auto_download)
    private SwitchView switch_map_auto_download;
    @ViewInject(R.id.tv_map_cancel)
    private TextView tv_map_cancel;
    @ViewInject(R.id.tv_map_pause)
    private TextView tv_map_pause;
    @ViewInject(R.id.tv_map_delete)
    private TextView tv_map_delete;

    private LocalMapAdapter localMapAdapter;
    private DownloadingMapAdapter downloadingMapAdapter;

    /**
     * Created in init with this fragment as its listener and destroyed in onDestroy; it stays null
     * until init runs.
     */
    private MKOfflineMap mOffline = null;
    /**
     * City ID from the last download-progress callback, or -1 when none has arrived or the lookup
     * returned nothing.
     */
    private int curCityID = -1;

    /**
     * localMapList is replaced on every load. The other two lists are the same objects given to
     * the adapters in initAdapter, so they are cleared and refilled in place and never reassigned.
     */
    private ArrayList<MKOLUpdateElement> localMapList = new ArrayList<MKOLUpdateElement>();
    private List<MKOLUpdateElement> completeMapList = new ArrayList<MKOLUpdateElement>();
    private List<MKOLUpdateElement> downloadingMapList = new ArrayList<MKOLUpdateElement>();


    /**
     * The four MAP_OPERATION codes expect a city ID in arg1. The REFRESH codes only redraw an
     * adapter, and LOAD_MAP_DATA re-reads everything from the engine.
     */
    public static final int LOAD_MAP_DATA = 1000;
    public static final int MAP_OPERATION_CANLE = 1001;
    public static final int MAP_OPERATION_PAUSE = 1002;
    public static final int MAP_OPERATION_DELETE = 1003;
    public static final int MAP_OPERATION_START = 1004;
    public static final int REFRESH_DOWNLOADING_MAP_LIST = 1005;
    public static final int REFRESH_COMPLETE_MAP_LIST = 1006;


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_MAP_DATA:
                    // A null result is handled below: after the clears, both lists stay empty.
                    localMapList = mOffline.getAllUpdateInfo();
                    downloadingMapList.clear();
                    completeMapList.clear();
                    if(localMapList != null){
                        for (MKOLUpdateElement e : localMapList) {
                            // DOWNLOADING, WAITING and SUSPENDED go to the in-progress list and
                            // FINISHED goes to the complete list. An entry with any other status
                            // appears in neither list.
                            switch (e.status) {
                                case MKOLUpdateElement.DOWNLOADING:
                                case MKOLUpdateElement.WAITING:
                                case MKOLUpdateElement.SUSPENDED:
                                    downloadingMapList.add(e);
                                    break;

                                case MKOLUpdateElement.FINISHED:
                                    //添加内容
                                    completeMapList.add(e);
                                    break;
                            }
                        }
                    }
                    // The same list objects are passed on, so these calls re-bind them and notify
                    // the adapters.
                    refreshDownloading(downloadingMapList);
                    refreshComplete(completeMapList);
                    break;
                case MAP_OPERATION_CANLE:
                    // Cancel and delete both remove the city's offline package and differ only in
                    // the toast text. On failure nothing is reloaded and the lists keep their old
                    // contents.
                    if(mOffline.remove(msg.arg1)){
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }else{
                        ToastUtils.showToast("取消失败");
                    }
                    break;
                case MAP_OPERATION_DELETE:
                    if(mOffline.remove(msg.arg1)){
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }else{
                        ToastUtils.showToast("删除失败");
                    }
                    break;
                case MAP_OPERATION_PAUSE:
                    // Pause and start follow the same pattern: reload on success, toast on
                    // failure.
                    if(mOffline.pause(msg.arg1)){
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }else{
                        ToastUtils.showToast("暂停失败");
                    }
                    break;

                case MAP_OPERATION_START:
                    if(mOffline.start(msg.arg1)){
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }else{
                        ToastUtils.showToast("开始失败");
                    }
                    break;
                case REFRESH_DOWNLOADING_MAP_LIST:
                    // Redraws the existing rows without querying the engine again.
                    downloadingMapAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_COMPLETE_MAP_LIST:
                    localMapAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.fragment_map_download_complete, container, false);
    }

    @Override
    public void init(View root) {
        // The application context is used so that the adapters and dialogs do not hold the
        // activity itself.
        context = getActivity().getApplicationContext();

        mOffline = new MKOfflineMap();
        // Registers this fragment so that onGetOfflineMapState receives download progress events.
        mOffline.init(this);
        // The auto-download switch always starts in the off state.
        switch_map_auto_download.setSwitchStatus(false);
        switch_map_auto_download.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean switchStatus) {

            }
        });
        // The adapters must exist before the first load. The load message is only handled after
        // init returns, so by then they are in place.
        initAdapter();
        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
    }

    private void initAdapter() {
        localMapAdapter = new LocalMapAdapter(context, myHandler, completeMapList);
        lv_map_complete_city.setAdapter(localMapAdapter);

        downloadingMapAdapter = new DownloadingMapAdapter(context, myHandler, downloadingMapList);
        lv_map_downloading_city.setAdapter(downloadingMapAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Drops queued messages first, so no pending message reaches mOffline after destroy.
        myHandler.removeCallbacksAndMessages(null);
        if (mOffline != null) {
            mOffline.destroy();
        }
        super.onDestroy();
    }


    /**
     * The xUtils injection routes the three bulk buttons to this method.
     */
    @OnClick({R.id.tv_map_cancel, R.id.tv_map_pause, R.id.tv_map_delete})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_map_cancel:
                cancelAllDownloadingMap();
                break;
            case R.id.tv_map_pause:
                pauseAllDownloadingMap();
                break;
            case R.id.tv_map_delete:
                deleteAllMap();
                break;
        }
    }

    private void cancelAllDownloadingMap() {
        // Only the confirm button acts; the other button just dismisses the dialog.
        AlertTool.warn(context, "提示", "是否全部取消", "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes every city in the in-progress list as of the last load, ignores
                        // each result, then reloads once. Removing from the engine does not change
                        // this list, so the loop is not disturbed.
                        for (MKOLUpdateElement e : downloadingMapList) {
                            mOffline.remove(e.cityID);
                        }
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    private void pauseAllDownloadingMap() {
        AlertTool.warn(context, "提示", "是否全部暂停", "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pauses each in-progress city, then reloads once so their rows show the
                        // paused state.
                        for (MKOLUpdateElement e : downloadingMapList) {
                            mOffline.pause(e.cityID);
                        }
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    private void deleteAllMap() {
        AlertTool.warn(context, "提示", "是否全部删除", "确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes every finished map. In-progress entries are left untouched.
                        for (MKOLUpdateElement e : completeMapList) {
                            mOffline.remove(e.cityID);
                        }
                        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }


    /**
     * A null list is shown as an empty one. If the adapter does not exist yet, it is built here
     * and attached to the list view.
     */
    protected void refreshComplete(List<MKOLUpdateElement> completeList) {
        if (completeList != null) {
            if (localMapAdapter == null) {
                localMapAdapter = new LocalMapAdapter(context, myHandler, completeList);
                lv_map_complete_city.setAdapter(localMapAdapter);
            } else {
                localMapAdapter.setDataList(completeList);
                localMapAdapter.notifyDataSetChanged();
            }
        } else {
            localMapAdapter.setDataList(new ArrayList<MKOLUpdateElement>());
            localMapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Mirrors refreshComplete for the in-progress list and its adapter.
     */
    protected void refreshDownloading(List<MKOLUpdateElement> downloadingList) {
        if (downloadingList != null) {
            if (downloadingMapAdapter == null) {
                downloadingMapAdapter = new DownloadingMapAdapter(context, myHandler, downloadingList);
                lv_map_downloading_city.setAdapter(downloadingMapAdapter);
            } else {
                downloadingMapAdapter.setDataList(downloadingList);
                downloadingMapAdapter.notifyDataSetChanged();
            }
        } else {
            downloadingMapAdapter.setDataList(new ArrayList<MKOLUpdateElement>());
            downloadingMapAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onGetOfflineMapState(int type, int state) {
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                // For download updates, state carries the city ID, which is used to look up that
                // city's progress entry.
                MKOLUpdateElement update = mOffline.getUpdateInfo(state);

                if (update != null) {
                    curCityID = update.cityID;
                    myHandler.sendEmptyMessage(LOAD_MAP_DATA);
                } else {
                    curCityID = -1;
                }
            }
            break;
            // New-package and version-update events are ignored.
            case MKOfflineMap.TYPE_NEW_OFFLINE:
                break;
            case MKOfflineMap.TYPE_VER_UPDATE:
                break;
        }
    }

    @Override
    public void transferMK(MKOfflineMap mkOfflineMap) {
        // Reloads both lists whenever this is called.
        myHandler.sendEmptyMessage(LOAD_MAP_DATA);
    }


    /**
     * Returns -1 until a progress update has been matched to a city.
     */
    public int getDownloadCityID(){
        return curCityID;
    }

}
