/*
 * Renders each date group as one row with a date label and a GridLayout of square thumbnails, four
 * per grid row. Each row's tiles are rebuilt on every getView. Thumbnails load through Picasso
 * from file paths, with MengwaCameraActivity.snapSuffix appended when video is true. Each tile
 * holds the image as child 0 and a check icon as child 1. In delete mode a tap toggles that icon
 * and the PhotoData checked flag after reporting the path to the registered listener. The adapter
 * reads the caller's list by reference and never copies it.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private final String TAG = PhotoAdapter.class.getSimpleName();
    private BaseActivity context;
    private List<PhotoListSortByDate> photoListSortByDateList;
    /**
     * When true, each thumbnail is loaded from the stored path plus
     * MengwaCameraActivity.snapSuffix rather than from the path itself.
     */
    private boolean video;
    private PhotoOnClickListener photoOnClickListener;

    public enum Mode{
        normal, delete
    }

    /**
     * Click handlers read this field at click time, so setMode changes how existing tiles react
     * without rebinding them.
     */
    private Mode mode = Mode.normal;

    @Override
    public int getCount() {
        return photoListSortByDateList == null?0:photoListSortByDateList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public PhotoAdapter(BaseActivity context, List<PhotoListSortByDate> photoListSortByDateList, boolean video) {
        this.context = context;
        this.photoListSortByDateList = photoListSortByDateList;
        this.video = video;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mengwa_photo, null);
            viewHolder.dateTextView = (TextView)convertView.findViewById(R.id.textview_date);
            viewHolder.photoGridLayout = (GridLayout)convertView.findViewById(R.id.gridlayout_photo);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.dateTextView.setText(photoListSortByDateList.get(i).getDate());
        // A recycled convertView still holds the previous row's tiles; clearing it first stops
        // tiles from piling up.
        viewHolder.photoGridLayout.removeAllViews();

        for (int j=0;j<photoListSortByDateList.get(i).getPhotoList().size();j++){
            final String photoPath = photoListSortByDateList.get(i).getPhotoList().get(j).getPath();
            final PhotoData photoData = photoListSortByDateList.get(i).getPhotoList().get(j);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Four tiles share the width from getWindowWith minus 36dp, which covers the three 5dp
            // gaps between them. For example, if getWindowWith gives 1080 and dp2px(36) gives 108,
            // each tile is (1080 - 108) / 4 = 243 px square.
            params.width = (int)((context.getWindowWith() - context.dp2px(36))/4);
            params.height = params.width;
            // The fourth column (j % 4 == 3) gets no right margin so the four tiles fit in the
            // row; every tile gets a 5dp bottom margin.
            if(3 == j%4){//最后一个
                params.bottomMargin = (int)context.dp2px(5);
            }else {
                params.rightMargin = (int)context.dp2px(5);
                params.bottomMargin = (int)context.dp2px(5);
            }
            relativeLayout.setLayoutParams(params);
            //初始化图片
            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imgparams);
            imageView.setAdjustViewBounds(true);
            if(photoPath != null){
                Picasso.with(context).load("file://" + photoPath + (video?MengwaCameraActivity.snapSuffix:"")).fit().into(imageView);
            }
            viewHolder.photoGridLayout.addView(relativeLayout);
            relativeLayout.addView(imageView);
            //初始化选中图标
            ImageView checkImg = new ImageView(context);
            RelativeLayout.LayoutParams checkImgparams = new RelativeLayout.LayoutParams((int)context.dp2px(15), (int)context.dp2px(15));
            checkImgparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkImgparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            checkImg.setLayoutParams(checkImgparams);
            // Visibility follows the PhotoData flag, so check marks survive when the row is
            // rebuilt.
            if(photoData.isChecked()){
                checkImg.setVisibility(View.VISIBLE);
            }else {
                checkImg.setVisibility(View.GONE);
            }
            checkImg.setImageResource(R.mipmap.sk_icon_lock_temp_pwd_manager_use);
            relativeLayout.addView(checkImg);

            // The listener runs before the toggle; PhotoActivity uses it to update deleteList.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(photoOnClickListener != null){
                        photoOnClickListener.onClick(photoPath);
                    }
                    if(Mode.delete == mode){
                        View view1 = ((RelativeLayout)view).getChildAt(1);
                        if(photoData.isChecked()){
                            view1.setVisibility(View.GONE);
                            photoData.setChecked(false);
                        }else {
                            view1.setVisibility(View.VISIBLE);
                            photoData.setChecked(true);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public void setPhotoOnClickListener(PhotoOnClickListener photoOnClickListener) {
        this.photoOnClickListener = photoOnClickListener;
    }

    public interface PhotoOnClickListener{
        void onClick(String path);
    }

    class ViewHolder{
        private TextView dateTextView;
        private GridLayout photoGridLayout;
    }
}
