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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mengwa_photo)
public class PhotoActivity extends TitleViewActivity {
    private final String TAG = PhotoActivity.class.getSimpleName();
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.listview_photo)
    private ListView photoListView;
    @ViewInject(R.id.img_delete)
    private ImageView deleteImg;
    /**
     * Stays empty if initDir fails, so the snap folder is then resolved as the relative path
     * "snap".
     */
    private String dir = "";
    private String snapDir = "snap";
    private String recordDir = "record";
    /**
     * The same list instance is handed to the adapter, so refreshPhoto refills it in place instead
     * of replacing it.
     */
    private List<PhotoListSortByDate> photoListSortByDateList = new ArrayList<>();
    private List<PhotoListSortByDate> tempPhotoListSortByDateList;
    private PhotoAdapter photoAdapter;
    private List<String> deleteList = new ArrayList<>();

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initDir();
        initView();
    }

    private void initTitleBar() {
        initTitleView();
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setCenterViewContent(getResources().getString(R.string.mengwa_camera_photo));
        titleBarView.setRightViewContent(getResources().getString(R.string.edit));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving delete mode with cancel clears deleteList without deleting anything and
                // reloads from disk, so check marks set on the old PhotoData objects disappear.
                if (photoAdapter != null) {
                    switch (photoAdapter.getMode()) {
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

    @OnClick({R.id.img_delete})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_delete:
                // Paths whose files no longer exist are skipped; the result of delete() is not
                // checked, and the list is reloaded from disk afterwards either way.
                for (String path : deleteList) {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                titleBarView.setRightViewContent(getResources().getString(R.string.edit));
                photoAdapter.setMode(PhotoAdapter.Mode.normal);
                deleteImg.setVisibility(View.GONE);
                refreshPhoto();
                deleteList.clear();
                break;
        }
    }

    /**
     * Builds external storage root / fixed folder / account user name / terminal user name /, then
     * creates its record and snap subfolders. Any exception, such as no selected terminal, is
     * swallowed and dir stays empty.
     */
    private void initDir() {
        try {
            dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "lingtong" + File.separator + Service.getInstance().getUserData().getUserName() + File.separator +
                    Service.getInstance().getTermManager().getSelectedTerminal().getUserName() + File.separator;
            File recordDirPath = new File(dir + recordDir);
            if (!recordDirPath.exists()) {
                recordDirPath.mkdirs();
            }
            File snapDirPath = new File(dir + snapDir);
            if (!snapDirPath.exists()) {
                snapDirPath.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        if (photoAdapter == null) {
            // Passing false means thumbnails load from each file path as is, with no snap suffix
            // appended.
            photoAdapter = new PhotoAdapter(this, photoListSortByDateList, false);
            photoListView.setAdapter(photoAdapter);
            photoAdapter.setPhotoOnClickListener(new PhotoAdapter.PhotoOnClickListener() {
                @Override
                public void onClick(String path) {
                    switch (photoAdapter.getMode()) {
                        case normal:
                            if (path != null) {
                                startActivity(new Intent(PhotoActivity.this, PhotoDetailActivity.class).putExtra("path", "file://" + path));
                            }
                            break;
                        case delete:
                            // Toggles membership, so tapping the same photo twice leaves it out of
                            // deleteList; this mirrors the adapter's own check-mark toggle.
                            if (deleteList.contains(path)) {
                                deleteList.remove(path);
                            } else {
                                deleteList.add(path);
                            }
                            break;
                        default:
                            if (path != null) {
                                startActivity(new Intent(PhotoActivity.this, PhotoDetailActivity.class).putExtra("path", "file://" + path));
                            }
                            break;
                    }

                }
            });
        }
        refreshPhoto();
    }

    /**
     * If the sort returns null, the old contents stay on screen; otherwise the shared list is
     * replaced wholesale and the adapter is notified.
     */
    private void refreshPhoto() {
        File photoDir = new File(dir + snapDir);
        if (photoDir != null) {
            tempPhotoListSortByDateList = new FileSort(this).sort(photoDir.listFiles(), false);
            if (tempPhotoListSortByDateList != null && photoListSortByDateList != null) {
                photoListSortByDateList.clear();
                photoListSortByDateList.addAll(tempPhotoListSortByDateList);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }
}
