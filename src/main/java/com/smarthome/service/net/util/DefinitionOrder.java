/*
 * Runtime-visible field annotation giving the sort position used by FieldComparator; defaults to
 * -1.
 */
package com.smarthome.service.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface DefinitionOrder {
    int order() default -1;
}
