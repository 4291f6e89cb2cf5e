/*
 * Lets callers check a possibly null collection for elements in one call, with null counted as
 * empty.
 */
package com.velnorel.common.utils;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionsUtils {

	private CollectionsUtils() {
	}

	/**
	 * True when the collection is null or holds no element.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
