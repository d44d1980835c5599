// Stand-in for the maker's framework: a cached answer, stored under its URL.
package com.alsavo.commons.dbbean;

public class DDCacheBean {
	private final String url;
	private final String data;
	private final String savetime;

	public DDCacheBean(String url, String data) {
		this(url, data, String.valueOf(System.currentTimeMillis()));
	}

	public DDCacheBean(String url, String data, String savetime) {
		this.url = url;
		this.data = data;
		this.savetime = savetime;
	}

	public String getUrl() {
		return url;
	}

	public String getData() {
		return data;
	}

	public String getSavetime() {
		return savetime;
	}
}
