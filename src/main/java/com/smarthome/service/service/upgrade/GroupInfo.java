/*
 * Keeps firmware entries keyed by name, together with a list view of the same entries that is
 * rebuilt whenever the map is set.
 */
package com.smarthome.service.service.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupInfo {
    private Map<String, GroupDetail> groupMap;
    private List<GroupDetail> groupList;
    
    public GroupInfo() {
        
    }

    public Map<String, GroupDetail> getGroupMap() {
        return groupMap;
    }

    /**
     * The list is rebuilt from the map's values in the map's iteration order; getGroupList returns
     * null until this has run.
     */
    public void setGroupMap(Map<String, GroupDetail> groupMap) {
        this.groupMap = groupMap;

        groupList = new ArrayList<GroupDetail>();

        for (Map.Entry<String, GroupDetail> entry : groupMap.entrySet()) {
            groupList.add(entry.getValue());
        }
    }

    public List<GroupDetail> getGroupList() {
        return groupList;
    }

    @Override
    public String toString() {
        return groupMap.toString();
    }
    
}
