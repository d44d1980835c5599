// Stand-in for the maker's framework: the callback of DDImageLoader.loadBitmap.
package com.android.volley;

import com.alsavo.http.NetCode;

public interface DownloadCallBack<T> {
	void getData(T data);

	void progress(int progress);

	void onError(NetCode netCode);

	void onCancel();
}
