/*
 * Runtime-visible marker annotation with no members.
 */
package com.smarthome.service.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface UShortAnnotation {

}
