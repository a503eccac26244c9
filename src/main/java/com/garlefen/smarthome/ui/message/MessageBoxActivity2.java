/*
 * Shows one category of message-box entries in a pull-to-refresh list that loads further pages on
 * scroll, and lets the user open an entry or mark entries read. init reads the category from the
 * intent, builds the title and list, then requests page 0. loadData asks Service for a page and,
 * on the UI thread, updates dataList, the adapter, the empty view and the load-more state. The
 * isloading flag allows only one list request at a time and is cleared by setComplete. dataList is
 * shared by service callbacks and the UI, and those callbacks synchronize on it.
 */
package com.garlefen.smarthome.ui.message;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.LoadMoreListView;
import com.garlefen.smarthome.ui.view.RefreshAndLoadMoreView;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.MessageBoxData;
import com.smarthome.service.service.result.SearchMessageBoxResult;
import com.smarthome.service.service.result.SetMessageReadedResult;
import com.smarthome.service.util.NetUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.activity_message_box2)
public class MessageBoxActivity2 extends TitleViewActivity {
	@ViewInject(R.id.title_view)
	private TitleBarView titleBarView;
	@ViewInject(R.id.refresh_and_load_more)
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	@ViewInject(R.id.load_more_list)
	private LoadMoreListView mLoadMoreListView;
	@ViewInject(R.id.rl_empty)
	private RelativeLayout rl_empty;
	private MessageAdapter adapter;
	/**
	 * Paging cursor in seconds sent with each list request: the current time for a first page,
	 * otherwise the time of the last loaded entry.
	 */
	private long starttime;
	/**
	 * Index of the last page whose items were added; it only advances when a response brings at
	 * least one item.
	 */
	private byte page = 0;
	private List<MessageBoxData.Data> dataList = new ArrayList<MessageBoxData.Data>();
	/**
	 * Page length used to decide whether more data exists: a response shorter than this switches
	 * load-more off.
	 */
	private int pagesize = 10;
	/**
	 * Message category taken from the intent; it stays 0, the device category, when no "type"
	 * extra is given. It selects the title and is sent with every list and mark-read request.
	 */
	private byte type;
	public static final int DEVICE_MESSAGE = 0;
	public static final int SYSTEM_MESSAGE = 1;
	public static final int SHOP_MESSAGE = 2;
	public static final int SERVICE_MESSAGE = 3;
	private boolean isloading = false;

	@Override
	public void init() {
		super.init();
		// initIntent has to run first because initTitle and loadData both read type.
		initIntent();
		initTitle();
		initListView();
		loadData((byte) 0);
		initListener();
	}

	private void initIntent() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("type")) {
				type = getIntent().getExtras().getByte("type");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	private void initListView() {
		// The two views are linked both ways so that each can update the other's refresh and
		// load-more state.
		mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
		mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
		mRefreshAndLoadMoreView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh asks for page 0, which resets the cursor to now and
						// replaces the list.
						loadData((byte) 0);

					}
				});
		mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Asks for the page after the last one stored; for example, after pages 0 and 1
				// have loaded, page is 1 and this requests 2, with the last entry's time as
				// cursor.
				loadData((byte) (page + 1));

			}
		});
	}

	private void initTitle() {
		initTitleView();
		initLeftBackView(null);
		switch (type) {
		case DEVICE_MESSAGE:
			setCenterViewContent(getResources().getString(
					R.string.message_box_device_message));
			break;
		case SYSTEM_MESSAGE:
			setCenterViewContent(getResources().getString(
					R.string.message_box_system_message));
			break;
		case SHOP_MESSAGE:
			setCenterViewContent(getResources().getString(
					R.string.message_box_shop_message));
			break;
		case SERVICE_MESSAGE:
			setCenterViewContent(getResources().getString(
					R.string.message_box_service_message));
			break;
		default:
			setCenterViewContent(getResources()
					.getString(R.string.message_box));
			break;
		}
		titleBarView.setRightViewContent(getResources().getString(
				R.string.message_set_readed_text));
		titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("", true);
				// The id "all" with position -1 marks every entry of this category read;
				// setMessageReaded accepts it because it only checks that the id is non-empty.
				setMessageReaded("all", type, -1);
			}
		});

	}

	private void loadData(final byte temppage) {
		// Calls made while a request is pending are dropped, so repeated pulls or scrolls send no
		// overlapping requests; isloading is reset only inside setComplete.
		if (isloading) {
			return;
		} else {
			isloading = true;
		}
		// Example: a refresh (page 0) uses now in seconds; page 2 with a last entry time of T uses
		// T.
		if (dataList.isEmpty() || temppage == 0) {
			starttime = System.currentTimeMillis() / 1000;
		} else {
			starttime = dataList.get(dataList.size() - 1).getTime();
		}
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			// Without a network no request is made, and setComplete just stops the spinner and the
			// load-more footer.
			setComplete();
		} else {
			Service.getInstance().searchMessageBoxList(starttime, temppage,
					type, new ServiceResultProcessor() {

						@Override
						public void process(ServiceResult serviceResult) {
							synchronized (dataList) {
								SearchMessageBoxResult result = (SearchMessageBoxResult) serviceResult;
								// A missing result, a missing code or a code other than "0" only
								// ends loading and leaves the current list as it is.
								if (result != null && result.getCode() != null) {
									if (result.getCode().equals("0")) {
										final MessageBoxData data = result
												.getMessageBoxData();
										// The empty view is judged only on the first page, so an
										// empty later page does not hide a list that is already
										// shown.
										if (temppage == 0) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													if (data == null || data.getItem() == null
															|| data.getItem().size() <= 0) {
														rl_empty.setVisibility(View.VISIBLE);
													} else {
														rl_empty.setVisibility(View.GONE);
													}

												}
											});

										}
										if (data != null
												&& data.getItem() != null) {
											// 监听是否有更多
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// Example with pagesize 10: a response of 10 items
													// keeps load-more on, while 7 or 0 items switch it
													// off.
													if (data.getItem().size() == 0
															|| data.getItem()
																	.size() < pagesize) {
														mLoadMoreListView
																.setHaveMoreData(false);
													} else {
														mLoadMoreListView
																.setHaveMoreData(true);
													}

													if (data.getItem().size() > 0) {
														synchronized (dataList) {
														// Page 0 replaces the list; any other page appends
														// to it.
														if (temppage == 0) {
															if (dataList != null) {
																dataList.clear();
															}
														}
														// 更新数据
														dataList.addAll(data
																.getItem());
														}
														// 更新页数
														page = temppage;
														// The adapter is created on the first non-empty
														// response and is given dataList itself; later
														// responses pass the same list again and redraw.
														if (adapter == null) {
															adapter = new MessageAdapter(
																	MessageBoxActivity2.this,
																	dataList);
															adapter.setActionOnClickListener(new MessageAdapter.ActionOnClickListener() {

																@Override
																public void onClickListener() {
																	// The adapter's action callback only redraws the
																	// visible rows.
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			mLoadMoreListView
																					.invalidateViews();
																		}
																	});

																}
															});
															mLoadMoreListView
																	.setAdapter(adapter);
														} else {
															adapter.setDataList(dataList);
															adapter.notifyDataSetChanged();
														}
													}
												}
											});

										}
										// setComplete also posts to the UI thread, so isloading is
										// cleared after the list update queued above has run.
										setComplete();
									} else {
										setComplete();
									}
								} else {
									setComplete();
								}

							}
						}
					});
		}

	}

	/* 设置刷新完成 */
	private void setComplete() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mRefreshAndLoadMoreView.setRefreshing(false);
				mLoadMoreListView.onLoadComplete();
				isloading = false;
			}
		});
		
	}

	private void initListener() {
		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An unread entry is marked read on the server when its row is opened; the local
				// flag is set only when the server answers with result 0.
				if (((MessageBoxData.Data) adapter.getItem(position)).getRead() == 0) {
					setMessageReaded(((MessageBoxData.Data) adapter.getItem(position)).getId() + "",
							type, position);
				}
				Intent intent = new Intent(MessageBoxActivity2.this,
						MessageDetailActivity.class);
				// Entries of type -1 or 1 also pass the device name and address from their ext
				// data; all other types pass only content, time, type and title.
				if ((-1 != ((MessageBoxData.Data) adapter.getItem(position)).getType())
						&& (1 != ((MessageBoxData.Data) adapter
								.getItem(position)).getType())) {
					intent.putExtra("content", ((MessageBoxData.Data) adapter.getItem(position))
							.getDetail());
					intent.putExtra("time", ((MessageBoxData.Data) adapter.getItem(position)).getTime());
					intent.putExtra("type", ((MessageBoxData.Data) adapter.getItem(position)).getType());
					intent.putExtra("title", ((MessageBoxData.Data) adapter.getItem(position))
							.getTitle());
				} else {
					intent.putExtra("content", ((MessageBoxData.Data) adapter.getItem(position))
							.getDetail());
					intent.putExtra("time", ((MessageBoxData.Data) adapter.getItem(position)).getTime());
					intent.putExtra("type", ((MessageBoxData.Data) adapter.getItem(position)).getType());
					intent.putExtra("title", ((MessageBoxData.Data) adapter.getItem(position))
							.getTitle());
					intent.putExtra("device_name", ((MessageBoxData.Data) adapter.getItem(position))
							.getExt().getDevice_name());
					intent.putExtra("device_address", ((MessageBoxData.Data) adapter.getItem(position))
							.getExt().getDevice_address());
				}

				startActivity(intent);

			}
		});

	}

	private void saveMessage(MessageBoxData dataList, byte type) {
		if (dataList == null || dataList.getItem() == null) {
			return;
		}
		if (dataList.getItem().size() == 0) {
			// 已经加载完毕
			return;
		}

	}

	/**
	 * 设置消息已读
	 * 
	 * @param msgId
	 * @param type
	 */
	private void setMessageReaded(final String msgId, final byte type,
			final int position) {
		// A null or empty id, or a category outside 0 to 3, is rejected without a request and the
		// progress dialog is closed.
		if (msgId == null || msgId.isEmpty() || type < 0 || type > 3) {
			dimissProgress();
			return;
		}
		Service.getInstance().setMessageReaded(msgId, type,
				new ServiceResultProcessor() {

					@Override
					public void process(ServiceResult serviceResult) {
						// The progress dialog is dismissed on every answer, whether or not it
						// succeeded.
						dimissProgress();
						if (serviceResult instanceof SetMessageReadedResult) {
							SetMessageReadedResult result = (SetMessageReadedResult) serviceResult;
							if (result != null && result.getResult() == 0) {
								// For "all", each loaded entry is flagged read under the list
								// lock, and then all rows are redrawn.
								if (msgId.equals("all")) {
									if (dataList != null && dataList.size() > 0) {
										synchronized (dataList) {
											Iterator<MessageBoxData.Data> itor = dataList
													.iterator();
											while (itor.hasNext()) {
												MessageBoxData.Data data = itor.next();
												data.setRead((byte) 1);
											}
										}
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (adapter != null) {
													adapter.notifyDataSetChanged();
												}
											}
										});
									}
								} else {
									// For a single message, only its entry's flag is set, and only
									// while the position is still inside the adapter; the row
									// shows the change at the next redraw, such as the one in
									// onResume.
									if (position > -1 && position < adapter.getCount()){
										((MessageBoxData.Data) adapter.getItem(position)).setRead((byte) 1);
									}
								}
							}
						}
					}
				});
	}

}
