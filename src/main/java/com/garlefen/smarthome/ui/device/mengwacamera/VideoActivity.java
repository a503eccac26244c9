/*
 * Lists recorded videos from a per-user, per-terminal folder on external storage, grouped by
 * FileSort into PhotoListSortByDate entries shown through PhotoAdapter. init builds the title bar
 * with an edit/cancel toggle, creates the snap and record folders and then sets up the adapter and
 * loads the list. In normal mode a tap opens VideoDetailActivity with the item's path; in delete
 * mode taps toggle the path in deleteList, and the delete icon removes those files and returns to
 * normal mode. refreshPhoto refills the shared list in place after each mode change or deletion.
 */
package com.garlefen.smarthome.ui.device.mengwacamera;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.util.SaveJpegFromVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mengwa_video)
public class VideoActivity extends TitleViewActivity {

    private final String TAG = "VideoActivity";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.listview_photo)
    private ListView photoListView;
    @ViewInject(R.id.img_delete)
    private ImageView deleteImg;

    /**
     * Ends with a separator so the subfolder names append directly; if initDir fails it stays "",
     * and the record folder then resolves to a relative "record" path.
     */
    private String dir = "";//图片路径
    private String snapDir = "snap";//图片子目录
    private String recordDir = "record";//录像子目录
    private PhotoAdapter photoAdapter;
    /**
     * The adapter is given this same list instance, so refreshPhoto clears and refills it rather
     * than replacing it.
     */
    private List<PhotoListSortByDate> photoListSortByDateList = new ArrayList<>();
    private List<PhotoListSortByDate> tempPhotoListSortByDateList;
    private SaveJpegFromVideo saveJpegFromVideo = new SaveJpegFromVideo();
    /**
     * Paths picked in delete mode; cancelling edit clears them without deleting anything.
     */
    private List<String> deleteList = new ArrayList<>();

    @Override
    public void init() {
        // initDir must run before initView, because initView calls refreshPhoto, which reads dir.
        super.init();
        initTitleBar();
        initDir();
        initView();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_video));
        titleBarView.setRightViewContent(getResources().getString(R.string.edit));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle does nothing until initView has created the adapter; switching back
                // to normal reloads the list and drops the selection.
                if (photoAdapter != null){
                    switch (photoAdapter.getMode()){
                        case normal:
                            titleBarView.setRightViewContent(getResources().getString(R.string.cancel));
                            photoAdapter.setMode(PhotoAdapter.Mode.delete);
                            deleteImg.setVisibility(View.VISIBLE);
                            break;
                        case delete:
                            titleBarView.setRightViewContent(getResources().getString(R.string.edit));
                            photoAdapter.setMode(PhotoAdapter.Mode.normal);
                            deleteImg.setVisibility(View.GONE);
                            refreshPhoto();
                            deleteList.clear();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 目录
     */
    private void initDir(){
        // Builds external storage/lingtong/<app user name>/<terminal user name>/; any exception,
        // such as no selected terminal, is swallowed and leaves dir as "".
        try{
            dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "lingtong"
                    + File.separator + Service.getInstance().getUserData().getUserName()
                    + File.separator
                    + Service.getInstance().getTermManager().getSelectedTerminal().getUserName()
                    + File.separator;
            File recordDirPath = new File(dir + recordDir);
            // mkdirs also creates missing parent folders, so a first run builds the whole path.
            if(!recordDirPath.exists()){
                recordDirPath.mkdirs();
            }
            File snapDirPath = new File(dir + snapDir);
            if(!snapDirPath.exists()){
                snapDirPath.mkdirs();
            }
        }catch (Exception e){}
    }

    /**
     * 视图控件
     */
    private void initView(){
        // The adapter and its click listener are created only once, even if initView runs again.
        if(photoAdapter == null) {
            photoAdapter = new PhotoAdapter(this, photoListSortByDateList, true);
            photoListView.setAdapter(photoAdapter);
            photoAdapter.setPhotoOnClickListener(new PhotoAdapter.PhotoOnClickListener() {
                @Override
                public void onClick(String path) {
                    switch (photoAdapter.getMode()){
                        case normal:
                            if(path != null){
                                startActivity(new Intent(VideoActivity.this, VideoDetailActivity.class).putExtra("path", path));
                            }
                            break;
                        case delete:
                            // Tapping a selected item again deselects it, so a path is never
                            // listed twice.
                            if(deleteList.contains(path)){
                                deleteList.remove(path);
                            }else{
                                deleteList.add(path);
                            }
                            break;
                        // Any other mode behaves like normal mode and opens the video.
                        default:
                            if(path != null){
                                startActivity(new Intent(VideoActivity.this, VideoDetailActivity.class).putExtra("path", path));
                            }
                            break;
                    }
                }
            });
        }

        refreshPhoto();
    }

    /**
     * 视图控件响应事件
     */
    @OnClick({R.id.img_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete:
                // Missing files are skipped and the result of each delete is ignored; afterwards
                // the mode is reset and the list reloaded from disk.
                for(String path : deleteList){
                    File file = new File(path);
                    if(file != null){
                        if(file.exists()){
                            file.delete();
                        }
                    }
                }
                titleBarView.setRightViewContent(getResources().getString(R.string.edit));
                photoAdapter.setMode(PhotoAdapter.Mode.normal);
                deleteImg.setVisibility(View.GONE);
                refreshPhoto();
                break;
        }
    }

    /**
     * 刷新图片列表
     */
    private void refreshPhoto(){
        // Only the record subfolder is listed; snapshots in the snap folder are not shown here.
        File photoDir = new File(dir + recordDir);
        if (photoDir != null){
            FileSort fileSort = new FileSort(VideoActivity.this);
            tempPhotoListSortByDateList = fileSort.sort(photoDir.listFiles(), true);
            // The list is replaced only when FileSort returns a result; otherwise the previous
            // entries stay on screen.
            if(tempPhotoListSortByDateList != null && photoListSortByDateList != null){
                photoListSortByDateList.clear();
                photoListSortByDateList.addAll(tempPhotoListSortByDateList);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }
}
