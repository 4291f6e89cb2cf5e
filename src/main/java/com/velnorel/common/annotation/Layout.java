/*
 * Runtime-retained annotation on classes holding one required int, so reflection can read it while
 * the app runs.
 */
package com.velnorel.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface Layout {
	int value();
}
