/*
 * Edits the selected terminal's location. init copies its area, room and coordinates into the form
 * and fields, and ChooseLocationActivity can replace the area text and coordinates. The main
 * button checks the form and sends all four values with ModifyTermLocation. The result is handled
 * on the UI thread: success copies the sent values into the TermInfo and closes the screen, while
 * any other outcome shows a failure toast and keeps the form.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.result.ModifyTermLocationResult;

/**
 * Changes the selected device's area (picked in ChooseLocationActivity) and room, like the last
 * step of AddDeviceCompleteActivity, and updates the cached TermInfo on success.
 */
@ContentView(R.layout.activity_modify_device_location)
public class ModifyDeviceLocationActivity extends TitleViewActivity {
    /**
     * Request code for the location picker; onActivityResult ignores any other code.
     */
    private static final int CHOOSE_LOCATION = 0;
    @ViewInject(R.id.location)
    private EditText locationText;
    @ViewInject(R.id.housenumber)
    private EditText housenumber;
    private TermInfo termInfo;
    /**
     * Coordinates kept as integers in the same scale as TermInfo. They change only when the picker
     * returns all three extras, so editing the area text by hand keeps the old coordinates.
     */
    private int lat;
    private int lon;

    @Override
    public void init() {
        super.init();
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.modify_device_location));
        termInfo = Service.getInstance().getTermManager().getSelectedTerminal();
        if (termInfo != null) {
            locationText.setText(termInfo.getArea());
            housenumber.setText(termInfo.getAddress());
            lat = termInfo.getLatitude();
            lon = termInfo.getLongtitude();
        }
    }

    @OnClick({R.id.location, R.id.main_button})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.location:
                startActivityForResult(new Intent(this, ChooseLocationActivity.class), CHOOSE_LOCATION);
                break;
            case R.id.main_button:
                modifyLocation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return that carries address, lat and lon is applied.
        if (requestCode == CHOOSE_LOCATION && data != null && data.hasExtra("address") && data.hasExtra("lat") && data.hasExtra("lon")) {
            locationText.setText(data.getStringExtra("address"));
            // Millionths of a degree, as ModifyTermLocation expects.
            lat = (int) (data.getDoubleExtra("lat", 0) * 1E6);
            // For example, latitude 31.2304 becomes 31230400 and longitude 121.4737 becomes
            // 121473700; the int cast drops any remaining fraction.
            lon = (int) (data.getDoubleExtra("lon", 0) * 1E6);
        }
    }

    private void modifyLocation() {
        final String area = locationText.getText().toString();
        final String room = housenumber.getText().toString();
        // With no selected terminal there is nothing to update, so the tap is ignored without a
        // message.
        if (termInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(area)) {
            showToast(getResources().getString(R.string.modify_location_error));
            return;
        }
        // The limit counts encoded bytes, not characters, so a room name shorter than 99
        // characters can still be refused when it has multibyte characters.
        if (room.getBytes().length > 99) {
            showToast(getResources().getString(R.string.modify_location_toolong));
            return;
        }
        Service.getInstance().ModifyTermLocation(termInfo.getUserName(), lat, lon, area, room, new ServiceResultProcessor() {
            @Override
            public void process(final ServiceResult serviceResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other result type or code goes to the failure toast and leaves
                        // termInfo unchanged.
                        if (serviceResult instanceof ModifyTermLocationResult
                                && ((ModifyTermLocationResult) serviceResult).getResultCode() == ModifyTermLocationResult.SUCCESS) {
                            termInfo.setArea(area);
                            termInfo.setAddress(room);
                            termInfo.setLatitude(lat);
                            termInfo.setLongtitude(lon);
                            ToastUtils.showToast(getResources().getString(R.string.modify_success));
                            finish();
                        } else {
                            ToastUtils.showToast(getResources().getString(R.string.modify_failed));
                        }
                    }
                });
            }
        });
    }
}
