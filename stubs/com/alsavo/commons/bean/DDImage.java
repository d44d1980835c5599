// Stand-in for the maker's framework: an image on the server; a size asks for a scaled copy.
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDImage implements Serializable {
	public String url;

	public String getImageUrl(int width) {
		return url + "?w=" + width;
	}

	public String getImageUrl(int width, int height) {
		return getImageUrl(width) + "&h=" + height;
	}

	/** The full-size image's URL. */
	@Override
	public String toString() {
		return url;
	}
}
