// Stands in for the Hyphenate chat SDK's EMChatManager: conversations of every user of this process, kept in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    // user id -> (other user's id -> conversation)
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> own = conversations.get(EMClient.getInstance().getCurrentUser());
        return own == null ? new HashMap<String, EMConversation>() : new HashMap<String, EMConversation>(own);
    }

    public synchronized EMConversation getConversation(String id) {
        Map<String, EMConversation> own = conversations.get(EMClient.getInstance().getCurrentUser());
        return own == null ? null : own.get(id);
    }

    /**
     * Files the message at once under both sender and receiver in this process, whereas the
     * Hyphenate SDK sends it through its chat server.
     */
    public synchronized void sendMessage(EMMessage message) {
        conversationOf(message.getFrom(), message.getTo()).addMessage(message);
        conversationOf(message.getTo(), message.getFrom()).addMessage(message);
    }

    private EMConversation conversationOf(String user, String other) {
        Map<String, EMConversation> own = conversations.get(user);
        if (own == null) {
            own = new HashMap<String, EMConversation>();
            conversations.put(user, own);
        }
        EMConversation conversation = own.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            own.put(other, conversation);
        }
        return conversation;
    }
}
