/*
 * Orders TermHistoryData.Data entries by their getTime() values in ascending order; when the first
 * argument is of any other type, the pair compares as equal.
 */
package com.garlefen.smarthome.utils.common;

import com.smarthome.service.service.data.TermHistoryData;

import java.util.Comparator;

public class TermHistoryComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        int compare = 0;
        if (o1 instanceof TermHistoryData.Data) {
            TermHistoryData.Data rule = (TermHistoryData.Data) o1;
            TermHistoryData.Data rule2 = (TermHistoryData.Data) o2;
            compare = rule.getTime().compareTo(rule2.getTime());
        }
        return compare;
    }

}
