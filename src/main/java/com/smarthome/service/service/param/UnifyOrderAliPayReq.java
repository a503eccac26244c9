package com.smarthome.service.service.param;

import com.smarthome.service.net.msg.server.HttpJsonRequestMessage;

/**
 * The getters for charge_id, body, total_fee and charge_count turn a null field into "".
 * charge_last and charge_unit return their field as stored, null included.
 */
public class UnifyOrderAliPayReq extends HttpJsonRequestMessage {
    
    private String charge_id;
    private String body;
    private String total_fee;
    private String charge_count;
    private String charge_last;
    private String charge_unit;
    /**
     * @return the charge_id
     */
    public String getCharge_id() {
        // A value never set, or set to null, reads back as "", so callers cannot tell it from an
        // explicitly empty string.
        return charge_id == null ? "" : charge_id;
    }
    /**
     * @param charge_id the charge_id to set
     */
    public void setCharge_id(String charge_id) {
        this.charge_id = charge_id;
    }
    /**
     * @return the body
     */
    public String getBody() {
        return body == null ? "" : body;
    }
    /**
     * @param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }
    /**
     * @return the total_fee
     */
    public String getTotal_fee() {
        return total_fee == null ? "" : total_fee;
    }
    /**
     * @param total_fee the total_fee to set
     */
    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }
    
    
    /**
     * @return the charge_count
     */
    public String getCharge_count() {
        return charge_count == null ? "" : charge_count;
    }
    /**
     * @param charge_count the charge_count to set
     */
    public void setCharge_count(String charge_count) {
        this.charge_count = charge_count;
    }
    /**
     * @return the charge_last
     */
    public String getCharge_last() {
        // Unlike the four getters above, this one has no null mapping and returns null when never
        // set.
        return charge_last;
    }
    /**
     * @param charge_last the charge_last to set
     */
    public void setCharge_last(String charge_last) {
        this.charge_last = charge_last;
    }
    /**
     * @return the charge_unit
     */
    public String getCharge_unit() {
        return charge_unit;
    }
    /**
     * @param charge_unit the charge_unit to set
     */
    public void setCharge_unit(String charge_unit) {
        this.charge_unit = charge_unit;
    }


}
