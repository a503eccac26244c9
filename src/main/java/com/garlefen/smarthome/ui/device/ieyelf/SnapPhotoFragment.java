/*
 * Shows snapshot photos in a list grouped by day, and loads that list on a background thread.
 * Reload requests come from onResume, the service's SnapDataUpdateEvent, download callbacks,
 * deletion and the gallery result, and each one goes into a single slot guarded by loadDataLock.
 * LoadDataRunnable takes the request, fetches and sorts the photos from TermDataManager and posts
 * them to MyHandler. It then waits until refreshAdapter, on the handler's thread, has rebuilt
 * snapDataList, gridSnapListData and snapDataMap. Selection is kept in selectedList as indexes
 * into snapDataList, driven by handler messages and by EventBus events from the hosting activity.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.event.SnapDataUpdateEvent;
import com.smarthome.service.service.termdata.DownloadProgressListener;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.ListSnapData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnapPhotoFragment extends BaseFragment implements DownloadProgressListener {

  /**
   * 异步数据加载成功
   */
  private static final int ASYN_LISTDATA_SUCCESS = 1000;
  /**
   * MyHandler turns this code into gotoImageActivity, which reads "postion" and "imagelist" from
   * the message's Bundle.
   */
  public static final int GOTO_IMAGEACTIVITY = 1001;
  /**
   * Request code for the gallery; onActivityResult matches it by its literal value, 1002.
   */
  private static final int RESULT_CODE_IMAGEACTIVITY = 1002;
  private static final int SHOW_PROGRESS = 1003;
  private static final int DISMISS_PROGRESS = 1004;

  /**
   * 刷新fragment中所有可见item的进度
   */
  private static final int REFRESH_LISTVIEW_PROGRESS = 101;
  /**
   * 刷新adapter中指定item的状态
   */
  private static final int REFRESH_LIST_ITEM_COMPLETE = 102;

  @ViewInject(R.id.main_list_view)
  private ListView captureListView;
  @ViewInject(R.id.no_file)
  private TextView noFile;

  private CaptureImgListAdapter captureListAdapter;

  /**
   * 上下文
   */
  private Context context;

  /**
   * 快照数据管理类，用于领取，获取文件等操作
   */
  private TermDataManager userDataManager;

  /**
   * File path to the date string of its day group, filled by updateAdapterData;
   * refreshAdapterProgress uses it to tell the adapter which group a progress update belongs to.
   */
  private Map<String, String> snapDataMap = new HashMap();

  /**
   * fragment显示的快照列表数据
   */
  private List<ExpandSnapData> snapDataList = new ArrayList();
  /**
   * Positions in snapDataList of checked items, with no duplicates; refreshAdapter clears it on
   * every reload because the old positions no longer match the new list.
   */
  private List<Integer> selectedList = new ArrayList();

  /**
   * Created with the no-argument Handler constructor, so it delivers messages on the thread that
   * builds the fragment; all list and view updates go through it.
   */
  private MyHandler myHandler = new MyHandler(this);

  /**
   * 开启异步线程喂数据
   */
  private Thread asynDataThread = null;
  /**
   * 标识异步线程的使能状态
   */
  private volatile boolean isRunning = true;
  /**
   * 数据缓存
   */
  private LoadData loadData = null;
  private Object loadDataLock = new Object();

  /**
   * Day groups handed to the adapter; updateAdapterData replaces the list object, so
   * refreshAdapter must pass it again with setData.
   */
  private List<ListSnapData> gridSnapListData = new ArrayList();

  private List<SnapData> allSnapData = new ArrayList<>();

  DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      AlertTool.dismiss();
    }
  };

  @Override
  public View getView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.fragment_snap_photo, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Lets LoadDataRunnable leave its loop.
    isRunning = false;
    EventBus.getDefault().unregister(SnapPhotoFragment.this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered only while resumed; onPause registers null to pair with this.
    TermDataManager.getInstance().registerDownloadProgressListener(this);
    registerSnapDataUpdateEventProcessor();
    MobclickAgent.onEvent(getActivity(), "SnapPhoto");
    // Every resume queues a reload, so the list reflects changes made while paused.
    addNewTask(ListType.SNAP_PHOTO);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Subscription follows visibility; the isRegistered check matters because EventBus throws when
    // the same subscriber registers twice.
    if (isVisibleToUser) {
      if (!EventBus.getDefault().isRegistered(SnapPhotoFragment.this)) {
        EventBus.getDefault().register(SnapPhotoFragment.this);
      }
    } else {
      EventBus.getDefault().unregister(SnapPhotoFragment.this);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1002:
        // -1 is Activity.RESULT_OK; the list reloads only when the gallery reports that an image
        // was deleted.
        if (resultCode == -1) {
          if (data.getBooleanExtra("isDeleteImageOperate", false)) {
            addNewTask(ListType.SNAP_PHOTO);
          }
        }
      default:
        break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    TermDataManager.getInstance().registerDownloadProgressListener(null);
    Service.getInstance().deRegisterServiceEventProcessor(SnapDataUpdateEvent.class);
  }

  @Override
  public void init(View view) {
    this.context = getActivity();
    captureListAdapter = new CaptureImgListAdapter(context, captureListView, myHandler,
        gridSnapListData);
    captureListView.setAdapter(captureListAdapter);
    this.userDataManager = TermDataManager.getInstance();
    // A second loader is started only when none is alive, so repeated init calls share one thread;
    // isRunning is set first so the new loop does not exit at once.
    if (asynDataThread == null || !asynDataThread.isAlive()) {
      isRunning = true;
      asynDataThread = new Thread(new LoadDataRunnable());
      asynDataThread.start();
    }
    if (!EventBus.getDefault().isRegistered(SnapPhotoFragment.this)) {
      EventBus.getDefault().register(SnapPhotoFragment.this);
    }
  }

  public void showProgress(Message msg) {
    // msg.obj must be non-null; an empty text shows no dialog.
    String content = msg.obj.toString();
    if (!TextUtils.isEmpty(content)) {
      initProgressDialog(content, getActivity());
    }
  }

  /**
   * SnapDataUpdate刷新前台快照数据
   */
  private void registerSnapDataUpdateEventProcessor() {
    Service.getInstance().registerServiceEventProcessor(SnapDataUpdateEvent.class,
        new ServiceEventProcessor() {

          @Override
          public Class<? extends ServiceEvent> expectedEventType() {
            return SnapDataUpdateEvent.class;
          }

          @Override
          public void process(ServiceEvent event) {
            addNewTask(ListType.SNAP_PHOTO);
          }
        });
  }

  public void checkItemChecked(Message msg) {
    // arg1 is a position in snapDataList and obj a Boolean check state. Select-all is reported
    // when selected count equals total, e.g. 3 of 3 checked gives true, then unchecking one gives
    // 2 of 3 and false.
    snapDataList.get(msg.arg1).setChecked((boolean) msg.obj);
    if ((boolean) msg.obj) {
      if (!selectedList.contains(msg.arg1)) {
        selectedList.add(msg.arg1);
      }
    } else {
      // The Integer cast makes this remove(Object), removing the value rather than the element at
      // that index.
      selectedList.remove((Integer) msg.arg1);
    }
    SelectEvent selectEvent = new SelectEvent();
    selectEvent.setSelectAll(selectedList.size() == allSnapData.size());
    EventBus.getDefault().post(selectEvent);
  }

  /**
   * 点击imageview调转到图片展示页面
   */
  public void gotoImageActivity(Message msg) {
    Bundle bundle = msg.getData();
    Intent intent = new Intent(context, PhotoGalleryActivity.class);
    intent.putExtra("postion", bundle.getInt("postion"));
    intent.putExtra("imagelist", bundle.getSerializable("imagelist"));
    startActivityForResult(intent, RESULT_CODE_IMAGEACTIVITY);
  }

  /**
   * 更新body中所有可见项的下载进度
   */
  public void refreshAdapterProgress(Message msg) {
    String path = msg.obj.toString();
    int percent = msg.arg1;
    // gridTag is null when the path is not in the current list.
    String gridTag = snapDataMap.get(path);
    if (null != captureListAdapter) {
      captureListAdapter.setProgress(gridTag, path, percent);
    }
  }

  /**
   * 异步数据加载完成后刷新列表界面
   */
  public void refreshAdapter(Message msg) {
    LoadData data = (LoadData) msg.obj;
    // Rebuilds the lists from the loader's sorted result before the adapter is given the new
    // groups.
    updateVideoList(data.list);
    selectedList.clear();
    captureListAdapter.setData(gridSnapListData);
    noFile.setVisibility(gridSnapListData.size() == 0 ? View.VISIBLE : View.GONE);
    // The loader holds this lock while posting and releases it only inside wait, so this block
    // runs after the wait has begun and the notify cannot be missed; notify without the lock would
    // throw IllegalMonitorStateException.
    synchronized (data.lock) {
      data.lock.notify();
    }
  }

  private void addNewTask(ListType listType) {
    LoadData data = new LoadData();
    data.setType(listType);
    // Overwrites any request still waiting in the slot.
    addTask(data);
  }

  protected void addNewTask(ListType listType, List<SnapData> list) {
    LoadData data = new LoadData();
    data.setType(listType);
  }

  private void addTask(LoadData loadData) {
    synchronized (loadDataLock) {
      this.loadData = loadData;
    }
  }

  private void updateVideoList(List<SnapData> list) {
    // The list is the sorted result from the loader; each photo is wrapped in ExpandSnapData for
    // check state and position.
    allSnapData = list;
    snapDataList = new ArrayList<>();
    for (SnapData snapData : allSnapData) {
      ExpandSnapData data = new ExpandSnapData();
      data.setSnapData(snapData);
      snapDataList.add(data);
    }
    updateAdapterData();
  }

  /**
   * Groups consecutive photos by Calendar.DAY_OF_YEAR, so it needs the list sorted with same-day
   * entries adjacent. For example, two photos on one day then one on the previous day give two
   * groups, sizes 2 and 1; tempint holds the index of the last group.
   */
  private void updateAdapterData() {
    int lastDay = -1;
    int tempint = -1;
    gridSnapListData = new ArrayList();
    snapDataMap = new HashMap();
    int snapDataSize = snapDataList.size();
    Calendar curCalendar = Calendar.getInstance();
    for (int i = 0; i < snapDataSize; i++) {
      ExpandSnapData expandSnapData = snapDataList.get(i);
      SnapData snapData = expandSnapData.getSnapData();
      // Position is the index into snapDataList, the same index stored in selectedList and sent in
      // select messages.
      expandSnapData.setPosition(i);
      curCalendar.setTime(snapData.getDate());
      int curDay = curCalendar.get(Calendar.DAY_OF_YEAR);
      String dateString = StringUtil.formatDate2SimplifyDate(snapData.getDate());
      String Path = snapData.getFilePath();
      if (curDay != lastDay) {
        tempint++;
        ArrayList<ExpandSnapData> templist = new ArrayList();
        ListSnapData tempListSnap = new ListSnapData();
        tempListSnap.setDate(dateString);
        templist.add(expandSnapData);
        tempListSnap.setSnapDatas(templist);
        gridSnapListData.add(tempListSnap);
        lastDay = curDay;
      } else {
        ListSnapData listSnapData = gridSnapListData.get(tempint);
        List<ExpandSnapData> templist = listSnapData.getSnapDatas();
        // Same day, so the date string stays the same; the set calls store back the same objects.
        listSnapData.setDate(dateString);
        templist.add(expandSnapData);
        listSnapData.setSnapDatas(templist);
        gridSnapListData.set(tempint, listSnapData);
      }
      // A duplicate path keeps the date of its last entry.
      snapDataMap.put(Path, dateString);
    }
  }

  private void setEidtMode(boolean isEditMode) {
    if (null != captureListAdapter) {
      captureListAdapter.setEditMode(isEditMode);
    }
  }

  @OnClick({})
  public void onClick(View v) {
    switch (v.getId()) {
      default:
        break;
    }
  }

  private void deletePhoto() {
    // With nothing selected, only a toast is shown and no reload is queued.
    if (selectedList.size() == 0) {
      showToast(getResources().getString(R.string.select_photo_empty));
    } else {
      sendMessage(getResources().getString(R.string.deleting), SHOW_PROGRESS);
      for (int i = 0; i < selectedList.size(); i++) {
        // Each selected position is resolved through snapDataList, so the selection must still
        // match the current list; deletion runs on this thread before the progress is dismissed
        // and a reload is queued.
        userDataManager.deleteSnapData(snapDataList.get(selectedList.get(i)).getSnapData());
      }
      selectedList.clear();
      myHandler.sendEmptyMessage(DISMISS_PROGRESS);
      addNewTask(ListType.SNAP_PHOTO);
    }
  }

  private void sendMessage(String content, int what) {
    Message msg = myHandler.obtainMessage();
    msg.what = what;
    msg.obj = content;
    msg.sendToTarget();
  }

  /**
   * Sets every item in every group, then refills selectedList with 0 to n-1 when selecting;
   * deselecting leaves it empty.
   */
  private void setAllSelected(boolean isAllSelected) {
    selectedList.clear();
    int groupCount = gridSnapListData.size();
    for (int i = 0; i < groupCount; i++) {
      int itemCount = gridSnapListData.get(i).getSnapDatas().size();
      for (int j = 0; j < itemCount; j++) {
        gridSnapListData.get(i).getSnapDatas().get(j).setChecked(isAllSelected);
      }
    }
    int snapSize = snapDataList.size();
    for (int i = 0; i < snapSize; i++) {
      if (isAllSelected) {
        selectedList.add(i);
      }
    }
    if (null != captureListAdapter) {
      captureListAdapter.notifyDataSetInvalidated();
    }
  }

  /**
   * Background loader. It polls the single request slot every 100 ms and loads and sorts the
   * snapshot list off the main thread; refreshAdapter rebuilds the fragment's lists on the main
   * thread. It hands the request to the handler and waits on that
   * request's lock until refreshAdapter has applied the data, or for at most 5000 ms.
   */
  class LoadDataRunnable implements Runnable {

    @Override
    public void run() {
      while (isRunning) {
        LoadData curLoadData;
        // Take and clear the slot in one step so a request added during the load is kept for the
        // next round.
        synchronized (loadDataLock) {
          curLoadData = loadData;
          loadData = null;
        }
        if (null == curLoadData) {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          continue;
        }
        // The manager fetch and sort run here, off the handler's thread.
        curLoadData.setList(
            CollectionUtils.sortListBySnapDatas(userDataManager.getSnapPhotoList()));
        synchronized (curLoadData.lock) {
          Message msg = myHandler.obtainMessage();
          msg.what = ASYN_LISTDATA_SUCCESS;
          msg.obj = curLoadData;
          msg.sendToTarget();
          try {
            // The 5000 ms limit keeps the loader going if the message is never handled, e.g. when
            // MyHandler finds the fragment already collected.
            curLoadData.lock.wait(5000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * One reload request; lock is the handshake between the loader and refreshAdapter, and list is
   * filled by the loader before posting.
   */
  public class LoadData {

    private ListType type;
    private Object lock = new Object();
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


  @Override
  public void started(String remoteFilePath) {
    // Callbacks are ignored while the fragment is hidden.
    if (!isHidden()) {
      addNewTask(ListType.SNAP_PHOTO);
    }
  }

  @Override
  public void transferred(String remoteFilePath, int percent, int speed) {
    if (!isHidden()) {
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
      if (!succeed) {
        Message msg = myHandler.obtainMessage();
        // 10000 is handled by MyHandler as a toast showing obj.
        msg.what = 10000;
        msg.obj = getResources().getString(R.string.download_failed);
        msg.sendToTarget();
      }
      // Reloads whether or not the download succeeded.
      addNewTask(ListType.SNAP_PHOTO);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void selectAllEvent(SelectAllEvent event) {
    setAllSelected(event.isSelectAll());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void deleteEvent(DeleteEvent event) {
    if (event.isDelete()) {
      deletePhoto();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void editModeEvent(EditModeEvent event) {
    setEidtMode(event.isEditMode());
  }

  private static class MyHandler extends Handler {

    /**
     * Weak, so queued messages do not keep the fragment alive; once it is collected, messages are
     * dropped.
     */
    private final WeakReference<SnapPhotoFragment> mainActivityReference;

    public MyHandler(SnapPhotoFragment activity) {
      mainActivityReference = new WeakReference<SnapPhotoFragment>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      SnapPhotoFragment curActivity = mainActivityReference.get();
      if (curActivity != null) {
        switch (msg.what) {

          case 10000: {
            String toastContent = msg.obj.toString();
            curActivity.showToast(toastContent);
            break;
          }
          case REFRESH_LISTVIEW_PROGRESS: {
            curActivity.refreshAdapterProgress(msg);
            break;
          }
          case ASYN_LISTDATA_SUCCESS: {
            curActivity.refreshAdapter(msg);
            break;
          }
          case GOTO_IMAGEACTIVITY: {
            curActivity.gotoImageActivity(msg);
            break;
          }
          case SHOW_PROGRESS: {
            curActivity.showProgress(msg);
            break;
          }
          case DISMISS_PROGRESS: {
            curActivity.dismissProgress();
            break;
          }
          case REFRESH_LIST_ITEM_COMPLETE: {
            break;
          }
          case 10001: {
            curActivity.checkItemChecked(msg);
            break;
          }
        }
      }
    }
  }

  private enum ListType {
    SNAP_VIDEO, SNAP_PHOTO
  }
}
