/*
 * Shows the recorded videos as a checkable list and keeps it in step with downloads, deletions and
 * snap-data updates. Every reload request goes through addTask; a worker thread builds a sorted
 * list into loadedList, then posts ASYN_LISTDATA_SUCCESS and waits until refreshAdapter has
 * swapped that list in on the main thread. refreshAdapter restores the checked rows by file path
 * and starts a background pass that fills in each item's address, from stored addresses or from a
 * reverse geocode. Selection, deletion, sharing and progress updates reach the main thread through
 * MyHandler or through EventBus subscriptions.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.eventbus.DeleteEvent;
import com.garlefen.smarthome.ui.eventbus.EditModeEvent;
import com.garlefen.smarthome.ui.eventbus.SelectAllEvent;
import com.garlefen.smarthome.ui.eventbus.SelectEvent;
import com.garlefen.smarthome.ui.share.ShareManager;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.database.AddressEntitiy;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.event.SnapDataUpdateEvent;
import com.smarthome.service.service.termdata.DownloadProgressListener;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.GpsInfo;
import com.smarthome.service.service.termdata.ShareVideoTool;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;
import com.smarthome.service.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnapVideoFragment extends BaseFragment implements DownloadProgressListener {
    /**
     * These codes, together with the literal codes in handleMessage, are the what values MyHandler
     * dispatches on; SHOW_PROGRESS messages carry the dialog text in obj.
     */
    private static final int DISMISS_PROGRESS = 1004;
    private static final int SHOW_PROGRESS = 1003;
    private static final int REFRESH_DATA_LIST = 100;
    private static final int REFRESH_LISTVIEW_PROGRESS = 101;
    private static final int ASYN_LISTDATA_SUCCESS = 102;
    private Context context;
    /**
     * The list the adapter shows, and the list selectedList indexes into; refreshAdapter replaces
     * it on the main thread rather than editing it.
     */
    private List<ExpandSnapData> snapDataList = new ArrayList<>();
    /**
     * Hands the list built on the worker thread to refreshAdapter; volatile so the main thread
     * sees the write made by updateVideoList.
     */
    private volatile List<ExpandSnapData> loadedList = null;
    //key是文件路径，value是当前这条数据的位置
    private Map<String, Integer> recordMap = new HashMap<String, Integer>();
    private TermDataManager userDataManager;
    private CaptureVideoListAdapter captureListAdapter;
    @ViewInject(R.id.main_list_view)
    private ListView captureListView;
    @ViewInject(R.id.no_file)
    private TextView noFile;
    /**
     * 百度地图的引用
     */
    GeoCoder mSearch = null;
    /**
     * 当前正在解析地址的数据
     */
    SnapData currentGPSSnapData;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_capture_video, parent, false);
    }

    /**
     * Indexes into snapDataList of the checked rows. refreshAdapter carries them over to every
     * rebuilt list by file path.
     */
    private List<Integer> selectedList = new ArrayList<>();

    /**
     * Clearing isRunning lets the worker loop end after its current sleep or wait, which is at
     * most about five seconds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Download progress and snap-data updates are only listened for while resumed, and onPause
     * clears both, so these callbacks queue reloads only while the fragment is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        TermDataManager.getInstance().registerDownloadProgressListener(this);
        registerSnapDataUpdateEventProcessor();
        MobclickAgent.onEvent(getActivity(), "SnapVideo");
    }

    @Override
    public void onPause() {
        super.onPause();
        TermDataManager.getInstance().registerDownloadProgressListener(null);
        Service.getInstance().deRegisterServiceEventProcessor(SnapDataUpdateEvent.class);

    }

    /**
     * EventBus registration follows visibility, so select-all, delete and edit-mode events reach
     * this fragment only while it is the one shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The order matters: the adapter must exist before the worker delivers a list to it, and
     * mSearch must exist before refreshAdapter starts transformGPS lookups.
     */
    @Override
    public void init(View view) {
        context = getActivity().getApplicationContext();
        userDataManager = TermDataManager.getInstance();
        initAdapter();
        initBaiduMap();
        initDataThread();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * init baidu map for get gps info.
     */
    private void initBaiduMap() {
        mSearch = GeoCoder.newInstance();
        // Called for each lookup started in transformGPS. On success it wakes the waiting thread,
        // writes the address onto currentGPSSnapData, refreshes the rows and stores the address by
        // file path, so the next load finds it without a lookup. A null or failed result returns
        // without notify, so the waiting thread resumes only when its five-second wait ends.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                synchronized (mSearch) {
                    mSearch.notify();
                    try {
                        ReverseGeoCodeResult.AddressComponent add = result.getAddressDetail();
                        // The address is the province, city, district, street and street number
                        // joined with no separator.
                        String address = add.province + add.city + add.district + add.street + add.streetNumber;
                        currentGPSSnapData.setLocation(address);
                        captureListAdapter.notifyDataSetChanged();
                        AddressEntitiy entitiy = new AddressEntitiy();
                        entitiy.setAddressPath(currentGPSSnapData.getFilePath());
                        entitiy.setAddressContent(address);
                        Service.getInstance().insertRecorderAddress(entitiy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onGetGeoCodeResult(GeoCodeResult arg0) {
            }
        });
    }

    private void initAdapter() {
        // The adapter gets myHandler so that it can post messages back to this fragment;
        // refreshAdapter later passes each new list in through setData.
        captureListAdapter = new CaptureVideoListAdapter(context, myHandler, snapDataList);
        captureListView.setAdapter(captureListAdapter);
    }

    /**
     * isRunning表示是否运行活动状态，如果为false表示线程结束
     */
    private volatile boolean isRunning = true;

    private void initDataThread() {
        // The worker starts with no task, and the first task is queued right after, so the first
        // list is built on the loop's next check.
        asynDataThread = new Thread(new LoadDataRunnable());
        asynDataThread.start();
        addNewTask(ListType.SNAP_VIDEO);
    }

    private void registerSnapDataUpdateEventProcessor() {
        // Each SnapDataUpdateEvent queues a reload; onPause deregisters this processor by its
        // event class.
        Service.getInstance().registerServiceEventProcessor(SnapDataUpdateEvent.class, new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent event) {
                addNewTask(ListType.SNAP_VIDEO);
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                return SnapDataUpdateEvent.class;
            }
        });
    }

    private enum ListType {
        SNAP_VIDEO, SNAP_PHOTO;
    }

    /**
     * One reload request. The worker waits on its lock, and refreshAdapter notifies that lock once
     * the new list is in place.
     */
    public class LoadData {
        private ListType type;
        private Object lock = new Object();

        public ListType getType() {
            return type;
        }

        public void setType(ListType type) {
            this.type = type;
        }
    }

    /**
     * loadData表示当前加载数据Task
     */
    private LoadData loadData = null;
    /**
     * 加载数据锁
     */
    private Object loadDataLock = new Object();

    private Thread asynDataThread = null;

    private void addNewTask(ListType listType) {
        LoadData data = new LoadData();
        data.setType(listType);
        addTask(data);
    }

    /**
     * @param loadData 添加新任务
     */
    private void addTask(LoadData loadData) {
        // A new task replaces any task still waiting, so a burst of requests collapses into one
        // reload; for example, three downloads that complete within one 100 ms poll produce one
        // rebuild.
        synchronized (loadDataLock) {
            this.loadData = loadData;
        }
    }

    /**
     * the runnable for asynchronous initialize datas
     *
     */
    class LoadDataRunnable implements Runnable {

        @Override
        public void run() {
            while (isRunning) {
                LoadData curLoadData;
                // The task is taken and cleared under the same lock addTask uses, so a task queued
                // during a rebuild is kept for the next pass and not lost.
                synchronized (loadDataLock) {
                    curLoadData = loadData;
                    loadData = null;
                }
                if (curLoadData == null) {
                    try {
                        // With nothing queued, the thread polls every 100 ms.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // This runs on this worker thread and builds a new list in loadedList.
                updateVideoList();
                // The message is sent while the task lock is held, and refreshAdapter must take
                // that same lock to notify, so the notify cannot come before the wait starts. The
                // wait keeps the worker from replacing loadedList while the main thread still
                // reads it; after five seconds the worker goes on regardless.
                synchronized (curLoadData.lock) {
                    //通知adapter更新数据,消息机制等待消息处理完后再继续
                    Message msg = myHandler.obtainMessage();
                    msg.what = ASYN_LISTDATA_SUCCESS;
                    msg.obj = curLoadData;
                    msg.sendToTarget();
                    try {
                        curLoadData.lock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 转发分享功能
     */
    public void shareVideo(String videoPath, String thumbnailPath) {
        ShareVideoTool shareVideoTool = new ShareVideoTool();
        File video = TextUtils.isEmpty(videoPath) ? null : new File(videoPath);
        File thumbnail = TextUtils.isEmpty(thumbnailPath) ? null : new File(thumbnailPath);
        // Both paths must be non-empty and the files must exist on disk; otherwise only a toast is
        // shown.
        if (video != null && video.exists() && thumbnail != null && thumbnail.exists()) {
            //share
            shareVideoTool.share(video, thumbnail, getResources().getString(R.string.app_name),
                    getResources().getString(R.string.share_content_hint),
                    ShareVideoTool.Target.QQ, new ShareVideoTool.ResultHandler() {
                        @Override
                        public void onStartUpload() {
                            // The progress dialog opens when the upload starts, and the success
                            // and failure callbacks both dismiss it.
                            SnapVideoFragment.this.initProgressDialog(getResources().getString(R.string.perpare_upload_file), getActivity());
                        }

                        @Override
                        public void onSucceed(String url) {
                            Logger.log("share succeed, url:%s", url);
                            SnapVideoFragment.this.dismissProgress();
                            try {
                                new ShareManager();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = myHandler.obtainMessage();
                                msg.what = 10000;
                                msg.obj = getResources().getString(R.string.share_error);
                                msg.sendToTarget();
                            }

                        }

                        @Override
                        public void onFailure(ShareVideoTool.FailCode failCode) {
                            Logger.log("share fail, failCode:%s", failCode);
                            // The failure toast goes through myHandler with code 10000, so it is
                            // shown on the main thread.
                            Message msg = myHandler.obtainMessage();
                            msg.what = 10000;
                            msg.obj = getResources().getString(R.string.file_ready_failed);
                            msg.sendToTarget();
                            SnapVideoFragment.this.dismissProgress();
                        }

                    });
        } else {
            ToastUtils.showToast(getResources().getString(R.string.file_unfind));
        }
    }

    /**
     * 读取视频数据
     */
    private void updateVideoList() {
        List<SnapData> list;
        // Runs on the worker thread. Each item is wrapped in a new unchecked ExpandSnapData, so
        // refreshAdapter must restore the checked state.
        list = userDataManager.getSnapVideoList();
        list = CollectionUtils.sortListBySnapDatas(list);
        List<ExpandSnapData> newList = new ArrayList<>();
        for (SnapData snapData : list) {
            ExpandSnapData data = new ExpandSnapData();
            data.setSnapData(snapData);
            newList.add(data);
        }
        // refreshAdapter swaps this list in on the main thread and carries the checked rows over.
        loadedList = newList;
    }

    /**
     * 计算出GPS
     */
    private void transformGPS(final List<ExpandSnapData> snapDataList) {
        // Runs off the main thread because each geocode lookup below blocks for up to five
        // seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SnapData> notLocationSnapData = new ArrayList<SnapData>();
                // Stored addresses are keyed by file path. An item with a non-empty stored address
                // gets it at once and needs no lookup.
                List<AddressEntitiy> addresslist = Service.getInstance().getAdressInterfaceByPath();
                Map<String, String> adressEntitiesMap = new HashMap<>();
                for (AddressEntitiy addressEntitiy : addresslist) {
                    adressEntitiesMap.put(addressEntitiy.getAddressPath(), addressEntitiy.getAddressContent());
                }
                for (int i = 0; i < snapDataList.size(); i++) {
                    String value = adressEntitiesMap.get(snapDataList.get(i).getSnapData().getFilePath());
                    if (value != null && !"".equals(value))
                        snapDataList.get(i).getSnapData().setLocation(value);
                    else {
                        notLocationSnapData.add(snapDataList.get(i).getSnapData());
                    }
                }
                // The items left over are geocoded one at a time from their first GPS fix; an item
                // without fixes keeps no location.
                for (int i = 0; i < notLocationSnapData.size(); i++) {
                    List<GpsInfo> gpsList = notLocationSnapData.get(i).getGpsInfoList();
                    if (gpsList != null && !gpsList.isEmpty()) {
                        GpsInfo info = gpsList.get(0);
                        double latitude;
                        double longitdue;
                        // An item whose value is not numeric is skipped and stays without a
                        // location.
                        try {
                            latitude = Double.parseDouble((info.getLatitude()));
                            longitdue = Double.parseDouble((info.getLongitude()));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Only fixes with both values above 5 are looked up; for example, 22.5,
                        // 113.9 is looked up and 0.0, 0.0 is not.
                        if (latitude > 5 && longitdue > 5) {
                            // currentGPSSnapData tells the listener which item the pending result
                            // belongs to, so lookups must not overlap; the wait below keeps them
                            // one after another.
                            currentGPSSnapData = notLocationSnapData.get(i);
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitdue)));
                            synchronized (mSearch) {
                                try {
                                    mSearch.wait(1000 * 5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Rebuilds the path-to-index map from the current list, and transferred checks it to forward
     * progress only for listed files; for example, paths A and B give {A=0, B=1}.
     */
    private void updateAdapterData() {
        int size = snapDataList.size();
        recordMap = new HashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            ExpandSnapData recordData = snapDataList.get(i);
            String path = recordData.getSnapData().getFilePath();
            recordMap.put(path, i);
        }
    }

    /**
     * selectedList holds indexes into the current snapDataList, so every delete runs before the
     * reload is queued. The selection is cleared so that refreshAdapter carries no indexes over to
     * the new list.
     */
    private void deleteVideoWithoutDialog() {
        if (selectedList.size() == 0) {
            showToast(getResources().getString(R.string.select_video_empty));
        } else {
            sendMessage(getResources().getString(R.string.deleting), SHOW_PROGRESS);
            //进行删除操作
            selectedList = CollectionUtils.sortList(selectedList);
            for (int i = 0; i < selectedList.size(); i++) {
                userDataManager.deleteSnapData(snapDataList.get(selectedList.get(i)).getSnapData());
            }
            selectedList.clear();
            myHandler.sendEmptyMessage(DISMISS_PROGRESS);
            addNewTask(ListType.SNAP_VIDEO);
        }
    }

    private void sendMessage(String content, int what) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = content;
        msg.sendToTarget();
    }

    /**
     * draw a handler to sync ui refresh between threads
     *
     *
     */
    MyHandler myHandler = new MyHandler(this);

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive; a
     * message that arrives after the fragment is collected is dropped.
     */
    static class MyHandler extends Handler {
        private final WeakReference<SnapVideoFragment> mainActivityReference;

        public MyHandler(SnapVideoFragment activity) {
            this.mainActivityReference = new WeakReference<SnapVideoFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SnapVideoFragment curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case SHOW_PROGRESS: {
                        curActivity.showProgress(msg);
                        break;
                    }
                    case DISMISS_PROGRESS: {
                        curActivity.dismissProgress();
                        break;
                    }
                    // For 1032, arg1 is the row index passed to deleteItemVideo; for 1042, obj is
                    // the SnapData to share; for 1033, arg1 is the row and obj its new checked
                    // state.
                    case 1032: {
                        curActivity.deleteItemVideo(msg);
                        break;
                    }
                    case 1042: {
                        SnapData snapData = (SnapData) msg.obj;
                        curActivity.shareVideo(snapData.getFilePath(), snapData.getThumbnailFilePath());
                        break;
                    }
                    // Shows obj as a toast; the share callbacks and completed send this code.
                    case 10000: {
                        String toastContent = msg.obj.toString();
                        curActivity.showToast(toastContent);
                        break;
                    }
                    case REFRESH_LISTVIEW_PROGRESS: {
                        curActivity.refreshProgress(msg);
                        break;
                    }
                    case ASYN_LISTDATA_SUCCESS: {
                        curActivity.refreshAdapter(msg);
                        break;
                    }
                    case REFRESH_DATA_LIST: {
                        curActivity.refreshData(msg);
                        break;
                    }
                    case 1033:
                        curActivity.checkItemChecked(msg);
                        break;
                }
            }
        }
    }

    /**
     * @param msg
     *            显示进度弹出框
     */
    public void showProgress(Message msg) {
        String content = msg.obj.toString();
        // Empty text opens no dialog.
        if (!TextUtils.isEmpty(content)) {
            initProgressDialog(content, getActivity());
        }
    }

    public void refreshProgress(Message msg) {
        String path = msg.obj.toString();
        int percent = msg.arg1;
        if (captureListAdapter != null) {
            captureListAdapter.setProgress(path, percent);
        }
    }

    public void refreshData(Message msg) {
        if (captureListAdapter != null) {
            // A false obj shows the download-failed toast first; a null or true obj only refreshes
            // the rows.
            if (msg.obj != null && !(boolean) msg.obj) {
                showToast(getResources().getString(R.string.download_failed));
            }
            captureListAdapter.notifiy();
        }
    }

    public void checkItemChecked(Message msg) {
        // Keeps selectedList free of duplicates. Removing by the boxed Integer removes the value,
        // not the element at that position.
        snapDataList.get(msg.arg1).setChecked((boolean) msg.obj);
        if ((boolean) msg.obj) {
            if (!selectedList.contains(msg.arg1)) {
                selectedList.add(msg.arg1);
            }
        } else {
            selectedList.remove((Integer) msg.arg1);
        }
        SelectEvent event = new SelectEvent();
        // The select-all state is true only when every row is checked; for example, 3 of 3 checked
        // gives true and 2 of 3 gives false.
        event.setSelectAll(selectedList.size() == snapDataList.size());
        EventBus.getDefault().post(event);
    }

    /**
     * @param msg 删除其中的条目
     */
    public void deleteItemVideo(Message msg) {
        // The item is read when the message arrives, so the dialog deletes that item even if a
        // reload swaps the list before the user confirms.
        final SnapData target = snapDataList.get(msg.arg1).getSnapData();
        AlertTool.warn(getActivity().getApplicationContext(), getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.ensure_delete),
                getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        userDataManager.deleteSnapData(target);
                        //刷新数据列表
                        addNewTask(ListType.SNAP_VIDEO);
                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertTool.dismiss();
                    }
                });
    }

    public void refreshAdapter(Message msg) {
        // Checked rows are carried over by file path. For example, if indexes 0 and 2 of old list
        // [A, B, C] are selected and the new list is [B, A, C], then A and C are re-checked and
        // selectedList becomes [1, 2]; paths missing from the new list drop out.
        List<ExpandSnapData> newList = loadedList;
        Set<String> selectedPaths = new HashSet<>();
        for (int index : selectedList) {
            selectedPaths.add(snapDataList.get(index).getSnapData().getFilePath());
        }
        selectedList.clear();
        for (int i = 0; i < newList.size(); i++) {
            if (selectedPaths.contains(newList.get(i).getSnapData().getFilePath())) {
                newList.get(i).setChecked(true);
                selectedList.add(i);
            }
        }
        snapDataList = newList;
        updateAdapterData();
        captureListAdapter.setData(snapDataList);
        noFile.setVisibility(snapDataList.size() == 0 ? View.VISIBLE : View.GONE);
        // Each new list gets its own address pass on a fresh thread.
        transformGPS(snapDataList);
        final LoadData data = (LoadData) msg.obj;
        // Releases the worker waiting in LoadDataRunnable, which may then build the next list.
        synchronized (data.lock) {
            data.lock.notify();
        }

    }

    /**
     * 进入编辑状态
     */
    private void setEidtMode(boolean isEditMode) {
        if (captureListAdapter != null) {
            captureListAdapter.setEditMode(isEditMode);
        }
    }

    /**
     * 全选
     */
    private void setAllSelected(boolean isAllSelected) {
        // The selection is rebuilt from scratch, so after unselect-all it is empty and after
        // select-all it holds every index from 0 to size - 1.
        selectedList.clear();
        int listSnapDatas = snapDataList.size();
        for (int i = 0; i < listSnapDatas; i++) {
            snapDataList.get(i).setChecked(isAllSelected);
            if (isAllSelected && !selectedList.contains(i)) {
                selectedList.add(i);
            }
        }
        if (captureListAdapter != null) {
            captureListAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void started(String remoteFilePath) {
        // The download callbacks act only while the fragment is not hidden; a start or a
        // completion queues a reload so the list shows the file's new state.
        if (!isHidden()) {
            addNewTask(ListType.SNAP_VIDEO);
        }
    }

    @Override
    public void transferred(String remoteFilePath, int percent, int speed) {
        // Progress is posted through myHandler, so the adapter is updated on the main thread
        // whatever thread reports it.
        if (!isHidden() && recordMap.containsKey(remoteFilePath)) {
            Message msg = myHandler.obtainMessage();
            msg.what = REFRESH_LISTVIEW_PROGRESS;
            msg.obj = remoteFilePath;
            msg.arg1 = percent;
            msg.sendToTarget();
        }
    }

    @Override
    public void completed(String remoteFilePath, boolean succeed, String localFilePath) {
        if (!isHidden()) {
            // A failed download also posts a toast before the reload is queued.
            if (!succeed) {
                Message msg = myHandler.obtainMessage();
                msg.what = 10000;
                msg.obj = getResources().getString(R.string.download_failed);
                msg.sendToTarget();
            }
            addNewTask(ListType.SNAP_VIDEO);
        }
    }


    /**
     * All three subscriptions run on the main thread, so they can touch snapDataList, selectedList
     * and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAllEvent(SelectAllEvent event) {
        setAllSelected(event.isSelectAll());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent event) {
        if (event.isDelete()) {
            deleteVideoWithoutDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent event) {
        setEidtMode(event.isEditMode());
    }
}
