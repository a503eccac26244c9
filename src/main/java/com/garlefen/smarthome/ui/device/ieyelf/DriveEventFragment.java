package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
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
import com.garlefen.smarthome.ui.transmit.ItemClickEvent;
import com.garlefen.smarthome.ui.transmit.ItemClickListener;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.termdata.ListRecorderData;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.CollectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriveEventFragment extends BaseFragment {
    private static final int REFRESH_LISTVIEW = 100;
    private static final int REFRESH_LISTVIEW_PROGRESS = 101;
    private static final int ASYN_LISTDATA_SUCCESS = 102;
    private static final int SHOW_PROGRESS = 103;
    private static final int DIMISS_PROGRESS = 104;
    private TermDataManager userDataManager = TermDataManager.getInstance();
    private RecorderVideoListAdapter2 captureListAdapter;
    private List<RecordData> recordDataList = new ArrayList<RecordData>();
    private String[] thumbnailList = null;
    private List<String> thumbnailLists = new ArrayList<String>();
    private List<Integer> selectedList = new ArrayList<Integer>();
     
    List<ListRecorderData> listsnaps  =  new ArrayList<ListRecorderData>();
    private Map<String, Integer> recordMap = null;
    
    @ViewInject(R.id.no_file)
    private TextView noFile;

    @ViewInject(R.id.main_list_view)
    private ListView mListView;
    
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case REFRESH_LISTVIEW:
                if (captureListAdapter != null) captureListAdapter.notifyDataSetChanged();
                break;
            case REFRESH_LISTVIEW_PROGRESS:
                captureListAdapter.setProgress((String)msg.obj, msg.arg1);
                break;
            case ASYN_LISTDATA_SUCCESS:
                LoadData data = (LoadData) msg.obj;
                recordDataList = data.list;
                captureListAdapter.setData(recordDataList);
                noFile.setVisibility(recordDataList.size() == 0 ? View.VISIBLE : View.GONE);
                captureListAdapter.notifyDataSetChanged();
                synchronized (data.lock) {
                    data.lock.notify();
                }
                break;
            case SHOW_PROGRESS:
                String content = msg.obj.toString();
                if (!TextUtils.isEmpty(content)) {
                    initProgressDialog(content, getActivity());
                }
                break;
            case DIMISS_PROGRESS:
                dismissProgress();
                break;
            case 1032:
                final int position = msg.arg1;
                AlertTool.warn(getActivity().getApplicationContext(),
                        getResources().getString(R.string.warning_hint),
                        getResources().getString(R.string.ensure_delete),
                        getResources().getString(R.string.affirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doDeleteItemEvent(curSelectData.type,
                                                recordDataList.get(position).getPlayFilePath());
                                        myHandler.post(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                                        recordDataList.remove(position);
                                        thumbnailLists.remove(position);
                                        if (selectedList.contains(position)) {
                                            selectedList.remove(new Integer(position));
                                        }
                                        CollectionUtils.shiftPositionsAfter(selectedList, position);
                                        myHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                                        }});
                                    }
                                }).start();
                            }
                        }, getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertTool.dismiss();
                            }
                        });
                break;
            case 1033:
                recordDataList.get(msg.arg1).setChecked((Boolean) msg.obj);
                if ((Boolean) msg.obj) {
                    if (!selectedList.contains(msg.arg1)) {
                        selectedList.add(msg.arg1);
                    }
                } else {
                    selectedList.remove(new Integer(msg.arg1));
                }
                break;
            case 1034:
                recordDataList.get(msg.arg1).setWaitForDownload(true);
                captureListAdapter.notifyDataSetChanged();
                userDataManager.downloadEvent(recordDataList.get(msg.arg1)
                        .getDownloadFilePath());
                break;
            case 1035:
                final int pos = msg.arg1;
                AlertTool.warn(getResources().getString(R.string.warning_hint),
                        getResources().getString(R.string.cancel_download),
                        getResources().getString(R.string.ensure_hint),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userDataManager.cancelDownload(recordDataList.get(pos)
                                        .getDownloadFilePath());
                                recordDataList.get(pos).setDownloading(false);
                                recordDataList.get(pos).setWaitForDownload(false);
                                captureListAdapter.notifyDataSetChanged();
                            }
                        },
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertTool.dismiss();
                            }
                        });
                break;
            default:
                break;
            }
        }
    };
    private volatile Thread asynDataThread = null;
    private volatile boolean isRunning = true;
    private LoadData loadData = null;
    private LoadData curSelectData = new LoadData();
    private Object loadDataLock = new Object();
    
    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_custom_video_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "RecorderEvent");
        addNewTask(RecorderListType.PHONE_EVENT, false);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	isRunning = false;
    	EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            registerEventBus();
        } else {
        	EventBus.getDefault().unregister(this);
        }
    }
    
    public void registerEventBus() {
    	EventBus.getDefault().register(this);
    }
    
    @Override
    public void init(View view) {
        initAdapter();
        initDataThread();
    }

    private void initDataThread() {
        asynDataThread = new Thread(new LoadDataRunnable());
        asynDataThread.start();
    }

     
    private void initAdapter() {
        captureListAdapter = new RecorderVideoListAdapter2(getActivity().getApplication(),
                recordDataList, mListView, false);
        captureListAdapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onClick(int position) {
            }

            @Override
            public void clickEvent(ItemClickEvent event) {
                checkClickEvent(event);
            }
        });
        mListView.setAdapter(captureListAdapter);
    }

    protected void checkClickEvent(ItemClickEvent event) {
        if (event != null) {
            switch (event.getItemClickEventType()) {
            case DELETE:
                deleteVideo(event.getRecordData(), event.getPosition());
                break;    
            case CHECKED:
                itemChecked(event.isChecked(), event.getPosition());
                break;
            default:
                break;
            }
        }
    }

 
 
    private void deleteVideo(RecordData recordData, final int position) {
        AlertTool.warn(getActivity().getApplicationContext(),
                getResources().getString(R.string.warning_hint),
                getResources().getString(R.string.ensure_delete),
                getResources().getString(R.string.ensure_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                doDeleteItemEvent(curSelectData.type,
                                        recordDataList.get(position).getPlayFilePath());
                                myHandler.post(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
                                recordDataList.remove(position);
                                thumbnailLists.remove(position);
                                if (selectedList.contains(position)) {
                                    selectedList.remove(new Integer(position));
                                }
                                CollectionUtils.shiftPositionsAfter(selectedList, position);
                                myHandler.sendEmptyMessage(REFRESH_LISTVIEW);
                                }});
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

    private void itemChecked(boolean checked, int position) {
        recordDataList.get(position).setChecked(checked);
        if (checked) {
            if (!selectedList.contains(position)) {
                selectedList.add(position);
            }
        } else {
            selectedList.remove(new Integer(position));
        }
    }

    private void addTask(LoadData data) {
        synchronized (loadDataLock) {
            loadData = data;
            curSelectData = loadData;
        }
    }

    private void addNewTask(RecorderListType type, boolean isUpdateData) {
        LoadData data = new LoadData();
        data.setType(type);
        data.setUpdateData(isUpdateData);
        addTask(data);
    }

    class LoadDataRunnable implements Runnable {
        @Override
        public void run() {
            while (isRunning && asynDataThread == Thread.currentThread()) {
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

                if (curLoadData.isUpdateData) {
                    TermDataManager.getInstance().updateVideoList(true);
                }
                updateVideoList(curLoadData);
                // wait until the UI thread has shown the new list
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

    private void updateVideoList(LoadData curSelectData) {
        List<RecordData> recordDataList = this.recordDataList; // built here, handed to the field on the main thread
        if (curSelectData.getType() == RecorderListType.TERM_EVENT) {
            recordDataList = userDataManager.getEventList(true);
        } else if (curSelectData.getType() == RecorderListType.PHONE_EVENT) {
            recordDataList = userDataManager.getEventList(false);
        }
        recordDataList = CollectionUtils.sortListByRecordData(recordDataList);
        thumbnailList = new String[recordDataList.size()];
        String[] remoteFileList = new String[recordDataList.size()];    
        
        for(int i = 0; i < recordDataList.size(); i++ ){
            RecordData recordData = recordDataList.get(i);
            remoteFileList[i] = recordData.getPlayFilePath();
        }
        if (thumbnailList.length > 0) {
            thumbnailLists.addAll(Arrays.asList(thumbnailList));
        }
        
        int size = recordDataList.size();
        recordMap = new HashMap<String, Integer>();
        for (int i = 0; i < size; ++i) {
            RecordData recordData = recordDataList.get(i);
            String keyFile = null;
            if (recordData.getPlayFilePath() != null
                    || recordData.getDownloadFilePath() != null) 
            {
            	keyFile = recordData.getPlayFilePath();
                if (keyFile == null)  
                {
                	keyFile = recordData.getDownloadFilePath();
                }
            }
            recordMap.put(keyFile, i);
        }
        curSelectData.list = recordDataList;
    }

    private void deleteVideo() {
        if (selectedList.size() == 0) {
            ToastUtils.showToast(getResources().getString(R.string.select_event_empty));
        } else {
            AlertTool.warn(getActivity(),
                    getResources().getString(R.string.warning_hint),
                    getResources().getString(R.string.ensure_delete),
                    getResources().getString(R.string.ensure_hint),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final List<Integer> selected = CollectionUtils.sortList(new ArrayList<Integer>(selectedList)); // selection is read and cleared on the main thread
                            selectedList.clear();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    List<RecordData> recordDataList = new ArrayList<RecordData>(DriveEventFragment.this.recordDataList); // rows go from a copy: the reload queued below hands the list to the adapter on the main thread
                                    for (final int position : selected) {
                                        doDeleteItemEvent(curSelectData.type,
                                                recordDataList.get(position).getPlayFilePath());
                                        recordDataList.remove(position);
                                        myHandler.post(new Runnable() { public void run() { thumbnailLists.remove(position); }});
                                    }
                                    addNewTask(RecorderListType.PHONE_EVENT, false);
                                }
                            }).start();
                        }
                    }, getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AlertTool.dismiss();
                        }
                    });
        }
    }

    protected void sendMessage(String string, int showProgress) {
        Message msg = myHandler.obtainMessage();
        msg.what = showProgress;
        msg.obj = string;
        msg.sendToTarget();
    }

    private void doDeleteItemEvent(final RecorderListType type, final String playFilePath) {
        String videoName = playFilePath.substring(playFilePath.lastIndexOf("/")+1, playFilePath.length());
        RecorderListType type2 = type;
        if ( type2 == RecorderListType.TERM_EVENT) {
            userDataManager.deleteVideo(videoName, true, true);
        } else if (type2 == RecorderListType.PHONE_EVENT) {
            userDataManager.deleteVideo(videoName, false, true);
        }
    }

    private void setEidtMode(boolean isEditMode) {
        if (captureListAdapter != null) {
            captureListAdapter.setEditMode(isEditMode);
        }
    }
    
    private void setAllSelected(boolean isAllSelected) {
        selectedList.clear();
        int size = recordDataList.size();
        for (int i = 0; i < size; ++i) {
            recordDataList.get(i).setChecked(isAllSelected);
            if (isAllSelected) {
                if (!selectedList.contains(i)) {
                    selectedList.add(i);
                }
            }
        }
        if (captureListAdapter != null) {
            captureListAdapter.notifyDataSetInvalidated();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAllEvent(SelectAllEvent event) {
    	setAllSelected(event.isSelectAll());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEvent(DeleteEvent deleteEvent) {
    	if(deleteEvent.isDelete()) deleteVideo();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editModeEvent(EditModeEvent event) {
    	setEidtMode(event.isEditMode());
    }
    
    public class LoadData {
        private RecorderListType type;
        private Object lock = new Object();
        private List<RecordData> list;

        public RecorderListType getType() {
            return type;
        }

        public void setType(RecorderListType type) {
            this.type = type;
        }

        public boolean isUpdateData() {
            return isUpdateData;
        }

        public void setUpdateData(boolean isUpdateData) {
            this.isUpdateData = isUpdateData;
        }

        private boolean isUpdateData = false;
    }

}
