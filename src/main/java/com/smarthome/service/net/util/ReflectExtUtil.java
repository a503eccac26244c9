/*
 * Lists a class's declared fields, leaving out those that are both static and final, sorted by
 * DefinitionOrder through FieldComparator.
 */
package com.smarthome.service.net.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;

public class ReflectExtUtil {

    public static Field[] getDeclaredSortedFileds(Class<?> classType) {

        Field[] fields = classType.getDeclaredFields();
        ArrayList<Field> fieldList = new ArrayList<Field>();

        int modifier;
        for (Field field : fields) {
            modifier = field.getModifiers();
            // Drops a field only when it is both static and final; static non-final fields and
            // final instance fields stay.
            if (!Modifier.isFinal(modifier) || !Modifier.isStatic(modifier)) {
                fieldList.add(field);
            }
        }
        // The comparator sees every declared field, excluded constants too, so an annotated
        // constant still sets the order inherited by the unannotated fields after it.
        Collections.sort(fieldList, new FieldComparator(fields));

        return fieldList.toArray(new Field[0]);
    }

}
