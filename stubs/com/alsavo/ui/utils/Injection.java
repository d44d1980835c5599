// Stand-in for the maker's framework: binds each @InjectByName field of target to
// the view under root whose id has the field's name.
package com.alsavo.ui.utils;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class Injection {

	public static void init(Object target, View root) {
		Context context = root.getContext();
		for (Field field : target.getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(InjectByName.class)) {
				int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
				field.setAccessible(true);
				try {
					field.set(target, root.findViewById(id));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
