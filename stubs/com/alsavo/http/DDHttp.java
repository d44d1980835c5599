// Stand-in for the maker's framework: HTTP requests off the main thread, answered
// on it; a signed-in user's token goes with every request as accessToken.
package com.alsavo.http;

import android.os.Handler;
import android.os.Looper;

import com.alsavo.ui.context.DDUserSharePreference;
import com.android.volley.RequestCallBack;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DDHttp {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	public static void GET(String url, RequestCallBack<?> callBack) {
		String token = DDUserSharePreference.getSp().getToken();
		if (token != null && !url.contains("accessToken=")) {
			url += (url.contains("?") ? "&" : "?") + "accessToken=" + RequestParams.encode(token);
		}
		send(url, null, callBack);
	}

	public static void POST(String url, RequestParams params, RequestCallBack<?> callBack) {
		String token = DDUserSharePreference.getSp().getToken();
		if (token != null && !params.has("accessToken")) {
			params.put("accessToken", token);
		}
		send(url, params.toString(), callBack);
	}

	private static void send(final String url, final String body, final RequestCallBack<?> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String text = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						try (OutputStream out = connection.getOutputStream()) {
							out.write(body.getBytes(StandardCharsets.UTF_8));
						}
					}
					text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					// NET_ERROR below
				}
				final String response = text;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (response == null) {
							callBack.onError(NetCode.NET_ERROR);
						} else {
							callBack.deliver(response);
						}
					}
				});
			}
		});
	}
}
