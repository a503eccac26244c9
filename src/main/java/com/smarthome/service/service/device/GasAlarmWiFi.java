/*
 * Holds the readings and alarm flags of a WiFi gas alarm as a TermInfo subtype. These are gas and
 * carbon monoxide levels, temperature, humidity and organic compounds, each paired with an int
 * warning flag. Setters store values as given and getters return them, with no checks or
 * conversions. Fixed overrides supply the device type, the icon and a default display name.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

public class GasAlarmWiFi extends TermInfo {
    private int ch4;//液化石油气
    private int ch4Warning;//0:正常1，泄漏
    private int co;//一氧化碳浓度
    private int coWarning;//一氧化碳警告
    private float temperature;//摄氏度温度
    private float humidity;//濕度
    private float voc;//有機物
    /**
     * Every warning flag in this class defaults to 0, so a flag that was never set reads the same
     * as the normal state.
     */
    private int temperatureWarning;//温度警告0:正常1，告警
    private int humidityWarning;//湿度警告0:正常1，告警
    private int vocWarning;//有機物警告0:正常1，告警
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

    public int isVocWarning() {
        return vocWarning;
    }

    public void setVocWarning(int vocWarning) {
        this.vocWarning = vocWarning;
    }


    public int getCh4() {
        return ch4;
    }

    public void setCh4(int ch4) {
        this.ch4 = ch4;
    }

    /**
     * The warning getters all use the is prefix yet return int, so callers must compare against 0
     * and 1 explicitly.
     */
    public int isCh4Warning() {
        return ch4Warning;
    }

    public void setCh4Warning(int ch4Warning) {
        this.ch4Warning = ch4Warning;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public int isCoWarning() {
        return coWarning;
    }

    public void setCoWarning(int coWarning) {
        this.coWarning = coWarning;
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

    public float getVoc() {
        return voc;
    }

    public  void setVoc(float voc) {
        this.voc = voc;
    }


    @Override
    public TermVariety getDeviceType() {
        return TermVariety.GAS_ALARM_WIFI;
    }

    @Override
    public int getDeviceImage() {
        // The GSM and WiFi smoke alarm classes use this same icon, so the image alone does not
        // tell these device kinds apart.
        return R.mipmap.gas_icon_ivorywhite;
    }

    @Override
    public String getDeviceName() {
        // A user name holding only spaces counts as missing and is replaced by the localized
        // default string from the SDK context.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.gasalarmwifi);
    }
}
