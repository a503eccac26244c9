/*
 * Binds a list of WatchAlarmData.Alarm entries to rows showing the alarm time, a repetition label
 * built from the alarm's index string, an on/off switch and a delete icon. getView inflates
 * item_watch_clock only when no recycled view is given and caches the child views in a ViewHolder
 * kept as the view's tag. Switch changes and delete taps are reported by position to optional
 * listeners, and the adapter itself never changes the list. setEditable decides whether delete
 * icons appear on rows bound afterwards.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.smarthome.service.service.data.WatchAlarmData;

import java.util.List;

public class ClockAdapter extends BaseAdapter {

    private final String TAG ="ClockAdapter";
    private Context context;
    /**
     * Held as given, not copied; a null list yields zero rows.
     */
    private List<WatchAlarmData.Alarm> contactList ;

    /**
     * Read only in getView, so a change shows once rows are bound again, for example after the
     * data is marked changed.
     */
    private boolean editable = false;

    private DeleteListener deleteListener;
    private SwitchBtnChangedListener switchBtnChangedListener;

    public ClockAdapter(Context context, List<WatchAlarmData.Alarm> contactList) {
        this.context = context;
        this.contactList = contactList;
    }


    @Override
    public int getCount() {
        return contactList == null ? 0 :contactList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_watch_clock, null);
            viewHolder.timeTextView = (TextView) view.findViewById(R.id.textview_time);
            viewHolder.repetitionTextView = (TextView) view.findViewById(R.id.textview_repetition);
            viewHolder.clockSwitchBtn = (SwitchButton) view.findViewById(R.id.switchbtn_clock);
            viewHolder.deleteImg = (ImageView) view.findViewById(R.id.img_delete);
            view.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The time string is shown as stored, with no formatting.
        viewHolder.timeTextView.setText(contactList.get(position).getTime());
        try{

            StringBuffer sb = new StringBuffer();
            // A comma-separated index lists day numbers from 1 to 7. Seven entries give the
            // every-day label; otherwise each known number appends its day label and a space in
            // the given order, and unknown values are skipped. For example "1,3" gives the monday
            // label, a space, the wednesday label and a space.
            if (contactList.get(position).getIndex().contains(",")){
                String[] index = contactList.get(position).getIndex().split(",");
                if (7 == index.length){
                    sb.append(context.getResources().getString(R.string.watch_every_day)+" ");
                }else{
                    for (int i =0;i<index.length;i++){
                        if (index[i]!= null) {
                            if (index[i].equals("1")) {
                                sb.append(context.getResources().getString(R.string.watch_every_monday) + " ");
                            } else if (index[i].equals("2")) {
                                sb.append(context.getResources().getString(R.string.watch_every_tuesday) + " ");
                            } else if (index[i].equals("3")) {
                                sb.append(context.getResources().getString(R.string.watch_every_wednesday) + " ");
                            } else if (index[i].equals("4")) {
                                sb.append(context.getResources().getString(R.string.watch_every_thursday) + " ");
                            } else if (index[i].equals("5")) {
                                sb.append(context.getResources().getString(R.string.watch_every_friday) + " ");
                            } else if (index[i].equals("6")) {
                                sb.append(context.getResources().getString(R.string.watch_every_saturday) + " ");
                            } else if (index[i].equals("7")) {
                                // The number 7 maps to the watch_every_weekday string.
                                sb.append(context.getResources().getString(R.string.watch_every_weekday) + " ");
                            }
                        }
                     }
                }
            }else{
                // Without a comma, a blank or whitespace-only index shows the no-repetition label,
                // and a single number from 1 to 7 shows one day label; any other value leaves the
                // label empty.
                if (!(contactList.get(position).getIndex()).trim().isEmpty()) {
                    String index = contactList.get(position).getIndex();
                    if (index.equals("1")) {
                        sb.append(context.getResources().getString(R.string.watch_every_monday) + " ");
                    } else if (index.equals("2")) {
                        sb.append(context.getResources().getString(R.string.watch_every_tuesday) + " ");
                    } else if (index.equals("3")) {
                        sb.append(context.getResources().getString(R.string.watch_every_wednesday) + " ");
                    } else if (index.equals("4")) {
                        sb.append(context.getResources().getString(R.string.watch_every_thursday) + " ");
                    } else if (index.equals("5")) {
                        sb.append(context.getResources().getString(R.string.watch_every_friday) + " ");
                    } else if (index.equals("6")) {
                        sb.append(context.getResources().getString(R.string.watch_every_saturday) + " ");
                    } else if (index.equals("7")) {
                        sb.append(context.getResources().getString(R.string.watch_every_weekday) + " ");
                    }
                }else{
                    sb.append(context.getResources().getString(R.string.watch_no_repetition));
                }
            }
            // Any exception while building the text, such as a null index, is swallowed. The label
            // is then cleared so a recycled row does not keep its previous text.
            viewHolder.repetitionTextView.setText(sb.toString());
        }catch (Exception e){
            viewHolder.repetitionTextView.setText("");
        }
        // The previous row's listener is removed first, so setChecked does not report to it.
        viewHolder.clockSwitchBtn.setOnCheckedChangeListener(null);
        if (contactList.get(position).isEnable()){
            viewHolder.clockSwitchBtn.setChecked(true);
         }else{
            viewHolder.clockSwitchBtn.setChecked(false);
         }
        // Attached only after the stored state is applied, so it reports later toggles with this
        // row's position and the new checked state.
        viewHolder.clockSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (switchBtnChangedListener!=null){
                    switchBtnChangedListener.onClick(position,isChecked);
                }
            }
        });

        // Reports only the row position; the adapter does not remove anything from the list
        // itself.
        viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null){
                    deleteListener.delete(position);
                }
            }
        });

        // Visibility is set in both branches because a recycled row may still hold the state from
        // its earlier position.
        if (editable){
            viewHolder.deleteImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.deleteImg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Listeners may be replaced or cleared at any time, since getView's handlers read the current
     * field only when they fire.
     */
    public void setSwitchBtnChangedListener(SwitchBtnChangedListener switchBtnChangedListener) {
        this.switchBtnChangedListener = switchBtnChangedListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Only stores the flag; rows already on screen keep their delete icon state until they are
     * bound again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public interface SwitchBtnChangedListener{
        void onClick(int position,boolean isChecked);
    }

    public interface DeleteListener{
        void delete(int position);
    }

    /**
     * Cached child views of one inflated row, looked up by id once and reused when the row is
     * recycled.
     */
    class ViewHolder{
        private TextView timeTextView;
        private TextView repetitionTextView;
        private SwitchButton clockSwitchBtn;
        private ImageView deleteImg;
    }

}
