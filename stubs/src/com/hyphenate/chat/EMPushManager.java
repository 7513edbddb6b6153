// Stands in for the Hyphenate chat SDK's EMPushManager: keeps the push nickname of the logged-in user.
package com.hyphenate.chat;

public class EMPushManager {
    private String nickname;

    /**
     * Keeps the nickname locally only; the real SDK sends it to its server.
     */
    public synchronized boolean updatePushNickname(String nick) {
        nickname = nick;
        return EMClient.getInstance().isLoggedInBefore();
    }
}
