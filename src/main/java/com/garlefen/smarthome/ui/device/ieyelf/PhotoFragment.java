/*
 * Shows captured photos grouped by day, with edit-mode checking, select-all and delete. A
 * background loader thread polls a one-slot task field every 100 ms. When it finds a task, it
 * rebuilds the list from TermDataManager, posts the new data to the main thread, then sends a
 * message and waits up to 5 s for refreshAdapter to push the groups to the adapter and notify it.
 * The adapter reports back through MyHandler messages for checked items, toasts and opening the
 * gallery. EventBus subscriptions for edit, select-all and delete events are active only while the
 * page is visible to the user.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.event.SnapDataUpdateEvent;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.ListSnapData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoFragment extends BaseFragment {

    @ViewInject(R.id.main_list_view)
    private ListView captureListView;
    @ViewInject(R.id.no_file)
    private TextView noFile;
    private CaptureImgListAdapter captureListAdapter;

    private Context context;
    /**
     * Set in initDataThread before the loader starts, and read on both the loader thread and
     * delete threads.
     */
    private TermDataManager userDataManager;
    /**
     * Maps file path to formatted date; it is rebuilt in updateAdapterData, and a repeated path
     * keeps the date of its last item.
     */
    private Map<String, String> snapDataMap = new HashMap<>();
    /**
     * Flat, sorted list of items; selectedList and message arg1 values index into it. The whole
     * list is replaced on the main thread.
     */
    private List<ExpandSnapData> snapDataList = new ArrayList<>();
    /**
     * Flat indexes into snapDataList, not group positions; cleared when the list is replaced or
     * edit mode changes.
     */
    private List<Integer> selectedList = new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread
     * constructing the fragment and runs messages and posted runnables there.
     */
    private MyHandler myHandler = new MyHandler(this);
    public static final int GOTO_IMAGEACTIVITY = 1001;
    /**
     * Used as the request code in checkPhoto and matched against the request code in
     * onActivityResult.
     */
    private static final int RESULT_CODE_IMAGEACTIVITY = 1002;
    private static final int ASYN_LISTDATA_SUCCESS = 1000;
    // 判断是否全选ListItem
    private boolean SELECT_ALL_TAG = false;
    // 判断是否不是全选ListItem
    private boolean SELECT_NOT_ALL_TAG = false;
    /**
     * Volatile so the loader loop sees, without locking, the null and false values written by
     * onDestroyView on the main thread.
     */
    private volatile Thread asynDataThread = null;
    private volatile boolean isRunning = true;
    /**
     * A single pending task guarded by loadDataLock; a newer task replaces one the loader has not
     * taken yet, so several quick reload requests run as one.
     */
    private LoadData loadData = null;
    private Object loadDataLock = new Object();

    /**
     * Day groups given to the adapter; replaced with a new list on every rebuild, so the adapter
     * must be handed the new reference.
     */
    private List<ListSnapData> gridSnapListData = new ArrayList<>();
    private List<SnapData> allSnapData = new ArrayList<>();

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Either a false isRunning or a null asynDataThread ends the loader loop; interrupt wakes
        // it from sleep or wait so it re-checks at once.
        isRunning = false;
        if (asynDataThread != null) {
            asynDataThread.interrupt();
            asynDataThread = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queues a full reload each time the page resumes; the loader picks it up within about 100
        // ms.
        addNewTask(ListType.SNAP_PHOTO);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Subscribes while visible and unsubscribes otherwise, so parent events such as select-all
        // and delete reach only the page the user is looking at.
        if (isVisibleToUser == true) {
            registerEventBus();
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 注册事件
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE_IMAGEACTIVITY:
                // Reloads only when the gallery returns OK and sets the deletion flag; any other
                // result leaves the list as it is.
                if (resultCode == getActivity().RESULT_OK) {
                    // 图片浏览界面中删除过图片时重新加载列表
                    Boolean operate = data.getBooleanExtra("isDeleteImageOperate", false);
                    if (operate) {
                        addNewTask(ListType.SNAP_PHOTO);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the download progress listener and the SnapDataUpdateEvent processor while the
        // page is paused.
        TermDataManager.getInstance().registerDownloadProgressListener(null);
        Service.getInstance().deRegisterServiceEventProcessor(SnapDataUpdateEvent.class);
    }

    @Override
    public void init(View view) {
        // The application context is what the adapter and the gallery intent receive.
        context = getActivity().getApplicationContext();
        initAdapter();
        // The adapter is built first so it exists before the loader's first refreshAdapter call.
        initDataThread();
    }

    private void initDataThread() {
        userDataManager = TermDataManager.getInstance();
        // Reset to true so a thread started after an earlier onDestroyView does not exit at once.
        isRunning = true;
        asynDataThread = new Thread(new LoadDataRunnable());
        asynDataThread.start();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        // The adapter gets myHandler so row clicks and check changes come back as messages to this
        // fragment.
        captureListAdapter = new CaptureImgListAdapter(context, captureListView, myHandler, gridSnapListData);
        captureListView.setAdapter(captureListAdapter);
    }

    /**
     * 主界面交互后的结果，点击后会跳转到图片浏览界面。
     *
     * @param msg
     */
    public void checkPhoto(Message msg) {
        Bundle bundle = msg.getData();
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        // The keys are spelled exactly as read from the message bundle, and the same spelling is
        // put into the intent.
        intent.putExtra("postion", bundle.getInt("postion"));
        intent.putExtra("imagelist", bundle.getSerializable("imagelist"));
        startActivityForResult(intent, RESULT_CODE_IMAGEACTIVITY);
    }

    /**
     * 列表项勾选状态改变时，由这里接收处理。
     *
     * @param msg
     */
    public void listItemChecked(Message msg) {
        // 获得选中ID
        boolean isChecked = (boolean) msg.obj;
        // Boxed as Integer so the remove below calls List.remove(Object), removing the value, not
        // the element at that index.
        Integer position = msg.arg1;
        snapDataList.get(msg.arg1).setChecked(isChecked);
        if (isChecked == true) {
            if (!selectedList.contains(position)) {
                selectedList.add(position);
            }
        } else {
            selectedList.remove(position);
        }

        // 通知是否全选
        SelectEvent selectAllEvent = new SelectEvent();
        // True when every flat item is selected, e.g. 3 of 3; with an empty list and nothing
        // selected, 0 == 0 also gives true.
        selectAllEvent.setSelectAll(selectedList.size() == snapDataList.size());
        EventBus.getDefault().post(selectAllEvent);
    }

    /**
     * 该方法在异步加载结束后被调用，更新适配器并唤醒加载线程
     *
     * @param msg
     */
    public void refreshAdapter(Message msg) {
        // The loader's posted runnable was queued on the same handler before this message, so it
        // has already run and gridSnapListData holds the new groups.
        captureListAdapter.setData(gridSnapListData);
        noFile.setVisibility(gridSnapListData.size() == 0 ? View.VISIBLE : View.GONE);

        LoadData data = (LoadData) msg.obj;
        // The loader holds this lock from sending the message until it calls wait, so this block
        // cannot enter and notify before the loader is waiting.
        synchronized (data.lock) {
            data.lock.notify();
        }
    }

    /**
     * 添加新的任务
     *
     * @param listType
     */
    private void addNewTask(ListType listType) {
        LoadData data = new LoadData();
        data.setType(listType);
        addTask(data);
    }

    protected void addNewTask(ListType listType, List<SnapData> list) {
        LoadData data = new LoadData();
        data.setType(listType);
    }

    /**
     * 添加任务
     *
     * @param loadData
     */
    private void addTask(LoadData loadData) {
        // Only a reference is stored; the loader takes it and clears the slot under the same lock.
        synchronized (loadDataLock) {
            this.loadData = loadData;
        }
    }

    /**
     * 根据最近的SnapData更新本地列表
     *
     * @param snapDataList
     */
    private void updateVideoList(List<SnapData> snapDataList) {
        // Reads the full photo list from TermDataManager and sorts it with CollectionUtils; the
        // order sets both the flat indexes and the day grouping.
        allSnapData = userDataManager.getSnapPhotoList();
        allSnapData = CollectionUtils.sortListBySnapDatas(allSnapData);
        // Built as a new list here and published on the main thread.
        final List<ExpandSnapData> newSnapDataList = new ArrayList<>();
        for (SnapData snapData : allSnapData) {
            ExpandSnapData expandData = new ExpandSnapData();
            expandData.setSnapData(snapData);
            newSnapDataList.add(expandData);
        }
        // This runs on the loader thread, so the fields are swapped on the main thread, where the
        // adapter and the selection handlers read them.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                PhotoFragment.this.snapDataList = newSnapDataList;
                updateAdapterData();
                // Indexes refer to the replaced list; the new items start unchecked.
                selectedList.clear();
                captureListAdapter.setData(gridSnapListData);
            }
        });
    }

    /**
     * 更新列表数据。在该方法中会对SanpData按天分割，按天显示快照
     */
    private void updateAdapterData() {
        // Groups consecutive items that share a day of the year, e.g. flat items from day 62, 62
        // and 61 give groups [0,1] and [2].
        gridSnapListData = new ArrayList<>();
        snapDataMap = new HashMap<>();
        int lastDay = -1;
        int snapDataSize = snapDataList.size();
        Calendar curCalendar = Calendar.getInstance();
        int position = -1;
        for (int i = 0; i < snapDataSize; i++) {
            ExpandSnapData expandSnapData = snapDataList.get(i);
            SnapData snapData = expandSnapData.getSnapData();
            // Records each item's flat index so a grouped row can report which snapDataList entry
            // it is.
            expandSnapData.setPosition(i);
            curCalendar.setTime(snapData.getDate());
            int curDay = curCalendar.get(Calendar.DAY_OF_YEAR);
            String data = StringUtil.formatDate2SimplifyDate(snapData.getDate());
            String path = snapData.getFilePath();
            // A new group starts only when the day differs from the previous item's, so grouping
            // depends on the list being sorted by date.
            if (curDay != lastDay) {
                position++;
                ArrayList<ExpandSnapData> tempList = new ArrayList<>();
                ListSnapData tempListSnap = new ListSnapData();
                tempListSnap.setDate(data);
                tempList.add(expandSnapData);
                tempListSnap.setSnapDatas(tempList);
                gridSnapListData.add(tempListSnap);
                lastDay = curDay;
            } else {
                // position always points at the last group created, which is the one that holds
                // the previous item.
                ListSnapData tempListSnap = gridSnapListData.get(position);
                List<ExpandSnapData> templist = tempListSnap.getSnapDatas();
                tempListSnap.setDate(data);
                templist.add(expandSnapData);
                tempListSnap.setSnapDatas(templist);
                gridSnapListData.set(position, tempListSnap);
            }
            snapDataMap.put(path, data);
        }

    }

    /**
     * 接收ediModeEvent事件，改变适配器的编辑模式
     *
     * @param editModeeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent editModeeEvent) {
        setEidtMode(editModeeEvent.isEditMode());
    }

    private void setEidtMode(boolean isEditMode) {
        // An event can arrive before init has built the adapter, because subscribing happens in
        // setUserVisibleHint.
        if (captureListAdapter != null) {
            captureListAdapter.setEditMode(isEditMode);
            // Any change of mode drops the current selection indexes.
            selectedList.clear();
        }
    }

    /**
     * 删除文件
     *
     * @param deleteEvent DeleteEvent event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent deleteEvent) {
        if (deleteEvent.isDelete()) {
            deletePhoto();
        }
    }

    /**
     * 删除选择图片
     */
    private void deletePhoto() {
        // With nothing selected, only a toast is shown and no dialog is opened.
        if (selectedList.size() == 0) {
            showToast(getResources().getString(R.string.select_photo_empty));
        } else {
            AlertTool.warn(getActivity(), getResources().getString(R.string.warning_hint), getResources().getString(R.string.ensure_delete), getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Items are looked up by index on the main thread; deletion passes the
                    // SnapData object off the main thread.
                    selectedList = CollectionUtils.sortList(selectedList);
                    final List<SnapData> deleteList = new ArrayList<>();
                    for (int i = 0; i < selectedList.size(); i++) {
                        deleteList.add(snapDataList.get(selectedList.get(i)).getSnapData());
                    }
                    // Cleared on the main thread before the deletions start; the reload that
                    // follows rebuilds the list anyway.
                    selectedList.clear();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 删除数据
                            for (int i = 0; i < deleteList.size(); i++) {
                                // Each deletion call runs on this worker thread, one item after
                                // another.
                                userDataManager.deleteSnapData(deleteList.get(i));
                            }
                            // Queues a full reload after deleting.
                            addNewTask(ListType.SNAP_PHOTO);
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
    }

    /**
     * 全选所有项
     *
     * @param selectALLEvents
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAllEvent(SelectAllEvent selectALLEvents) {
        setAllSelected(selectALLEvents.isSelectAll());
    }

    /**
     * 设置所有Item的状态
     */
    private void setAllSelected(boolean isAllSelected) {
        // Starts from an empty selection, so select-all false leaves nothing selected and true
        // adds each index once.
        selectedList.clear();
        int listSnapDatas = gridSnapListData.size();
        int expandSnapDatas = 0;
        for (int i = 0; i < listSnapDatas; i++) {
            expandSnapDatas = gridSnapListData.get(i).getSnapDatas().size();
            for (int j = 0; j < expandSnapDatas; j++) {
                // Sets the checked flag on every item in every day group.
                gridSnapListData.get(i).getSnapDatas().get(j).setChecked(isAllSelected);
            }
        }
        int snapSize = snapDataList.size();
        for (int i = 0; i < snapSize; i++) {
            if (isAllSelected) {
                // Adds every flat index, e.g. 5 items give [0, 1, 2, 3, 4].
                selectedList.add(i);
            }
        }
        if (captureListAdapter != null) {
            // Invalidates the list so every visible row redraws its checked state.
            captureListAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 加载数据线程
     */
    class LoadDataRunnable implements Runnable {
        @Override
        public void run() {
            // Ends when the fragment stops the loader or when a newer thread has replaced this one
            // in asynDataThread.
            while (isRunning && Thread.currentThread() == asynDataThread) {
                LoadData curLoadData;
                synchronized (loadDataLock) {
                    curLoadData = loadData;
                    loadData = null;
                }
                // No pending task: sleep 100 ms and poll again.
                if (curLoadData == null) {
                    try {
                        // 线程休眠100毫秒
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt lands here, and the loop condition then decides whether to
                        // stop.
                        e.printStackTrace();
                    }
                    continue;
                }
                // Rebuilds the data and posts it to the main thread before the completion message
                // below is queued.
                updateVideoList(curLoadData.list);
                synchronized (curLoadData.lock) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = ASYN_LISTDATA_SUCCESS;
                    msg.obj = curLoadData;
                    msg.sendToTarget();
                    try {
                        // The 5 s limit lets the loader move on if refreshAdapter never runs, e.g.
                        // when MyHandler finds the fragment already gone.
                        curLoadData.lock.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private enum ListType {
        SNAP_VIDEO, SNAP_PHOTO
    }

    public class LoadData {
        /**
         * A separate monitor per task, used only for the loader to wait on refreshAdapter.
         */
        private Object lock = new Object();
        private ListType type;
        private List<SnapData> list = null;

        public ListType getType() {
            return type;
        }

        public void setType(ListType type) {
            this.type = type;
        }

        public void setList(List<SnapData> list) {
            this.list = list;
        }
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the fragment reachable after it is
         * gone.
         */
        private final WeakReference<PhotoFragment> mainActivityReference;

        public MyHandler(PhotoFragment activity) {
            mainActivityReference = new WeakReference<PhotoFragment>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            PhotoFragment curActivity = mainActivityReference.get();
            // If the fragment is gone, the message is dropped without any action.
            if (curActivity != null) {
                String toastContent;
                switch (msg.what) {
                    case ASYN_LISTDATA_SUCCESS:
                        curActivity.refreshAdapter(msg);
                        break;
                    case 10001: // 列表项勾选
                        curActivity.listItemChecked(msg);
                        break;
                    case 10000: // 显示提示
                        // The message object's text is shown as a toast.
                        toastContent = msg.obj.toString();
                        curActivity.showToast(toastContent);
                        break;
                    case GOTO_IMAGEACTIVITY:
                        curActivity.checkPhoto(msg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 文件删除处理对话框
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            AlertTool.dismiss();
        }
    };
}
