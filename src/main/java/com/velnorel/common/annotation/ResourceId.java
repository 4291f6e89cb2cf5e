/*
 * Runtime-retained field annotation holding an int that defaults to 0 and an ignore flag that
 * defaults to false.
 */
package com.velnorel.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
public @interface ResourceId {
	int value() default 0;
	boolean ignore() default false;
}
