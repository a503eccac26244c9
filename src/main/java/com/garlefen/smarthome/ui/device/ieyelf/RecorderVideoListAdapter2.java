/*
 * Reuses the parent's row binding for a phone recording list and reroutes its row actions. Instead
 * of Handler messages, sendAction turns delete and check into ItemClickEvents for an
 * ItemClickListener and passes every other action to the listener's onClick with the position.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.content.Context;
import android.widget.ListView;

import com.garlefen.smarthome.ui.transmit.ItemClickEvent;
import com.garlefen.smarthome.ui.transmit.ItemClickEventType;
import com.garlefen.smarthome.ui.transmit.ItemClickListener;
import com.smarthome.service.service.termdata.RecordData;

import java.util.List;

/**
 * The recording list of the drive screens: rows as in RecorderVideoListAdapter, but delete and
 * check go to an ItemClickListener as ItemClickEvents; download and cancel call its onClick.
 */
public class RecorderVideoListAdapter2 extends RecorderVideoListAdapter {
	private ItemClickListener itemClickListener;

	public RecorderVideoListAdapter2(Context context, List<RecordData> dataList, ListView listView, boolean isEditMode) {
		// No handler is passed; the overridden sendAction never uses one. The type is fixed to
		// PHONE_RECORD, so the download button stays hidden and taps play the phone file.
		super(context, null, dataList, listView, RecorderListType.PHONE_RECORD);
		setEditMode(isEditMode);
	}

	public void setData(List<RecordData> dataList) {
		// Unlike the parent's setData, this keeps the type and the mixed flag and does not clear
		// the progress map.
		this.dataList = dataList;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void sendAction(int what, int position, Object obj) {
		// Without a listener, every row action is dropped.
		if (itemClickListener == null) {
			return;
		}
		ItemClickEvent event = new ItemClickEvent();
		event.setPosition(position);
		if (what == Constants.DELETE_LIST_ITEM_TAG) {
			event.setItemClickEventType(ItemClickEventType.DELETE);
			event.setRecordData((RecordData) obj);
		} else if (what == Constants.CHECKED_LIST_ITEM_TAG) {
			event.setItemClickEventType(ItemClickEventType.CHECKED);
			event.setChecked((Boolean) obj);
		} else {
			// Download and cancel both end here, so the listener gets only the position and cannot
			// tell them apart.
			itemClickListener.onClick(position);
			return;
		}
		itemClickListener.clickEvent(event);
	}
}
