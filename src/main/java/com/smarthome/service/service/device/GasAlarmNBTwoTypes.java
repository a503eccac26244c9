/*
 * Holds the latest readings and alarm flags of a two-in-one NB gas alarm as a TermInfo subtype. It
 * covers gas and carbon monoxide levels, smoke, temperature, humidity, organic compounds, battery
 * voltage and a smoke sensor error code. Setters store each value as given and getters return it,
 * with no range checks or conversions. Fixed overrides supply the device type, the icon and a
 * default display name.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

/**
 * 二合一NB燃气报警器
 */

public class GasAlarmNBTwoTypes extends TermInfo {

    private int ch4;//液化石油气
    private int ch4Warning;//0:正常1，泄漏
    private int co;//一氧化碳浓度
    private int coWarning;//一氧化碳警告
    /**
     * Starts at -1, outside the stated reading range, so a value never reported can be told apart
     * from a real reading of 0.
     */
    private int smog = -1;// 烟雾值（0-753）
    private float temperature;//摄氏度温度
    private float humidity;//濕度
    private float voc;//有機物
    /**
     * Starts at -1 rather than 0, so before the first update it reads as neither normal nor alarm.
     */
    private int smogWarning = -1;//烟雾警告0:正常1，告警
    private int temperatureWarning;//温度警告0:正常1，告警
    private int humidityWarning;//湿度警告0:正常1，告警
    private int vocWarning;//有機物警告0:正常1，告警
    /**
     * Voltage and its warning both default to -1 to mark them as not yet reported; no unit or
     * range is enforced here.
     */
    private int voltageWarning = -1;
    private int voltage = -1;
    /**
     * Stores the smoke sensor error code exactly as received; it defaults to 0 and the class
     * attaches no meaning to its values.
     */
    private int smokeSensorerror;
    /**
     * These three getters return the same fields as isTemperatureWarning, isHumidityWarning and
     * isVocWarning further down, so either name gives the same value.
     */
    public int getTemperatureWarning() {
        return temperatureWarning;
    }


    public int getHumidityWarning() {
        return humidityWarning;
    }


    public int getVocWarning() {
        return vocWarning;
    }


    public int getCh4() {
        return ch4;
    }

    public void setCh4(int ch4) {
        this.ch4 = ch4;
    }

    public int getCh4Warning() {
        return ch4Warning;
    }

    /**
     * Returns the same field as getCh4Warning. Despite the is prefix it yields an int, so callers
     * must compare it with 0 or 1 rather than use it as a boolean.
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

    public int getCoWarning() {
        return coWarning;
    }

    public void setCoWarning(int coWarning) {
        this.coWarning = coWarning;
    }

    public int getVoltageWarning() {
        return voltageWarning;
    }

    public void setVoltageWarning(int voltageWarning) {
        this.voltageWarning = voltageWarning;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.GAS_ALARM_NB_TWO_TYPES;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.gas_alarm_nb;
    }

    @Override
    public String getDeviceName() {
        // Prefers the name from getIdName. A null, empty or whitespace-only name such as "  "
        // falls back to the localized default string from the SDK context, and a null context
        // there would throw NullPointerException.
        return getIdName() != null && !getIdName().trim().isEmpty() ?getIdName(): SDKInitializer.getContext().getResources().getString(R.string.gasalarmnb_2);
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

    public int isTemperatureWarning() {
        return temperatureWarning;
    }

    public int getSmokeSensorerror() {  return smokeSensorerror;    }

    public void setSmokeSensorerror(int smokeSensorerror) {  this.smokeSensorerror=smokeSensorerror;   }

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
