/*
 * Shows a sorted list of recorded videos and keeps it in step with the user's checks, deletes and
 * downloads. Load requests go into a single slot through addNewTask. A background loop polls that
 * slot every 100 ms, builds a fresh list and posts it to the main-thread handler as
 * ASYN_LISTDATA_SUCCESS. The loop then waits on that request's lock until the handler has handed
 * the list to the adapter. recordDataList, thumbnailLists and selectedList all refer to rows by
 * position, so single-row deletes update all three together on the main thread. Select-all, delete
 * and edit-mode requests arrive over EventBus while the fragment is visible to the user.
 */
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

public class DriveVideoFragment extends BaseFragment {
	/**
	 * What codes handled by myHandler. sendMessage puts a String in obj, which is the form that
	 * SHOW_PROGRESS and REFRESH_LISTVIEW_PROGRESS read back.
	 */
	private static final int REFRESH_LISTVIEW = 100;
	private static final int REFRESH_LISTVIEW_PROGRESS = 101;
	private static final int ASYN_LISTDATA_SUCCESS = 102;
	private static final int SHOW_PROGRESS = 103;
	private static final int DIMISS_PROGRESS = 104;

	@ViewInject(R.id.main_list_view)
	private ListView mListView;
	private RecorderVideoListAdapter2 captureListAdapter;
	private TermDataManager userDataManager = TermDataManager.getInstance();
	/**
	 * Rows shown by the adapter. The handler swaps in a new list object after each load, and
	 * removals by position happen on the main thread.
	 */
	private List<RecordData> recordDataList = new ArrayList<RecordData>();
	private String[] thumbnailList = null;
	/**
	 * Per-row entries indexed like recordDataList; a single delete removes the same position from
	 * both lists.
	 */
	private List<String> thumbnailLists = new ArrayList<String>();
	@ViewInject(R.id.no_file)
	private TextView noFile;
	/**
	 * Positions of checked rows. The add paths check contains first, so a position appears at most
	 * once.
	 */
	private List<Integer> selectedList = new ArrayList<Integer>();
	List<ListRecorderData> listsnaps = new ArrayList<ListRecorderData>();
	/**
	 * Rebuilt at each load. It maps each row's play path, or its download path when the play path
	 * is null, to the row index. A row with neither path is keyed by null, and a repeated path
	 * keeps the last index.
	 */
	private Map<String, Integer> recordMap = null;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_LISTVIEW:
				if (captureListAdapter != null) {
					captureListAdapter.notifyDataSetChanged();
				}
				break;

			case REFRESH_LISTVIEW_PROGRESS:
				String fileName = (String) msg.obj;
				int position = msg.arg1;
				captureListAdapter.setProgress(fileName, position);
				break;

			case ASYN_LISTDATA_SUCCESS:
				LoadData data = (LoadData) msg.obj;
				recordDataList = data.recordList;
				captureListAdapter.setData(recordDataList);
				// The empty-state text shows only when the load returned zero rows.
				noFile.setVisibility(recordDataList.size() == 0 ? View.VISIBLE : View.GONE);
				captureListAdapter.notifyDataSetChanged();
				// The loader thread is waiting on data.lock. Notifying once the adapter has the
				// new list lets it take the next request; without this it would sit out the full 5
				// s timeout.
				synchronized (data.lock) {
					data.lock.notify();
				}
				break;

			case DIMISS_PROGRESS:
				dismissProgress();
				break;

			case SHOW_PROGRESS:
				String progressContent = msg.obj.toString();
				// Empty or null text opens no dialog.
				if (!TextUtils.isEmpty(progressContent)) {
					initProgressDialog(progressContent, getActivity());
				}
				break;
			// delete request for the item at arg1
			case 1032:
				// Copied into a final local so the dialog callback and the worker thread can use
				// it.
				final int poi = msg.arg1;
				AlertTool.warn(getActivity().getApplicationContext(), getResources().getString(R.string.warning_hint),
						getResources().getString(R.string.ensure_delete),
						getResources().getString(R.string.affirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The storage delete runs off the main thread, and only the
								// in-memory removal is posted back.
								new Thread(new Runnable() {
									@Override
									public void run() {
										// curSelectData.type picks terminal or phone storage for
										// the delete.
										doDeleteItemEvent(curSelectData.type, recordDataList.get(poi).getPlayFilePath());
										myHandler.post(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
										recordDataList.remove(poi);
										thumbnailLists.remove(poi);
										if (selectedList.contains(poi)) {
											selectedList.remove(new Integer(poi));
										}
										// The removed row's index is handed on so the positions
										// stored after it can be adjusted.
										CollectionUtils.shiftPositionsAfter(selectedList, poi);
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
				break;
			// checked state change for the item at arg1
			case 1033:
				// obj carries the new checked state as a Boolean. selectedList gains the position
				// once, or loses it.
				recordDataList.get(msg.arg1).setChecked((Boolean) msg.obj);
				if ((Boolean) msg.obj) {
					if (!selectedList.contains(msg.arg1)) {
						selectedList.add(msg.arg1);
					}
				} else {
					// Boxing to Integer makes remove match by value; remove(int) would drop the
					// entry at that index instead.
					selectedList.remove(new Integer(msg.arg1));
				}
				break;
			// download request for the item at arg1
			case 1034:
				// The row is marked as waiting before the download is requested, so the refresh
				// shows that state at once.
				recordDataList.get(msg.arg1).setWaitForDownload(true);
				captureListAdapter.notifyDataSetChanged();
				userDataManager.downloadEvent(recordDataList.get(msg.arg1).getDownloadFilePath());
				break;
			// cancel download request for the item at arg1
			case 1035:
				final int pos = msg.arg1;
				AlertTool.warn(getResources().getString(R.string.warning_hint),
						getResources().getString(R.string.cancel_download),
						getResources().getString(R.string.ensure_hint), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The download is cancelled by its path, then both flags are
								// cleared so the row returns to its idle look.
								userDataManager.cancelDownload(recordDataList.get(pos).getDownloadFilePath());
								recordDataList.get(pos).setDownloading(false);
								recordDataList.get(pos).setWaitForDownload(false);
								captureListAdapter.notifyDataSetChanged();
							}
						}, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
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

	@Override
	public View getView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.fragment_custom_video_list, parent, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onEvent(getActivity(), "RecorderEvent");
		// Each resume queues a phone-record reload without first asking TermDataManager to
		// refresh.
		addNewTask(RecorderListType.PHONE_RECORD, false);
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader loop checks this flag on each pass and exits once it is false.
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
		// The subscriber methods below receive events only while the fragment is visible to the
		// user.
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
	public void init(View cootView) {
		initAdapter();
		initDataThread();
	}

	/**
	 * Starts the one loader thread. It polls until isRunning becomes false or a later start
	 * replaces it.
	 */
	private void initDataThread() {
		asynDataThread = new Thread(new LoadDataRunnable());
		asynDataThread.start();
	}

	private void initAdapter() {
		// The adapter starts with the same list object as recordDataList; later loads replace it
		// through setData.
		captureListAdapter = new RecorderVideoListAdapter2(getActivity().getApplication(), recordDataList, mListView, false);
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
	
	/**
	 * Only DELETE and CHECKED events are acted on; a null event and other types are ignored.
	 */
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

	private void deleteVideo(RecordData recordData, int position) {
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
								// Same flow as the confirmed delete in the handler: delete from
								// storage on a worker thread, then update the lists on the main
								// thread.
								doDeleteItemEvent(curSelectData.type, recordDataList.get(position).getPlayFilePath());
								myHandler.post(new Runnable() { public void run() { // the list that the adapter shows changes on the main thread only
								// remove(int) drops by index here, while the Integer form below
								// drops by value.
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
				},
				getResources().getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AlertTool.dismiss();
					}
				});
	}
	
	/**
	 * Does the same thing as the handler's checked-state case, called directly from the adapter's
	 * click listener.
	 */
	private void itemChecked(boolean checked ,int position) {
		recordDataList.get(position).setChecked(checked);
		if (checked) {
			if (!selectedList.contains(position)) {
				selectedList.add(position);
			}
		} else {
			selectedList.remove(new Integer(position));
		}
	}

	/**
	 * One load request. It holds the list type, whether to refresh TermDataManager first, the
	 * resulting list, and a lock the loader waits on until the handler has taken that list.
	 */
	public class LoadData {
		private RecorderListType type;
		private Object lock = new Object();
		private boolean isUpdateData = false;
		private List<RecordData> recordList;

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
	}

	/**
	 * Each loader compares itself to this field on every pass. Replacing it makes an older loader
	 * leave its loop.
	 */
	private volatile Thread asynDataThread = null;
	private volatile boolean isRunning = true;
	/**
	 * The single pending slot. A newer request overwrites one not yet taken, so only the latest
	 * queued request gets loaded.
	 */
	private LoadData loadData = null;
	/**
	 * Its type decides where deletes go. It is set when a request is queued, not when the load
	 * finishes. It starts with a null type, and doDeleteItemEvent deletes nothing for that type.
	 */
	private LoadData curSelectData = new LoadData();
	/**
	 * Guards the loadData slot and curSelectData, which are written together in addTask.
	 */
	private Object loadDataLock = new Object();

	class LoadDataRunnable implements Runnable {

		@Override
		public void run() {
			while (isRunning && asynDataThread == Thread.currentThread()) {
				LoadData curLoadData = null;
				// The pending request is taken and the slot cleared in one locked step, so each
				// request is handled at most once.
				synchronized (loadDataLock) {
					curLoadData = loadData;
					loadData = null;
				}

				if (curLoadData == null) {
					try {
						// When no request is waiting, the loop polls again every 100 ms.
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
				// The lock is held while sending, so the handler's synchronized block cannot run
				// notify until wait has released the lock; the wake-up cannot be lost.
				synchronized (curLoadData.lock) {
					Message msg = myHandler.obtainMessage();
					msg.what = ASYN_LISTDATA_SUCCESS;
					msg.obj = curLoadData;
					msg.sendToTarget();
					try {		
						// The 5 s bound lets the loop go on even if the handler never processes
						// the message.
						curLoadData.lock.wait(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sets the pending request and the current selection type under one lock, so the two always
	 * change together.
	 */
	private void addTask(LoadData loadData) {
		synchronized (loadDataLock) {
			this.loadData = loadData;
			this.curSelectData = loadData;
		}
	}

	private void addNewTask(RecorderListType eventType, boolean isUpdateData) {
		LoadData data = new LoadData();
		data.setType(eventType);
		data.setUpdateData(isUpdateData);
		addTask(data);
	}

	/**
	 * Runs on the loader thread and builds a freshly sorted list, which the handler then sets as
	 * recordDataList. Types other than TERM_RECORD and PHONE_RECORD only re-sort the current list.
	 */
	private void updateVideoList(LoadData data) {
		// This local shadows the field, so the shown list is not touched on the loader thread.
		List<RecordData> recordDataList;
		if (data.getType() == RecorderListType.TERM_RECORD) {
			recordDataList = userDataManager.getRecordList(null, true);
		} else if (data.getType() == RecorderListType.PHONE_RECORD) {
			recordDataList = userDataManager.getRecordList(null, false);
		} else {
			// Other types copy the current rows, so sorting never reorders the list the adapter is
			// showing.
			recordDataList = new ArrayList<RecordData>(this.recordDataList);
		}
		recordDataList = CollectionUtils.sortListByRecordData(recordDataList);
		data.recordList = recordDataList;
		this.thumbnailList = new String[recordDataList.size()];
		String[] remoteFileList = new String[recordDataList.size()];
		for (int i = 0; i < recordDataList.size(); i++) {
			RecordData recordData = recordDataList.get(i);
			remoteFileList[i] = recordData.getPlayFilePath();
		}
		// Appends one entry per loaded row to thumbnailLists, keeping the entries already there.
		if (thumbnailList.length > 0) {
			this.thumbnailLists.addAll(Arrays.asList(thumbnailList));
		}

		int size = recordDataList.size();
		recordMap = new HashMap<String, Integer>();
		for (int i = 0; i < size; i++) {
			String path = null;
			RecordData recordData = recordDataList.get(i);
			// Example: play path null with download path "/d/v.mp4" keys the row by "/d/v.mp4"; if
			// both are set, the play path wins.
			if (recordData.getPlayFilePath() != null || recordData.getDownloadFilePath() != null) {
				path = recordData.getPlayFilePath() == null ? recordData.getDownloadFilePath() : recordData.getPlayFilePath();
			}

			recordMap.put(path, i);
		}
	}

	private void deleteVideo() {
		// With nothing checked, a toast is shown and no dialog opens.
		if (selectedList.size() == 0) {
			ToastUtils.showToast(getResources().getString(R.string.select_record_empty));
		} else {
			AlertTool.warn(getActivity(),
					getResources().getString(R.string.warning_hint), 
					getResources().getString(R.string.ensure_delete),
					getResources().getString(R.string.ensure_hint), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The checked positions are copied and sorted when the user confirms,
							// so later checks cannot change what this run deletes.
							final List<Integer> sortedList = CollectionUtils.sortList(new ArrayList<Integer>(selectedList));
							new Thread(new Runnable() {
								@Override
								public void run() {
									List<RecordData> recordDataList = new ArrayList<RecordData>(DriveVideoFragment.this.recordDataList); // rows go from a copy: the reload queued below hands the list to the adapter on the main thread
									for (Integer i : sortedList) {
										int position = i;
										doDeleteItemEvent(curSelectData.type, recordDataList.get(position)
												.getPlayFilePath());
										recordDataList.remove(position);
									}
									// Thumbnail entries and the selection are changed on the main
									// thread, where the adapter's data lives.
									myHandler.post(new Runnable() { public void run() {
										for (Integer i : sortedList) {
											int position = i;
											thumbnailLists.remove(position);
										}
										selectedList.clear();
									}});
									// The reload queued here builds the row list again from
									// storage and replaces it through the handler.
									addNewTask(RecorderListType.PHONE_RECORD, false);
								}
							}).start();
						}
					},
					getResources().getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AlertTool.dismiss();
						}
					});
		}
	}

	/**
	 * Wraps a String in a handler message, so any thread can ask for the matching UI change.
	 */
	protected void sendMessage(String content, int what) {
		Message msg = myHandler.obtainMessage();
		msg.what = what;
		msg.obj = content;
		msg.sendToTarget();
	}

	private void doDeleteItemEvent(RecorderListType listType, String pathName) {
		// Keeps the text after the last '/': "/a/b/v1.mp4" gives "v1.mp4". A path with no slash is
		// kept whole, because lastIndexOf returns -1.
		String videoName = pathName.substring(pathName.lastIndexOf("/") + 1, pathName.length());
		RecorderListType type = listType;
		// TERM_RECORD deletes with true as the second argument and PHONE_RECORD with false; any
		// other type deletes nothing.
		if (type == RecorderListType.TERM_RECORD) {
			userDataManager.deleteVideo(videoName, true, false);
		} else if (type == RecorderListType.PHONE_RECORD) {
			userDataManager.deleteVideo(videoName, false, false);
		}
	}

	/**
	 * 设为编辑模式
	 * @param isEditMode
	 */
	private void setEidtMode(boolean isEditMode) {
		// Does nothing before the adapter exists.
		if (captureListAdapter != null) {
			captureListAdapter.setEditMode(isEditMode);
		}
	}

	/**
	 * 设置是否全选
	 * @param isAllSelected
	 */
	private void setAllSelected(boolean isAllSelected) {
		// The selection is rebuilt from scratch. With 3 rows, true gives [0, 1, 2] and false gives
		// an empty list.
		selectedList.clear();
		int size = recordDataList.size();
		for(int i = 0; i < size; i++) {
			recordDataList.get(i).setChecked(isAllSelected);
			if (isAllSelected && !selectedList.contains(i)) {
				selectedList.add(i);
			}
		}
		
		if (captureListAdapter != null) {
			// Makes the list view rebind every row, so each checkbox shows its new state.
			captureListAdapter.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * EventBus runs each subscriber on the main thread, where the lists may be changed safely.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void selectAllEvent(SelectAllEvent event) {
		setAllSelected(event.isSelectAll());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteEvent(DeleteEvent event) {
		if (event.isDelete()) {
			deleteVideo();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void editModeEvent(EditModeEvent event) {
		setEidtMode(event.isEditMode());
	}
}
