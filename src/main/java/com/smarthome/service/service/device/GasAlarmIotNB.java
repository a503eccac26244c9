/*
 * Stores a gas alarm's readings as settable fields on top of TermInfo: natural gas, carbon
 * monoxide, smoke, battery voltage, temperature, humidity and formaldehyde, most with an integer
 * warning flag, plus a smoke sensor error flag. Nothing is derived; getters return exactly what
 * setters stored. Several flags can be read through both a get and an is getter.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

public class GasAlarmIotNB extends TermInfo {

    /**
     * 天然气浓度
     */
    private int ch4;

    /**
     * 天然气浓度标志
     */
    private int ch4Warning;

    /**
     * 一氧化碳浓度
     */
    private int co;

    /**
     * 烟雾状态
     */
    private int smog = -1;

    /**
     * 烟雾浓度标志
     */
    private int smogWarning = -1;

    /**
     * 电压警告
     */
    private int voltageWarning = -1;

    /**
     * 电池电量
     */
    private int voltage = -1;

    /**
     * 一氧化碳浓度值标志
     */
    private int coWarning;

    /**
     * 温度
     */
    private float temperature;

    /**
     * 湿度
     */
    private float humidity;

    /**
     * 温度异常警告
     */
    private int temperatureWarning;

    /**
     * 湿度报警警告
     */
    private int humidityWarning;

    /**
     * 烟雾传感器错误
     */
    private int smokeSensorerror;

    /**
     * Returns the same field as isTemperatureWarning. Likewise getHumidityWarning, getCh4Warning
     * and getVocWarning match their is counterparts, so either name gives the same value.
     */
    public int getTemperatureWarning() {
        return temperatureWarning;
    }

    public int getHumidityWarning() {
        return humidityWarning;
    }

    /**
     * 甲醛浓度值
     */
    private float voc;

    /**
     * 甲醛超标报警标志
     */
    private int vocWarning;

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

    /**
     * The carbon monoxide flag has only this get form, with no is variant.
     */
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

    /**
     * voltage and voltageWarning start at -1, so -1 means no value was stored yet or -1 was
     * stored. A real reading of 0 therefore stays distinct.
     */
    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public TermVariety getDeviceType() {
        return TermVariety.GAS_ALARM_IOT_NB;
    }

    @Override
    public int getDeviceImage() {
        return R.mipmap.gas_alarm_iot_nb;
    }

    /**
     * Returns the stored id name unless it is null, empty or whitespace only; in that case the
     * localized gasalarmiotnb string is used. For example, "   " trims to empty and gets the
     * default.
     */
    @Override
    public String getDeviceName() {
        if (super.getIdName() == null || super.getIdName().trim().isEmpty()) {
            return SDKInitializer.getContext().getResources().getString(R.string.gasalarmiotnb);
        } else {
            return super.getIdName();
        }
    }

    /**
     * smog and smogWarning also start at -1. These two and the voltage pair are the only fields
     * that can tell "unset" from zero; ch4, co, temperature, humidity, voc and the other flags
     * start at 0.
     */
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

    /**
     * The smoke sensor error flag starts at 0, so a 0 here cannot be told apart from never set.
     */
    public int getSmokeSensorerror() {
        return smokeSensorerror;
    }

    public void setSmokeSensorerror(int smokeSensorerror) {
        this.smokeSensorerror = smokeSensorerror;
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
