// Stand-in for the maker's framework: the placeholders of an image load.
package com.alsavo.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DDImageConfig {
	final DisplayImageOptions options;

	public DDImageConfig(int loadingRes, int failRes) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
				.showImageOnFail(failRes).cacheInMemory(true).build();
	}
}
