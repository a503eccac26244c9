package com.smarthome.service.net.util;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class FieldComparator implements Comparator<Field> {

    /**
     * Each field's order, worked out once from the declared fields. A field lacking
     * DefinitionOrder takes the order of the nearest annotated field declared before it, so it
     * keeps its declared place after that field; equal orders keep their declared order because
     * the sort is stable.
     */
    private final Map<Field, Integer> orders = new HashMap<Field, Integer>();

    FieldComparator(Field[] declaredFields) {
        int order = Integer.MIN_VALUE;
        for (Field field : declaredFields) {
            DefinitionOrder definitionOrder = field.getAnnotation(DefinitionOrder.class);
            if (definitionOrder != null)
                order = definitionOrder.order();
            orders.put(field, order);
        }
    }

    @Override
    public int compare(Field field1, Field field2) {
        return Integer.compare(orders.get(field1), orders.get(field2));
    }
}
