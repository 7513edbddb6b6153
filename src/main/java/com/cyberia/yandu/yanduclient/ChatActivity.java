/*
 * Shows a one-to-one chat with the user whose id arrives in the launching intent, listing the
 * whole stored conversation and sending plain text messages through the EMClient chat manager.
 * initData picks the title and fills the shared messages list, setViews wraps that list in
 * MessageAdapter, and each send reloads the list from the conversation and scrolls to its end.
 */
package com.cyberia.yandu.yanduclient;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.db.UserDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;

public class ChatActivity extends BaseToolBarAct {

    private String userId;
    private String userName;
    private String title;
    private ListView chat_message_list;
    private EditText chat_input_et;
    private Button chat_send_btn;
    /**
     * Shared between loadMessages, which refills it in place, and MessageAdapter, which reads it
     * by position. It is never replaced, so notifyDataSetChanged is enough after a reload.
     */
    private ArrayList<EMMessage> messages = new ArrayList<EMMessage>();
    private MessageAdapter adapter;

    @Override
    protected void findMyViews() {
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        chat_message_list = (ListView) findViewById(R.id.chat_message_list);
        chat_input_et = (EditText) findViewById(R.id.chat_input_et);
        chat_send_btn = (Button) findViewById(R.id.chat_send_btn);
    }

    @Override
    protected void initData() {
        // The title falls back in three steps: a non-empty nickname from the local contact store,
        // then the userName extra, then the bare id. For example, no saved contact and userName
        // "Li" gives "Li".
        EaseUser user = new UserDao(context).getContact(userId);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            title = user.getNickname();
        } else if (!TextUtils.isEmpty(userName)) {
            title = userName;
        } else {
            title = userId;
        }
        loadMessages();
    }

    @Override
    protected void setViews() {
        showTitle(title);
        adapter = new MessageAdapter();
        chat_message_list.setAdapter(adapter);
        chat_message_list.setSelection(messages.size() - 1);
    }

    @Override
    protected void bindEvent() {
        chat_send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = chat_input_et.getText().toString();
                // An empty input sends nothing and leaves the list as it is.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                EMMessage message = EMMessage.createTxtSendMessage(text, userId);
                EMClient.getInstance().chatManager().sendMessage(message);
                chat_input_et.setText("");
                // Reloads the whole conversation rather than appending the message locally, then
                // redraws and scrolls to the last row.
                loadMessages();
                adapter.notifyDataSetChanged();
                chat_message_list.setSelection(messages.size() - 1);
            }
        });
    }

    private void loadMessages() {
        // Clears first so a reload never duplicates rows; when no conversation exists yet, the
        // list stays empty.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation != null) {
            messages.addAll(conversation.getAllMessages());
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_chat;
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id, since rows map one-to-one onto messages.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a row only when no recycled view is offered; otherwise both text views of
            // the reused row are overwritten.
            if (view == null) {
                view = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_message_item, viewGroup, false);
            }
            // Each row shows the sender id and the body text.
            EMMessage message = messages.get(i);
            ((TextView) view.findViewById(R.id.chat_item_from_tv)).setText(message.getFrom());
            ((TextView) view.findViewById(R.id.chat_item_content_tv)).setText(message.getBody().getMessage());
            return view;
        }
    }
}
