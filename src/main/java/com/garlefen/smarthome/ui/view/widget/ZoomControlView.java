/*
 * Inflates a zoom-in and a zoom-out button and sends their clicks to a ZoomControlEvent handler
 * set by the caller. setBaiduMap must be called first: it stores the map and reads its zoom range.
 * Until then, onClick and refreshZoomButtonStatus throw NullPointerException. The map itself is
 * never zoomed here; the handler does the zooming, then calls refreshZoomButtonStatus with the new
 * level to enable or disable the buttons at the range limits.
 */
package com.garlefen.smarthome.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garlefen.smarthome.R;
import com.baidu.mapapi.map.BaiduMap;

public class ZoomControlView extends LinearLayout implements View.OnClickListener {
    private ImageButton mButtonZoomin;
    private ImageButton mButtonZoomout;
    private BaiduMap baiduMap;
    /**
     * Read once in setBaiduMap; they do not follow later changes to the map's limits.
     */
    private float maxZoomLevel;
    private float minZoomLevel;
    private ZoomControlEvent zoomControlEvent;

    public interface ZoomControlEvent {
        void zoomIn();
        void zoonOut();
    }

    public ZoomControlView(Context context) {
        super(context);
        initView(context);
    }

    public ZoomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zoom_controls, this);
        mButtonZoomin = (ImageButton) view.findViewById(R.id.ib_zoom_in);
        mButtonZoomout = (ImageButton) view.findViewById(R.id.ib_zoom_out);
        mButtonZoomin.setOnClickListener(this);
        mButtonZoomout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fails even when a handler exists, so a click before setBaiduMap always throws.
        if (baiduMap == null){
            throw new NullPointerException();
        }

        switch (v.getId()) {
            case R.id.ib_zoom_in:
                // Without a handler the click is silently ignored.
                if (zoomControlEvent != null){
                    zoomControlEvent.zoomIn();
                }
                break;
            case R.id.ib_zoom_out:
                if (zoomControlEvent != null){
                    zoomControlEvent.zoonOut();
                }
                break;
        }
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        maxZoomLevel = baiduMap.getMaxZoomLevel();
        minZoomLevel = baiduMap.getMinZoomLevel();
    }

    public void setZoomControlEventProcesser(ZoomControlEvent event){
        zoomControlEvent = event;
    }

    public void refreshZoomButtonStatus(float level) {
        // Passes true, which leaves both buttons as they are.
        refreshZoomButtonStatus(level, true);
    }

    /**
     * Refresh zoom button status: disable which is very small or very large
     * @param level
     * @param isAlwayValid if value is true , disable No ZoomButton
     */
    public void refreshZoomButtonStatus(float level, boolean isAlwayValid) {
        if (baiduMap == null) {
            throw new NullPointerException("you can call setMapView(MapView mapView) at first");
        }

        // Checks run only when false. Example with range 3 to 21: level 21 disables zoom-in, level
        // 10 re-enables both, and level 3 disables zoom-out.
        if (!isAlwayValid) {
            if (level > minZoomLevel && level < maxZoomLevel) {
                mButtonZoomin.setEnabled(true);
                mButtonZoomout.setEnabled(true);
            } else if (level == minZoomLevel) {
                mButtonZoomout.setEnabled(false);
            } else if (level == maxZoomLevel) {
                mButtonZoomin.setEnabled(false);
            }
        }
    }

}
