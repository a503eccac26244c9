/*
 * Binds a list of AudioFile entries to chat-style rows, placing each entry's bubble and header
 * image on the right when isMine() is true and on the left otherwise. getView inflates
 * item_watch_audio only when no recycled view is given, and keeps that row's child views in a
 * ViewHolder stored as the view's tag. A tap on a bubble passes the row position, the entry's path
 * and that side's speaker icon to the PlayListener. A long press passes the position, the path and
 * the bubble layout to the OperationListener. Both listeners are optional and are set through the
 * two setOnClickListener overloads.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.CircleImageView2;

import java.text.SimpleDateFormat;
import java.util.List;

public class AudioAdapter extends BaseAdapter {

    private final String TAG = "AudioAdapter";

    private Context context;
    /**
     * Held as given rather than copied, so edits to the caller's list appear once the adapter is
     * told its data changed.
     */
    private List<AudioFile> audioList;
    private Bitmap headBitmap;


    /**
     * Either listener may stay null; the click handlers check for null and then do nothing.
     */
    private PlayListener playListener;
    private OperationListener operationListener;

    public AudioAdapter(Context context, List<AudioFile> tempAudioList) {
        this.context = context;
        audioList = tempAudioList;
    }


    @Override
    public int getCount() {
        // A null list is shown as zero rows instead of failing.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed through getItem; callers get the position and path through the
        // listeners instead.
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
                    R.layout.item_watch_audio, null);
            viewHolder.textview_date = (TextView) view.findViewById(R.id.textview_date);
            viewHolder.img_header_left = (CircleImageView2) view
                    .findViewById(R.id.img_header_left);
            viewHolder.layout_chat_content_left = (LinearLayout) view
                    .findViewById(R.id.layout_chat_content_left);
            viewHolder.img_header_right = (CircleImageView2) view
                    .findViewById(R.id.img_header_right);
            viewHolder.layout_chat_content_right = (LinearLayout) view
                    .findViewById(R.id.layout_chat_content_right);
            viewHolder.img_speaker_left = (ImageView) view
                    .findViewById(R.id.img_speaker_left);
            viewHolder.img_speaker_right = (ImageView) view
                    .findViewById(R.id.img_speaker_right);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both sides are set on every bind because a recycled row may still show the other side; a
        // position outside the list leaves the previous visibility as it was.
        if (audioList!=null&&position>-1&&position< audioList.size()){
            if (audioList.get(position).isMine()) {
                viewHolder.img_header_left.setVisibility(View.GONE);
                viewHolder.layout_chat_content_left.setVisibility(View.GONE);
                viewHolder.img_header_right.setVisibility(View.VISIBLE);
                viewHolder.layout_chat_content_right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_header_left.setVisibility(View.VISIBLE);
                viewHolder.layout_chat_content_left.setVisibility(View.VISIBLE);
                viewHolder.img_header_right.setVisibility(View.GONE);
                viewHolder.layout_chat_content_right.setVisibility(View.GONE);
            }
        }
        // Final copy so the anonymous listeners below can reach this row's views.
        final ViewHolder holder = viewHolder;
        // Listeners are replaced on each bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.layout_chat_content_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playListener!=null) {
                    playListener.onClick(position, audioList.get(position).getPath(), holder.img_speaker_left);
                 }
            }
        });
        viewHolder.layout_chat_content_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playListener!=null) {
                    playListener.onClick(position,audioList.get(position).getPath(), holder.img_speaker_right);
                }
            }
        });

        viewHolder.layout_chat_content_left.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (operationListener!=null) {
                    operationListener.onClick(position, audioList.get(position).getPath(), holder.layout_chat_content_left);
                }
                // Returning true consumes the long press, so the bubble's click handler does not
                // also fire.
                return true;
            }
        });
        viewHolder.layout_chat_content_right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (operationListener!=null) {
                    operationListener.onClick(position,audioList.get(position).getPath(), holder.layout_chat_content_right);
                }
                return true;
            }
        });

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getDate is treated as seconds; the 1000L factor makes the product a long, so 1700000000
        // becomes 1700000000000 ms without int overflow.
        viewHolder.textview_date.setText(dateFormat.format(audioList.get(position).getDate()*1000L));
        return view;
    }

    /**
     * The two overloads differ only in parameter type, so a plain null literal argument does not
     * compile without a cast.
     */
    public void setOnClickListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setOnClickListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }


    public interface PlayListener {
        void onClick(int position,String path, ImageView view);
    }

    public interface OperationListener {
        void onClick(int position,String path, View view);
    }

    /**
     * Cached child views of one inflated row, found once by id and reused whenever the row is
     * recycled.
     */
    class ViewHolder {
        private CircleImageView2 img_header_left;
        private LinearLayout layout_chat_content_left;
        private CircleImageView2 img_header_right;
        private LinearLayout layout_chat_content_right;

        private ImageView img_speaker_left;
        private ImageView img_speaker_right;

        private TextView textview_date;
    }


}
