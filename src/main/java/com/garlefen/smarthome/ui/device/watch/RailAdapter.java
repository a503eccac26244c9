/*
 * Draws each WatchRailData as a row with a radius label, a thumbnail, an enable switch, a
 * reverse-geocoded address and a delete icon shown only in edit mode. It reads the list object the
 * activity passes in, so rows change only when that caller edits the list and calls
 * notifyDataSetChanged. Switch and delete taps are not handled here; they are passed on with the
 * row position to listeners the activity registers.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.garlefen.smarthome.utils.map.SearchGeoCodeKey;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.smarthome.service.service.data.WatchRailData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 手表设置-电子围栏列表-RailAdapter
 */
public class RailAdapter extends BaseAdapter {

    private final String TAG = RailAdapter.class.getSimpleName();

    /**
     * 电子围栏数据
     */
    private List<WatchRailData> railList;
    /**
     * Read only inside getView, so after setEditable the caller must redraw the list (the activity
     * calls notifyDataSetChanged) before the icons change.
     */
    private boolean editable = false;

    /**
     * 上下文环境
     */
    private BaseActivity context;

    /**
     * Keeps the caller's list reference without copying it, and uses the activity for inflation,
     * resources and window width.
     */
    public RailAdapter(BaseActivity context, List<WatchRailData> railList){
        this.context = context;
        this.railList = railList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return railList == null ? 0 : railList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_watch_rail, null);
            viewHolder = new ViewHolder();
            viewHolder.locationTextView = (TextView)convertView.findViewById(R.id.textview_location);
            viewHolder.radiusTextView = (TextView)convertView.findViewById(R.id.textview_radius);
            viewHolder.railImg = (ImageView)convertView.findViewById(R.id.img_rail);
            viewHolder.switchButton = (SwitchButton)convertView.findViewById(R.id.switchbtn_rail);
            viewHolder.deleteImg = (ImageView)convertView.findViewById(R.id.img_delete);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The radius string is placed into the watch_rail_radius_textview format as is, with no
        // unit conversion.
        viewHolder.radiusTextView.setText(String.format(context.getResources()
                .getString(R.string.watch_rail_radius_textview), railList.get(position).getRadius()));
        // The previous listener is removed before setChecked, and the new one is attached after it,
        // so the listener that receives later changes carries this row's position.
        viewHolder.switchButton.setOnCheckedChangeListener(null);
        viewHolder.switchButton.setChecked(railList.get(position).getEnable());

        // Any exception from Picasso, for example from the thumbnail path or the computed size, is
        // dropped and the image is cleared.
        try {
            Picasso.with(context).load(railList.get(position).getThumnail())
                    .resize((int) (context.getWindowWith() - context.dp2px(20)), (int) context.dp2px(120)).
                    centerCrop().into(viewHolder.railImg);
        } catch(Exception e){
            Picasso.with(context).cancelRequest(viewHolder.railImg);
            viewHolder.railImg.setImageDrawable(null);
        }

        // Each bind attaches a fresh listener that captures this call's position, so a recycled
        // switch reports the row it now shows.
        viewHolder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(switchBtnChangedListener != null) {
                    switchBtnChangedListener.onClick(position, isChecked);
                }
            }
        });

        // A new reverse geocode runs on every bind, and its result is written into the holder
        // captured here only if the view has not been bound again since.
        final Object geoToken = new Object();
        viewHolder.locationTextView.setTag(geoToken);
        viewHolder.locationTextView.setText("");
        SearchGeoCodeKey searchGeoCodeKey = new SearchGeoCodeKey(new SearchGeoCodeKey.SearchGeoCodeListener() {
            @Override
            public void onProcess(ReverseGeoCodeResult result) {
                if(result != null && viewHolder.locationTextView.getTag() == geoToken){
                    viewHolder.locationTextView.setText(result.getAddress() != null ?
                            result.getAddress() : "");
                }
            }
        });

        // Stored coordinates are divided by 1,000,000 before lookup; for example "31230416"
        // becomes 31.230416 degrees.
        searchGeoCodeKey.searchGeoCodeKey(ValueTransform.getInstance().getDoubleFromString(
                railList.get(position).getCenter_latitude()) / 1000000,
                ValueTransform.getInstance().getDoubleFromString(
                        railList.get(position).getCenter_longitude()) / 1000000);

        // Replaced on every bind for the same reason as the switch listener: the captured position
        // must belong to the current row.
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteListener != null){
                    deleteListener.delete(position);
                }
            }
        });

        // Both branches are needed, because a recycled row may still carry the other visibility.
        if(editable){
            viewHolder.deleteImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    private SwitchBtnChangedListener switchBtnChangedListener;
    /**
     * Until this is set, switch changes are ignored, since getView checks for null before
     * forwarding them.
     */
    public void setSwitchBtnChangedListener(SwitchBtnChangedListener switchBtnChangedListener){
        this.switchBtnChangedListener = switchBtnChangedListener;
    }
    public interface SwitchBtnChangedListener{
        void onClick(int position, boolean isOpen);
    }

    private DeleteListener deleteListener;
    /**
     * Until this is set, taps on the delete icon do nothing.
     */
    public void setDeleteListener(DeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }
    public interface DeleteListener{
        void delete(int position);
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    class ViewHolder{
        private TextView radiusTextView;
        private TextView locationTextView;
        private ImageView railImg;
        private ImageView deleteImg;
        private SwitchButton switchButton;
    }
}
