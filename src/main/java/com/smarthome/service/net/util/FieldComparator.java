package com.smarthome.service.net.util;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldComparator implements Comparator<Field> {

    @Override
    public int compare(Field field1, Field field2) {
        int order1 = order(field1);
        int order2 = order(field2);
        if (order1 != order2)
            return order1 < order2 ? -1 : 1;
        return index(field1) - index(field2);
    }

    /**
     * A field lacking DefinitionOrder takes the order of the nearest annotated field declared
     * before it, so it keeps its declared place after that field.
     */
    private static int order(Field field) {
        Field[] fields = field.getDeclaringClass().getDeclaredFields();
        for (int i = index(field); i >= 0; i--) {
            DefinitionOrder order = fields[i].getAnnotation(DefinitionOrder.class);
            if (order != null)
                return order.order();
        }
        return Integer.MIN_VALUE;
    }

    private static int index(Field field) {
        Field[] fields = field.getDeclaringClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals(field))
                return i;
        }
        return -1;
    }
}
