/*
 * Binds recorded videos and events, from the phone or from a terminal depending on the list type,
 * to rows with date, time text, play, delete, download and cancel controls. Row actions are not
 * handled here: sendAction packs them into Messages for the owning Handler, with the position in
 * arg1. Download progress reaches the rows through progressMap, which links each download path to
 * the progress bar currently showing it. getView keeps that map in step with view recycling, and
 * setData clears it when the rows are replaced.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.ProgressView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.smarthome.service.service.termdata.RecordData;
import com.smarthome.service.service.termdata.TermDataManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Recordings and events of one date. Row actions go to the handler as Constants tags with the row
 * position in arg1; download progress is shown per download path.
 */
public class RecorderVideoListAdapter extends BaseAdapter {
	protected Context context;
	private Handler handler;
	protected List<RecordData> dataList;
	protected ListView listView;
	private RecorderListType type;
	/**
	 * True when the list mixes recordings and events; event rows then hide their delete button.
	 */
	private boolean isMixedData;
	/**
	 * In edit mode the checkboxes show and the thumbnail ignores taps.
	 */
	private boolean isEditMode;
	/**
	 * Maps a download path to the progress bar of the on-screen row showing that record; getView
	 * keeps each bar under at most one path.
	 */
	private Map<String, ProgressView> progressMap = new HashMap<String, ProgressView>();
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

	public RecorderVideoListAdapter(Context context, Handler handler, List<RecordData> dataList, ListView listView, RecorderListType type) {
		this.context = context;
		this.handler = handler;
		this.dataList = dataList;
		this.listView = listView;
		this.type = type;
	}

	/**
	 * Replaces the rows and the list type together. The progress map is cleared because its bars
	 * belong to the old rows. It does not notify the list itself.
	 */
	public void setData(List<RecordData> dataList, RecorderListType type, boolean isMixedData) {
		this.dataList = dataList;
		this.type = type;
		this.isMixedData = isMixedData;
		progressMap.clear();
	}

	public void setEditMode(boolean editMode) {
		isEditMode = editMode;
		// Redraws at once so that checkbox visibility and thumbnail clicks change together.
		notifyDataSetChanged();
	}

	/** tag is the download path; a path with no row on screen is ignored. */
	public void setProgress(String tag, int progress) {
		// progress is measured against the maximum of 100 that getView sets on every bar.
		ProgressView view = progressMap.get(tag);
		if (view != null) {
			view.setProgress(progress);
		}
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the parent's layout params are not applied to the row
			// root.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_capture_grid, null);
			holder = new ViewHolder();
			holder.headerImg = (ImageView) convertView.findViewById(R.id.header_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.main_checkbox);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.location = (TextView) convertView.findViewById(R.id.location);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.progressView = (ProgressView) convertView.findViewById(R.id.main_progressview);
			holder.play = (ImageView) convertView.findViewById(R.id.play_video);
			holder.share = (ImageView) convertView.findViewById(R.id.share);
			holder.cancel = (ImageView) convertView.findViewById(R.id.cancel);
			holder.download = (ImageView) convertView.findViewById(R.id.download);
			holder.shade = (TextView) convertView.findViewById(R.id.operation_shadow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RecordData data = dataList.get(position);
		// A null date shows as an empty text; otherwise the date is formatted with the
		// year/month/day hour:minute pattern in the default locale.
		holder.date.setText(data.getDate() == null ? "" : sdf.format(data.getDate()));
		holder.location.setText(data.getTimeDesc());
		// Reset to black on each bind so that a recycled row shows nothing from its previous
		// record.
		holder.headerImg.setImageResource(R.color.black);
		holder.headerImg.setEnabled(!isEditMode);
		holder.headerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Files not on the phone are played from the terminal; a terminal video downloaded to
				// the phone plays from the phone's copy.
				boolean phone = type == RecorderListType.PHONE_RECORD || type == RecorderListType.PHONE_EVENT;
				// Phone lists play getPlayFilePath. A terminal record already on the phone plays
				// the path TermDataManager gives. Otherwise the terminal's download path is
				// passed, and the last argument of playVideo is true only in that last case.
				boolean local = data.isExistOnLocal() || phone;
				String path = phone ? data.getPlayFilePath() : local ? TermDataManager.getInstance().getLocalVideoPath(data) : data.getDownloadFilePath();
				CommonUtils.playVideo(context, path, !local);
			}
		});
		holder.checkBox.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
		// The listener is cleared before setChecked so that restoring a recycled row's state does
		// not fire a CHECKED action for the record the row showed before.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(data.isChecked());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is captured per bind; every listener is replaced each time the row is
				// rebound, so an action always refers to the current record.
				sendAction(Constants.CHECKED_LIST_ITEM_TAG, position, isChecked);
			}
		});
		// Events of the mixed terminal list cannot be deleted.
		holder.delete.setVisibility(isMixedData && data.isEvent() ? View.GONE : View.VISIBLE);
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(Constants.DELETE_LIST_ITEM_TAG, position, data);
			}
		});
		// Pending means queued or downloading. Download shows only in terminal lists, for files
		// that are not yet on the phone and not pending; cancel shows exactly when the file is
		// pending.
		boolean pending = data.isDownloading() || data.isWaitForDownload();
		boolean remote = type == RecorderListType.TERM_RECORD || type == RecorderListType.TERM_EVENT;
		holder.download.setVisibility(remote && !data.isExistOnLocal() && !pending ? View.VISIBLE : View.GONE);
		holder.download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(Constants.DOWNLOAD_LIST_ITEM_TAG, position, data);
			}
		});
		holder.cancel.setVisibility(pending ? View.VISIBLE : View.GONE);
		holder.cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(Constants.CANCEL_DOWNLOAD_LIST_ITEM_TAG, position, data);
			}
		});
		holder.progressView.setfMax(100);
		holder.progressView.setVisibility(data.isDownloading() ? View.VISIBLE : View.GONE);
		// The recycled bar is first unlinked from its earlier path so that progress for the old
		// record no longer moves it. It is then linked to this record's path, when there is one.
		progressMap.values().remove(holder.progressView);
		if (data.getDownloadFilePath() != null) {
			progressMap.put(data.getDownloadFilePath(), holder.progressView);
		}
		// A queued file shows the waiting icon in place of play; a downloading file hides this
		// icon and shows the progress bar instead.
		holder.play.setImageResource(data.isWaitForDownload() ? R.drawable.download_waiting : R.drawable.icon_play_video);
		holder.play.setVisibility(data.isDownloading() ? View.GONE : View.VISIBLE);
		holder.share.setVisibility(View.GONE);
		// Only the last row shows the shadow view.
		holder.shade.setVisibility(position == dataList.size() - 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** Posts one row action; obj is the checked state for CHECKED_LIST_ITEM_TAG. */
	protected void sendAction(int what, int position, Object obj) {
		// obtainMessage takes a pooled Message aimed at handler, and sendToTarget queues it there,
		// so the action is handled after the click returns.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = position;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * Caches the row's child views in the row's tag so that rebinding skips findViewById.
	 */
	class ViewHolder {
		private ImageView headerImg;
		private CheckBox checkBox;
		private TextView date;
		private TextView location;
		private ImageView delete;
		private ProgressView progressView;
		private ImageView play;
		private ImageView share;
		private ImageView cancel;
		private ImageView download;
		private TextView shade;
	}
}
