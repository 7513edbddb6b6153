/*
 * Process-wide holder, created lazily under a lock by getInstance, that stores a Handler for a
 * caller-chosen Looper and reports whether EMClient has a stored earlier login.
 */
package com.cyberia.yandu.yanduclient;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMClient;

public class EaseHelper {

    private static EaseHelper instance;

    private Handler handler;

    private EaseHelper() {
    }

    public static synchronized EaseHelper getInstance() {
        if (instance == null) {
            instance = new EaseHelper();
        }
        return instance;
    }

    public void initHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }
}
