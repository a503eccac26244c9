package com.smarthome.service.service.data;

/**
 * Card usage values are all kept as strings, and every field starts as an empty string rather than
 * null.
 */
public class SimUsageData {
    //流量卡过期日期
    private String expiry_date = "";
    //流量卡已使用流量
    private String data_usage = "";
    //流量卡状态
    private String account_status = "";
    //流量卡剩余流量
    private String data_balance = "";
    //流量卡月对账起始日
    private String charge_start = "";
    //流量卡月对账结束日
    private String charge_end = "";

    /**
     * @return 流量过期日期
     */
    public String getExpiry_date() {
        return expiry_date;
    }

    /**
     * @param expiry_date 流量过期日期
     */
    public void setExpiry_date(String expiry_date) {
        // A null passed here comes back as null from the getter; nothing in this setter or its
        // getter replaces it.
        this.expiry_date = expiry_date;
    }

    /**
     * @return 指定对账月已使用流量
     */
    public String getData_usage() {
        return data_usage;
    }

    /**
     * @param data_usage 指定对账日, 已使用流量
     */
    public void setData_usage(String data_usage) {
        this.data_usage = data_usage;
    }

    /**
     * @return 流量卡状态
     */
    public String getAccount_status() {
        return account_status;
    }

    /**
     * @param account_status 流量卡状态
     */
    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    /**
     *
     * @return 指定对账日 流量剩余
     */
    public String getData_balance() {
        return data_balance;
    }

    /**
     *
     * @param data_balance 指定对账日 流量剩余
     */
    public void setData_balance(String data_balance) {
        this.data_balance = data_balance;
    }

    /**
     *
     * @return 每月对账起始日
     */
    public String getCharge_start() {
        // Only the billing start and end getters turn a null back into an empty string; the other
        // getters return whatever the setter stored, null included.
        return charge_start == null ? "" : charge_start;
    }

    /**
     *
     * @param charge_start 每月对账起始日
     */
    public void setCharge_start(String charge_start) {
        this.charge_start = charge_start;
    }

    /**
     *
     * @return 每月对账结束日
     */
    public String getCharge_end() {
        return charge_end == null ? "" : charge_end;
    }

    /**
     *
     * @param charge_end 每月对账结束日
     */
    public void setCharge_end(String charge_end) {
        this.charge_end = charge_end;
    }
}
