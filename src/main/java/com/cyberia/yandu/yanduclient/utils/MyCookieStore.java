/*
 * Static cookie store shared between separately created HTTP clients; it is null until set.
 */
package com.cyberia.yandu.yanduclient.utils;

import org.apache.http.client.CookieStore;

public class MyCookieStore {
    private static final String TAG = "MyCookieStore";
    public static CookieStore cookieStore = null;
}
