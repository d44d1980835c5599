// Stand-in for the maker's framework: a callback that parses an answer's data into
// T, the subclass's type argument.
package com.alsavo.http.data;

import com.alsavo.http.NetCode;
import com.alsavo.utils.DDJsonUtils;
import com.android.volley.RequestCallBack;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ObjectRCB<T> extends RequestCallBack<T> {

	@Override
	public void onResponse(String data) {
		ResultBean bean;
		try {
			bean = new ResultBean(data);
		} catch (RuntimeException e) {
			onError(NetCode.DATA_ERROR);
			return;
		}
		if (bean.code == NetCode.RESULT_OK.code) {
			resultData = bean.data;
			onSuccess(bean.code, bean.msg, resultData);
		} else {
			onFail(bean.code, bean.msg);
		}
	}

	@Override
	protected void onSuccess(int code, String msg, String data) {
		T t;
		try {
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			t = DDJsonUtils.getGson().fromJson(data, type);
		} catch (RuntimeException e) {
			onError(NetCode.DATA_ERROR);
			return;
		}
		onSuccess(t);
	}

	protected abstract void onSuccess(T t);
}
