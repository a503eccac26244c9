/*
 * Binds Message entries to list rows that show type, description and time, with a selection
 * checkbox in edit mode. For vibration-image event messages it also shows a horizontal strip of
 * picture thumbnails that opens a gallery. Row taps and checkbox changes are not handled here;
 * they are passed by position to the ItemClickListener set by the owner. The list, the edit mode
 * and the select-all flag are plain fields read on each bind, so after changing them the caller
 * has to call notifiy or notifyDataSetChanged to redraw.
 */
package com.garlefen.smarthome.ui.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.ieyelf.PhotoGalleryActivity;
import com.garlefen.smarthome.ui.transmit.ItemClickEvent;
import com.garlefen.smarthome.ui.transmit.ItemClickEventType;
import com.garlefen.smarthome.ui.transmit.ItemClickListener;
import com.garlefen.smarthome.ui.view.layout.HorizontalListView;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.smarthome.service.service.termdata.ExpandSnapData;
import com.smarthome.service.service.termdata.SnapData;
import com.smarthome.service.service.user.EventMessage;
import com.smarthome.service.service.user.Message;
import com.smarthome.service.service.user.SystemMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {
	private List<Message> mDataList;
	private Context context;
	private boolean isEditMode = false;
    private boolean isAllSelected = false;
    private ItemClickListener itemClickListener;

	public MessageBoxAdapter(Context context, List<Message> dataList) {
		this.context = context;
		this.mDataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not reached for it; getItem assumes a
		// non-null list.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, not message ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mDataList != null) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and kept in the tag, so recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_message_box, parent, false);
				holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.main_listview_item_layout);
				holder.msgType = (TextView) convertView.findViewById(R.id.message_type);
				holder.msgtime = (TextView) convertView.findViewById(R.id.message_time);
				holder.msgContent = (TextView) convertView.findViewById(R.id.message_content);
				holder.msgSelect = (CheckBox) convertView.findViewById(R.id.main_checkbox);
				holder.msgThumbnail = (HorizontalListView) convertView.findViewById(R.id.message_thumbnail);
				holder.line = convertView.findViewById(R.id.line);
				holder.line2 = convertView.findViewById(R.id.line2);
				holder.line3 = convertView.findViewById(R.id.line3);
				holder.shadow = (ImageView) convertView.findViewById(R.id.shadow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Message entity = mDataList.get(position);
			// The listener is replaced on every bind because the captured position changes when a
			// view is recycled.
			holder.msgLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemClickListener != null){
						itemClickListener.onClick(position);
					}
				}
			});
			// setTypeContent returns a string resource id, so setText(int) looks up the label
			// text.
			holder.msgType.setText(setTypeContent(entity));
			holder.msgContent.setText(entity.getDescription());
			holder.msgtime.setText(StringUtil.toTime(entity.getDate()));
			holder.msgSelect.setVisibility(isEditMode() ? View.VISIBLE
					: View.GONE);
			// Every bind resets the checkbox to isAllSelected, so a single row's check state is
			// not kept when its view is recycled. The old listener is cleared before the reset, so
			// a recycled checkbox reports no CHECKED event while it is rebound.
			holder.msgSelect.setOnCheckedChangeListener(null);
			holder.msgSelect.setChecked(isAllSelected);
			holder.msgSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (itemClickListener != null){
								ItemClickEvent event = new ItemClickEvent();
								event.setItemClickEventType(ItemClickEventType.CHECKED);
								event.setPosition(position);
								event.setChecked(isChecked);
								itemClickListener.clickEvent(event);
							}
						}
					});
			if (entity instanceof EventMessage) {
				// Thumbnails appear only for an EventMessage of VIBRATION_IMAGE with at least one
				// picture; every other case hides the strip so that a recycled row does not keep
				// old thumbnails.
				if (((EventMessage) entity).getEventType() == EventMessage.EventType.VIBRATION_IMAGE) {
					List<String> filePath = new ArrayList<String>();
					filePath = ((EventMessage) entity).getPictures();
					if (filePath != null && !filePath.isEmpty()) {
						holder.msgThumbnail.setVisibility(View.VISIBLE);
						// A new thumbnail adapter is made on each bind and holds this entry's
						// picture paths.
						MessageBoxThumbnailAdapter msgAdapter = new MessageBoxThumbnailAdapter(context, filePath);
						holder.msgThumbnail.setAdapter(msgAdapter);
						holder.msgThumbnail
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										List<String> filePath = new ArrayList<String>();
										if (entity instanceof EventMessage) {
											filePath = ((EventMessage) entity)
													.getPictures();
										}
										// Each path is wrapped in a SnapData inside an
										// ExpandSnapData, which is the form the gallery receives
										// as "imagelist"; for example, three paths give a
										// three-item list, and tapping one passes its id as
										// "postion".
										List<ExpandSnapData> imageList = new ArrayList<ExpandSnapData>();
										for (String file : filePath) {
											SnapData snapData = new SnapData();
											snapData.setFilePath(file);
											ExpandSnapData data = new ExpandSnapData();
											data.setSnapData(snapData);
											imageList.add(data);
										}
										Intent intent = new Intent(context,PhotoGalleryActivity.class);
										intent.putExtra("postion",(int) id);
										intent.putExtra("isShowOperation",false);
										intent.putExtra("imagelist",(Serializable) imageList);
										// This flag is required because context is only a Context,
										// and starting an activity from a non-Activity context
										// needs a new task.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								});
					} else {
						holder.msgThumbnail.setVisibility(View.GONE);
					}
				} else {
					holder.msgThumbnail.setVisibility(View.GONE);
				}

			} else {
				holder.msgThumbnail.setVisibility(View.GONE);
			}
			// Divider example with three rows: row 0 shows only line, row 1 shows line3, and row 2
			// shows line3, line2 and shadow.
			holder.line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			holder.line2.setVisibility(position == (mDataList.size() - 1) ? View.VISIBLE : View.GONE);
			holder.line3.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			holder.shadow.setVisibility(position == (mDataList.size() - 1) ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Maps the message subclass to a label: EventMessage gives user, SystemMessage gives system,
	 * and anything else gives other.
	 */
	private int setTypeContent(Message message){
		if (message instanceof EventMessage) {
			return R.string.user_message;
		} else if (message instanceof SystemMessage){
			return R.string.system_message;
		} else {
			return R.string.other_message;
		}
	}
	
	private class ViewHolder {
		private LinearLayout msgLayout;
		private TextView msgType;
		private TextView msgtime;
		private TextView msgContent;
		private CheckBox msgSelect;
		private HorizontalListView msgThumbnail;
		private View line;
		private View line2;
		private View line3;
		private ImageView shadow;
	}

        /**
         * Redraws all rows; call it after setData, setEditMode or setAllSelected.
         */
        public void notifiy(){
        this.notifyDataSetChanged();
    }

	public void setData(List<Message> dataList) {
		// Replaces the list without redrawing.
		this.mDataList = dataList;
	}
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean isEditMode() {
		return isEditMode;
	}
	
	/**
	 * 设置状态
	 * 
	 * @param isAllSelected
	 *            是否选中
	 */
	public void setAllSelected(boolean isAllSelected) {
		// Applies to every row at its next bind and overrides checks made one row at a time.
		this.isAllSelected = isAllSelected;
	}
	
	public void setItemClickListener(ItemClickListener itemClickListener){
		// Receives row taps and checkbox CHECKED events; while it is null, both are ignored.
		this.itemClickListener = itemClickListener;
	}
	
}
