/*
 * Stores a gas alarm's readings (natural gas, carbon monoxide, temperature, humidity and
 * formaldehyde) and an integer warning flag for each on top of TermInfo, without the smoke and
 * voltage fields that GasAlarmNB has. Values go in and out through setters and getters with no
 * checks.
 */
package com.smarthome.service.service.device;

import com.smarthome.service.R;
import com.smarthome.service.SDKInitializer;
import com.smarthome.service.service.TermInfo;

public class GasAlarmNBPro extends TermInfo {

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
     * 甲醛超标报警标志
     */
    private int vocWarning;




    /**
     * 甲醛浓度值
     */
    private float voc = -1;

    @Override
    public int getDeviceImage() {
        return R.mipmap.gas_alarm_nb_pro;
    }

    /**
     * getCh4Warning, getCoWarning and getVocWarning return the same fields as isCh4Warning,
     * isCoWarning and isVocWarning. The temperature and humidity flags have only the is form.
     */
    public int getCh4Warning() {
        return ch4Warning;
    }

    public int getCoWarning() {
        return coWarning;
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

    /**
     * voc starts at -1 while every other field starts at 0, so -1 means no formaldehyde value was
     * set yet or -1 was set.
     */
    public float getVoc() {
        return voc;
    }

    public void setVoc(float voc) {
        this.voc = voc;
    }

    /**
     * The flags are int, so is-prefixed getters return a number rather than true or false.
     */
    public int isVocWarning() {
        return vocWarning;
    }

    public void setVocWarning(int vocWarning) {
        this.vocWarning = vocWarning;
    }


    @Override
    public TermVariety getDeviceType() {
        return TermVariety.GAS_ALARM_NB_PRO;
    }

    @Override
    public String getDeviceName() {
        // A null, empty or whitespace-only id name gives the localized gas_alarm_nb_pro string.
        // Any other id name is returned as stored.
        if (super.getIdName() == null || super.getIdName().trim().isEmpty()) {
            return SDKInitializer.getContext().getResources().getString(R.string.gas_alarm_nb_pro);
        } else {
            return super.getIdName();
        }
    }
}
