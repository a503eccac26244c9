/*
 * Describes one flow entry with a name, total and used amounts, and start and end times, each an
 * int except the name.
 */
package com.smarthome.service.service.flow;

import com.smarthome.service.net.util.DefinitionOrder;
import com.smarthome.service.net.util.VarStringAnnotation;

public class FlowInfo {

    /**
     * DefinitionOrder numbers the five fields 1 to 5 in declaration order, and flowName alone
     * carries a VarStringAnnotation with length 80.
     */
    @DefinitionOrder(order = 1)
    @VarStringAnnotation(length = 80)
    private String flowName;

    @DefinitionOrder(order = 2)
    private int totalFlow;

    /**
     * Same int type as totalFlow; nothing here checks that it stays at or below the total.
     */
    @DefinitionOrder(order = 3)
    private int usedFlow;

    //生效时间
    @DefinitionOrder(order = 4)
    private int startTime;

    //失效时间
    @DefinitionOrder(order = 5)
    private int endTime;

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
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

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
