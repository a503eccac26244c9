package com.garlefen.smarthome.ui.device.watch;

import android.content.Context;

import com.smarthome.service.service.data.WatchContactData;

import java.util.List;

/**
 * The watch's SOS numbers, shown like the contacts.
 */
public class SosAdapter extends ContactAdapter {

    public SosAdapter(Context context, List<WatchContactData.Contact> contactList) {
        super(context, contactList);
    }
}
