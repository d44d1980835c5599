// Stand-in for the maker's framework: the app's constants.
package com.alsavo.commons.constants;

public class DDConstants {
	/** The API server, ending in "/": the system property api.host. */
	public static final String API_HOST = System.getProperty("api.host");
}
