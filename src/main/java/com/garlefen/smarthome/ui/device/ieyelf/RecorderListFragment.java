/*
 * Shows recordings or events, from the terminal or the phone, grouped by day: a horizontal strip
 * of dates picks which day's rows fill the pull-to-refresh list below it. One background loader
 * thread, started in init, polls a one-slot task field that addNewTask fills, loads dates and rows
 * from TermDataManager, then posts to MyHandler and waits up to five seconds for the main thread
 * to apply the result. Download progress callbacks, row actions arriving as handler messages, and
 * main-thread EventBus subscribers all change the same row list. recordDataList, thumbnailLists
 * and selectedList are indexed by row position, so every removal has to keep them aligned.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.eventbus.DeleteEvent;
import com.garlefen.smarthome.ui.eventbus.EditModeEvent;
import com.garlefen.smarthome.ui.eventbus.PhoneEventEvent;
import com.garlefen.smarthome.ui.eventbus.PhoneRecordEvent;
import com.garlefen.smarthome.ui.eventbus.SelectAllEvent;
import com.garlefen.smarthome.ui.eventbus.SelectEvent;
import com.garlefen.smarthome.ui.eventbus.TermEventEvent;
import com.garlefen.smarthome.ui.eventbus.TermRecordEvent;
import com.garlefen.smarthome.ui.view.layout.HorizontalListView;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshBase;
import com.garlefen.smarthome.ui.view.pullrefreshview.PullToRefreshListView;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.termdata.DownloadProgressListener;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;
import com.smarthome.service.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 终端与手机的录像管理Fragment
 * 包含：手机录像管理、终端录像管理、手机事件管理、终端事件管理
 * 以时间为索引等
 **/
public class RecorderListFragment extends BaseFragment implements DownloadProgressListener {

    /**
     * Date strip; the clicked position becomes curTimeSelectedPosition, which chooses the day
     * whose rows are loaded.
     */
    @ViewInject(R.id.horizon_listview)
    private HorizontalListView hListView;
    /**
     * Fed timeList after each load that refreshes dates; its select index mirrors
     * curTimeSelectedPosition.
     */
    private HorizontalListViewAdapter hListViewAdapter;

    //默认选中第一个
    private int curTimeSelectedPosition = 0;

    /**
     * A pull whose callback reports scroll state 0 reloads the data; its refresh indicator is
     * cleared in asynListDataSuccess.
     */
    @ViewInject(R.id.list_video_record)
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Inner list taken from mPullToRefreshListView in initUI; it is the view that holds
     * recodVideoListAdapter.
     */
    private ListView mListView;
    /**
     * Built in initUI with myHandler, the row list and the current list type; setData swaps in new
     * rows after each load.
     */
    private RecorderVideoListAdapter recodVideoListAdapter;

    private TermDataManager termDataManager = TermDataManager.getInstance();

    /**
     * Rows for the selected day, replaced wholesale by updateVideoList on the loader thread;
     * selectedList, thumbnailLists and recordMap all hold positions into it.
     */
    private List<RecordData> recordDataList = new ArrayList<RecordData>();
    /**
     * Number of non-event rows, counted only when isMixedData, so select-all compares against rows
     * that can be selected; e.g. 5 rows with 2 events gives 3.
     */
    private int mixedRecordDataSize = 0;

    /**
     * Maps a row's file path to its index, rebuilt each load; the download callbacks find their
     * row through it.
     */
    private Map<String, Integer> recordMap = null;

    /**
     * Sized to the row count on each load; its entries are copied into thumbnailLists.
     */
    private String[] thumbnailList = null;
    /**
     * Parallel to recordDataList by index; every single-row or batch removal removes the same
     * position from both.
     */
    private List<String> thumbnailLists = new ArrayList<String>();

    @ViewInject(R.id.no_file)
    private TextView noFile;

    /**
     * Dates for the strip, sorted through CollectionUtils after each fresh load.
     */
    private List<Date> timeList = new ArrayList<Date>();
    /**
     * Positions of checked rows; checkItem and setAllSelected add a position only if absent, so it
     * holds no duplicates.
     */
    private List<Integer> selectedList = new ArrayList<Integer>();

    //刷新界面
    private final static int REFRESH_LISTVIEW = 100;
    //刷新进度
    private final static int REFRESH_LISTVIEW_PROGRESS = 101;
    //异步加载数据成功
    private final static int ASYN_LISTDATA_SUCCESS = 102;
    //异步加载平滑列表成功
    private final static int ASYN_HORLISTDATA_SUCCESS = 103;

    /**
     * SHOW_PROGRESS carries the dialog text in obj; empty text shows nothing.
     */
    private final static int SHOW_PROGRESS = 104;
    private final static int DISMISS_PROGRESS = 105;

    private Thread asynDataThread = null;
    /**
     * Cleared in onDestroy; the loader loop checks it after each sleep or wait, so it stops within
     * one cycle.
     */
    private boolean isRunning = true;

    /**
     * Every update from worker threads reaches the views through this handler; it holds the
     * fragment only weakly.
     */
    private MyHandler myHandler = new MyHandler(this);

    private boolean isEvent = false;

    /**
     * True only while a TERM_RECORD list is loaded, whose rows mix recordings and events; in that
     * mode event rows cannot be deleted or counted as selected.
     */
    private boolean isMixedData = false;

    public RecorderListFragment() {

    }

    /**
     * Only stores the flag; the list type shown comes from the tasks queued later.
     */
    public RecorderListFragment(boolean isEvent) {
        this.isEvent = isEvent;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_recorder_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the null registration in onPause, so progress callbacks are taken only
        // between resume and pause.
        TermDataManager.getInstance().registerDownloadProgressListener(this);
        // Analytics event logged on every resume.
        MobclickAgent.onEvent(getActivity(), "RecorderList");
    }

    @Override
    public void onPause() {
        super.onPause();
        TermDataManager.getInstance().registerDownloadProgressListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader loop and drops the EventBus registration made in init.
        isRunning = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The delete button acts on the checked rows, the same path as a DeleteEvent.
     */
    @OnClick({R.id.delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                deleteRecorder();
                break;
        }
    }

    /**
     * obj is the remote file path and arg1 the percent; the adapter matches the row by path.
     */
    public void refreshListViewProgress(Message msg) {
        if (recodVideoListAdapter != null) {
            recodVideoListAdapter.setProgress((String) msg.obj, msg.arg1);
        }
    }

    public void refreshListView() {
        if (recodVideoListAdapter != null) {
            recodVideoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * arg1 is the row position. The row is marked as waiting and redrawn before the download
     * starts, so the waiting state shows at once; event rows go through downloadEvent and others
     * through downloadRecord, both keyed by the download path.
     */
    public void downloadItem(Message msg) {
        recordDataList.get(msg.arg1).setWaitForDownload(true);
        recodVideoListAdapter.notifyDataSetChanged();
        RecordData data = recordDataList.get(msg.arg1);
        if (data.isEvent()) {
            termDataManager.downloadEvent(recordDataList.get(msg.arg1).getDownloadFilePath());
        } else {
            termDataManager.downloadRecord(recordDataList.get(msg.arg1).getDownloadFilePath());
        }
    }


    /**
     * arg1 is the row position. In a mixed terminal list an event row only gets a toast; any other
     * row asks for confirmation first.
     */
    public void deleteItem(Message msg) {
        final int position = msg.arg1;
        RecordData selectedData = recordDataList.get(position);
        if (isMixedData && selectedData.isEvent()) {
            showToast(getResources().getString(R.string.can_not_delete_event));
        } else {
            AlertTool.warn(getActivity().getApplicationContext(), getResources().
                            getString(R.string.warning_hint), getResources().
                            getString(R.string.ensure_delete), getResources().
                            getString(R.string.ensure_hint),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion runs off the main thread; the progress dialog is requested
                            // through the handler before the file is removed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 显示正在删除中……
                                    sendMessage(getResources().getString(R.string.deleting), SHOW_PROGRESS);
                                    // Uses the list type of the latest queued task to choose how
                                    // the manager deletes the file.
                                    doDeleteItemEvent(curSelectData.getType(), recordDataList.get(position));
                                    myHandler.post(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                                    // Removing the same index from both lists keeps thumbnails
                                    // aligned with rows.
                                    recordDataList.remove(position);
                                    thumbnailLists.remove(position);
                                    if (selectedList.contains(position)) {
                                        selectedList.remove(Integer.valueOf(position));
                                    }
                                    CollectionUtils.shiftPositionsAfter(selectedList, position);
                                    myHandler.sendEmptyMessage(DISMISS_PROGRESS);

                                    // When the day's last row is gone, the date selection steps
                                    // back one (3 becomes 2, 0 stays 0) and the dates are reloaded
                                    // too, as that day may no longer have files.
                                    if (recordDataList.size() == 0) {
                                        curTimeSelectedPosition = curTimeSelectedPosition > 0 ? --curTimeSelectedPosition : 0;
                                        addNewTask(curSelectData.getType(), true);
                                    } else {
                                        // Rows remain, so a redraw is enough.
                                        myHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                                    }
                                    }});
                                }
                            }).start();
                        }
                    },
                    getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel only closes the dialog.
                            AlertTool.dismiss();
                        }
                    });
        }
    }


    /**
     * arg1 is the row position. After confirmation, a worker cancels by download path and clears
     * both the downloading and waiting flags, so the row shows neither state.
     */
    public void cancelDownload(Message msg) {
        final int pos = msg.arg1;
        AlertTool.warn(getResources().getString(R.string.warning_hint), getResources().getString(R.string.cancel_download), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        termDataManager.cancelDownload(recordDataList.get(pos).getDownloadFilePath());
                        recordDataList.get(pos).setDownloading(false);
                        recordDataList.get(pos).setWaitForDownload(false);
                        myHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                    }
                }).start();
            }
        }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertTool.dismiss();
            }
        });
    }

    /**
     * arg1 is the row position and obj the new checked state as a Boolean. After the change a
     * SelectEvent reports select-all when the selection size equals the selectable rows; in a
     * mixed list of 5 rows with 2 events, checking the 3 recordings reports all selected.
     */
    public void checkItem(Message msg) {
        int checkPostion = msg.arg1;
        boolean check = (boolean) msg.obj;

        recordDataList.get(checkPostion).setChecked(check);
        if (check) {
            if (!selectedList.contains(checkPostion)) {
                selectedList.add(checkPostion);
            }
        } else {
            // Integer.valueOf makes this remove the value, not the element at that index.
            selectedList.remove(Integer.valueOf(checkPostion));
        }

        SelectEvent event = new SelectEvent();
        event.setSelectAll(selectedList.size() == (isMixedData ? mixedRecordDataSize : recordDataList.size()));
        EventBus.getDefault().post(event);
    }

    /**
     * Runs on the main thread for each finished load: it ends the pull indicator, updates the date
     * strip if the task asked for it, hands the new rows to the adapter, toggles the empty label
     * and finally wakes the loader. If an exception is thrown before notify, the loader resumes
     * only after its five-second wait.
     */
    public void asynListDataSuccess(Message msg) {
        mPullToRefreshListView.onRefreshComplete();

        LoadData data = (LoadData) msg.obj;
        try {
            if (data.isFreshHorizontalList) {
                hListViewAdapter.setData(timeList);
                if (timeList != null && timeList.size() > 0) {
                    int selectIndex = curTimeSelectedPosition;
                    hListViewAdapter.setSelectIndex(selectIndex);
                }
                hListViewAdapter.notifyDataSetChanged();
            }
            // The adapter gets the type of the latest queued task along with the mixed flag.
            recodVideoListAdapter.setData(recordDataList, curSelectData.getType(), isMixedData);
            noFile.setVisibility((recordDataList.size() == 0) ? View.VISIBLE : View.GONE);
            recodVideoListAdapter.notifyDataSetChanged();
            synchronized (data.lock) {
                // Wakes the loader blocked in lock.wait inside LoadDataRunnable.
                data.lock.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by updateHListView as soon as dates are loaded, before the rows follow in
     * asynListDataSuccess.
     */
    public void asynHorlistDataSuccess() {
        hListViewAdapter.setData(timeList);
        if (timeList != null && timeList.size() > 0) {
            hListViewAdapter.setSelectIndex(curTimeSelectedPosition);
        }
        hListViewAdapter.notifyDataSetChanged();
    }

    public void showProgress(Message msg) {
        // obj comes from sendMessage as a String.
        String content = msg.obj.toString();
        if (!TextUtils.isEmpty(content)) {
            initProgressDialog(content, getActivity());
        }
    }

    /**
     * Does nothing but toast when no row is checked. Otherwise a worker sorts the selection,
     * deletes each file and removes its row from a copy and from thumbnailLists, skipping
     * positions at or past the copy's size, then clears the selection and queues a reload of rows
     * only, or of dates as well when no rows are left.
     */
    private void deleteRecorder() {
        if (selectedList.size() == 0) {
            ToastUtils.showToast(getResources().getString(R.string.please_choose_delete_record));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 显示正在删除中……
                sendMessage(getResources().getString(R.string.deleting), SHOW_PROGRESS);
                List<RecordData> recordDataList = new ArrayList<RecordData>(RecorderListFragment.this.recordDataList); // rows go from a copy: the reload queued below hands the list to the adapter on the main thread
                selectedList = CollectionUtils.sortList(selectedList);
                for (int position : selectedList) {
                    if (position < recordDataList.size()) {
                        doDeleteItemEvent(curSelectData.getType(), recordDataList.get(position));
                        recordDataList.remove(position);
                        thumbnailLists.remove(position);
                    }
                }
                // Positions are cleared since the reload renumbers the rows.
                selectedList.clear();
                if (recordDataList.size() == 0) {
                    // Same step back as for a single delete: the day may now be empty.
                    curTimeSelectedPosition = curTimeSelectedPosition > 0 ? --curTimeSelectedPosition : 0;
                    addNewTask(curSelectData.getType(), true);
                } else {
                    addNewTask(curSelectData.getType(), false);
                }
                // Sent after the reload is queued; the reload itself finishes later on the loader
                // thread.
                myHandler.sendEmptyMessage(DISMISS_PROGRESS);
            }
        }).start();
    }

    /**
     * Takes a pooled message from myHandler, so handleMessage receives it on the handler's thread.
     */
    private void sendMessage(String content, int what) {
        Message msg = myHandler.obtainMessage();
        msg.what = what;
        msg.obj = content;
        msg.sendToTarget();
    }

    /**
     * Passes the manager a bare file name taken after the last slash of the play path; "a/b/c.mp4"
     * gives "c.mp4", and a path without a slash is used whole since lastIndexOf returns -1.
     */
    private void doDeleteItemEvent(RecorderListType listType, RecordData data) {
        String pathName = data.getPlayFilePath();
        String videoName = pathName.substring(pathName.lastIndexOf("/") + 1, pathName.length());
        // The first flag is true for terminal lists and the second for events; the phone's
        // recording list also holds events.
        if (listType == RecorderListType.TERM_RECORD) {
            termDataManager.deleteVideo(videoName, true, false);
        } else if (listType == RecorderListType.PHONE_RECORD) {
            termDataManager.deleteVideo(videoName, false, data.isEvent());
        } else if (listType == RecorderListType.TERM_EVENT) {
            termDataManager.deleteVideo(videoName, true, true);
        } else if (listType == RecorderListType.PHONE_EVENT) {
            termDataManager.deleteVideo(videoName, false, true);
        }
    }

    @Override
    public void init(View contentView) {
        initUI();
        initDataThread();
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        //横向滚动列表数据
        hListViewAdapter = new HorizontalListViewAdapter(getActivity(), timeList);
        hListView.setAdapter(hListViewAdapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicking the date already selected does nothing. A new date is highlighted, edit
                // mode is left, and only the rows are reloaded; other listeners are told that edit
                // mode ended and which date is now selected.
                if (curTimeSelectedPosition != position) {
                    hListViewAdapter.setSelectIndex(position);
                    hListViewAdapter.notifyDataSetChanged();
                    setEidtMode(false);

                    curTimeSelectedPosition = position;
                    addNewTask(curSelectData.getType(), false);

                    EditModeEvent editModeEvent = new EditModeEvent();
                    editModeEvent.setEditMode(false);
                    EventBus.getDefault().post(editModeEvent);

                    SelectEvent selectEvent = new SelectEvent();
                    selectEvent.setPosition(position);
                    EventBus.getDefault().post(selectEvent);
                }
            }
        });

        mListView = mPullToRefreshListView.getRefreshableView();
        // The type comes from curSelectData, whose initial LoadData has no type until the first
        // task is queued.
        recodVideoListAdapter = new RecorderVideoListAdapter(getActivity(), myHandler, recordDataList, mListView, curSelectData.getType());
        mListView.setAdapter(recodVideoListAdapter);
        mPullToRefreshListView.setOnRefreshListener(mOnrefreshListener);
    }

    private PullToRefreshBase.OnRefreshListener mOnrefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int scrollState) {
            // Callbacks with any scroll state other than 0 are ignored.
            if (scrollState == 0) {
                getNewestRecoderData();
            }
        }
    };

    /**
     * A worker asks the manager to update its video list with the flag false, then queues a reload
     * of the current type; the dates are reloaded as well when none are known yet.
     */
    private void getNewestRecoderData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                termDataManager.updateVideoList(false);
                if (timeList == null || timeList.size() == 0) {
                    addNewTask(curSelectData.getType(), true);
                } else {
                    addNewTask(curSelectData.getType(), false);
                }
            }
        }).start();
    }

    private void initDataThread() {
        asynDataThread = new Thread(new LoadDataRunnable());
        asynDataThread.start();
    }

    /**
     * One-slot queue guarded by loadDataLock: a newer addTask overwrites a pending one, so only
     * the newest request is loaded.
     */
    private LoadData loadData = null;
    /**
     * Latest queued task; its type drives deletes, refreshes, date clicks and the adapter, even
     * while that task is still pending.
     */
    private LoadData curSelectData = new LoadData();
    private Object loadDataLock = new Object();

    /**
     * Both fields change under the lock so the loader never takes a half-set task.
     */
    private void addTask(LoadData loadData) {
        synchronized (loadDataLock) {
            this.loadData = loadData;
            curSelectData = loadData;
        }
    }

    /**
     * isHorizontalList true reloads the date strip as well as the rows.
     */
    private void addNewTask(RecorderListType listType, boolean isHorizontalList) {
        LoadData data = new LoadData();
        data.setType(listType);
        data.setFreshHorizontalList(isHorizontalList);
        addTask(data);
    }

    /**
     * One load request; each instance carries its own monitor for the loader/main-thread
     * handshake.
     */
    public class LoadData {
        private RecorderListType type;
        private Object lock = new Object();
        /**
         * When true the dates are reloaded before the rows.
         */
        private boolean isFreshHorizontalList = false;

        public RecorderListType getType() {
            return type;
        }

        public void setType(RecorderListType type) {
            this.type = type;
        }

        public boolean isFreshHorizontalList() {
            return isFreshHorizontalList;
        }

        public void setFreshHorizontalList(boolean isFreshHorizontalList) {
            this.isFreshHorizontalList = isFreshHorizontalList;
        }
    }

    /**
     * Loader loop: take the pending task, load dates and rows off the main thread, hand the result
     * to the main thread and wait for it to be applied before taking the next task.
     */
    class LoadDataRunnable implements Runnable {

        @Override
        public void run() {
            while (isRunning) {
                LoadData curLoadData;
                synchronized (loadDataLock) {
                    // Take and clear in one locked step so each task is processed at most once.
                    curLoadData = loadData;
                    loadData = null;
                }

                if (curLoadData == null) {
                    try {
                        // Idle polling every 100 ms; an interrupt just restarts the loop.
                        Thread.sleep(100);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // Dates load first because the rows are chosen by timeList and the selected index.
                updateHListView(curLoadData);
                updateVideoList(curLoadData);
                // The message is sent while the loader holds the lock, and the main thread needs
                // that lock to notify, so the wakeup cannot come before wait releases it; the 5000
                // ms timeout caps the wait.
                synchronized (curLoadData.lock) {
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

    // 更新时间排列
    public void updateHListView(LoadData data) {
        // Runs only for tasks that ask for fresh dates; the type also sets isMixedData, which is
        // true only for terminal recordings.
        if (data.isFreshHorizontalList()) {
            if (data.type == RecorderListType.TERM_RECORD) {
                isMixedData = true;
                timeList = termDataManager.getAllRecordDateList(true);
            } else if (data.type == RecorderListType.PHONE_RECORD) {
                isMixedData = false;
                timeList = termDataManager.getAllRecordDateList(false);
            } else if (data.type == RecorderListType.TERM_EVENT) {
                isMixedData = false;
                timeList = termDataManager.getEventDateList(true);
            } else if (data.type == RecorderListType.PHONE_EVENT) {
                isMixedData = false;
                timeList = termDataManager.getEventDateList(false);
            }
            timeList = CollectionUtils.sortListByData(timeList);
            // Lets the strip update before the rows finish loading.
            myHandler.sendEmptyMessage(ASYN_HORLISTDATA_SUCCESS);
        }
    }

    //获取新的列表
    private void updateVideoList(LoadData data) {
        // With no dates the rows and the map become empty and the method returns; thumbnailLists
        // keeps its old contents.
        if (timeList == null || timeList.size() == 0) {
            recordDataList = new ArrayList<RecordData>();
            recordMap = new HashMap<String, Integer>();
            return;
        }
        // A selection past the end falls back to the first date; e.g. index 4 with 3 dates becomes
        // 0.
        curTimeSelectedPosition = (curTimeSelectedPosition < timeList.size()) ? curTimeSelectedPosition : 0;
        Date tempDate = timeList.get(curTimeSelectedPosition);

        if (data.type == RecorderListType.TERM_RECORD) {
            recordDataList = termDataManager.getAllRecordList(tempDate, true);
        } else if (data.type == RecorderListType.PHONE_RECORD) {
            recordDataList = termDataManager.getAllRecordList(tempDate, false);
        } else if (data.type == RecorderListType.TERM_EVENT) {
            recordDataList = termDataManager.getEventList(tempDate, true);
        } else if (data.type == RecorderListType.PHONE_EVENT) {
            recordDataList = termDataManager.getEventList(tempDate, false);
        }
        recordDataList = CollectionUtils.sortListByRecordData(recordDataList);

        thumbnailList = new String[recordDataList.size()];
        String[] remoteFileList = new String[recordDataList.size()];
        int size = recordDataList.size();
        // Reset each load so the count matches only the new rows.
        mixedRecordDataSize = 0;
        for (int i = 0; i < size; i++) {
            RecordData recordData = recordDataList.get(i);
            remoteFileList[i] = recordData.getPlayFilePath();
            if (isMixedData && !recordData.isEvent()) {
                mixedRecordDataSize++;
            }
        }
        Logger.log("begin download thumbnail");
        thumbnailLists = new ArrayList<String>();
        if (thumbnailList.length > 0) {
            thumbnailLists.addAll(Arrays.asList(thumbnailList));
        }
        recordMap = new HashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String path = null;
            RecordData recordData = recordDataList.get(i);
            // Key is the play path, else the download path; a row with neither is stored under
            // null, and with duplicate paths the later index wins.
            if (recordData.getPlayFilePath() != null || recordData.getDownloadFilePath() != null) {
                path = recordData.getPlayFilePath();
                if (path == null) {
                    path = recordData.getDownloadFilePath();
                }
            }
            recordMap.put(path, i);
        }
    }

    /**
     * 开始下载音视频
     *
     * @param remoteFilePath 下载路径
     */
    @Override
    public void started(String remoteFilePath) {
        // Ignored while hidden or for paths not in the current rows; otherwise the row is marked
        // downloading and redrawn on the main thread.
        if (recordDataList != null && recordMap != null) {
            if (isHidden()) {
                return;
            }

            Integer location = recordMap.get(remoteFilePath);
            if (location != null) {
                recordDataList.get(recordMap.get(remoteFilePath)).setDownloading(true);
                myHandler.sendEmptyMessage(REFRESH_LISTVIEW);
            }
        }
    }

    @Override
    public void transferred(String remoteFilePath, int percent, int speed) {
        // Only the percent is forwarded, through the handler, for rows known to recordMap.
        if (recordDataList != null && !isHidden()) {
            if (recordMap == null || !recordMap.containsKey(remoteFilePath)) {
                return;
            }

            Message msg = myHandler.obtainMessage();
            msg.what = REFRESH_LISTVIEW_PROGRESS;
            msg.obj = remoteFilePath;
            msg.arg1 = percent;
            msg.sendToTarget();
        }
    }

    /**
     * 下载结束
     *
     * @param remoteFilePath 下载路径[远程路径]
     * @param succeed        是否成功
     * @param localFilePath  本地保存路径
     */
    @Override
    public void completed(String remoteFilePath, boolean succeed, String localFilePath) {
        // Clears both download flags and records whether the file now exists locally, then redraws
        // the list.
        if (recordDataList != null && recordMap != null && !isHidden()) {
            if (recordMap.containsKey(remoteFilePath)) {
                recordDataList.get(recordMap.get(remoteFilePath)).setDownloading(false);
                recordDataList.get(recordMap.get(remoteFilePath)).setWaitForDownload(false);
                recordDataList.get(recordMap.get(remoteFilePath)).setExistOnLocal(succeed);
                Message msg = myHandler.obtainMessage();
                msg.what = REFRESH_LISTVIEW;
                msg.obj = succeed;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Null check covers calls made before initUI has built the adapter.
     */
    private void setEidtMode(boolean isEditMode) {
        if (recodVideoListAdapter != null) {
            recodVideoListAdapter.setEditMode(isEditMode);
        }
    }

    /**
     * Clears the selection, then sets every row's checked flag. When selecting, every position is
     * added, except that in a mixed list event rows are left out of selectedList even though their
     * flag is set.
     */
    private void setAllSelected(boolean isAllSelected) {
        selectedList.clear();
        int listSnapDatas = recordDataList.size();

        for (int i = 0; i < listSnapDatas; i++) {
            recordDataList.get(i).setChecked(isAllSelected);
            if (isAllSelected) {
                if (isMixedData) {
                    if (!recordDataList.get(i).isEvent() && !selectedList.contains(i)) {
                        selectedList.add(i);
                    }
                } else if (!selectedList.contains(i)) {
                    selectedList.add(i);
                }
            }
        }

        if (recodVideoListAdapter != null) {
            // Invalidated rather than changed, so every row view is rebuilt with the new checked
            // state.
            recodVideoListAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Static with a weak reference, so pending messages never keep the fragment alive.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<RecorderListFragment> mainActivityReference;

        public MyHandler(RecorderListFragment activity) {
            mainActivityReference = new WeakReference<RecorderListFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is collected are dropped.
            RecorderListFragment curActivity = mainActivityReference.get();
            if (curActivity != null) {
                switch (msg.what) {
                    case REFRESH_LISTVIEW:
                        curActivity.refreshListView();
                        break;
                    case REFRESH_LISTVIEW_PROGRESS:
                        curActivity.refreshListViewProgress(msg);
                        break;
                    case SHOW_PROGRESS:
                        curActivity.showProgress(msg);
                        break;
                    case DISMISS_PROGRESS:
                        curActivity.dismissProgress();
                        break;
                    case ASYN_LISTDATA_SUCCESS:
                        curActivity.asynListDataSuccess(msg);
                        break;
                    case ASYN_HORLISTDATA_SUCCESS:
                        curActivity.asynHorlistDataSuccess();
                        break;
                    // The numbered codes carry a row position in arg1; for 1033 obj also holds the
                    // checked state.
                    case 1034:
                        curActivity.downloadItem(msg);
                        break;
                    case 1032:
                        curActivity.deleteItem(msg);
                        break;
                    case 1033:
                        curActivity.checkItem(msg);
                        break;
                    case 1035:
                        curActivity.cancelDownload(msg);
                        break;
                }
            }
        }
    }


    /**
     * All subscribers run on the main thread, the same thread as the handler work.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAllEvent(SelectAllEvent event) {
        setAllSelected(event.isSelectAll());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent event) {
        // Deletes only when the event's flag is set.
        if (event.isDelete()) {
            deleteRecorder();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent event) {
        setEidtMode(event.isEditMode());
    }

    /**
     * Each list-type switch cancels the manager's pending description downloads and queues a load
     * that refreshes both dates and rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneEventEvent(PhoneEventEvent event) {
        TermDataManager.getInstance().cancelDownloadVideoDesc(true);
        addNewTask(RecorderListType.PHONE_EVENT, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void phoneRecordEvent(PhoneRecordEvent event) {
        TermDataManager.getInstance().cancelDownloadVideoDesc(true);
        addNewTask(RecorderListType.PHONE_RECORD, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void termEventEvent(TermEventEvent event) {
        TermDataManager.getInstance().cancelDownloadVideoDesc(true);
        addNewTask(RecorderListType.TERM_EVENT, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void termRecordEvent(TermRecordEvent event) {
        TermDataManager.getInstance().cancelDownloadVideoDesc(true);
        addNewTask(RecorderListType.TERM_RECORD, true);
    }
}
