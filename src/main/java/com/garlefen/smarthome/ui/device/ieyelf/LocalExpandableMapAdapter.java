/*
 * Feeds an ExpandableListView of offline-map regions. Each group is a MyOfflineMapEntitiy whose
 * city list supplies the children, and each child row shows a city's name, formatted size and
 * download status. Tapping the status text drives the MKOfflineMap download for that city and then
 * sends message 1000 to the supplied handler. setDataList and setMKOfflineMap only swap the
 * backing objects; nothing here calls notifyDataSetChanged, so callers must do that for the list
 * to redraw.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.map.BMapUtil;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;

import java.util.List;

public class LocalExpandableMapAdapter extends BaseExpandableListAdapter {

    private List<MyOfflineMapEntitiy> mDataList;
    private Context context;

    private MKOfflineMap mOffline;
    private Handler myHandler;
    /**
     * The handler receives message 1000 after each status tap.
     */
    public LocalExpandableMapAdapter(Context context, Handler myHandler, MKOfflineMap offline, List<MyOfflineMapEntitiy> dataList) {
        this.context = context;
        this.mDataList = dataList;
        this.mOffline = offline;
        this.myHandler = myHandler;
    }

    public void setDataList(List<MyOfflineMapEntitiy> dataList) {
        this.mDataList = dataList;
    }

    public void setMKOfflineMap(MKOfflineMap offline) {
        this.mOffline = offline;
    }

    @Override
    public int getGroupCount() {
        return mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every group has a non-null city list; an empty list gives a group with no
        // children.
        return mDataList.get(groupPosition).getCityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataList.get(groupPosition).getCityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list cannot track rows across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // Recycled rows keep their GroupHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_map_expandable_group, null);
            holder.group_name = (TextView) convertView.findViewById(R.id.tv_map_group_title);
            holder.group_arrows = (ImageView) convertView.findViewById(R.id.iv_map_group_arrows);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.group_name.setText(mDataList.get(groupPosition).getCityName());
        // The arrow reflects the expanded state passed in on each bind, not anything stored in the
        // holder.
        if (isExpanded) {
            holder.group_arrows.setImageResource(R.drawable.arrows_up);
        } else {
            holder.group_arrows.setImageResource(R.drawable.arrows_down);
        }
        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ViewHolder holder = null;
        if (mDataList != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_map_city, null);
                holder.tv_map_city = (TextView) convertView.findViewById(R.id.tv_map_city);
                holder.tv_map_city_size = (TextView) convertView.findViewById(R.id.tv_map_city_size);
                holder.tv_map_city_status = (TextView) convertView.findViewById(R.id.tv_map_city_status);
                holder.view_line = (View) convertView.findViewById(R.id.view_line);
                holder.view_line_bottom = (View) convertView.findViewById(R.id.view_line_bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The city list entries are cast to MyMKOLSearchRecord, so they must be of that type
            // or binding throws ClassCastException.
            final MyMKOLSearchRecord result = (MyMKOLSearchRecord) mDataList.get(groupPosition).getCityList().get(childPosition);
            MKOLSearchRecord tmp = result.getMkolSearchRecord();
            holder.tv_map_city.setText(tmp.cityName);
            holder.tv_map_city_size.setText(BMapUtil.formatDataSize(tmp.size));

            // The label and the tap action both come from getMkDownloadType, so a row shows what a
            // tap will do until the data is refreshed.
            holder.tv_map_city_status.setText(getCityStatus(result));
            holder.tv_map_city_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cityStatusOnClickEvent(result);
                    // Sent after the pause or start call, including for WAITING and FINISHED rows
                    // where the tap does nothing.
                    myHandler.sendEmptyMessage(1000);
                }
            });
            // Only the last child swaps the inner divider for the bottom one. With 3 cities, child
            // 2 equals 3 - 1, so it hides view_line and shows view_line_bottom; children 0 and 1
            // do the opposite.
            holder.view_line.setVisibility(childPosition == mDataList.get(groupPosition).getCityList().size() - 1 ? View.GONE : View.VISIBLE);
            holder.view_line_bottom.setVisibility(childPosition == mDataList.get(groupPosition).getCityList().size() - 1 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so the status text's click listener is the only action on a
        // city row.
        return false;
    }

    protected void cityStatusOnClickEvent(MyMKOLSearchRecord tmp) {

        // DOWNLOADING pauses; SUSPENDED and UNDEFINED start the download by city id; WAITING and
        // FINISHED ignore the tap.
        switch (tmp.getMkDownloadType()) {
            case DOWNLOADING:
                mOffline.pause(tmp.getMkolSearchRecord().cityID);
                break;
            case SUSPENDED:
                mOffline.start(tmp.getMkolSearchRecord().cityID);
                break;
            case WAITING:
                break;
            case FINISHED:
                break;
            case UNDEFINED:
                mOffline.start(tmp.getMkolSearchRecord().cityID);
                break;
            default:
                break;
        }
    }

    /**
     * Maps each download state to its label; UNDEFINED and any unlisted state both show the plain
     * "download" text.
     */
    private String getCityStatus(MyMKOLSearchRecord tmp) {
        String result = "";
        switch (tmp.getMkDownloadType()) {
            case DOWNLOADING:
                result = context.getResources().getString(R.string.downloading);
                break;
            case FINISHED:
                result = context.getResources().getString(R.string.downloaded);
                break;
            case SUSPENDED:
                result = context.getResources().getString(R.string.download_paused);
                break;
            case WAITING:
                result = context.getResources().getString(R.string.download_wait);
                break;
            case UNDEFINED:
                result = context.getResources().getString(R.string.download);
                break;
            default:
                result = context.getResources().getString(R.string.download);
                break;
        }
        return result;
    }

    /**
     * Cached per recycled child row through setTag, holding the two dividers and the three text
     * views.
     */
    private class ViewHolder {
        private View view_line, view_line_bottom;
        private TextView tv_map_city, tv_map_city_size, tv_map_city_status;
    }

    private class GroupHolder {
        private TextView group_name;
        private ImageView group_arrows;
    }
}
