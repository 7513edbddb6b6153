/*
 * Lists the chat client's conversations, showing each peer's avatar, display name and last message
 * text, and opens ChatActivity for a tapped row. On every resume, refresh reloads the locally
 * saved contacts and the current conversations before notifying the adapter. The inner adapter
 * reads both fields directly. Display names come from getNickname, which falls back to the
 * conversation id when no contact or nickname is stored.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.ChatActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.db.UserDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Map;

/**
 * 会话列表
 */
public class ConversationListFragment extends Fragment {

    private ListView conversation_list_view;
    /**
     * Shared with the adapter. refresh clears and refills this same list, so the adapter keeps one
     * reference.
     */
    private ArrayList<EMConversation> conversations = new ArrayList<EMConversation>();
    /**
     * Null until the first refresh. The adapter reads it only while building rows, and there are
     * no rows before refresh fills conversations.
     */
    private Map<String, EaseUser> contacts;
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        conversation_list_view = (ListView) rootView.findViewById(R.id.conversation_list_view);
        adapter = new ConversationAdapter();
        conversation_list_view.setAdapter(adapter);
        conversation_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter shows, so it matches the tapped row.
                String userId = conversations.get(position).conversationId();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The extras carry the peer id and the resolved display name.
                intent.putExtra("userId", userId);
                intent.putExtra("userName", getNickname(userId));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here keeps names and last messages current each time the fragment comes back
        // into view, such as after leaving a chat.
        refresh();
    }

    public void refresh() {
        // Contacts come from the local UserDao table.
        contacts = new UserDao(getActivity()).getContactList();
        conversations.clear();
        // getAllConversations returns a map. Only its values are kept, in the map's iteration
        // order.
        conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
        adapter.notifyDataSetChanged();
    }

    /**
     * Falls back to the raw id when the contact is unknown or its nickname is null or empty. For
     * example, a peer "u42" with no stored row shows as "u42".
     */
    private String getNickname(String userId) {
        EaseUser user = contacts.get(userId);
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return userId;
    }

    class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int i) {
            return conversations.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view when the ListView supplies one and inflates a new one
            // only otherwise.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_item, viewGroup, false);
            }
            EMConversation conversation = conversations.get(i);
            String userId = conversation.conversationId();
            EaseUser user = contacts.get(userId);
            ImageView avatar = (ImageView) view.findViewById(R.id.conversation_avatar_img);
            // A null model is passed when the peer has no stored contact. Glide.with(fragment)
            // ties the load to the fragment's lifecycle.
            Glide.with(ConversationListFragment.this).load(user == null ? null : user.getAvatar()).into(avatar);
            ((TextView) view.findViewById(R.id.conversation_name_tv)).setText(getNickname(userId));
            // A conversation without messages gets an empty preview line.
            EMMessage lastMessage = conversation.getLastMessage();
            ((TextView) view.findViewById(R.id.conversation_last_msg_tv)).setText(lastMessage == null ? "" : lastMessage.getBody().getMessage());
            return view;
        }
    }
}
