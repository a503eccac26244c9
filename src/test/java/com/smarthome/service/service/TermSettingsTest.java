/*
 * Runs a full settings change through Service against a dash camera. It signs in with a temporary
 * account, puts one dash camera in place as the only bound device, rebuilds the terminal list, and
 * selects it. It then logs in to the terminal, reads its parameters, changes the sleep time, and
 * reads the parameters again. The test keeps that order: the terminal list is rebuilt from the
 * bind list before selectTerminal(0), and LOGIN is reached before any parameter query.
 */
package com.smarthome.service.service;

import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.net.util.ConnectionModule;
import com.smarthome.service.service.param.ModifySleepTimeParam;
import com.smarthome.service.service.result.GetTermParamResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TermSettingsTest {

    @Test
    public void sleepTimeChangedThroughServiceReadsBackFromTheDashCamera() throws Exception {
        Service service = Service.getInstance();
        service.loginAsTmpAccount();
        BindInfo dashCam = new BindInfo();
        dashCam.setUserName("IE0000000000000000T1");
        dashCam.setUid("DASHCAMUID0000000001");
        dashCam.setTermType((byte) 2);
        List<BindInfo> binds = new ArrayList<>();
        binds.add(dashCam);
        service.getUserData().setBindList(binds);
        // Rebuilds the terminal list from the bind list just set, so index 0 below refers to the
        // injected dash camera.
        service.getTermManager().updateTermList(false);
        assertTrue(service.selectTerminal(0));

        service.loginToTerminal();
        // loginToTerminal returns before the login ends, so this polls up to 100 × 100 ms, about
        // 10 s, for the LOGIN state.
        for (int i = 0; i < 100 && service.getTermManager().getSelectedTermState() != ConnectionModule.ConnectionState.LOGIN; i++) {
            Thread.sleep(100);
        }
        assertEquals(ConnectionModule.ConnectionState.LOGIN, service.getTermManager().getSelectedTermState());

        GetTermParamResult before = service.getTermParam();
        assertTrue(before.isQuerySucceed());
        // Picks a value different from the current one (10 becomes 5, anything else becomes 10),
        // so the final check cannot pass on an unchanged setting.
        byte changed = (byte) (before.getTimeBeforeSleep() == 10 ? 5 : 10);
        ModifySleepTimeParam param = new ModifySleepTimeParam();
        param.setTimeBeforeSleep(changed);
        // The callback may run on another thread; add throws if a second result arrives while the
        // first is still queued.
        final BlockingQueue<ServiceResult> results = new ArrayBlockingQueue<>(1);
        service.modifySleepTime(param, new ServiceResultProcessor() {
            @Override
            public void process(ServiceResult serviceResult) {
                results.add(serviceResult);
            }
        });
        // poll returns null after 10 s without a result, which the next assert reports.
        ServiceResult result = results.poll(10, TimeUnit.SECONDS);

        assertNotNull("the terminal answered", result);
        assertEquals(TermMessageResult.GEN_OK, result.getResult());
        GetTermParamResult after = service.getTermParam();
        assertTrue(after.isQuerySucceed());
        assertEquals(changed, after.getTimeBeforeSleep());
    }
}
