/*
 * Final screen of adding a device: it collects a nickname, an area and a house number and saves
 * them to the device named by APPSPManager.getDeviceSNTag. On start, a Baidu LocationClient fills
 * the area field and lat/lon from a location fix, and a place picked in ChooseLocationActivity
 * replaces them. Saving takes two chained service calls: ModifyTermNickName first, then
 * ModifyTermLocation when the nickname call returns code 0, after which the app goes to
 * MainActivity. The back key is swallowed and the title's back button is hidden, so the screen can
 * only be left by saving.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.result.ModifyTermLocationResult;
import com.smarthome.service.service.result.ModifyTermNickNameResult;
import com.umeng.socialize.utils.Log;

import java.util.List;

@ContentView(R.layout.activity_add_device_complete)
public class AddDeviceCompleteActivity extends TitleViewActivity {

    private static String TAG = "AddDeviceCompleteActivity";
    @ViewInject(R.id.main_edit_view)
    private EditText editText;
    @ViewInject(R.id.location)
    private EditText locationText;
    @ViewInject(R.id.housenumber)
    private EditText housenumber;
    private boolean isBind=true;
    private LocationClient mLocationClient;
    private BDLocationListener mBDLocationListener;
    /**
     * Latitude and longitude in degrees, taken from the location fix or the picked place. Both
     * stay 0 until one of these arrives.
     */
    private double lat;
    private double lon;

    /**
     * Request code for ChooseLocationActivity; it equals the literal 0 passed in onClick.
     */
    static final int chooseLocationCode = 0;

    @Override
    public void init() {
        super.init();
        initView();
        // The name extra pre-fills the nickname field when the caller supplies one.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("name")){
                editText.setText(getIntent().getStringExtra("name"));
            }
        }
    }

    private void initView() {
        initTitleView();
        setLeftBackViewVisible(false);
        setCenterViewContent(getResources().getString(R.string.device_add_complete));
        isBind=getIntent().getBooleanExtra("isBind",true);
        mLocationClient=new LocationClient(getApplicationContext());
        mBDLocationListener=new MyBDLocationListener();
        // The listener is registered before getLocation starts the client, so the first fix
        // reaches it.
        mLocationClient.registerLocationListener(mBDLocationListener);
        getLocation();
    }
    
    public void getLocation(){
        LocationClientOption option = new LocationClientOption();
        
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        
        // bd09ll returns latitude/longitude in Baidu coordinates in degrees; modifyLocation later
        // scales these by 1E6.
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        
        option.setScanSpan(5000);//设置发起定位请求的间隔
        
        option.setIsNeedAddress(true);//设置需要地址信息
        
        option.setNeedDeviceDirect(true);//设置需要设备方向结果
        
        mLocationClient.setLocOption(option);
        
        mLocationClient.start();
    }

    /**
     * Only R.id.location and R.id.main_button are handled in the switch; a click on any other
     * listed view does nothing.
     */
    @OnClick({2131755097, 2131755091, 2131755381})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.location:
                startActivityForResult(new Intent(AddDeviceCompleteActivity.this,ChooseLocationActivity.class), 0);
                break;
            case R.id.main_button:
                modifyNickname();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case chooseLocationCode:
                // The result is applied only when the address, name, lat and lon extras are all
                // present, although only address, lat and lon are read. Otherwise the current
                // location stays.
                if(data!=null&&data.getExtras()!=null){
                    if (data.getExtras().containsKey("address")&&data.getExtras().containsKey("name")){
                        if(data.getExtras().containsKey("lat")&&data.getExtras().containsKey("lon")){
                            locationText.setText(data.getExtras().get("address").toString());
                            lat = data.getDoubleExtra("lat", 0);
                            lon = data.getDoubleExtra("lon", 0);
                        }
                    }
                }
                break;
        }

    }

    /**
     * 修改昵称
     */
    private void modifyNickname() {
        // The checks run in order: empty nickname, empty area, nickname over 20 chars, and house
        // number over 99 bytes in the default charset. The first failing check shows its toast and
        // nothing is sent; for example, a 34-character Chinese house number is 102 UTF-8 bytes and
        // fails.
        String nickName = editText.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast(getResources().getString(R.string.modify_nickname_error));
        } else {
            String area = locationText.getText().toString();
            String room= housenumber.getText().toString();
            if (TextUtils.isEmpty(area)) {
                showToast(getResources().getString(R.string.modify_location_error));
            } else if (nickName.length()>20) {
                showToast(getResources().getString(R.string.modify_nickname_toolong));
            } else if (room.getBytes().length>99) {
                showToast(getResources().getString(R.string.modify_location_toolong));
            } else {
                // Toasts are posted with runOnUiThread because the callback is not assumed to run
                // on the UI thread. Codes other than 0, 1 and 2 show nothing and leave the user on
                // this screen.
                Service.getInstance().ModifyTermNickName(APPSPManager.getDeviceSNTag(), nickName, new ServiceResultProcessor() {
                    @Override
                    public void process(ServiceResult serviceResult) {
                        ModifyTermNickNameResult modifyTermNickNameResult = (ModifyTermNickNameResult) serviceResult;
                        switch (modifyTermNickNameResult.getResultCode()) {
                            case 0:
                                // modifyLocation reads the fields again, so it saves whatever they
                                // hold when this result comes back.
                                modifyLocation();
                                break;
                            case 1:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getResources().getString(R.string.term_type_inexistence));
                                    }
                                });
                                break;
                            case 2:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getResources().getString(R.string.term_type_inexistence));
                                    }
                                });
                                break;
                        }
                    }
                });
            }
        }
    }

    private void modifyLocation() {
        final String area = locationText.getText().toString();
        final String room = housenumber.getText().toString();
        // An empty house number is sent as an empty string and any other text as typed, so the
        // initial single space never reaches the call.
        String s = " ";
        if(TextUtils.isEmpty(room)){
            s = "";
        } else {
            s = room;
        }
        // Coordinates are sent as integers in millionths of a degree, truncated toward zero:
        // 39.9151234 becomes 39915123. If no fix or picked place has arrived, 0 and 0 are sent.
        Service.getInstance().ModifyTermLocation(APPSPManager.getDeviceSNTag(), (int)(lat * 1E6), (int) (lon * 1E6), area,s, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                // A result of any other type is ignored, and this screen stays open.
                if ((serviceResult instanceof ModifyTermLocationResult)) {
                    ModifyTermLocationResult modifyTermLocationResult = (ModifyTermLocationResult) serviceResult;
                    switch (modifyTermLocationResult.getResultCode()) {
                        case 0:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(getResources().getString(R.string.term_type_add_success));
                                }
                            });
                            
                            break;
                        case 1:
                        case 2:
                        case 3:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(getResources().getString(R.string.term_type_add_failed));
                                }
                            });
                            break;
                    }
                    // This runs after any result code, including failures, so the flow always ends
                    // at MainActivity once the location call answers.
                    startActivity(new Intent(AddDeviceCompleteActivity.this, MainActivity.class));
                    AddDeviceCompleteActivity.this.finish();
                }
            }
        });
    }


    /**
     * For each cached TermInfo whose user name equals the device SN tag, sets its area, latitude
     * and longitude and logs the values before and after the change.
     */
    private void changeLocationInDevices(int lat, int lon, String area) {
        List<TermInfo> devicesList = Service.getInstance().getTermManager().getTermList();
        for (TermInfo termInfo : devicesList) {
            if (termInfo.getUserName().equals(APPSPManager.getDeviceSNTag())) {
                Log.d(TAG, termInfo.getArea() + "," + termInfo.getLatitude() + "," + termInfo.getLongtitude());
                termInfo.setArea(area);
                termInfo.setLatitude(lat);
                termInfo.setLongtitude(lon);
                Log.d(TAG, termInfo.getArea() + "," + termInfo.getLatitude() + "," + termInfo.getLongtitude());
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event is consumed. Returning true stops back from finishing the activity,
        // so the user has to complete the form.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    

    @Override
    protected void onStop() {
        super.onStop();
       
       
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client itself is stopped by the listener after its first fix. This call also stops
        // it if no fix has arrived yet, and removes the listener.
        if(mLocationClient!=null){
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
    }

    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored, and the client keeps running until a real fix arrives.
            if (location != null) {
                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();
                final String address=location.getAddrStr();
                Log.d(TAG,"address:"+ address +" latitude:"+latitude+" longitude:"+longitude+"---");
                runOnUiThread(new Runnable() {//需要在主线程中运行
                    @Override
                    public void run() {
                        locationText.setText(address);
                        lat = latitude;
                        lon = longitude;
                    }
                });
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        }

    }
}
