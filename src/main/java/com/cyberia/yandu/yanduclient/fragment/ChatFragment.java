/*
 * Hosts a two-tab screen that switches between a conversation list and a question list in the
 * fl_maincontent_chat container. assignViews() adds the tabs, then a listener maps the selected
 * tab's text to TAB_CHAT or TAB_DAYI. getFragment() hides both children, creates the chosen one on
 * first use and shows it on later selections. When this fragment is unhidden, the conversation
 * list refreshes if it is the child on screen.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.AddQuestionActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools.LoginUserType;
import com.cyberia.yandu.yanduclient.helper.TabLayoutIndicatorHelper;

public class ChatFragment extends Fragment {

	private View rootView;
	private TabLayout chat_fragment_top_layout;
	private ConversationListFragment conversationListFragment;
	private DayiFragment dayiFragment;

	private FragmentManager manager;
	/**
	 * Selector values for getFragment(); the listener derives them from the tab text, not from the
	 * tab position.
	 */
	private final int TAB_CHAT = 1;
	private final int TAB_DAYI = 2;

	private TextView title_right_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		rootView.findViewById(R.id.frag_title_bar_back_img).setVisibility(
				View.GONE);
		title_right_tv = (TextView) rootView.findViewById(R.id.title_right_tv);
		if (UserData.role.equals(LoginUserType.TEACHER)) {
			title_right_tv.setVisibility(View.VISIBLE);
		} else {
			title_right_tv.setVisibility(View.VISIBLE);
		}
		// Tapping the right title text opens AddQuestionActivity from the host activity.
		title_right_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(getActivity(), AddQuestionActivity.class);
				startActivity(it);
			}
		});
		// Must run before the listener is attached and before getFragment(), because it sets both
		// chat_fragment_top_layout and manager; without it both would be null.
		assignViews();
		chat_fragment_top_layout
				.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

					@Override
					public void onTabUnselected(TabLayout.Tab tab) {

					}

					@Override
					public void onTabSelected(TabLayout.Tab tab) {
						// Tabs are matched by their displayed string, so a tab whose text equals
						// neither resource string selects nothing.
						if (tab.getText().equals(
								getActivity().getResources().getString(
										R.string.chatStr))) {
							getFragment(TAB_CHAT);
						} else if (tab.getText().equals(
								getActivity().getResources().getString(
										R.string.dayiStr))) {
							getFragment(TAB_DAYI);
						}
					}

					@Override
					public void onTabReselected(TabLayout.Tab tab) {

					}
				});
		// The listener was attached after the tabs were added, so the initial selection never
		// reached it; this call fills the container for the first tab.
		getFragment(TAB_CHAT);
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the conversation child is on screen; while the question tab is
		// active, unhiding does nothing here.
		if (!hidden) {
			if (conversationListFragment != null) {
				if (!conversationListFragment.isHidden()) {
					conversationListFragment.refresh();
				}
			}
		}
	}

	private void assignViews() {
		manager = getFragmentManager();
		chat_fragment_top_layout = (TabLayout) rootView
				.findViewById(R.id.chat_fragment_top_layout);

		chat_fragment_top_layout.addTab(chat_fragment_top_layout.newTab()
				.setText(R.string.chatStr));
		chat_fragment_top_layout.addTab(chat_fragment_top_layout.newTab()
				.setText(R.string.dayiStr));
		TabLayoutIndicatorHelper.setIndicatorPadding(chat_fragment_top_layout,
				35, 35);
	}

	/**
	 * One transaction hides every existing child and then adds or shows the requested one, so at
	 * most one child is visible after the commit. Example: the first TAB_DAYI selection adds
	 * DayiFragment, and a later TAB_CHAT shows the existing list instead of creating another.
	 */
	private void getFragment(int tab) {
		FragmentTransaction transaction = manager.beginTransaction();
		hideFragment(transaction);

		hideInputMethod();
		if (tab == TAB_CHAT) {
			if (conversationListFragment == null) {
				conversationListFragment = new ConversationListFragment();
				transaction.add(R.id.fl_maincontent_chat,
						conversationListFragment);
			} else {
				transaction.show(conversationListFragment);
			}
		}
		if (tab == TAB_DAYI) {
			if (dayiFragment == null) {
				dayiFragment = new DayiFragment();
				transaction.add(R.id.fl_maincontent_chat, dayiFragment);
			} else {
				transaction.show(dayiFragment);
			}
		}
		transaction.commit();
	}

	private void hideInputMethod() {
		// Skips the call when the window already declares SOFT_INPUT_STATE_HIDDEN, and also when
		// nothing has focus, because then there is no window token to hide from.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void hideFragment(FragmentTransaction transaction) {
		if (conversationListFragment != null) {
			transaction.hide(conversationListFragment);
		}
		if (dayiFragment != null) {
			transaction.hide(dayiFragment);
		}

	}

}
