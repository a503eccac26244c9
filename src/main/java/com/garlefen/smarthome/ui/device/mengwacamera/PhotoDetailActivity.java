package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.view.widget.GalleryViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_photo_detail)
public class PhotoDetailActivity extends TitleViewActivity {
    private final String TAG = "PhotoActivity";
    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.img_photo)
    private ImageView photoImageView;
    @ViewInject(R.id.gallery_view_pager)
    private GalleryViewPager galleryViewPager;
    private String path;
    private String dir = "";
    private String snapDir = "snap";
    private GalleryAdapter adapter;
    private List<String> tempImgList = new ArrayList<>();
    private List<PhotoListSortByDate> tempPhotoListSortByDateList;
    /**
     * Stays 0 when no photo matches, so the gallery then opens at the first image.
     */
    private int index;

    @Override
    public void init() {
        super.init();
        initTitleBar();
        initView();
        refreshGallery();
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
    }

    private void initView() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("path")) {
            if (getIntent().getExtras().get("path") != null) {
                path = getIntent().getExtras().getString("path");
            }
        }
    }

    private void refreshGallery() {
        try {
            dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "lingtong" + File.separator + Service.getInstance().getUserData().getUserName() + File.separator +
                    Service.getInstance().getTermManager().getSelectedTerminal().getUserName() + File.separator;
        } catch (Exception e) {
        }
        // The adapter keeps a reference to tempImgList, so it is cleared and refilled rather than
        // replaced.
        tempImgList.clear();
        int position = 0;
        File photoDir = new File(dir + snapDir);
        if (photoDir != null) {
            tempPhotoListSortByDateList = new FileSort(this).sort(photoDir.listFiles(), false);
            if (tempPhotoListSortByDateList != null) {
                for (PhotoListSortByDate photoListSortByDate : tempPhotoListSortByDateList) {
                    if (photoListSortByDate != null) {
                        for (PhotoData photoData : photoListSortByDate.getPhotoList()) {
                            if (photoData != null && photoData.getPath() != null) {
                                tempImgList.add(photoData.getPath());
                                if (path.equals("file://" + photoData.getPath())) {
                                    index = position;
                                }
                                position ++;
                            }
                        }
                    }
                }
            }
        }
        // Created once around tempImgList; later refreshes only change the list's contents.
        if (adapter == null) {
            adapter = new GalleryAdapter(this, tempImgList);
        }
        galleryViewPager.setAdapter(adapter);
        galleryViewPager.setCurrentItem(index);
    }
}
