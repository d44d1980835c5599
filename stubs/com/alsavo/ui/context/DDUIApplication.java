// Stand-in for the maker's framework: the application, which sets up the screen
// sizes and the image loader.
package com.alsavo.ui.context;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.ui.utils.DDScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DDUIApplication extends Application {
	private static DDUIApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DDScreenUtils.init(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public static Context getContext() {
		return instance;
	}

	public static View getView(int layout) {
		return LayoutInflater.from(instance).inflate(layout, null);
	}
}
