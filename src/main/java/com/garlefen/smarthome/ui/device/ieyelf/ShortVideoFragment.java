/*
 * Shows the stored short videos as a list with delete, share and multi-select, and fills in each
 * video's street address by reverse geocoding. A background loader thread takes the newest pending
 * LoadData, rebuilds snapDataList from TermDataManager and hands it to the main thread through
 * MyHandler, then waits on that request's lock until the main thread has installed it. Installing
 * the list starts a second thread that resolves locations one entry at a time, blocking on the
 * GeoCoder's monitor until its listener delivers the address or five seconds pass. Select-all,
 * delete and edit-mode requests arrive as EventBus events while the page is visible; single-row
 * actions come from the adapter's click events. Deletions run on their own threads and end either
 * by queueing a reload or by removing the row on the main thread.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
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
import com.garlefen.smarthome.ui.share.ShareManager;
import com.garlefen.smarthome.ui.transmit.ItemClickEvent;
import com.garlefen.smarthome.ui.transmit.ItemClickListener;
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
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.GpsInfo;
import com.smarthome.service.service.termdata.ShareVideoTool;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;
import com.smarthome.service.util.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortVideoFragment extends BaseFragment {
    @ViewInject(R.id.main_list_view)
    private ListView captureListView;
    @ViewInject(R.id.no_file)
    private TextView noFile;

    private CaptureVideoListAdapter2 captureListAdapter;

    /**
     * Replaced wholesale each time updateVideoList runs on the loader thread; refreshData then
     * gives the new list to the adapter, and the single-row delete removes entries from it on the
     * main thread.
     */
    private List<ExpandSnapData> snapDataList = new ArrayList<ExpandSnapData>();
    /**
     * Maps each file path to its index in snapDataList; rebuilt on every reload, and when two
     * entries share a path the later index wins.
     */
    private Map<String, Integer> recordMap = null;

    private TermDataManager userDataManager;
    private Context context;
    /**
     * Created in init and destroyed in onDestroy; besides issuing the requests, its own monitor
     * pairs each reverse geocode request with its result, as reverseGeoCode shows.
     */
    GeoCoder mSearch = null;
    /**
     * The entry that the reverse geocode in flight belongs to, or null when none is. Guarded by
     * mSearch.
     */
    private SnapData currentGPSSnapData;

    /**
     * Positions in snapDataList of the checked rows, without duplicates; it holds indices rather
     * than entries, so refreshData clears it whenever a new list is installed.
     */
    private List<Integer> selectedList = new ArrayList<Integer>();

    /**
     * What codes for MyHandler: 1003 only redraws, 1000 redraws and may toast a download failure,
     * 1002 installs a freshly loaded list; 10000 is used inline for toast text.
     */
    private static final int REFRESH_LISTVIEW = 1003;
    private static final int REFRESH_DATA_LIST = 1000;
    private static final int ASYN_LISTDATA_SUCCESS = 1002;
    private Thread asynDataThread = null;

    MyHandler myHandler = new MyHandler(this);
    /**
     * Cleared in onDestroy; the loader loop checks it once per pass, so it stops after the current
     * 100 ms sleep or five-second wait.
     */
    private volatile boolean isRunning = true;
    /**
     * A one-slot mailbox: addTask overwrites it, so several reload requests made before the loader
     * wakes collapse into a single reload.
     */
    private LoadData loadData = null;
    private Object loadDataLock = new Object();

    private enum ListType {
        SNAP_VIDEO, SNAP_PHOTO
    }

    /**
     * Handles REFRESH_DATA_LIST; a Boolean false in msg.obj toasts a download failure before
     * redrawing, while null or true just redraws. Nothing happens before the adapter exists.
     */
    public void refreshList(Message msg) {
        if (captureListAdapter != null) {
            if (msg.obj != null) {
                if (!(Boolean) msg.obj) {
                    showToast(getResources().getString(R.string.download_failed));
                }
            }
            captureListAdapter.notifiy();
        }

    }

    /**
     * Runs on the main thread for ASYN_LISTDATA_SUCCESS. The selection is dropped because its
     * positions refer to the old list; then the adapter gets the new list, the empty label is
     * toggled and address lookup starts.
     */
    public void refreshData(Message msg) {
        selectedList.clear();
        captureListAdapter.setData(snapDataList);
        noFile.setVisibility(snapDataList.size() == 0 ? View.VISIBLE : View.GONE);
        transformGPS(snapDataList);
        LoadData data = (LoadData) msg.obj;
        // The loader holds this lock while sending the message and releases it only inside wait,
        // so this block cannot run until the loader is waiting and the notify cannot be lost; it
        // frees the loader before its five-second timeout.
        synchronized (data.lock) {
            data.lock.notify();
        }
    }

    /**
     * Blank paths become null files. A missing video only toasts file_unfind; a missing thumbnail
     * is still passed to the share tool as null.
     */
    public void shareVideo(String videoPath, String thumbnailPath) {
        ShareVideoTool shareVideoTool = new ShareVideoTool();
        File video;
        if (TextUtils.isEmpty(videoPath)) {
            video = null;
        } else {
            video = new File(videoPath);
        }
        File thumbnail;
        if (TextUtils.isEmpty(thumbnailPath)) {
            thumbnail = null;
        } else {
            thumbnail = new File(thumbnailPath);
        }
        if (video == null || !video.exists()) {
            ToastUtils.showToast(getResources().getString(R.string.file_unfind));
        } else {
            shareVideoTool.share(video, thumbnail, getResources().getString(R.string.app_name), getResources().getString(
                    R.string.share_content_hint), ShareVideoTool.Target.QQ, new ShareVideoTool.ResultHandler() {
                @Override
                public void onStartUpload() {
                    initProgressDialog(getResources().getString(R.string.perpare_upload_file), getActivity());
                }

                @Override
                public void onSucceed(String url) {
                    Logger.log("share succeed, url:%s", url);
                    // The progress dialog is closed before ShareManager is built; if construction
                    // throws, the share_error text is routed as a 10000 message to handleMessage
                    // for the toast.
                    dismissProgress();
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
                    // Failures are reported the same way, through a 10000 message carrying the
                    // share_error text, and the progress dialog is closed.
                    Message msg = myHandler.obtainMessage();
                    msg.what = 10000;
                    msg.obj = getResources().getString(R.string.share_error);
                    msg.sendToTarget();
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; once it is collected,
     * messages are dropped. Built without a Looper argument, it runs on the looper of the thread
     * that constructs the fragment.
     */
    static class MyHandler extends Handler {

        private final WeakReference<ShortVideoFragment> mainActivityReference;

        public MyHandler(ShortVideoFragment activity) {
            mainActivityReference = new WeakReference<ShortVideoFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShortVideoFragment curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                case REFRESH_LISTVIEW:
                    if (curActivity.captureListAdapter != null) {
                        curActivity.captureListAdapter.notifyDataSetChanged();
                    }
                    break;
                case REFRESH_DATA_LIST:
                    curActivity.refreshList(msg);
                    break;
                case ASYN_LISTDATA_SUCCESS:
                    curActivity.refreshData(msg);
                    break;
                case 10000:
                    // msg.obj must be non-null here; both senders of 10000 put a resource string
                    // in it.
                    String toastContent = msg.obj.toString();
                    curActivity.showToast(toastContent);
                    break;
                }
            }

        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_custom_video_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader loop at its next check, drops the EventBus subscription and releases
        // the geocoder.
        isRunning = false;
        EventBus.getDefault().unregister(this);
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queues a reload, so files added or removed meanwhile show up; the loader
        // picks the request up within about 100 ms.
        addNewTask(ListType.SNAP_VIDEO);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The EventBus subscription follows visibility, so select-all, delete and edit-mode events
        // are handled here only while this page is visible.
        if (isVisibleToUser) {
            registerEventBus();
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void init(View view) {
        // Order matters: the adapter and geocoder must exist before the loader starts, because the
        // first loaded list goes to refreshData, which uses the adapter and, through transformGPS,
        // synchronizes on mSearch.
        context = getActivity().getApplicationContext();
        userDataManager = TermDataManager.getInstance();
        initAdapter();
        initBaiduMap();
        initDataThread();
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void initAdapter() {
        captureListAdapter = new CaptureVideoListAdapter2(context, captureListView, snapDataList);
        captureListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void clickEvent(ItemClickEvent evnet) {
                checkClickEvent(evnet);
            }
        });
        captureListView.setAdapter(captureListAdapter);
    }

    /**
     * Routes adapter row actions: DELETE asks to confirm deleting one row, SHARE shares the row's
     * video and thumbnail, CHECKED updates the selection. A null event is ignored.
     */
    protected void checkClickEvent(ItemClickEvent event) {
        if (event != null) {
            switch (event.getItemClickEventType()) {
            case DELETE:
                deleteVideo(event.getSnapData(), event.getPosition());
                break;
            case SHARE:
                SnapData snapData = event.getSnapData();
                shareVideo(snapData.getFilePath(), snapData.getThumbnailFilePath());
                break;
            case CHECKED:
                itemChecked(event.isChecked(), event.getPosition());
                break;
            }
        }
    }

    private void itemChecked(boolean isChecked, int position) {
        // Keeps the entry's checked flag and selectedList in step; checking an already selected
        // position adds no duplicate, and remove with Integer.valueOf removes that value, not the
        // element at that index.
        snapDataList.get(position).setChecked(isChecked);
        if (isChecked) {
            if (!selectedList.contains(position)) {
                selectedList.add(position);
            }
        } else {
            selectedList.remove(Integer.valueOf(position));
        }
    }

    private void initDataThread() {
        asynDataThread = new Thread(new LoadDataRunnable());
        asynDataThread.start();
    }

    class LoadDataRunnable implements Runnable {
        @Override
        public void run() {
            // Loader loop: take and clear the pending request under loadDataLock, sleep 100 ms
            // when there is none, otherwise reload and hand the result to the main thread.
            while (isRunning) {
                LoadData curLoadData = null;
                synchronized (loadDataLock) {
                    curLoadData = loadData;
                    loadData = null;
                }
                if (curLoadData == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Runs off the main thread; reads TermDataManager and rebuilds both snapDataList
                // and recordMap.
                updateVideoList();

                synchronized (curLoadData.lock) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = ASYN_LISTDATA_SUCCESS;
                    msg.obj = curLoadData;
                    msg.sendToTarget();
                    try {
                        // Waits at most five seconds for refreshData's notify, so the next reload
                        // cannot replace snapDataList while the main thread is still installing
                        // the previous one.
                        curLoadData.lock.wait(5 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initBaiduMap() {
        // 创建地理编码检索实例
        mSearch = GeoCoder.newInstance();
        // 地理编码查询结果回调函数
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only successful results are handled; a null or failed result sends no notify, so
                // the waiting worker resumes after its five-second timeout and the entry keeps no
                // location.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The worker in transformGPS holds this monitor until its wait releases it.
                    // This block therefore sees the currentGPSSnapData that belongs to this
                    // request. The notify only takes effect once this block exits.
                    synchronized (mSearch) {
                        mSearch.notify();
                        try {
                            ReverseGeoCodeResult.AddressComponent add = result.getAddressDetail();
                            String address;
                            // The five parts are joined end to end without separators; this exact
                            // string is both shown and stored.
                            address = add.province + add.city + add.district + add.street + add.streetNumber;
                            // Taking and clearing currentGPSSnapData makes any second result for
                            // the same request find null and return, so it cannot label another
                            // entry.
                            SnapData target = currentGPSSnapData;
                            currentGPSSnapData = null;
                            if (target == null) {
                                return;
                            }
                            target.setLocation(address);
                            captureListAdapter.notifyDataSetChanged();
                            // The address is stored by file path, which is where transformGPS
                            // looks first, so later loads skip the lookup for this file.
                            AddressEntitiy entitiy = new AddressEntitiy();
                            entitiy.setAddressPath(target.getFilePath());
                            entitiy.setAddressContent(address);
                            Service.getInstance().insertRecorderAddress(entitiy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    protected void registerSnapDataUpdateEventProcessor() {
        // Each SnapDataUpdateEvent from the service queues a video-list reload, the same as a
        // resume does.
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

    private void addNewTask(ListType listType) {
        LoadData data = new LoadData();
        data.setType(listType);
        addTask(data);
    }

    private void addTask(LoadData loadData) {
        synchronized (loadDataLock) {
            this.loadData = loadData;
        }
    }

    /**
     * One reload request. Its lock is the handshake between the loader and refreshData; a fresh
     * object per request means a notify for an old request cannot wake a newer wait.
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

    private void updateVideoList() {
        // The list is sorted through CollectionUtils and each SnapData is wrapped in a fresh
        // ExpandSnapData before recordMap is rebuilt from the new list.
        List<SnapData> list = userDataManager.getSnapVideoList();
        list = CollectionUtils.sortListBySnapDatas(list);
        snapDataList = new ArrayList<ExpandSnapData>();
        for (SnapData snapData : list) {
            ExpandSnapData data = new ExpandSnapData();
            data.setSnapData(snapData);
            snapDataList.add(data);
        }
        updateAdapterData();
    }

    /**
     * Geocodes one entry at a time on its own thread, as SnapVideoFragment does: the address kept
     * by file path first, then the first point of the video's GPS track, else the MP4's location
     * metadata. Entries that already have a location, have none of these, or do not match the
     * pattern are skipped.
     */
    private void transformGPS(final List<ExpandSnapData> snapDataList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Addresses saved earlier, keyed by file path; loaded once per pass so each entry
                // costs one map lookup.
                Map<String, String> kept = new HashMap<String, String>();
                for (AddressEntitiy addressEntitiy : Service.getInstance().getAdressInterfaceByPath()) {
                    kept.put(addressEntitiy.getAddressPath(), addressEntitiy.getAddressContent());
                }
                int size = snapDataList.size();
                // Entries are handled in order, and because reverseGeoCode blocks until its result
                // or timeout, at most one request from this thread is in flight.
                for (int position = 0; position < size; position++) {
                    SnapData snapData = snapDataList.get(position).getSnapData();
                    String address = kept.get(snapData.getFilePath());
                    if (!TextUtils.isEmpty(address)) {
                        snapData.setLocation(address);
                        // A redraw is posted for each entry found in the saved map, and the
                        // location check below then skips it.
                        myHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                    }
                    if (snapData.getLocation() != null) {
                        continue;
                    }
                    try {
                        List<GpsInfo> gpsList = snapData.getGpsInfoList();
                        // When a track exists it decides alone: a first point that fails the range
                        // check is skipped and the file's metadata is not tried.
                        if (gpsList != null && !gpsList.isEmpty()) {
                            double latitude = Double.parseDouble(gpsList.get(0).getLatitude());
                            double longitude = Double.parseDouble(gpsList.get(0).getLongitude());
                            // Like SnapVideoFragment, only fixes with both values above 5 are looked up.
                            if (latitude > 5 && longitude > 5) {
                                // For example, a first point of latitude 31.2 and longitude 121.5
                                // is looked up, while 0.0, 0.0 or any negative latitude or
                                // longitude is not.
                                reverseGeoCode(snapData, new LatLng(latitude, longitude));
                            }
                            continue;
                        }
                        // Fallback for files without a track: read the container's location tag.
                        // The retriever is released even when setDataSource throws, and that
                        // exception is caught below for this entry only.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        String gpsStr;
                        try {
                            retriever.setDataSource(snapData.getFilePath());
                            gpsStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                        } finally {
                            retriever.release();
                        }
                        if (gpsStr == null) {
                            continue;
                        }
                        // ISO 6709 form, e.g. "+31.2304+121.4737/": latitude then longitude
                        Matcher matcher = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)").matcher(gpsStr);
                        // The first two adjacent signed numbers are taken: for "-33.86+151.21/"
                        // group 1 is -33.86 and group 2 is +151.21, which parseDouble accepts. A
                        // tag without such a pair is skipped.
                        if (!matcher.find()) {
                            continue;
                        }
                        // These coordinates go to the lookup without the above-5 range check used
                        // for track points.
                        LatLng point = new LatLng(Double.parseDouble(matcher.group(1)),
                                Double.parseDouble(matcher.group(2)));
                        reverseGeoCode(snapData, point);
                    } catch (Exception e) {
                        // A bad number, an unreadable file or an interrupted wait affects only
                        // this entry; the loop moves on to the next one.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /** The reverse geocode listener fills in currentGPSSnapData and notifies mSearch. */
    private void reverseGeoCode(SnapData snapData, LatLng point) throws InterruptedException {
        // The monitor is held from setting currentGPSSnapData until wait releases it, so the
        // listener's block runs only while this thread waits. Notified or timed out after five
        // seconds, the entry is cleared before the monitor is released, so a late result finds
        // null.
        synchronized (mSearch) {
            currentGPSSnapData = snapData;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
            mSearch.wait(5 * 1000);
            currentGPSSnapData = null;
        }
    }

    private void updateAdapterData() {
        // Indexes the current list by file path; called at the end of updateVideoList on the
        // loader thread.
        int size = snapDataList.size();
        recordMap = new HashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            ExpandSnapData recordData = snapDataList.get(i);
            String path = recordData.getSnapData().getFilePath();
            recordMap.put(path, i);
        }
    }

    private void deleteVideo() {
        // With nothing selected only a toast is shown; otherwise a confirm dialog is put up, and
        // cancel just dismisses it.
        if (selectedList.size() == 0) {
            showToast(getResources().getString(R.string.select_video_empty));
        } else {
            AlertTool.warn(getActivity(), getResources().getString(R.string.warning_hint), getResources().getString(
                    R.string.ensure_delete), getResources().getString(R.string.ensure_hint),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The entries are taken on the main thread, where the selection and
                            // the shown list change, before the worker deletes them.
                            selectedList = CollectionUtils.sortList(selectedList);
                            // Sorting puts the deletions in list order; the worker then only needs
                            // toDelete and reads neither snapDataList nor selectedList.
                            final List<SnapData> toDelete = new ArrayList<SnapData>();
                            for (int i = 0; i < selectedList.size(); i++) {
                                toDelete.add(snapDataList.get(selectedList.get(i)).getSnapData());
                            }
                            selectedList.clear();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < toDelete.size(); i++) {
                                        userDataManager.deleteSnapData(toDelete.get(i));
                                    }
                                    // No row is removed by hand here: the queued reload rebuilds
                                    // the list from storage, and refreshData clears the selection
                                    // again.
                                    addNewTask(ListType.SNAP_VIDEO);

                                }
                            }).start();
                        }
                    }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            AlertTool.dismiss();
                        }
                    });
        }
    }

    private void deleteVideo(final SnapData snapData, final int position) {
        // Single-row delete from the row's own button; position is the index the adapter reported
        // with the click event.
        AlertTool.warn(getActivity().getApplicationContext(), getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.ensure_delete), getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The storage delete runs off the main thread; only after it
                                // returns is the row removed from the shown list.
                                userDataManager.deleteSnapData(snapData);
                                myHandler.post(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                                snapDataList.remove(position);
                                if (selectedList.contains(position)) {
                                    selectedList.remove(Integer.valueOf(position));
                                }
                                CollectionUtils.shiftPositionsAfter(selectedList, position);
                                // REFRESH_DATA_LIST with no obj redraws without a toast; unlike
                                // the batch delete, no reload is queued.
                                myHandler.sendEmptyMessage(REFRESH_DATA_LIST);
                                }});
                            }
                        }).start();

                    }
                }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AlertTool.dismiss();
                    }
                });

    }

    private void setEidtMode(boolean isEditMode) {
        if (captureListAdapter != null) {
            captureListAdapter.setEditMode(isEditMode);
        }
    }

    /**
     * Rebuilds the selection from scratch: every position from 0 to size-1 when selecting, none
     * otherwise; three rows with selectAll give [0, 1, 2]. notifyDataSetInvalidated then redraws
     * the rows with their new checked flags.
     */
    private void setAllSelected(boolean selectAll) {
        selectedList.clear();
        int size = snapDataList.size();
        for (int i = 0; i < size; i++) {
            snapDataList.get(i).setChecked(selectAll);
            if (selectAll && !selectedList.contains(i)) {
                selectedList.add(i);
            }
        }

        if (captureListAdapter != null) {
            captureListAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * EventBus delivers these handlers on the main thread, the same thread where snapDataList and
     * selectedList are changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAllEvent(SelectAllEvent event) {
        setAllSelected(event.isSelectAll());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent event) {
        // A DeleteEvent whose isDelete is false does nothing; true starts the batch delete of the
        // selected rows.
        if (event.isDelete()) {
            deleteVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent event) {
        setEidtMode(event.isEditMode());
    }
}
