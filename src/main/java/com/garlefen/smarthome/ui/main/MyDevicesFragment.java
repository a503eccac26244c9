/*
 * Lists the terminals from Service's terminal list as the user's devices, opens the matching
 * device screen when a row is tapped, and shows an offline hint and a promotion image. loadDevices
 * rebuilds the local list from shallow copies of Service's terminals. It runs on init, on resume,
 * after each refreshDevices and whenever a list change or state update event arrives, posted to
 * the main thread through handler. Opening a device selects the original terminal in Service by
 * its index and starts the screen chosen by getDeviceScreen. setIsOnline and setPromotion may be
 * called before the views exist, so they store their values, and init applies them.
 */
package com.garlefen.smarthome.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.BaseFragment;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmActivityV2;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmNBActivity;
import com.garlefen.smarthome.ui.device.gateway.DevicesUnderGatewayActivity;
import com.garlefen.smarthome.ui.device.ieyelf.IeyelfCenterActivity;
import com.garlefen.smarthome.ui.device.majestonedoorlock.DoorLockActivity;
import com.garlefen.smarthome.ui.device.majestonedoormagnetic.DoorMagneticActivity;
import com.garlefen.smarthome.ui.device.mengwacamera.MengwaCameraActivity;
import com.garlefen.smarthome.ui.device.smokealarm.SmokeAlarmActivity;
import com.garlefen.smarthome.ui.device.smokealarm.SmokeAlarmActivityV2;
import com.garlefen.smarthome.ui.device.watch.WatchActivity;
import com.garlefen.smarthome.ui.devicecenter.DeviceCenterActivity;
import com.garlefen.smarthome.ui.devicecenter.DevicesAdapter;
import com.garlefen.smarthome.ui.message.MessageCenterActivity;
import com.garlefen.smarthome.ui.view.layout.TitleBarView;
import com.garlefen.smarthome.ui.webview.WebViewActivity;
import com.garlefen.smarthome.utils.common.ChinessToBase64Utils;
import com.garlefen.smarthome.utils.common.SideslipListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceEvent;
import com.smarthome.service.service.ServiceEventProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.event.TermListChangeEvent;
import com.smarthome.service.service.event.TermStateUpdateEvent;
import com.smarthome.service.service.promotion.Promotion;
import com.smarthome.service.util.Logger;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备页：显示 Service 终端列表中已绑定的设备，点击打开对应设备界面；终端列表变化时刷新。
 */
public class MyDevicesFragment extends BaseFragment {

    @ViewInject(R.id.title_view)
    private TitleBarView titleBarView;
    @ViewInject(R.id.devices_list)
    private SideslipListView devicesList;
    @ViewInject(R.id.layout_no_device)
    private TextView noDeviceView;
    @ViewInject(R.id.offline_hint)
    private TextView offlineHint;
    @ViewInject(R.id.promotion_img)
    private ImageView promotionImg;

    private DevicesAdapter adapter;
    /**
     * Copies shown by DevicesAdapter; cleared and refilled in place, because the adapter holds
     * this same list.
     */
    private List<TermInfo> devices = new ArrayList<TermInfo>();
    /**
     * Set from outside; only the first entry is shown.
     */
    private List<Promotion> promotions;
    /**
     * Remembered so that init can apply a value set before the view existed.
     */
    private boolean isOnline = true;
    /**
     * Main-looper handler used to move work from event and polling threads onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_my_devices, parent, false);
    }

    @Override
    public void init(View view) {
        titleBarView.setCenterViewContent(getResources().getString(R.string.my_devices));
        titleBarView.setLeftViewContont(getResources().getString(R.string.message_center));
        titleBarView.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            }
        });
        titleBarView.setRightViewContent(getResources().getString(R.string.add_device));
        titleBarView.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });
        noDeviceView.setText(getResources().getString(R.string.add_device));
        // Hidden until showPromotion finds an image URL.
        promotionImg.setVisibility(View.GONE);
        noDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });
        adapter = new DevicesAdapter(devicesList, getActivity(), getActivity(), devices);
        devicesList.setAdapter(adapter);
        devicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a row's delete control is showing, a tap only closes it and does not open
                // a device.
                if (devicesList.isDeleteShow()) {
                    devicesList.turnNormal();
                } else if (position < devices.size()) {
                    openDevice(devices.get(position));
                }
            }
        });
        // Applies a promotion and an online state that may have arrived before the views were
        // injected.
        showPromotion();
        setIsOnline(isOnline);
        loadDevices();
    }

    @Override
    public void onResume() {
        super.onResume();
        ServiceEventProcessor processor = new ServiceEventProcessor() {
            @Override
            public void process(ServiceEvent serviceEvent) {
                // Events can arrive off the main thread, and loadDevices touches views, so the
                // work is posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadDevices();
                    }
                });
            }

            @Override
            public Class<? extends ServiceEvent> expectedEventType() {
                // 同一处理器接收列表变化和状态更新两种事件
                return null;
            }
        };
        // One processor is registered for both event types while the fragment is resumed.
        Service.getInstance().registerServiceEventProcessor(TermListChangeEvent.class, processor);
        Service.getInstance().registerServiceEventProcessor(TermStateUpdateEvent.class, processor);
        // Catches changes made while the fragment was paused and not listening.
        loadDevices();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both registrations are removed by event class when paused, so no reloads run in the
        // background.
        Service.getInstance().deRegisterServiceEventProcessor(TermListChangeEvent.class);
        Service.getInstance().deRegisterServiceEventProcessor(TermStateUpdateEvent.class);
    }

    /** 从 Service 的终端列表重新装载；视图未建好时只保留数据 */
    private void loadDevices() {
        List<TermInfo> termList = Service.getInstance().getTermList();
        // Rebuilt from scratch each time, so removed terminals disappear and no duplicates build
        // up.
        devices.clear();
        if (termList != null) {
            for (TermInfo term : termList.toArray(new TermInfo[0])) { // a gateway's devices join the list from a worker thread
                // The adapter gets copies; the originals in Service are not changed by drawing.
                devices.add(copyOf(term));
            }
        }
        // When the adapter is still null (init has not run yet), only the data is updated; init
        // later builds the adapter over this same list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The "add device" prompt is shown only when there are no devices.
            noDeviceView.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * DevicesAdapter 画行时会把工作状态改写在终端上，所以交给它副本（同一设备类的浅拷贝），
     * Service 的终端保持服务器报的状态，设备界面（如摄像头页的唤醒）读到的就是它
     */
    private static TermInfo copyOf(TermInfo term) {
        try {
            // The copy is made with the term's own runtime class through its no-argument
            // constructor, so subclass fields exist on it too.
            TermInfo copy = term.getClass().newInstance();
            // Walks every class from the concrete one up to, but not including, Object, so
            // inherited fields are copied as well.
            for (Class<?> c = term.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields belong to the class, not to the instance, so they are skipped.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        // This is a shallow copy: object fields such as lists are shared with the
                        // original.
                        field.set(copy, field.get(term));
                    }
                }
            }
            return copy;
        } catch (Exception e) {
            Logger.error("copy term %s fail: %s", term, e);
            // If copying fails, the original term is shown instead and may then be changed by the
            // adapter.
            return term;
        }
    }

    /** 由 MainActivity 的轮询线程调用：向服务器刷新终端列表，结果经 TermListChangeEvent 回来 */
    public void refreshDevices() {
        // The reply comes back later as a TermListChangeEvent; the reload posted here shows the
        // list as it is now.
        Service.getInstance().refreshTermList();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A call from the polling thread also clears the offline hint.
                setIsOnline(true);
                loadDevices();
            }
        });
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
        if (offlineHint != null) {
            // Before init, offlineHint is null and only the flag is stored.
            offlineHint.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        }
    }

    public void setPromotion(List<Promotion> promotions) {
        this.promotions = promotions;
        // It may be called from any thread, so the drawing is posted to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showPromotion();
            }
        });
    }

    private void showPromotion() {
        // Before init the view is null; init calls this again once the views exist.
        if (promotionImg == null || promotions == null || promotions.isEmpty()) {
            return;
        }
        final Promotion promotion = promotions.get(0);
        // A promotion with no image URL leaves the image hidden.
        if (TextUtils.isEmpty(promotion.getImage_url())) {
            return;
        }
        promotionImg.setVisibility(View.VISIBLE);
        Picasso.with(getActivity()).load(ChinessToBase64Utils.toBrowserCode(promotion.getImage_url())).into(promotionImg);
        promotionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens the detail page in the web view only when there is a detail URL.
                if (!TextUtils.isEmpty(promotion.getDetail_url())) {
                    startActivity(new Intent(getActivity(), WebViewActivity.class)
                            .putExtra("url", promotion.getDetail_url()).putExtra("title", promotion.getTitle()));
                }
            }
        });
    }

    public DevicesAdapter getAdapter() {
        return adapter;
    }

    private void addDevice() {
        startActivity(new Intent(getActivity(), DeviceCenterActivity.class));
    }

    /** 选中该终端后按设备种类打开其界面，设备界面从 Service 读取选中的终端 */
    private void openDevice(TermInfo term) {
        // The tapped row holds a copy, so its position in Service's list is looked up with
        // indexOf, which compares with equals.
        Class<?> screen = getDeviceScreen(term);
        int index = Service.getInstance().getTermList().indexOf(term);
        // An unknown device type or a negative index logs the term and opens nothing.
        if (screen == null || index < 0) {
            Logger.log("no screen for term %s", term);
            return;
        }
        // The device screens read the selected terminal from Service, so it must be selected
        // before the screen starts.
        Service.getInstance().selectTerminal(index);
        APPSPManager.setDeviceSnTag(term.getUserName());
        startActivity(new Intent(getActivity(), screen).putExtra("name", term.getDeviceName()));
    }

    private Class<?> getDeviceScreen(TermInfo term) {
        // A switch on a null enum would throw, so a missing type is treated as having no screen.
        if (term.getDeviceType() == null) {
            return null;
        }
        // Several device types share a screen; for example, both watch types open WatchActivity,
        // while the NB pro gas alarm has its own screen.
        switch (term.getDeviceType()) {
            case GAS_ALARM_WIFI:
            case GAS_ALARM_GSM:
            case GAS_ALARM_GSM_PRO:
            case GAS_ALARM_GSM_PRO_2G:
                return GasAlarmActivityV2.class;
            case GAS_ALARM_NB_PRO:
                return GasAlarmNBActivity.class;
            case SMOKE_ALARM_WIFI:
            case SMOKE_ALARM_GSM:
                return SmokeAlarmActivity.class;
            case SMOKE_ALARM_GSM_NB:
            case SMOKE_ALARM_UNDER_GATEWAY:
            case GAS_ALARM_IOT_NB:
            case GAS_ALARM_NB:
            case GAS_ALARM_NB_TWO_TYPES:
                return SmokeAlarmActivityV2.class;
            case MAJE_GATEWAY:
                return DevicesUnderGatewayActivity.class;
            case MAJE_DOORLOCK:
                return DoorLockActivity.class;
            case MAJE_DOOR_MAGNETIC:
                return DoorMagneticActivity.class;
            case MENGWA_CAMERA:
                return MengwaCameraActivity.class;
            case WATCH_OLD:
            case WATCH_KID:
                return WatchActivity.class;
            case OFFICIAL:
            case OFFICAL_CAMERA:
            case POPULAR:
            case ANJU_IEYELF:
                return IeyelfCenterActivity.class;
            // Types not listed here have no screen, so tapping them only logs.
            default:
                return null;
        }
    }
}
