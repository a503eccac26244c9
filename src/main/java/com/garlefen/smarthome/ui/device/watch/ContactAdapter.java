/*
 * List adapter for watch contacts that draws each contact's nickname and number, reusing recycled
 * row views. It reads the caller's list directly, so the caller changes that list and then calls
 * notifyDataSetChanged. The "more" button in each row forwards the row position to a single
 * listener that can be set at any time, including after rows have been drawn.
 */
package com.garlefen.smarthome.ui.device.watch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.smarthome.service.service.data.WatchContactData;

import java.util.List;

/**
 * Watch contacts: name, number and a "more" button that reports the row to the
 * MoreOperationListener. The caller's list is kept by reference.
 */
public class ContactAdapter extends BaseAdapter {

    private Context context;
    private List<WatchContactData.Contact> contactList;
    private MoreOperationListener moreOperationListener;

    public ContactAdapter(Context context, List<WatchContactData.Contact> contactList) {
        this.context = context;
        this.contactList = contactList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getView still expect a list.
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public Object getItem(int i) {
        return contactList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is, and only its texts and listener are replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_watch_contact, viewGroup, false);
        }
        WatchContactData.Contact contact = contactList.get(position);
        ((TextView) view.findViewById(R.id.textview_name)).setText(contact.getNickname());
        ((TextView) view.findViewById(R.id.textview_number)).setText(contact.getNumber());
        // The listener is set again on each bind so that a recycled row reports its current
        // position, not the one it was first made for.
        view.findViewById(R.id.img_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so one set after binding still
                // receives clicks.
                if (moreOperationListener != null) {
                    moreOperationListener.onClick(position);
                }
            }
        });
        return view;
    }

    public void setMoreOperationListener(MoreOperationListener moreOperationListener) {
        this.moreOperationListener = moreOperationListener;
    }

    /**
     * Tap on a row's "more" button.
     */
    public interface MoreOperationListener {
        void onClick(int position);
    }
}
