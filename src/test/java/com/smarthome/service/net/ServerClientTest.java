package com.smarthome.service.net;

import android.app.Application;
import android.os.Bundle;

import com.smarthome.service.SDKSPManager;
import com.smarthome.service.service.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    @Test
    public void apiAddressesComeFromTheManifestPlaceholdersKeepThemAndTheServersConfigurationWins() {
        // The returned instance is unused; the asserts below depend only on the state the call
        // leaves behind.
        Service.getInstance();
        String dataApi = "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/api/data";
        assertEquals(dataApi, ServerClient.dataapi_url);
        assertEquals("http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/api/thirdParty/", ServerClient.deviceapi_url);

        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager hands out the app's stored package info, so this edit changes
        // the meta-data that later manifest reads see.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("DATAAPI_URL", "DATAAPI_PLACEHOLDER");
        meta.remove("DEVICEAPI_URL");
        new ServerClient();
        assertEquals(dataApi, ServerClient.dataapi_url);
        assertEquals(dataApi, SDKSPManager.getDataApiUrl());

        // A stored value wins over what the client set up earlier.
        SDKSPManager.setDataApiUrl("http://127.0.0.1:13280/api/data/v2");
        assertEquals("http://127.0.0.1:13280/api/data/v2", SDKSPManager.getDataApiUrl());
        assertEquals("http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/api/thirdParty/", SDKSPManager.getDeviceApiUrl());
    }
}
