/*
 * Runtime-visible annotation naming a type, which defaults to Object when not given.
 */
package com.smarthome.service.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface ElementTypeAnnotation {
    Class<?> type() default Object.class;
}
