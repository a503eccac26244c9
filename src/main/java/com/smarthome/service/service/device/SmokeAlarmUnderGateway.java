/*
 * Holds the readings and alarm flags of a smoke alarm attached under a gateway, as a TermInfo
 * subtype. These are the smoke value, temperature, humidity and organic compounds, each paired
 * with an int warning flag. Values are stored and returned unchanged. Fixed overrides supply the
 * device type, the icon and a default display name.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 烟感
 */

public class SmokeAlarmUnderGateway extends TermInfo {

    /**
     * The smoke value and its warning start at -1 so a missing reading differs from 0. The other
     * flags default to 0 and read as normal until set.
     */
    private int smog = -1;// 烟雾值（0-753）
    private float temperature;//摄氏度温度
    private float humidity;//濕度
    private float voc;//有機物
    private int smogWarning = -1;//烟雾警告0:正常1，告警
    private int temperatureWarning;//温度警告0:正常1，告警
    private int humidityWarning;//湿度警告0:正常1，告警
    private int vocWarning;//有機物警告0:正常1，告警


    @Override
    public TermVariety getDeviceType() {
        return TermVariety.SMOKE_ALARM_UNDER_GATEWAY;
    }

    @Override
    public int getDeviceImage() {
        // Uses the same smoke_icon as the GSM/NB smoke class.
        return R.mipmap.smoke_icon;
    }

    @Override
    public String getDeviceName() {
        // A null or blank user name falls back to the localized smokealarm string from the SDK
        // context.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.smokealarm);
    }

    public int getSmog() {
        return smog;
    }

    public void setSmog(int smog) {
        this.smog = smog;
    }

    public int getSmogWarning() {
        return smogWarning;
    }

    public void setSmogWarning(int smogWarning) {
        this.smogWarning = smogWarning;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    /**
     * Returns an int flag despite the is prefix, so callers compare it with 0 or 1.
     */
    public int isTemperatureWarning() {
        return temperatureWarning;
    }

    public void setTemperatureWarning(int temperatureWarning) {
        this.temperatureWarning = temperatureWarning;
    }

    public int isHumidityWarning() {
        return humidityWarning;
    }

    public void setHumidityWarning(int humidityWarning) {
        this.humidityWarning = humidityWarning;
    }

    public float getVoc() {
        return voc;
    }

    public void setVoc(float voc) {
        this.voc = voc;
    }

    public int isVocWarning() {
        return vocWarning;
    }

    public void setVocWarning(int vocWarning) {
        this.vocWarning = vocWarning;
    }
}
