/*
 * Drives one setup attempt on the main thread. start() either binds at once (camera) or starts a
 * background sender plus a 60 s timeout. The sender stops on a matching reply and posts bind(),
 * and bind() ends in bound(), closeSetupScreens() or failed(). The volatile sender field is the
 * only link between the thread and the UI: setting it to null or to a newer thread makes the old
 * loop exit. failed() only shows the reason and the retry button, which calls start() again with
 * the same extras.
 */
package com.garlefen.smarthome.ui.device.common;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.app.APPSPManager;
import com.garlefen.smarthome.ui.AppManager;
import com.garlefen.smarthome.ui.TitleViewActivity;
import com.garlefen.smarthome.ui.device.gasalarm.GasAlarmLightRestActivity;
import com.garlefen.smarthome.ui.device.gasalarm.SelectWiFiActivity;
import com.garlefen.smarthome.ui.devicecenter.BindDeviceActivity;
import com.garlefen.smarthome.ui.main.MainActivity;
import com.garlefen.smarthome.ui.qrcode.CreateQRCodeActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.smarthome.service.net.P2PAssistanceClient;
import com.smarthome.service.service.Service;
import com.smarthome.service.service.ServiceResult;
import com.smarthome.service.service.ServiceResultProcessor;
import com.smarthome.service.service.TermInfo;
import com.smarthome.service.service.param.BindTermParam;
import com.smarthome.service.service.result.BindTermResult;
import com.smarthome.service.service.wifi.WifiUtils;
import com.smarthome.service.util.Logger;
import com.smarthome.service.util.NetUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * 绑定设备等待界面：把 SelectWiFiActivity 给的 WiFi 名称和密码交给正在配网的报警器（黄灯闪烁时它在手机
 * 所在 WiFi 的广播地址上收 ALARM_PORT 的 UDP 包，内容与摄像头二维码相同："mplanet\n名称\n密码"，收到后
 * 回 "mplanet\n名称"），再绑定设备；摄像头已经扫过二维码，直接绑定。成功后按 BindDeviceActivity 的去向
 * 继续（报警器去 AddDeviceCompleteActivity，其余回主界面）；设备本已绑定（从设置重新配网）时关掉配网的几个界面；
 * 失败时说明并可重试。
 */
@ContentView(R.layout.activity_distribution_network)
public class DistributionNetworkActivity extends TitleViewActivity {
    public static final int ALARM_PORT = 7681;
    /** 等报警器回应的时长 */
    private static final long TIMEOUT_MS = 60 * 1000;

    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(R.id.main_text_view)
    private TextView stateText;
    @ViewInject(R.id.main_button)
    private Button retryButton;

    private TermInfo.TermVariety termVariety;
    private String wifiSsid;
    private String wifiPwd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 正在发送的线程；置 null 即让它停下 */
    private volatile Thread sender;
    /**
     * On expiry the sender is cleared first, so a late reply can no longer post bind() after the
     * failure is shown.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            sender = null;
            failed(getResources().getString(R.string.distribution_network_failed));
        }
    };

    @Override
    public void init() {
        super.init();
        initTitleView();
        initLeftBackView(null);
        setCenterViewContent(getResources().getString(R.string.distribution_network_title));
        termVariety = (TermInfo.TermVariety) getIntent().getSerializableExtra("termVariety");
        wifiSsid = getIntent().getStringExtra("wifiSsid");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        start();
    }

    @OnClick({R.id.main_button})
    private void onClick(View view) {
        start();
    }

    private void start() {
        retryButton.setVisibility(View.GONE);
        progressBar.setProgress(0);
        // ANJU_IEYELF is the only variety that skips the UDP step.
        if (termVariety == TermInfo.TermVariety.ANJU_IEYELF) {
            bind();
            return;
        }
        WifiInfo wifi = WifiUtils.getCurrentWifi(getApplicationContext());
        Matcher lan = P2PAssistanceClient.IP_PATTERN.matcher(wifi == null ? "" : NetUtil.intToIp(wifi.getIpAddress()));
        if (!lan.find() || "0.0.0.".equals(lan.group(1))) {
            failed(getResources().getString(R.string.wifi_unconnected));
            return;
        }
        stateText.setText(getResources().getString(R.string.distribution_network_sending));
        final InetSocketAddress broadcast = new InetSocketAddress(lan.group(1) + "255", ALARM_PORT);
        final byte[] payload = ("mplanet\n" + wifiSsid + "\n" + wifiPwd).getBytes(StandardCharsets.UTF_8);
        final String expected = "mplanet\n" + wifiSsid;
        // Assigning the new thread here makes any sender left from an earlier attempt see sender
        // != self and leave its loop.
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                send(broadcast, payload, expected);
            }
        });
        sender.start();
        // The timeout is posted on each start that sends; onDestroy and a matching reply remove
        // it.
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    /** 每秒发一次，直到报警器回应、超时或离开界面 */
    private void send(InetSocketAddress to, byte[] payload, String expected) {
        Thread self = Thread.currentThread();
        try (DatagramSocket socket = new DatagramSocket()) {
            // The 1 s receive timeout sets the pace: each loop sends once and waits up to a
            // second. A reply that does not match returns early, and the packet is then sent again
            // at once.
            socket.setSoTimeout(1000);
            byte[] buf = new byte[512];
            for (int tries = 1; sender == self; tries++) {
                socket.send(new DatagramPacket(payload, payload.length, to));
                try {
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    socket.receive(reply);
                    // The second sender check drops a reply that arrives after the timeout or
                    // after a newer attempt has taken over.
                    if (expected.equals(new String(buf, 0, reply.getLength(), StandardCharsets.UTF_8)) && sender == self) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.removeCallbacks(timeout);
                                bind();
                            }
                        });
                        return;
                    }
                } catch (SocketTimeoutException e) {
                    // Progress is min(60, tries * 60000 / 60000), one point per silent second. The
                    // 30th timeout shows 30, and progress stops at 60, leaving 70 and 100 for
                    // binding and success.
                    final int progress = (int) Math.min(60, tries * 60000L / TIMEOUT_MS);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A socket error ends the thread without calling failed(); the screen shows the
            // failure when the timeout runs.
            Logger.error("distribution network: %s", e);
        }
    }

    private void bind() {
        progressBar.setProgress(70);
        stateText.setText(getResources().getString(R.string.binding_));
        BindTermParam param = new BindTermParam();
        // The terminal is named by the SN stored earlier under DEVICE_SN_TAG, not by anything
        // received over UDP.
        param.setTermName(APPSPManager.getDeviceSNTag());
        param.setType((byte) 0);
        Service.getInstance().bind(param, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult result) {
                final byte code = ((BindTermResult) result).getResult();
                // The code is read in the callback and acted on through the main-thread handler,
                // since every branch touches views or starts activities.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == BindTermResult.RET_OK) {
                            bound();
                        } else if (code == BindTermResult.RET_ALREADY_BIND_BY_YOU) { // 设置里给已绑定的设备重新配网
                            showToast(getResources().getString(R.string.distribution_network_done));
                            closeSetupScreens();
                        } else {
                            failed(getResources().getString(R.string.term_bind_failed));
                        }
                    }
                });
            }
        });
    }

    /** 与 BindDeviceActivity.bindDeviceSuccess 的去向相同；配网途中的界面一并关闭 */
    private void bound() {
        progressBar.setProgress(100);
        showToast(getResources().getString(R.string.bind_success));
        // Only the two WiFi alarm varieties get the completion screen, with the matching device
        // name as the "name" extra.
        if (termVariety == TermInfo.TermVariety.GAS_ALARM_WIFI || termVariety == TermInfo.TermVariety.SMOKE_ALARM_WIFI) {
            startActivity(new Intent(this, AddDeviceCompleteActivity.class).putExtra("name", getResources().getString(
                    termVariety == TermInfo.TermVariety.GAS_ALARM_WIFI ? R.string.gas_alarm_wifi : R.string.smoke_alarm_wifi)));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        closeSetupScreens();
    }

    private void closeSetupScreens() {
        // Finishes every open instance of these setup screens through AppManager's stack, then
        // this one; a screen not in the stack is skipped.
        for (Class<?> screen : new Class<?>[] {BindDeviceActivity.class, GasAlarmLightRestActivity.class, SelectWiFiActivity.class,
                CreateQRCodeActivity.class}) {
            AppManager.getAppManager().finishActivity(screen);
        }
        finish();
    }

    private void failed(String why) {
        stateText.setText(why);
        retryButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Clearing sender makes the thread exit on its next loop check, about a second later, and
        // removing the timeout keeps failed() from touching a destroyed screen.
        sender = null;
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
