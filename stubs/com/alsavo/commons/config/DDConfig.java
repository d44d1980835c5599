// Stand-in for the maker's framework: the app's configuration.
package com.alsavo.commons.config;

import com.alsavo.commons.constants.DDConstants;

public class DDConfig {
	public static final AppConfig appConfig = new AppConfig();
	public static final Menu menu = new Menu();

	public static class AppConfig {
		public final AppInfo appInfo = new AppInfo();
	}

	public static class AppInfo {
		public final int id = 1;
		public final String shareUrl = DDConstants.API_HOST;
	}

	public static class Menu {
		public final MainColor mainColor = new MainColor();
	}

	public static class MainColor {
		public int getColor() {
			return 0xFF00796B;
		}
	}
}
