package com.garlefen.smarthome.ui.device.mengwacamera;

import android.os.Looper;

import com.garlefen.smarthome.R;
import com.garlefen.smarthome.ui.view.widget.SwitchButton;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.service.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MengwaSettingsTest {

    @Test
    public void microphoneTurnedOffAndSavedStaysOffWhenTheAudioSettingsOpenAgain() {
        Service service = Service.getInstance();
        service.loginAsTmpAccount();
        BindInfo camera = new BindInfo();
        camera.setUserName("MW0000000000000000T1");
        camera.setUid("MENGWAUID00000000001");
        camera.setTermType((byte) 11);
        List<BindInfo> binds = new ArrayList<>();
        binds.add(camera);
        service.getUserData().setBindList(binds);
        service.getTermManager().updateTermList(false);
        assertTrue(service.selectTerminal(0));

        AudioSettingActivity screen = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchButton microphone = screen.findViewById(R.id.switchbtn_microphone);
        assertTrue("the camera's microphone starts on", microphone.isChecked());
        microphone.performClick();
        screen.findViewById(R.id.common_titlebar_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the screen closes once the camera confirms", screen.isFinishing());

        AudioSettingActivity again = Robolectric.buildActivity(AudioSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchButton) again.findViewById(R.id.switchbtn_microphone)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.switchbtn_speaker)).isChecked());
    }
}
