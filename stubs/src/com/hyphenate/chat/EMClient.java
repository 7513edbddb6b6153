// Stands in for the Hyphenate chat SDK's EMClient: an in-memory chat service, since the real one cannot be had here.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final int ERROR_INVALID_USER_NAME = 1;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Any non-empty name logs in at once and the password is ignored, unlike the Hyphenate SDK,
     * which checks both with its server.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
            return;
        }
        setCurrentUser(userName);
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        setCurrentUser(null);
        callback.onSuccess();
    }

    private synchronized void setCurrentUser(String userName) {
        currentUser = userName;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }
}
