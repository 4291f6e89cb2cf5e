// Small stand-in for the xUtils library (com.lidroid.xutils): only what this app uses.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewInject} fields of an object with the views found by their ids.
 */
public class ViewUtils {

	/** Injects the activity's own fields from its content view. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the handler's fields (its class and app superclasses) from views under the given view. */
	public static void inject(Object handler, View view) {
		// Only ViewInject fields are set here; xUtils also binds ResInject fields and
		// OnClick-style event methods, which this stub ignores.
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.") && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field, e);
				}
			}
		}
	}
}
