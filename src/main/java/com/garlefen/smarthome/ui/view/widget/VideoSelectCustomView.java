/*
 * Fills this LinearLayout in one of two ways, picked by constructor. With a single TrackVideoInfo
 * it shows one thumbnail, its duration text and an event badge. With a list of TrackMarkerInfo it
 * shows a horizontal list, and tapping an item plays its video file or shows an error toast when
 * no play path exists. The Context is stored first because both init methods inflate from it.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.ieyelf.TrackMarkerInfo;
import com.garlefen.smarthome.ui.device.ieyelf.TrackVideoInfo;
import com.garlefen.smarthome.ui.device.ieyelf.VideoSelectHorizontalListAdapter;
import com.garlefen.smarthome.ui.view.layout.HorizontalListView;
import com.garlefen.smarthome.utils.common.CommonUtils;
import com.garlefen.smarthome.utils.common.ToastUtils;

import java.util.List;

public class VideoSelectCustomView extends LinearLayout {

    private Context context;
    /**
     * only one video file
     * @param context
     */
    public VideoSelectCustomView(Context context, TrackVideoInfo videoEntity){
        // The layout is inflated during construction, so the view is ready without any more setup
        // calls.
        super(context);
        this.context = context;
        initViewOnlyOne(videoEntity);
    }

    /**
     * When more than one video for a timePoint ;
     * @param context
     * @param videoList list item as timePoint
     */
    public VideoSelectCustomView(Context context, List<TrackMarkerInfo> videoList){
        super(context);
        this.context = context;
        initViewMajority(videoList);
    }

    private void initViewOnlyOne(TrackVideoInfo videoEntity){
        LayoutInflater inflater = LayoutInflater.from(context);
        View mEntity = inflater.inflate(R.layout.item_video_select_view,this);

        // image
        ImageView videoImage = (ImageView)mEntity.findViewById(R.id.video_img);
        // decodeFile returns null when the path cannot be decoded, and the image view is then left
        // empty.
        videoImage.setImageBitmap(BitmapFactory.decodeFile(videoEntity.getThumbnailPath()));
        //duration
        TextView videoDuration = (TextView)mEntity.findViewById(R.id.video_duration);
        // A null or empty description becomes "" so the label is cleared, not filled with "null".
        videoDuration.setText(TextUtils.isEmpty(videoEntity.getTimeDesc())?"":videoEntity.getTimeDesc());
        // video type ,alarm ? or not;
        ImageView videoType = (ImageView)mEntity.findViewById(R.id.video_type);
        // GONE, unlike INVISIBLE, takes the badge out of the layout for non-event videos.
        videoType.setVisibility(videoEntity.isEvent()?VISIBLE:GONE);
    }

    private void initViewMajority(final List<TrackMarkerInfo> videoList){
        // A final local is needed so the anonymous listener below can read the list.
        final List<TrackMarkerInfo> mDataList = videoList;

        LayoutInflater inflater = LayoutInflater.from(context);
        View mEntity = inflater.inflate(R.layout.custom_view_video_select_alertdialog,this);

        HorizontalListView mListView = (HorizontalListView)mEntity.findViewById(R.id.select_horizontal_listview);
        VideoSelectHorizontalListAdapter mAdapter = new VideoSelectHorizontalListAdapter(context,videoList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // The row id, not the position, indexes the list, so this relies on the adapter
                // returning list indices as item ids.
                TrackMarkerInfo info = mDataList.get((int)id);
                TrackVideoInfo video = info.getTrackVideoInfo();
                // An empty or null play path shows the video_error toast and does not try
                // playback.
                if (!TextUtils.isEmpty(video.getPlayFilePath())) {
                    CommonUtils.playVideo(context,video.getPlayFilePath(),true);
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.video_error));
                }
            }
        });
    }
}
