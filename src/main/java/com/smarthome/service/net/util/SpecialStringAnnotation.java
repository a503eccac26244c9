/*
 * Runtime-visible annotation carrying a required name string.
 */
package com.smarthome.service.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SpecialStringAnnotation {
    String name();
}
