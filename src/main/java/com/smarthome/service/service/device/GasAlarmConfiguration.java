/*
 * Holds four integer alert thresholds, for natural gas, carbon monoxide, temperature and humidity,
 * as a Configuration subtype. Each starts at 0 until its setter runs, and no range check is made,
 * so a negative value is stored as given.
 */
package com.smarthome.service.service.device;

public class GasAlarmConfiguration extends Configuration {
    /**
     * 天然气浓度阈值
     */
    private int ch4_thresh;

    /**
     * 一氧化碳浓度阈值
     */
    private int co_thresh;

    /**
     * 温度值阈值
     */
    private int temperature_thresh;

    /**
     * 湿度值阈值
     */
    private int humidity_thresh;

    public int getCh4_thresh() {
        return ch4_thresh;
    }

    public void setCh4_thresh(int ch4_thresh) {
        this.ch4_thresh = ch4_thresh;
    }

    public int getCo_thresh() {
        return co_thresh;
    }

    public void setCo_thresh(int co_thresh) {
        this.co_thresh = co_thresh;
    }

    public int getTemperature_thresh() {
        return temperature_thresh;
    }

    public void setTemperature_thresh(int temperature_thresh) {
        this.temperature_thresh = temperature_thresh;
    }

    public int getHumidity_thresh() {
        return humidity_thresh;
    }

    public void setHumidity_thresh(int humidity_thresh) {
        this.humidity_thresh = humidity_thresh;
    }

    /**
     * Joins the four thresholds as name:value pairs separated by commas with no spaces. For
     * example, thresholds 5, 6, 7 and 8 give
     * ch4_thresh:5,co_thresh:6,temperature_thresh:7,humidity_thresh:8.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ch4_thresh:").append(ch4_thresh).append(",").
                append("co_thresh:").append(co_thresh).append(",").
                append("temperature_thresh:").append(temperature_thresh).append(",").
                append("humidity_thresh:").append(humidity_thresh);
        return builder.toString();
    }
}
