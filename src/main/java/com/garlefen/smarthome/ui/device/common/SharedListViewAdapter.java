/*
 * Backs a list of the accounts a device is shared with. Each row shows the account, user name,
 * share state and an avatar loaded with Picasso. Its cancel control first notifies an optional
 * ButtonOnClickListener, then opens an AlertTool confirmation dialog. Confirming calls
 * Service.deviceShare for this adapter's sn and the row's account. A result of 0 makes the hosting
 * DevicesShareActivity reload the list through querySharedList.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.ChinessToBase64Utils;
import com.garlefen.smarthome.utils.common.SideslipListView;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.data.DeviceShareData;
import com.smarthome.service.service.result.DeviceShareResult;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SharedListViewAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports 0 and getItem returns null.
     */
    private List<DeviceShareData.Data> dataList;
    private Context context;
    private ButtonOnClickListener buttonOnClickListener;
    private SideslipListView listView;
    /**
     * Serial number of the shared device, passed to every cancel request.
     */
    private String sn;

    /**
     * Leaves context, dataList and sn null; getView relies on context and dataList, so they must
     * come from the other constructor.
     */
    public SharedListViewAdapter() {


    }

    public SharedListViewAdapter(Context context, List<DeviceShareData.Data> dataList, String sn) {
        this.context = context;
        this.dataList = dataList;
        this.sn = sn;
    }

    public void setDataList(List<DeviceShareData.Data> dataList) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (null == dataList) {
            return 0;
        } else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (null == dataList) {
            return null;
        } else {
            return dataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and caches child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_share,
                    null);
            viewHolder.headPortrait = (ImageView) convertView.findViewById(R.id.head_portrait);
            viewHolder.account = (TextView) convertView.findViewById(R.id.account);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.share_cancel = (TextView) convertView.findViewById(R.id.share_cancel);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.account.setText(dataList.get(position).getUserAccount());
        viewHolder.nickname.setText(dataList.get(position).getUserName());
        // A non-empty image path is passed through ChinessToBase64Utils.toBrowserCode before
        // loading, and a failed load falls back to default_head.
        if (dataList.get(position).getHeadimg() != null && !dataList.get(position).getHeadimg().isEmpty()) {
            Picasso.with(context)
                    .load(ChinessToBase64Utils.toBrowserCode(dataList.get(position).getHeadimg()))
                    .error(R.drawable.default_head)
                    .into(viewHolder.headPortrait);
        } else {
            // Cancelling is needed on a recycled row, or a pending load from its earlier position
            // could overwrite the default head.
            Picasso.with(context).cancelRequest(viewHolder.headPortrait);
            viewHolder.headPortrait.setImageResource(R.drawable.default_head);
        }
        // State codes 0 to 3 each map to one status string.
        switch (dataList.get(position).getState()) {
            case 0:
                // 取消共享
                viewHolder.state.setText(context.getResources().getString(R.string.share_cancel));
                break;
            case 1:
                // 等待接收共享
                viewHolder.state.setText(context.getResources().getString(R.string.share_wait));
                break;
            case 2:
                // 已接收共享
                viewHolder.state.setText(context.getResources().getString(R.string.share_received));
                break;
            case 3:
                // 拒绝共享
                viewHolder.state.setText(context.getResources().getString(R.string.share_refused));
                break;
        }
        // A new listener is set on every bind so the captured position matches the row now shown.
        viewHolder.share_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonOnClickListener != null) {
                    // Fires on each tap before the dialog opens, whether or not the user later
                    // confirms.
                    buttonOnClickListener.onClickListener();

                }

                AlertTool.warn(context,
                        context.getResources().getString(R.string.warning_hint),
                        context.getResources().getString(R.string.add_share_account_cancel_hint1)
                                + dataList.get(position).getUserName()
                                + context.getResources().getString(R.string.add_share_account_cancel_hint2),
                        context.getResources().getString(R.string.affirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertTool.dismiss();
                                // Sends (byte) 0 with sn and the account of the row at the
                                // captured position, read when confirm is pressed.
                                Service.getInstance().deviceShare(
                                        (byte) 0,
                                        sn, dataList.get(position).getUserAccount(),
                                        new ServiceResultProcessor() {
                                            @Override
                                            public void process(
                                                    ServiceResult serviceResult) {
                                                // The instanceof test also rejects null; only a
                                                // result of 0 triggers a refresh, and any other
                                                // outcome is silently ignored.
                                                if (serviceResult instanceof DeviceShareResult) {
                                                    DeviceShareResult result = (DeviceShareResult) serviceResult;
                                                    if (result != null) {
                                                        if (result.getResult() == 0) {
                                                            // The refresh happens only when the adapter was
                                                            // built with a DevicesShareActivity as its context.
                                                            if (context instanceof DevicesShareActivity) {
                                                                ((DevicesShareActivity) context).querySharedList();
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        });
                            }
                        }, context.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                AlertTool.dismiss();
                            }
                        }
                );
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        private ImageView headPortrait;
        private TextView share_cancel;
        private TextView account;
        private TextView nickname;

        private TextView state;

    }

    public void setButtonOnClickListener(ButtonOnClickListener buttonOnClickListener) {
        this.buttonOnClickListener = buttonOnClickListener;
    }

    /**
     * Callback run when a row's cancel control is tapped, before the confirmation dialog appears.
     */
    public interface ButtonOnClickListener {

        void onClickListener();
    }


}
