/*
 * Screen for picking a device location: it shows the map from BDMapUtilActivity and lists the
 * points of interest near the marker, taken from each reverse-geocode result. Coordinates passed
 * as "lat" and "lon" extras replace the device position. Tapping the map, or coming back from the
 * search screen with a "latlng" extra, moves the marker, and the lookup that follows refreshes the
 * list. Tapping a row returns its name and address with the marker's coordinates as result code 0,
 * then closes the screen.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_choose_location)
public class ChooseLocationActivity extends
        BDMapUtilActivity {
    @ViewInject(R.id.bmapView)
	private MapView mMapView_;
    @ViewInject(R.id.location_listview)
    private ListView locationListview;
    /**
     * Intent coordinates, held apart from the base class's private fields; 0.0 means none were
     * given.
     */
    private double lat = 0.0;
    private double lon = 0.0;
    /**
     * Request code for the search screen, matched by case 0 in onActivityResult.
     */
    private int searchReq = 0;
    private LocationAdapter locationAdapter;
    private static final String TAG = "ChooseLocationActivity";
    @Override
    public void init() {
        super.init();
        initIntent();
        initView();
    }

    private void initIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("lat") && getIntent().getExtras().containsKey("lon")) {
                // Both keys must be present or neither is read, and their values must be Double.
                lat = (Double) getIntent().getExtras().get("lat");
                lon = (Double) getIntent().getExtras().get("lon");
                Log.d(TAG, "lat:" + lat + ",lon:" + lon);
            }
        }
    }

    private void initView() {

        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.modify_device_location_choose));
        // The map view is handed over before initMap, which reads it, and setLatAndLon precedes
        // initMap so the first fix already uses the given point.
        setmMapView(mMapView_);
        // Exactly 0.0 in either field counts as not given, so lat 0.0 with lon 114.3 falls back to
        // the device position.
        if (0.0 != lat && 0.0 != lon) {
            setLatAndLon(lat, lon);
        }
        initMap();
        initGeoCoder();
        // The adapter is created on the first lookup result and reused with new data after that;
        // setAdapter is called on every result.
        setDataChanged(new DataChanged() {
            @Override
            void locationChanged(ReverseGeoCodeResult data) {
                if (null == locationAdapter) {
                    locationAdapter = new LocationAdapter(ChooseLocationActivity.this, data);
                } else {
                    locationAdapter.setData(data);
                    locationAdapter.notifyDataSetChanged();
                }
                locationListview.setAdapter(locationAdapter);
            }
        });
        locationListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Log.d(TAG, "lat:" + locationAdapter.getResult().getLocation().latitude + ",lon:" + locationAdapter.getResult().getLocation().longitude);
                intent.putExtra("address", ((PoiInfo) locationAdapter.getItem(position)).address);
                intent.putExtra("name", ((PoiInfo) locationAdapter.getItem(position)).name);
                // Name and address come from the tapped POI, but lat and lon come from the
                // reverse-geocode result's location, the marker point, not the POI's own position.
                intent.putExtra("lat", locationAdapter.getResult().getLocation().latitude);
                intent.putExtra("lon", locationAdapter.getResult().getLocation().longitude);
                ChooseLocationActivity.this.setResult(0, intent);
                ChooseLocationActivity.this.finish();
            };
        });

    }

    @OnClick(value = { R.id.location_search })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.location_search:
            Intent intent = new Intent(this, SearchLocationActivity.class);
            // The city goes in the "city" extra only when the last lookup produced one; otherwise
            // the search screen opens without it.
            if (locationAdapter != null && locationAdapter.getResult() != null && locationAdapter.getResult().getAddressDetail() != null
                    && locationAdapter.getResult().getAddressDetail().city != null) {
                intent.putExtra("city", locationAdapter
                        .getResult().getAddressDetail().city);
            }
            startActivityForResult(intent, searchReq);
            break;
        }


    }

    /** startActivityForResult返回结果时回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0:
            // Only result code 0 is acted on; any other code leaves the marker where it is.
            if (resultCode == 0) {
                changeMyLocation(data);
            }
            break;
        }
    }

    private void changeMyLocation(Intent data) {
        if (null != data) {
            if (data.getExtras() != null) {
                if (data.getExtras().containsKey("latlng")) {
                    // The "latlng" extra must be a LatLng; a missing key or null value leaves the
                    // location unchanged, otherwise setMyLocation moves the marker and starts a
                    // new lookup.
                    LatLng latLng = (LatLng) data.getExtras().get("latlng");
                    if (latLng != null) {
                        setMyLocation(latLng.latitude, latLng.longitude);
                    }
                }
            }
        }
    }

    class LocationHoler {
        TextView nameTextView;
        TextView addressTextView;
    }

    class LocationAdapter extends BaseAdapter {

        Context context;

        ReverseGeoCodeResult result;

        private void setData(ReverseGeoCodeResult result) {
            this.result = result;
        }

        public ReverseGeoCodeResult getResult() {
            return result;
        }

        LocationAdapter(Context context, ReverseGeoCodeResult result) {
            this.context = context;
            this.result = result;
        }

        @Override
        public int getCount() {
            // No rows while there is no result or no POI list, so the list stays empty until a
            // lookup succeeds.
            return (null == result || null == result.getPoiList() || result.getPoiList().size() == 0) ? 0 : result.getPoiList().size();
        }

        @Override
        public Object getItem(int position) {
            return result.getPoiList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocationHoler locationHoler = null;
            if (null == convertView) {
                locationHoler = new LocationHoler();
                // Rows are inflated once and their text views cached in the tag, so reused rows
                // skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_choose_location_listview_item, null);
                locationHoler.addressTextView = (TextView) convertView.findViewById(R.id.address_textview);
                locationHoler.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
                convertView.setTag(locationHoler);
            } else {
                locationHoler = (LocationHoler) convertView.getTag();
            }
            // Each line falls back to the other field when blank: a POI with an empty address and
            // name "Park" shows "Park" on both lines; when both are blank, both lines show the
            // whole result's address.
            if (!((PoiInfo) result.getPoiList().get(position)).address.trim().isEmpty()
                    || !((PoiInfo) result.getPoiList().get(position)).name.trim().isEmpty()) {
                locationHoler.addressTextView.setText(!((PoiInfo) result.getPoiList().get(position)).address.trim().isEmpty() ? ((PoiInfo) result.getPoiList().get(position)).address
                        : ((PoiInfo) result.getPoiList().get(position)).name);
                locationHoler.nameTextView.setText(!((PoiInfo) result.getPoiList().get(position)).name.trim().isEmpty() ? ((PoiInfo) result.getPoiList().get(position)).name
                        : ((PoiInfo) result.getPoiList().get(position)).address);
            } else {
                locationHoler.addressTextView.setText(result.getAddress());
                locationHoler.nameTextView.setText(result.getAddress());
            }
            return convertView;
        }

    }

}
