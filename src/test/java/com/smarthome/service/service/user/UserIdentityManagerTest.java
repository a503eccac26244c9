/*
 * Takes a real account through sign-in, restart and rejection, feeding connection events straight
 * to UserIdentityManager. Anonymous login, creating a real account with one bound dash camera, and
 * a LOGIN_SUCCEED event make the identity ONLINE. After the in-memory data is cleaned and start()
 * runs, the same account and device come back as OFFLINE. A LOGIN_NO_RSP event keeps that state,
 * while LOGIN_REJECT turns it to UNKNOWN, after which the cache no longer loads.
 */
package com.smarthome.service.service.user;

import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.net.util.ConnectionEventProcessor.ConnectionEvent;
import com.smarthome.service.service.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserIdentityManagerTest {

    @Test
    public void signedInAccountReturnsOfflineWithItsDevicesAfterRestartAndIsForgottenOnceRejected() {
        Service service = Service.getInstance();
        UserDataManager data = service.getUserDataManager();
        UserIdentityManager identity = service.getUserIdentityManager();
        identity.anonymousLogin();
        data.createRealAccount("13800138000", "pw123456");
        BindInfo dashCam = new BindInfo();
        dashCam.setUserName("IE0000000000000000T1");
        dashCam.setUid("DASHCAMUID0000000001");
        dashCam.setTermType((byte) 2);
        List<BindInfo> binds = new ArrayList<>();
        binds.add(dashCam);
        data.getUserData().setBindList(binds);

        // The event is handed in directly, so no network login takes place.
        identity.processs(ConnectionEvent.LOGIN_SUCCEED);
        assertEquals(UserIdentity.ONLINE, service.getUserIdentity());

        // Cleaning the in-memory data before start() means the name, password and device checked
        // below can only come from what start() restores.
        data.clean();
        identity.start();
        assertEquals(UserIdentity.OFFLINE, service.getUserIdentity());
        assertEquals("13800138000", service.getUserData().getUserName());
        assertEquals("pw123456", service.getUserData().getPasswd());
        assertEquals("DASHCAMUID0000000001", service.getUserData().getBindList().get(0).getUid());

        identity.processs(ConnectionEvent.LOGIN_NO_RSP);
        assertEquals("no answer keeps the cached account offline", UserIdentity.OFFLINE, service.getUserIdentity());
        identity.processs(ConnectionEvent.LOGIN_REJECT);
        assertEquals(UserIdentity.UNKNOWN, service.getUserIdentity());
        // loadFromCache returns false once the account has been rejected.
        assertFalse("a rejected cached account is not restored", data.loadFromCache());
    }
}
