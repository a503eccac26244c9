/*
 * Orders message box actions by ascending id for sorting.
 */
package com.garlefen.smarthome.utils.common;

import com.smarthome.service.service.data.MessageBoxData;

import java.util.Comparator;

public class MessageComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        // Ids 3 and 7 give -4, so 3 sorts first. A first argument that is not an Action compares
        // as equal.
        if (o1 instanceof MessageBoxData.Action){
            MessageBoxData.Action action1=(MessageBoxData.Action)o1;
            MessageBoxData.Action action2=(MessageBoxData.Action)o2;
            return action1.getId()-action2.getId();
        }
        return 0;
    }
}
