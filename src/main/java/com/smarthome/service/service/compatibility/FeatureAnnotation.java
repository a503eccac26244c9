/*
 * Tags each Feature field with its byte id, readable by reflection at run time.
 */
package com.smarthome.service.service.compatibility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureAnnotation {
	byte id() default 0;
}
