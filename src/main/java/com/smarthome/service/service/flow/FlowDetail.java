/*
 * Holds a summary of flow usage: a SIM flag, a list of FlowInfo entries, total and used amounts
 * and an expiry date, all through plain getters and setters.
 */
package com.smarthome.service.service.flow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlowDetail {

    private boolean isMplanetSIM = true;
    /**
     * Starts as an empty list, so getFlowInfoList returns non-null until a setter passes null.
     */
    private List<FlowInfo> flowInfoList = new ArrayList<FlowInfo>();
    /**
     * Totals are kept separately from the list; nothing here sums the entries into them.
     */
    private int totalFlow = 0;
    private int usedFlow = 0;
    //过期时间
    private java.util.Date validityTime;

    public boolean isMplanetSIM() {
        return isMplanetSIM;
    }

    public void setMplanetSIM(boolean mplanetSIM) {
        isMplanetSIM = mplanetSIM;
    }

    public List<FlowInfo> getFlowInfoList() {
        return flowInfoList;
    }

    public void setFlowInfoList(List<FlowInfo> flowInfoList) {
        this.flowInfoList = flowInfoList;
    }

    public int getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(int totalFlow) {
        this.totalFlow = totalFlow;
    }

    public int getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(int usedFlow) {
        this.usedFlow = usedFlow;
    }

    public java.util.Date getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(Date validityTime) {
        this.validityTime = validityTime;
    }
}
