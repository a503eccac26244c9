/*
 * Lists a door lock's fingerprints with the card list's row binding and adds one step: a hijack
 * mark that shows only for fingerprints flagged as hijack alarms.
 */
package com.garlefen.smarthome.ui.device.majestonedoorlock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.smarthome.service.service.data.GetDoorLockFingerPrintListData;

import java.util.List;

/**
 * The lock's fingerprints, as the card rows; a hijack-alarm fingerprint gets a mark after its remark.
 */
public class DoorLockFingerPrintAdapter extends BaseAdapter {
  private Context context;
  private List<GetDoorLockFingerPrintListData> dataList;

  public DoorLockFingerPrintAdapter(Context context, List<GetDoorLockFingerPrintListData> dataList) {
    this.context = context;
    this.dataList = dataList;
  }

  @Override
  public int getCount() {
    // A null list counts as empty.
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
  public View getView(int position, View convertView, ViewGroup parent) {
    GetDoorLockFingerPrintListData data = dataList.get(position);
    // bindRow inflates the card row layout, so that layout has to contain the textview_hijack view
    // looked up next. The mark is reset on every bind, so a recycled row never keeps the mark of
    // an earlier fingerprint.
    View view = DoorLockCardAdapter.bindRow(context, convertView, parent, data.getPwdIndex(), data.getPwdNote());
    view.findViewById(com.garlefen.smarthome.R.id.textview_hijack).setVisibility(data.isFpHijack() ? View.VISIBLE : View.GONE);
    return view;
  }
}
