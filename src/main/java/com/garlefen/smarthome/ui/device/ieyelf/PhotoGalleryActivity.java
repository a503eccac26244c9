/*
 * Shows the snapshot images passed in the launching intent as a swipeable pager, starting at a
 * given position, with an "n/total" counter and buttons to share or delete the current photo.
 * GuidePageAdapter builds one PhotoView per page and loads its bitmap through NativeImageLoader,
 * either from the returned value or later through a callback. Each page's PagerData alive flag is
 * guarded by a lock, so a late callback never sets an image on a page that destroyItem has already
 * removed. A delete removes the snapshot through TermDataManager and from the adapter's list. The
 * back icon, the back key and deleting the last photo each finish with RESULT_OK and the
 * "isDeleteImageOperate" flag.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.share.ShareManager;
import com.garlefen.smarthome.ui.view.layout.HackyViewPager;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.image.NativeImageLoader;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.termdata.TermDataManager;
import com.smarthome.service.util.Logger;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_photo_gallery)
public class PhotoGalleryActivity extends BaseActivity {

	/**
	 * Message code handled by myHandler; the message's obj carries the toast text.
	 */
	private static final int MY_HANDLER_TOAST = 10000;

	@ViewInject(R.id.viewpager_start)
	private HackyViewPager viewPager;
	@ViewInject(R.id.img_operation)
	private LinearLayout operation;
	@ViewInject(R.id.txt_photo_num)
	private TextView txtPhotoNum;
	private GuidePageAdapter viewPagerAdapter;
	/**
	 * Set once a delete is confirmed and never reset, so the caller learns whether any photo was
	 * removed during this visit.
	 */
	private boolean isDeleteImageOperate = false;

	@Override
	public void init() {
		// The extra key is spelled "postion", and the launching intent must use the same key; it
		// falls back to the first page when absent.
		int postion = getIntent().getIntExtra("postion", 0);
		@SuppressWarnings("unchecked")
		List<ExpandSnapData> imageList = (List<ExpandSnapData>) getIntent().getSerializableExtra("imagelist");
		initViewPager(imageList, postion);
		initOperation();
	}

	private void initOperation() {
		// The share and delete bar is shown unless the caller explicitly passes false.
		boolean isShowOperation = getIntent().getBooleanExtra("isShowOperation", true);
		operation.setVisibility(isShowOperation ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * The adapter gets a new list of the wrapped SnapData values, so later removals change only
	 * that list and not imageList.
	 */
	private void initViewPager(List<ExpandSnapData> imageList, int curPos) {
		List<SnapData> dataList = new ArrayList<SnapData>();
		for (ExpandSnapData data : imageList) {
			dataList.add(data.getSnapData());
		}
		viewPagerAdapter = new GuidePageAdapter(dataList);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setCurrentItem(curPos);
		// The counter is 1-based: position 2 in a list of 5 shows "3/5".
		txtPhotoNum.setText(viewPager.getCurrentItem() + 1 + "/" + imageList.size());
	}

	@OnClick({ R.id.iv_back, R.id.bt_img_photo_share, R.id.bt_img_photo_delete })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back: {
				Intent intent = new Intent();
				intent.putExtra("isDeleteImageOperate", isDeleteImageOperate);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
			case R.id.bt_img_photo_share: {
				try {
					// Constructing a ShareManager is the whole share action here; any exception it
					// throws becomes an error toast instead of a crash.
					new ShareManager();

				} catch (Exception e) {
					e.printStackTrace();
					// The toast goes through myHandler as a message rather than being shown
					// directly.
					Message msg = myHandler.obtainMessage();
					msg.what = MY_HANDLER_TOAST;
					msg.obj = getResources().getString(R.string.share_error);
					msg.sendToTarget();
				}
			}
			break;
			case R.id.bt_img_photo_delete: {
				// Nothing is deleted until the user confirms in this dialog.
				AlertTool.warn(
						getApplicationContext(),
						getResources().getString(R.string.warning_hint),
						getResources().getString(R.string.ensure_delete),
						getResources().getString(R.string.affirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								isDeleteImageOperate = true;
								int curPos = viewPager.getCurrentItem();
								// removePager deletes the snapshot from storage and from the list;
								// its suggested position is ignored, and the pager picks its own
								// current item.
								viewPagerAdapter.removePager(curPos);
								// Because getItemPosition returns POSITION_NONE, this destroys and
								// rebuilds every page, so pages after the removed one show their
								// shifted content.
								viewPagerAdapter.notifyDataSetChanged();
								viewPager.invalidate();
								// Deleting the last photo closes the screen straight away, after
								// setting the same result as the back button so the caller
								// reloads its list.
								if (viewPagerAdapter.getCount() == 0) {
									Intent intent = new Intent();
									intent.putExtra("isDeleteImageOperate", isDeleteImageOperate);
									setResult(Activity.RESULT_OK, intent);
									finish();
								} else {
									// Recomputed from whichever page the pager now reports as
									// current and from the reduced count.
									txtPhotoNum.setText(viewPager.getCurrentItem() + 1 + "/" + viewPagerAdapter.getCount());
								}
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
			break;
			default:
				break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handling the key-down here and returning true stops the default back handling, which
		// would finish without setting the result.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// The isFinishing check keeps repeated key-downs from setting the result and finishing
			// a second time.
			if (!isFinishing()) {
				Intent intent = new Intent();
				intent.putExtra("isDeleteImageOperate", isDeleteImageOperate);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results must be passed on to UMShareAPI so that share flows started from this screen get
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 注释：翻页监听器
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pageIndex) {
			// Uses the adapter's live count, so the total stays right after deletions.
			txtPhotoNum.setText(pageIndex + 1 + "/" + viewPagerAdapter.getCount());
		}
	}

	/**
	 * 注释：pager数据
	 */
	class PagerData {

		/**
		 * True from instantiateItem until destroyItem; the image loader callback only draws while
		 * it is still true.
		 */
		private boolean alive = false;
		private SnapData snapData = null;
		/**
		 * Makes the callback's check-then-set atomic against destroyItem clearing the flag.
		 */
		private ReentrantLock aliveLock = new ReentrantLock();

		public void setAlive(boolean alive) {
			this.alive = alive;
		}

		public boolean isAlive() {
			return alive;
		}

		public void setSnapData(SnapData snapData) {
			this.snapData = snapData;
		}

		public SnapData getSnapData() {
			return this.snapData;
		}

		public void lockAlive() {
			this.aliveLock.lock();
		}

		public void unlockAlive() {
			this.aliveLock.unlock();
		}
	}

	/**
	 * 注释：引导页面适配器
	 */
	class GuidePageAdapter extends PagerAdapter {

		private List<SnapData> snapDataList = null;

		public GuidePageAdapter(List<SnapData> imageList) {
			this.snapDataList = imageList;
		}

		@Override
		public int getCount() {
			// A null list counts as an empty pager.
			return this.snapDataList == null ? 0 : this.snapDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as changed, which is what makes notifyDataSetChanged rebuild
			// all pages after a deletion.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Logger.log("destroy item[%d]", position);
			if (object instanceof PhotoView) {
				PhotoView imageView = (PhotoView) object;
				// The tag was set to a PagerData in instantiateItem.
				PagerData pagerData = (PagerData) imageView.getTag();
				// The page is marked dead under the lock, so a bitmap that arrives later is not
				// set on a removed view.
				pagerData.lockAlive();
				pagerData.setAlive(false);
				pagerData.unlockAlive();
			}
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int index) {
			Logger.log("instantiate item[%d]", index);

			// Each page gets its own PhotoView and PagerData, linked through the view's tag.
			final PhotoView imageView = new PhotoView(PhotoGalleryActivity.this);
			PagerData pagerData = new PagerData();
			pagerData.setAlive(true);
			pagerData.setSnapData(this.snapDataList.get(index));
			imageView.setTag(pagerData);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Both outcomes are handled: a bitmap returned here is set at once, and one delivered
			// later through the callback is set only if the page is still alive.
			Bitmap bitmap = NativeImageLoader
					.getInstance().loadNativeImage(
							this.snapDataList.get(index).getFilePath(),
							new NativeImageLoader.NativeImageCallBack() {

								@Override
								public void onImageLoader(Bitmap bitmap,
														  String path) {
									if (bitmap != null) {
										PagerData pagerData = (PagerData) imageView.getTag();
										pagerData.lockAlive();
										// Skipped when destroyItem has already run for this page.
										if (pagerData.isAlive()) {
											imageView.setImageBitmap(bitmap);
										}
										pagerData.unlockAlive();
									}
								}
							});
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		/**
		 * 注释：删除界面
		 *
		 * @param index 索引
		 * @return 需要展示的界面位置
		 */
		public int removePager(int index) {
			// Deletes the stored snapshot before dropping it from the list; index must be a valid
			// position.
			TermDataManager.getInstance().deleteSnapData(this.snapDataList.get(index));
			this.snapDataList.remove(index);
			// Returns the position to show next: the same index, or the new last index when the
			// last item was removed. Removing index 4 of 5 gives 3, and removing the only item
			// gives -1.
			return index >= this.snapDataList.size() ? this.snapDataList.size() - 1
					: index;
		}

		/**
		 * 注释：获取截图列表
		 */
		public List<SnapData> getSnapDataList() {
			// Returns the adapter's own list, so changes to it affect the pager directly.
			return this.snapDataList;
		}
	}

	/**
	 * Created with the activity on the main thread, so toasts requested from onClick are shown
	 * there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case MY_HANDLER_TOAST: {
					Object toastContent = msg.obj;
					if (toastContent != null) {
						ToastUtils.showToast(toastContent.toString());
					}
				}
				break;
				default:
					break;
			}
		}
	};
}
