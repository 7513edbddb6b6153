/*
 * Sends an asynchronous GET and reports through GetResult. Status is 1 with the body text on
 * success, or 0 with a fixed timeout message on failure.
 */
package com.cyberia.yandu.yanduclient.utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetUtil {

	public static interface GetResult {
		public void result(String result, int requestCode,int status);
	}

	public static String FinalGet( final GetResult getResult,
			String url,  final int requestCode) {

		FinalHttp fh = new FinalHttp();

		fh.get(url, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				getResult.result("连接服务器超时，请稍后重试。", requestCode,0);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				getResult.result(o.toString(), requestCode,1);
			}
		});

		// The empty string comes back before the request finishes, so callers must read the
		// outcome only from the callback.
		return "";
	}
}
