/*
 * Sends an asynchronous POST and reports through PostResult with status 1 and the body, or status
 * 0 and a message. The getidentifying request saves the client's cookie store in MyCookieStore.
 * Register and forgetpass requests reuse it, so getidentifying must succeed first.
 */
package com.cyberia.yandu.yanduclient.utils;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.impl.client.DefaultHttpClient;

public class PostUtil {

	public static interface PostResult {
		public void result(String result, int requestCode, int status);
	}

	public static String FinalGPost(final Context context,
			final PostResult postResult_simple, final String url,
			AjaxParams params, final int requestCode) {
		final FinalHttp fh = new FinalHttp();
		// register and forgetpass reuse the session cookies kept from getidentifying
		if (url.endsWith("/customer/register")
				|| url.endsWith("/customer/forgetpass")) {
			fh.configCookieStore(MyCookieStore.cookieStore);
		}
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				postResult_simple.result("连接服务器超时，请稍后重试。", requestCode, 0);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (url.endsWith("/customer/getidentifying")) {
					// Each call creates a new FinalHttp, so its cookies are lost unless the store
					// is copied into the static holder here.
					DefaultHttpClient client = (DefaultHttpClient) fh
							.getHttpClient();
					MyCookieStore.cookieStore = client.getCookieStore();
				}
				// A successful response with an empty body is still reported as a failure, with
				// status 0.
				if (!TextUtils.isEmpty(o.toString())) {
					postResult_simple.result(o.toString(), requestCode, 1);
				} else {
					postResult_simple.result("服务器没有返回数据，请稍后重试。", requestCode, 0);
				}
			}
		});
		return "";
	}
}
