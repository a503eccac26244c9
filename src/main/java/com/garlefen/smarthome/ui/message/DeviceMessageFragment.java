/*
 * Fragment that inflates the device-message layout without attaching it to the container, and does
 * no further setup, so only that static layout is shown.
 */
package com.garlefen.smarthome.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.BaseFragment;

public class DeviceMessageFragment extends BaseFragment {

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_message, container, false);
    }

    @Override
    public void init(View view) {

    }
}
