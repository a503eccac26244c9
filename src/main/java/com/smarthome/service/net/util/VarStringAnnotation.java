/*
 * Runtime-visible annotation carrying a length that defaults to -1.
 */
package com.smarthome.service.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface VarStringAnnotation {
    int length() default -1;
}
