package com.smarthome.service.net.util;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldComparator implements Comparator<Field> {

    @Override
    public int compare(Field field1, Field field2) {
        DefinitionOrder order1 = field1.getAnnotation(DefinitionOrder.class);
        DefinitionOrder order2 = field2.getAnnotation(DefinitionOrder.class);
        // A field lacking DefinitionOrder ties with every field, so its sorted position is not set
        // by order values.
        if ((order1 == null) || (order2 == null))
            return 0;
        return order1.order() - order2.order();
    }
}
