// Stand-in for the maker's framework: builds a request URL from the API host.
package com.alsavo.http;

public class DDUrlBuilder {
	private final StringBuilder url;

	public DDUrlBuilder(String host) {
		url = new StringBuilder(host);
	}

	public void add(String path) {
		url.append(path);
	}

	public void add(String key, Object value) {
		url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=')
				.append(RequestParams.encode(String.valueOf(value)));
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
