/*
 * Empty interface that declares no methods and no constants.
 */
package com.velnorel.common.utils;

public interface _README {
}
