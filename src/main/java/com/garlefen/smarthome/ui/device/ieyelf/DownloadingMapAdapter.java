/*
 * Binds in-progress offline map entries to rows that show the city name, the formatted server
 * size, a progress bar and state icons. The adapter holds the fragment's list and Handler but does
 * not touch the map engine itself. Instead, each row's click listener posts a MAP_OPERATION
 * message with the city ID in arg1, and the handler performs the action and reloads. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.garlefen.smarthome.ui.device.ieyelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.ProgressViewBlue;
import com.garlefen.smarthome.utils.map.BMapUtil;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.List;

public class DownloadingMapAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shares the fragment's list object and may be null; getCount then reports 0.
     */
    private List<MKOLUpdateElement> mDataList;
    private Handler myHandler;

    public DownloadingMapAdapter(Context context, Handler myHandler, List<MKOLUpdateElement>  dataList){
        this.context = context;
        this.mDataList = dataList;
        this.myHandler = myHandler;

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
     */
    public void setDataList(List<MKOLUpdateElement>  dataList){
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check; it is only asked for positions below getCount.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across reloads.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(mDataList != null){
            ViewHolder holder;

            // Inflates a new row only when no recycled view is offered; otherwise it reuses the
            // holder kept in the tag.
            if(convertView == null){

                holder = new ViewHolder();
                // Inflated without a parent, which is why the InflateParams lint warning is
                // suppressed.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_map_downloading_city, null);

                holder.cityName = (TextView) convertView.findViewById(R.id.tv_map_city);
                holder.packageSize = (TextView) convertView.findViewById(R.id.tv_map_city_size);
                holder.progressViewBlue = (ProgressViewBlue) convertView.findViewById(R.id.pv_map_downloading_num);
                holder.pause = (ImageView) convertView.findViewById(R.id.iv_map_downloading_pause);
                holder.waiting = (ImageView) convertView.findViewById(R.id.iv_map_downloading_waiting);
                holder.line = convertView.findViewById(R.id.view_line);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final MKOLUpdateElement entity = mDataList.get(position);

            holder.cityName.setText(entity.cityName);
            holder.packageSize.setText(BMapUtil.formatDataSize(entity.serversize));
            // Hides the divider on the last row; for example, with 3 entries only position 2 has
            // no line.
            holder.line.setVisibility(position == mDataList.size() - 1 ? View.GONE : View.VISIBLE);
            // Resets visibility because a recycled row may have had the bar hidden by the WAITING
            // or SUSPENDED branch.
            holder.progressViewBlue.setVisibility(View.VISIBLE);
            // Ratio is a percentage, drawn against a maximum of 100.
            holder.progressViewBlue.setfMax(100);
            holder.progressViewBlue.setProgress(entity.ratio);
            // A finished download asks the fragment to reload, which moves the entry to the
            // complete list.
            if(entity.ratio == 100){
                myHandler.sendEmptyMessage(DownloadCompleteMapFragment.LOAD_MAP_DATA);
            }

            // DOWNLOADING: tapping the progress bar pauses. WAITING: tapping the waiting icon
            // cancels. SUSPENDED: tapping the pause icon resumes, and the progress bar, although
            // hidden, is wired to cancel.
            switch (entity.status) {
                case MKOLUpdateElement.DOWNLOADING://开始下载
                    holder.pause.setVisibility(View.GONE);
                    holder.waiting.setVisibility(View.GONE);
                    holder.progressViewBlue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = DownloadCompleteMapFragment.MAP_OPERATION_PAUSE;
                            // The entity is final, so each listener captures the city of the row
                            // it was bound for.
                            msg.arg1 = entity.cityID;
                            msg.sendToTarget();
                        }
                    });
                    break;
                case MKOLUpdateElement.WAITING://等待状态
                    holder.waiting.setVisibility(View.VISIBLE);
                    holder.progressViewBlue.setVisibility(View.GONE);
                    holder.pause.setVisibility(View.GONE);
                    holder.waiting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = DownloadCompleteMapFragment.MAP_OPERATION_CANLE;
                            msg.arg1 = entity.cityID;
                            msg.sendToTarget();
                        }
                    });
                    break;
                case MKOLUpdateElement.SUSPENDED://暂停状态
                    holder.progressViewBlue.setVisibility(View.GONE);
                    holder.waiting.setVisibility(View.GONE);
                    holder.pause.setVisibility(View.VISIBLE);
                    holder.pause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = DownloadCompleteMapFragment.MAP_OPERATION_START;
                            msg.arg1 = entity.cityID;
                            msg.sendToTarget();

                        }
                    });

                    holder.progressViewBlue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = DownloadCompleteMapFragment.MAP_OPERATION_CANLE;
                            msg.arg1 = entity.cityID;
                            msg.sendToTarget();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        private TextView cityName;
        private TextView packageSize;
        private ProgressViewBlue progressViewBlue;
        private ImageView pause;
        private ImageView waiting;
        private View line;
    }
}
