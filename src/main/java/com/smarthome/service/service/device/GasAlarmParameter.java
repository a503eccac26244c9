/*
 * Plain holder for gas alarm parameters, built on the empty Parameter base: gas and carbon
 * monoxide levels, temperature, humidity, and two alarm flags. Unlike the TermInfo device classes,
 * the flags here are booleans, so copying from an int flag needs an explicit mapping such as 1 to
 * true.
 */
package com.smarthome.service.service.device;

public class GasAlarmParameter extends Parameter{
    private int ch4;//液化石油气
    private boolean ch4Warning;//0:正常1，泄漏
    private int co;//一氧化碳浓度
    private boolean coWarning;//一氧化碳警告
    private float temperature;//摄氏度温度
    private float humidity;//濕度

    public int getCh4() {
        return ch4;
    }

    public void setCh4(int ch4) {
        this.ch4 = ch4;
    }

    /**
     * This boolean accessor differs from the int-returning isCh4Warning of the device classes,
     * despite the shared name.
     */
    public boolean isCh4Warning() {
        return ch4Warning;
    }

    public void setCh4Warning(boolean ch4Warning) {
        this.ch4Warning = ch4Warning;
    }

    public int getCo() {
        return co;
    }

    public void setCo(int co) {
        this.co = co;
    }

    public boolean isCoWarning() {
        return coWarning;
    }

    public void setCoWarning(boolean coWarning) {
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
}
