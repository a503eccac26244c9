/*
 * Turns a list of TermInfo device records into rows of a device list, choosing for each device
 * variety which status text, info lines, alarm icon and watch readings the row shows. getView
 * inflates or recycles a row, caches its child views in a ViewHolder, and stores the current
 * record in the shared device field. It then resets the row's per-type state and dispatches on
 * getDeviceType to an init helper; every helper reads that field, so a helper may only run after
 * getView has set it. Each row's more button opens a bottom popup menu, built fresh on every tap,
 * whose entries start rename, share or Wi-Fi setup screens or unbind the device through the
 * Service singleton. The most recent popup is kept so its entries can dismiss it and outside code
 * can reach it, and a successful unbind removes the record from the shared list on the UI thread.
 */
package com.garlefen.smarthome.ui.devicecenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.device.common.DevicesShareActivity;
import com.garlefen.smarthome.ui.device.common.ModifyDeviceNickNameActivity;
import com.garlefen.smarthome.ui.device.mengwacamera.DistributionWifiStepOneActivity;
import com.garlefen.smarthome.utils.common.AlertTool;
import com.garlefen.smarthome.utils.common.SideslipListView;
import com.garlefen.smarthome.utils.common.StringUtil;
import com.garlefen.smarthome.utils.common.ToastUtils;
import com.garlefen.smarthome.utils.common.ValueTransform;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.device.GasAlarmGSM;
import com.smarthome.service.service.device.GasAlarmIotNB;
import com.smarthome.service.service.device.GasAlarmNB;
import com.smarthome.service.service.device.GasAlarmNBPro;
import com.smarthome.service.service.device.GasAlarmNBTwoTypes;
import com.smarthome.service.service.device.GasAlarmWiFi;
import com.smarthome.service.service.device.IeyelfOfficial;
import com.smarthome.service.service.device.SmokeAlarmGSM;
import com.smarthome.service.service.device.SmokeAlarmGSM_NB;
import com.smarthome.service.service.device.SmokeAlarmUnderGateway;
import com.smarthome.service.service.device.SmokeAlarmWiFi;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description: (设备列表的适配器)
 */

public class DevicesAdapter extends BaseAdapter {

    /**
     * Backing list shared with whoever created the adapter; the unbind flow removes entries from
     * it in place, so the caller's list shrinks too. It may be null, which getCount treats as
     * empty.
     */
    private List<TermInfo> devices;
    private SideslipListView sideslipListView;
    private Activity activity;
    /**
     * Used for inflating layouts and reading resources, while activity is used for starting
     * screens, changing window attributes and posting to the UI thread.
     */
    private Context context;
    /**
     * Record for the row getView is currently binding, set just before the init helpers run; those
     * helpers take no device argument and read this field instead.
     */
    private TermInfo device;
    /**
     * Status labels indexed by work state, filled from the work_status string array; starts as an
     * empty array so it is never null before initWorkStatus runs.
     */
    private String[] workStatus = new String[0];
    /**
     * Date parser for isServiceExpire, created on first use with the year-month-day pattern.
     */
    SimpleDateFormat sdf;
    /**
     * Popup menu most recently shown by a more button; the menu entries dismiss it before acting,
     * and getPopupWindow hands it out. Null until the first tap.
     */
    private PopupWindow popupWindow_;

    /**
     * Loads the status labels at construction, so workStatus is filled before the first getView
     * call indexes into it.
     */
    public DevicesAdapter(SideslipListView sideslipListView, Activity activity, Context context, List<TermInfo> devices) {
        this.sideslipListView = sideslipListView;
        this.activity = activity;
        this.context = context;
        this.devices = devices;
        initWorkStatus(context);
    }


    /**
     * Only swaps the list reference; the caller has to call notifyDataSetChanged afterwards for
     * the rows to be rebuilt.
     */
    public void setDevices(List<TermInfo> devices) {
        this.devices = devices;
    }


    /**
     * Copies each entry of the work_status resource array into workStatus in order, so index n
     * holds the label for work state n.
     */
    private void initWorkStatus(Context context) {
        TypedArray titleArray = context.getResources().obtainTypedArray(
                R.array.work_status);
        int titleSize = titleArray.length();
        workStatus = new String[titleSize];
        for (int i = 0; i < titleSize; ++i) {
            workStatus[i] = titleArray.getString(i);
        }
        // The TypedArray must be recycled once read so its resources return to the shared pool;
        // every string has already been copied out by this point.
        titleArray.recycle();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no views until a list is set.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across removals from the list.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Guards positions past the end of the list before any view work is done.
        if (position > devices.size()) {
            return null;
        }
        ViewHolder viewHolder = null;
        // A new row inflates item_device_detail and looks up every child once, storing them in a
        // ViewHolder attached as the view's tag; a recycled row reuses those references without
        // calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_detail, null);
            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.header_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.status = (TextView) convertView
                    .findViewById(R.id.status);
            viewHolder.co_infotext = (TextView) convertView
                    .findViewById(R.id.co_infotext);
            viewHolder.ch4_infotext = (TextView) convertView
                    .findViewById(R.id.ch4_infotext);
            viewHolder.voc_infotext = (TextView) convertView
                    .findViewById(R.id.voc_infotext);
            viewHolder.txtv_share = (TextView) convertView
                    .findViewById(R.id.txtv_share);
            viewHolder.txtv_delete = (TextView) convertView
                    .findViewById(R.id.txtv_delete);
            viewHolder.other = (ImageView) convertView
                    .findViewById(R.id.other);
            viewHolder.layout_item = (LinearLayout) convertView
                    .findViewById(R.id.layout_item);
            viewHolder.more_img = (ImageView) convertView
                    .findViewById(R.id.more_img);
            viewHolder.layout_content1 = convertView
                    .findViewById(R.id.layout_content1);
            viewHolder.layout_content2 = convertView
                    .findViewById(R.id.layout_content2);
            viewHolder.img_battery = (ImageView) convertView
                    .findViewById(R.id.img_battery);
            viewHolder.textview_watch_title = (TextView) convertView
                    .findViewById(R.id.textview_watch_title);
            viewHolder.layout_watch_blood_pressure = convertView
                    .findViewById(R.id.layout_watch_blood_pressure);
            viewHolder.layout_watch_heart_rate = convertView
                    .findViewById(R.id.layout_watch_heart_rate);
            viewHolder.layout_watch_step_conut = convertView
                    .findViewById(R.id.layout_watch_step_conut);
            viewHolder.textview_high_pressure = (TextView) convertView
                    .findViewById(R.id.textview_high_pressure);
            viewHolder.textview_low_pressure = (TextView) convertView
                    .findViewById(R.id.textview_low_pressure);
            viewHolder.textview_heart_rate = (TextView) convertView
                    .findViewById(R.id.textview_heart_rate);
            viewHolder.textview_step_conut = (TextView) convertView
                    .findViewById(R.id.textview_step_conut);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Publishes the current record to the shared field that every init helper reads below.
        device = devices.get(position);
        // Any exception from fetching or setting the header image is swallowed, so the row keeps
        // whatever image its recycled view already had.
        try {
            viewHolder.headImg.setImageResource(device.getDeviceImage());
        } catch (Exception ex) {
        }
        // Newlines are removed so a multi-line name is shown on one line.
        String deviceName = device.getDeviceName().replace("\n", "");
        StringBuilder sb = new StringBuilder();

        // Work states other than 0, 3 and 8 are rewritten to 9 on the record itself, so the change
        // persists in the shared list. For example, a device reporting 5 is stored and shown as 9,
        // while 3 is kept.
        if (device.getWorkState() != 0 && 3 != device.getWorkState() && 8 != device.getWorkState()) {
            device.setWorkState((byte) 9);
        }

        // Looks up the label for the normalised state, e.g. state 3 shows workStatus[3]; a state
        // larger than the array length falls back to the term_unknown string.
        sb.append(device.getWorkState() > workStatus.length ? context.getResources().getString(R.string.term_unknown) : workStatus[device.getWorkState()]);
        // For IeyelfOfficial records the environmental monitoring text is appended directly after
        // the state label, with an empty string used when it is blank.
        if (device instanceof IeyelfOfficial) {
            String em = ((IeyelfOfficial) device).getEnvironmentalMonitoring();
            if (StringUtil.isEmpty(em)) {
                em = "";
            }
            sb.append(em);
        }

        viewHolder.name.setText(deviceName);
        // Past-due devices show the state-0 label in place of their real state, except the two NB
        // gas alarm types, which always show the composed label.
        if (device.isPastDue() && !(device instanceof GasAlarmNB) && !(device instanceof GasAlarmNBTwoTypes)) {
            viewHolder.status.setText("(" + workStatus[0] + ")");
        } else {
            viewHolder.status.setText("(" + sb.toString() + ")");
        }
        // These resets undo whatever a recycled row showed for a previous device type: status
        // visible, alarm icon cleared, more button visible, both content layouts and the battery
        // icon hidden. Each case below turns back on only what its type needs.
        viewHolder.status.setVisibility(View.VISIBLE);
        viewHolder.other.setBackground(null);
        viewHolder.more_img.setVisibility(View.VISIBLE);
        viewHolder.layout_content1.setVisibility(View.GONE);
        viewHolder.layout_content2.setVisibility(View.GONE);
        viewHolder.img_battery.setVisibility(View.GONE);
        // The info layout is layout_content1 for alarms, cameras, gateways and door sensors and
        // layout_content2 for watches; a variety with no case keeps both hidden.
        switch (device.getDeviceType()) {
            case GAS_ALARM_WIFI:
            case GAS_ALARM_GSM:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initSmokeAndGasAlarmDevice(viewHolder);
                break;
            case OFFICAL_CAMERA:
            case OFFICIAL:
            case POPULAR:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                break;
            case SMOKE_ALARM_GSM:
            case SMOKE_ALARM_WIFI:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initSmokeAndGasAlarmDevice(viewHolder);
                break;
            case ANJU_IEYELF:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                break;
            // Gateway rows hide the status text in parentheses after the name.
            case MAJE_GATEWAY:
                initGateway(viewHolder);
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                viewHolder.status.setVisibility(View.GONE);
                break;
            // Door lock and door magnetic rows hide the more button, so initMoreSetting's listener
            // is set but cannot be reached by tapping.
            case MAJE_DOORLOCK:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                viewHolder.more_img.setVisibility(View.GONE);
                initDoorLock(viewHolder);
                break;
            case MAJE_DOOR_MAGNETIC:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                viewHolder.more_img.setVisibility(View.GONE);
                initDoorMagnetic(viewHolder);
                break;
            // Smoke alarms behind a gateway get their own helper, which also hides the status
            // text.
            case SMOKE_ALARM_UNDER_GATEWAY:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initSmokeUnderGateway(viewHolder);
                break;
            case SMOKE_ALARM_GSM_NB:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initSmokeAlarmNB(viewHolder);
                break;
            case GAS_ALARM_GSM_PRO:
            case GAS_ALARM_GSM_PRO_2G:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initSmokeAndGasAlarmDevice(viewHolder);
                break;
            case GAS_ALARM_IOT_NB:
            case GAS_ALARM_NB_PRO:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initSmokeAndGasAlarmDevice(viewHolder);
                break;
            // The plain NB gas alarm types use initGasAlarmNb, which has no past-due branch,
            // matching the exemption in the status text above.
            case GAS_ALARM_NB:
            case GAS_ALARM_NB_TWO_TYPES:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initGasAlarmNb(viewHolder);
                break;
            case MENGWA_CAMERA:
                viewHolder.layout_content1.setVisibility(View.VISIBLE);
                initMengwaCamera(viewHolder);
                break;
            // Watch rows use the second layout and show a battery icon chosen from the device's
            // ext data.
            case WATCH_OLD:
                viewHolder.layout_content2.setVisibility(View.VISIBLE);
                viewHolder.img_battery.setVisibility(View.VISIBLE);
                initWatchOld(viewHolder);
                break;
            case WATCH_KID:
                viewHolder.layout_content2.setVisibility(View.VISIBLE);
                viewHolder.img_battery.setVisibility(View.VISIBLE);
                initWatchKid(viewHolder);
                break;
        }
        // Runs for every row, including recycled ones, so the more button's listener always refers
        // to the current position.
        initMoreSetting(viewHolder, position);

        return convertView;
    }

    /**
     * All three info lines and the status text start hidden. A past-due device shows only the grey
     * expiry hint; otherwise only SmokeAlarmUnderGateway records get a smoke line, and any other
     * record leaves every line hidden.
     */
    private void initSmokeUnderGateway(ViewHolder viewHolder) {
        viewHolder.ch4_infotext.setVisibility(View.GONE);
        viewHolder.co_infotext.setVisibility(View.GONE);
        viewHolder.voc_infotext.setVisibility(View.GONE);
        viewHolder.status.setVisibility(View.GONE);
        if (device.isPastDue()) {
            viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.grey_text));
            viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
            viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.alarm_expire_hint));
        } else if (device instanceof SmokeAlarmUnderGateway) {
            SmokeAlarmUnderGateway tmpDevice = (SmokeAlarmUnderGateway)device;
            // A positive smog warning shows red warning text; zero or a negative value both fall
            // through to green no-warning text.
            if (tmpDevice.getSmogWarning() > 0) {
                viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
                viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.red));
            } else if (tmpDevice.getSmogWarning() == 0) {
                viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
                viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
                viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.green));
            }
        }

    }

    /**
     * Shows at most one line, in ch4_infotext: the grey expiry hint when past due, or a smoke line
     * only when the work state is 3 and the record is a SmokeAlarmGSM_NB.
     */
    private void initSmokeAlarmNB(ViewHolder viewHolder) {

        viewHolder.ch4_infotext.setVisibility(View.GONE);
        viewHolder.co_infotext.setVisibility(View.GONE);
        viewHolder.voc_infotext.setVisibility(View.GONE);
        if (device.isPastDue()) {
            viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.grey_text));
            viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
            viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.alarm_expire_hint));
        } else {
            if (3 == device.getWorkState()) {
                if (device instanceof SmokeAlarmGSM_NB) {
                    SmokeAlarmGSM_NB tmpDevice = (SmokeAlarmGSM_NB) device;
                    // A positive smog warning gives red text and zero gives green; a negative
                    // value matches neither branch, so the line stays hidden from the reset at the
                    // top.
                    if (tmpDevice.getSmogWarning() > 0) {
                        viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
                        viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                        viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.red));
                    } else if (tmpDevice.getSmogWarning() == 0) {
                        viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
                        viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                        viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.green));
                    }
                }
            } else {
                // Other work states only blank the text; the line is already hidden by the reset
                // at the top of this method.
                viewHolder.ch4_infotext.setText("");
            }
        }
    }

    /**
     * Gateway rows show none of the three info lines.
     */
    private void initGateway(ViewHolder viewHolder) {
        viewHolder.ch4_infotext.setVisibility(View.GONE);
        viewHolder.co_infotext.setVisibility(View.GONE);
        viewHolder.voc_infotext.setVisibility(View.GONE);
    }

    private void initDoorLock(ViewHolder viewHolder) {
        viewHolder.ch4_infotext.setVisibility(View.GONE);
        viewHolder.co_infotext.setVisibility(View.GONE);
        viewHolder.voc_infotext.setVisibility(View.GONE);
    }

    private void initDoorMagnetic(ViewHolder viewHolder) {
        viewHolder.ch4_infotext.setVisibility(View.GONE);
        viewHolder.co_infotext.setVisibility(View.GONE);
        viewHolder.voc_infotext.setVisibility(View.GONE);
    }

    /**
     * Only work state 3 shows anything, and then only co_infotext; any other state blanks and
     * hides all three lines.
     */
    private void initGasAlarmNb(ViewHolder viewHolder) {
        if (3 == device.getWorkState()) {
            viewHolder.ch4_infotext.setVisibility(View.GONE);
            viewHolder.co_infotext.setVisibility(View.VISIBLE);
            viewHolder.voc_infotext.setVisibility(View.GONE);
            if (device instanceof GasAlarmNB || device instanceof GasAlarmNBTwoTypes) {
                // Bit 0 of the warning flags decides the alarm. For example, warning 3 gives 3 % 2
                // = 1, so red text and the alarm icon appear; warning 2 gives 0 and green text. A
                // negative odd value also counts, since -1 % 2 is -1, which is not 0.
                if (device.getWarning() % 2 != 0) {
                    viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.red));
                    viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                    viewHolder.co_infotext.setText(context.getResources().getString(R.string.ch4_gas_alarm_nb_info));
                } else {
                    viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.green));
                    viewHolder.co_infotext.setText(context.getResources().getString(R.string.gas_alarm_nb_info));
                }
            }
        } else {
            viewHolder.ch4_infotext.setText("");
            viewHolder.co_infotext.setText("");
            viewHolder.voc_infotext.setText("");
            viewHolder.ch4_infotext.setVisibility(View.GONE);
            viewHolder.co_infotext.setVisibility(View.GONE);
            viewHolder.voc_infotext.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the smoke alarm Wi-Fi and GSM types and all gas alarm types except the plain NB
     * ones. All three lines start visible, and each branch below hides what its type does not use.
     * Past due shows only the grey expiry hint in ch4_infotext; work state 3 shows readings; any
     * other state blanks and hides all three lines.
     */
    private void initSmokeAndGasAlarmDevice(ViewHolder viewHolder) {

        viewHolder.ch4_infotext.setVisibility(View.VISIBLE);
        viewHolder.co_infotext.setVisibility(View.VISIBLE);
        viewHolder.voc_infotext.setVisibility(View.VISIBLE);
        if (device.isPastDue()) {
            viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.alarm_expire_hint));
            viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.grey_text));
            viewHolder.co_infotext.setVisibility(View.GONE);
            viewHolder.voc_infotext.setVisibility(View.GONE);
        } else {
            if (3 == device.getWorkState()) {
                // Each smoke type repeats the same rules: the VOC reading goes in voc_infotext,
                // the smog warning goes in co_infotext, and ch4_infotext is hidden.
                if (device instanceof SmokeAlarmWiFi || device instanceof SmokeAlarmGSM || device instanceof SmokeAlarmGSM_NB) {
                    if (device instanceof SmokeAlarmWiFi) {
                        SmokeAlarmWiFi smokeAlarmWiFi = (SmokeAlarmWiFi) device;
                        // VOC bands: 0 to 499 is green excellent, 500 to 749 is yellow fine, and
                        // 750 or more is red pollute with the alarm icon. For example, 620 falls
                        // in the yellow band. A negative reading matches no band, so the line
                        // keeps whatever text and colour the recycled row had.
                        if (smokeAlarmWiFi.getVoc() >= 0 && smokeAlarmWiFi.getVoc() < 500) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_excellent));
                        } else if (smokeAlarmWiFi.getVoc() >= 500 && smokeAlarmWiFi.getVoc() < 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.yellow_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_fine));
                        } else if (smokeAlarmWiFi.getVoc() >= 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_pollute));
                        }
                        // A positive smog warning turns co_infotext red and sets the alarm icon,
                        // and zero shows green; a negative value leaves the line unchanged.
                        if (smokeAlarmWiFi.getSmogWarning() > 0) {
                            viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.co_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                        } else if (smokeAlarmWiFi.getSmogWarning() == 0) {
                            viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.co_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                        }
                        // Hidden after the readings are filled in, so only the VOC and smoke lines
                        // remain for smoke alarms.
                        viewHolder.ch4_infotext.setVisibility(View.GONE);
                    }

                    if (device instanceof SmokeAlarmGSM) {
                        SmokeAlarmGSM smokeAlarmGSM = (SmokeAlarmGSM) device;
                        if (smokeAlarmGSM.getVoc() >= 0 && smokeAlarmGSM.getVoc() < 500) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_excellent));
                        } else if (smokeAlarmGSM.getVoc() >= 500 && smokeAlarmGSM.getVoc() < 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.yellow_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_fine));
                        } else if (smokeAlarmGSM.getVoc() >= 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_pollute));
                        }
                        if (smokeAlarmGSM.getSmogWarning() > 0) {
                            viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.co_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                        } else if (smokeAlarmGSM.getSmogWarning() == 0) {
                            viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.co_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                        }
                        viewHolder.ch4_infotext.setVisibility(View.GONE);
                    }

                    if (device instanceof SmokeAlarmGSM_NB) {
                        SmokeAlarmGSM_NB smokeAlarmGSM_2G = (SmokeAlarmGSM_NB) device;
                        if (smokeAlarmGSM_2G.getVoc() >= 0 && smokeAlarmGSM_2G.getVoc() < 500) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_excellent));
                        } else if (smokeAlarmGSM_2G.getVoc() >= 500 && smokeAlarmGSM_2G.getVoc() < 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.yellow_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_fine));
                        } else if (smokeAlarmGSM_2G.getVoc() >= 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_pollute));
                        }
                        if (smokeAlarmGSM_2G.getSmogWarning() > 0) {
                            viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.co_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_warning));
                        } else if (smokeAlarmGSM_2G.getSmogWarning() == 0) {
                            viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.co_infotext.setText(context.getResources().getString(R.string.smoke_alarm_info_smoke_nowarning));
                        }
                        viewHolder.ch4_infotext.setVisibility(View.GONE);
                    }

                } else if (device instanceof GasAlarmWiFi || device instanceof GasAlarmGSM) {


                    // Bit 1 of the warning flags controls ch4_infotext, which carries the
                    // co_overproof and co_normal strings. For example, warning 2 gives (2 >> 1) %
                    // 2 = 1, so it shows red; warning 1 gives 0, so it shows green.
                    if ((device.getWarning() >> 1) % 2 != 0) {
                        viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                        viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.co_overproof));
                    } else {
                        viewHolder.ch4_infotext.setTextColor(context.getResources().getColor(R.color.green));
                        viewHolder.ch4_infotext.setText(context.getResources().getString(R.string.co_normal));
                    }

                    // Bit 0 controls co_infotext, which carries the ch4_overproof and ch4_normal
                    // strings. Warning 3 sets both bits, so both lines turn red and the alarm icon
                    // is set.
                    if ((device.getWarning()) % 2 != 0) {
                        viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                        viewHolder.co_infotext.setText(context.getResources().getString(R.string.ch4_overproof));
                    } else {
                        viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.green));
                        viewHolder.co_infotext.setText(context.getResources().getString(R.string.ch4_normal));
                    }

                    // GSM and Wi-Fi gas alarms use the same VOC bands as the smoke types, written
                    // into voc_infotext.
                    if (device instanceof GasAlarmGSM) {
                        GasAlarmGSM gasAlarmGSM = (GasAlarmGSM) device;
                        if (gasAlarmGSM.getVoc() >= 0 && gasAlarmGSM.getVoc() < 500) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_excellent));
                        } else if (gasAlarmGSM.getVoc() >= 500 && gasAlarmGSM.getVoc() < 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.yellow_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_fine));
                        } else if (gasAlarmGSM.getVoc() >= 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_pollute));
                        }

                    }
                    if (device instanceof GasAlarmWiFi) {
                        GasAlarmWiFi gas_alarm_wifi = (GasAlarmWiFi) device;
                        if (gas_alarm_wifi.getVoc() >= 0 && gas_alarm_wifi.getVoc() < 500) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_excellent));
                        } else if (gas_alarm_wifi.getVoc() >= 500 && gas_alarm_wifi.getVoc() < 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.yellow_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_fine));
                        } else if (gas_alarm_wifi.getVoc() >= 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_pollute));
                        }

                    }
                }

                // Checked after the branches above, still only in work state 3. These types show
                // only the bit-0 line in co_infotext and hide ch4_infotext.
                if (device instanceof GasAlarmIotNB || device instanceof GasAlarmNBPro) {
                    viewHolder.co_infotext.setVisibility(View.VISIBLE);
                    viewHolder.ch4_infotext.setVisibility(View.GONE);
                    // Same parity test as the other gas types: an odd warning value gives the red
                    // text and the alarm icon, and an even one gives green.
                    if (device.getWarning() % 2 != 0) {
                        viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                        viewHolder.co_infotext.setText(context.getResources().getString(R.string.ch4_overproof));
                    } else {
                        viewHolder.co_infotext.setTextColor(context.getResources().getColor(R.color.green));
                        viewHolder.co_infotext.setText(context.getResources().getString(R.string.ch4_normal));
                    }

                    if (device instanceof GasAlarmNBPro) {
                        viewHolder.voc_infotext.setVisibility(View.VISIBLE);
                        GasAlarmNBPro gas_alarm_nb_pro = (GasAlarmNBPro) device;
                        if (gas_alarm_nb_pro.getVoc() >= 0 && gas_alarm_nb_pro.getVoc() < 500) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_excellent));
                        } else if (gas_alarm_nb_pro.getVoc() >= 500 && gas_alarm_nb_pro.getVoc() < 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.yellow_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_fine));
                        } else if (gas_alarm_nb_pro.getVoc() >= 750) {
                            viewHolder.voc_infotext.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.other.setBackground(activity.getResources().getDrawable(R.mipmap.tvoc_alarm));
                            viewHolder.voc_infotext.setText(context.getResources().getString(R.string.tvoc_pollute));
                        }

                    }
                    // GasAlarmIotNB records hide the VOC line, while GasAlarmNBPro records show
                    // their VOC reading in the bands above.
                    if (device instanceof GasAlarmIotNB) {
                        GasAlarmIotNB device = (GasAlarmIotNB) this.device;
                        viewHolder.voc_infotext.setVisibility(View.GONE);
                    }

                }
            } else {
                // Outside work state 3 no readings are shown, so texts are blanked and all three
                // lines hidden for every type this helper handles.
                viewHolder.ch4_infotext.setText("");
                viewHolder.co_infotext.setText("");
                viewHolder.voc_infotext.setText("");
                viewHolder.ch4_infotext.setVisibility(View.GONE);
                viewHolder.co_infotext.setVisibility(View.GONE);
                viewHolder.voc_infotext.setVisibility(View.GONE);
            }


        }


    }

    /**
     * The MENGWA_CAMERA variety shows neither info lines nor the status text.
     */
    private void initMengwaCamera(ViewHolder viewHolder) {
        viewHolder.ch4_infotext.setVisibility(View.GONE);
        viewHolder.co_infotext.setVisibility(View.GONE);
        viewHolder.voc_infotext.setVisibility(View.GONE);
        viewHolder.status.setVisibility(View.GONE);
    }

    /**
     * Fills the title with the newline-free device name and shows the blood pressure and heart
     * rate blocks while hiding the step count block.
     */
    private void initWatchOld(ViewHolder viewHolder) {
        viewHolder.textview_watch_title.setText(device.getDeviceName().replace("\n", ""));
        viewHolder.layout_watch_blood_pressure.setVisibility(View.VISIBLE);
        viewHolder.layout_watch_heart_rate.setVisibility(View.VISIBLE);
        viewHolder.layout_watch_step_conut.setVisibility(View.GONE);
        // Without ext data the reading texts and battery icon keep whatever the recycled row held.
        if (device.getExt_data() != null) {
            viewHolder.textview_high_pressure.setText(device.getExt_data().getBPH());
            viewHolder.textview_low_pressure.setText(device.getExt_data().getBPL());
            viewHolder.textview_heart_rate.setText(device.getExt_data().getP());
            // Battery is parsed from its string and mapped to five icons with upper bounds of 20,
            // 40, 60 and 80. For example, "55" becomes 55.0, which fails the 20 and 40 checks and
            // passes 60, giving watch_60; anything above 80 gets watch_100.
            double battery = ValueTransform.getInstance().getDoubleFromString(device.getExt_data().getBattery());
            if (battery <= 20) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_20);
            } else if (battery <= 40) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_40);
            } else if (battery <= 60) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_60);
            } else if (battery <= 80) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_80);
            } else {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_100);
            }
        }
    }

    /**
     * Same layout as initWatchOld, but shows only the step count block and the same five-level
     * battery icon.
     */
    private void initWatchKid(ViewHolder viewHolder) {
        viewHolder.textview_watch_title.setText(device.getDeviceName().replace("\n", ""));
        viewHolder.layout_watch_blood_pressure.setVisibility(View.GONE);
        viewHolder.layout_watch_heart_rate.setVisibility(View.GONE);
        viewHolder.layout_watch_step_conut.setVisibility(View.VISIBLE);
        if (device.getExt_data() != null) {
            // The step count string from ext data is shown as it is, with no formatting.
            viewHolder.textview_step_conut.setText(device.getExt_data().getSteps());
            double battery = ValueTransform.getInstance().getDoubleFromString(device.getExt_data().getBattery());
            if (battery <= 20) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_20);
            } else if (battery <= 40) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_40);
            } else if (battery <= 60) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_60);
            } else if (battery <= 80) {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_80);
            } else {
                viewHolder.img_battery.setImageResource(R.mipmap.watch_100);
            }
        }
    }


    /**
     * Gives the row's more button a listener that, on each tap, inflates a new menu, sets each
     * entry's visibility from the current record at position, and shows it as a popup anchored to
     * the bottom of the window.
     */
    private void initMoreSetting(final ViewHolder viewHolder, final int position) {
        viewHolder.more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both locals start as null on every tap, so the inflate and create blocks below
                // always run and no menu view is reused between taps.
                PopupWindow popupWindow = null;

                View view = null;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.mydevice_more_operate, null);
                    // The Wi-Fi change entry and its divider appear only for the MENGWA_CAMERA
                    // device type.
                    if (TermInfo.TermVariety.MENGWA_CAMERA == devices.get(position).getDeviceType()) {
                        view.findViewById(R.id.change_device_wifi).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.line_change_wifi).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.change_device_wifi).setVisibility(View.GONE);
                        view.findViewById(R.id.line_change_wifi).setVisibility(View.GONE);
                    }

                    // Rename and its divider line0 appear only when the current user owns the
                    // device.
                    if (!devices.get(position).isOwner()) {
                        view.findViewById(R.id.change_device_name).setVisibility(View.GONE);
                        view.findViewById(R.id.line0).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.change_device_name).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.line0).setVisibility(View.VISIBLE);
                    }

                    //修改设备wifi
                    view.findViewById(R.id.change_device_wifi).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != popupWindow_ && popupWindow_.isShowing()) {
                                popupWindow_.dismiss();
                            }
                            // Records the row index with the Service singleton before the Wi-Fi
                            // setup screen starts; the share entry below does the same before its
                            // screen starts.
                            Service.getInstance().selectTerminal(position);
                            activity.startActivity(new Intent(activity, DistributionWifiStepOneActivity.class));
                        }
                    });

                    //绑定(分享)
                    if (devices.get(position).isOwner()) {
                        // Uses the same ownership test as the rename entry, so line0 ends up in
                        // the same state after both blocks.
                        view.findViewById(R.id.share).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.line0).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.share).setVisibility(View.GONE);
                        view.findViewById(R.id.line0).setVisibility(View.GONE);

                    }

                    view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != popupWindow_ && popupWindow_.isShowing()) {
                                popupWindow_.dismiss();
                            }
                            Service.getInstance().selectTerminal(position);
                            activity.startActivity(new Intent(activity, DevicesShareActivity.class));
                        }
                    });

                    //解除绑定
                    if (TermInfo.TermVariety.SMOKE_ALARM_UNDER_GATEWAY == devices.get(position).getTermVariety()) {
                        // Gateway-attached smoke alarms cannot be unbound here; this check reads
                        // getTermVariety, while the Wi-Fi check above reads getDeviceType.
                        view.findViewById(R.id.delete).setVisibility(View.GONE);
                        view.findViewById(R.id.line1).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.delete).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    }

                    // Unbinding asks for confirmation first; only the confirm button sends a
                    // request.
                    view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != popupWindow_ && popupWindow_.isShowing()) {
                                popupWindow_.dismiss();
                            }

                            // The list's lock is held only while the dialog is built and shown;
                            // the confirm handler runs later, outside this block.
                            synchronized (devices) {
                                AlertTool.warn(context,
                                        context.getResources().getString(R.string.warning_hint),
                                        context.getResources().getString(R.string.unbind_hint),
                                        context.getResources().getString(R.string.affirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Captures the record when confirm is pressed, so
                                                // the later removal targets this object rather than
                                                // an index that may point at another device once the
                                                // list has changed.
                                                final TermInfo selectedDevice = devices.get(position);
                                                BindTermParam bindTermParam = new BindTermParam();
                                                // The device's user name is sent as the term name,
                                                // the same value passed as sn to the rename screen.
                                                bindTermParam.setTermName(devices.get(position).getUserName());
                                                bindTermParam.setType((byte) 1);

                                                Service.getInstance().bind(bindTermParam, new ServiceResultProcessor() {
                                                    @Override
                                                    public void process(ServiceResult serviceResult) {

                                                        BindTermResult bindTermResult = (BindTermResult) serviceResult;
                                                        // Result code 20 is the only success value: anything
                                                        // else shows the unbind-failed toast and leaves the
                                                        // list as it was.
                                                        if (bindTermResult.getResult() != 20) {
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ToastUtils.showToast(context.getResources().getString(R.string.term_unbind_failed_hint));
                                                                }
                                                            });

                                                        } else {
                                                            // The list mutation and adapter refresh are posted
                                                            // through runOnUiThread, so the adapter's data and
                                                            // its notification both change on the UI thread.
                                                            activity.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    devices.remove(selectedDevice);
                                                                    notifyDataSetChanged();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        }, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel only closes the dialog through AlertTool;
                                                // no request is sent.
                                                AlertTool.dismiss();
                                            }
                                        });

                            }
                        }
                    });


                    // Closes the menu without any other action.
                    view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != popupWindow_ && popupWindow_.isShowing()) {
                                popupWindow_.dismiss();
                            }
                        }
                    });

                    // Reads the name and user name from the record at position when tapped, then
                    // opens the rename screen.
                    view.findViewById(R.id.change_device_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != popupWindow_ && popupWindow_.isShowing()) {
                                popupWindow_.dismiss();
                            }
                            String nickname = devices.get(position).getDeviceName();
                            String sn = devices.get(position).getUserName();
                            modifyNickName(nickname, sn);
                        }
                    });

                }

                // Popup fills the width and wraps its content height; touches outside it are not
                // treated as outside touches.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setTouchable(true);
                    // On dismiss the window alpha returns to 1.0, undoing the 0.7 dim applied when
                    // the popup was shown.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp;
                            lp = activity.getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            activity.getWindow().setAttributes(lp);
                        }
                    });
                }

                if (!popupWindow.isShowing()) {
                    // The popup is shown only when the activity is neither finishing nor
                    // destroyed, since a popup needs a live window.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                    // Dims the activity window to 70 percent alpha while the menu is up; the
                    // dismiss listener restores full opacity.
                    WindowManager.LayoutParams lp;
                    lp = activity.getWindow().getAttributes();
                    lp.alpha = 0.7f;
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(lp);
                }
                // Kept after showing so the menu entries, which read this field rather than the
                // local, can dismiss the popup, and so getPopupWindow can return it.
                popupWindow_ = popupWindow;

            }

        });

    }

    /**
     * 判断服务是否超期
     * @param endat 服务到期日期
     * @return true 表示已经超期，false 表示没有超期
     */
    private boolean isServiceExpire(String endat) {
        // Null or unparsable input leaves this false, so a missing or malformed date counts as not
        // expired.
        boolean expire = false;
        if (null == sdf) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }

        if (null != endat) {
            try {
                // The date is parsed as midnight at the start of that day in the default time
                // zone, and the comparison uses milliseconds since the epoch.
                long endatInMills = sdf.parse(endat).getTime();

                // A date at or before the current moment counts as expired, so the listed day
                // counts as expired from its first millisecond.
                if (endatInMills <= System.currentTimeMillis()) {
                    expire = true;
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        return expire;
    }


    /**
     * Per-row cache of child views, stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    private class ViewHolder {
        private ImageView headImg;
        private TextView name;
        private TextView status;
        private TextView co_infotext;
        private TextView ch4_infotext;
        private TextView voc_infotext;
        private TextView txtv_share;
        private TextView txtv_delete;
        private ImageView other;
        private LinearLayout layout_item;
        private ImageView more_img;

        private View layout_content1;
        private View layout_content2;

        private ImageView img_battery;
        private TextView textview_watch_title;

        private View layout_watch_blood_pressure;
        private View layout_watch_heart_rate;
        private View layout_watch_step_conut;

        private TextView textview_high_pressure;
        private TextView textview_low_pressure;
        private TextView textview_heart_rate;
        private TextView textview_step_conut;

    }


    /**
     * Returns the last menu shown, or null if no more button has been tapped yet.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow_;
    }

    /**
     * Starts the rename screen with isBind set to false, the current nickname and the device's
     * user name as sn.
     */
    private void modifyNickName(String nickname, String sn) {
        Intent intent = new Intent(activity, ModifyDeviceNickNameActivity.class);
        intent.putExtra("isBind", false);
        intent.putExtra("nickname", nickname);
        intent.putExtra("sn", sn);
        activity.startActivity(intent);
    }

}
