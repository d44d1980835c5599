// Stand-in for the maker's framework: screen sizes.
package com.alsavo.ui.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DDScreenUtils {
	public static int WIDTH;
	private static float density = 1;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		WIDTH = metrics.widthPixels;
		density = metrics.density;
	}

	public static int toDip(int dip) {
		return (int) (dip * density + 0.5f);
	}

	public static int to320(int size) {
		return size * WIDTH / 320;
	}
}
