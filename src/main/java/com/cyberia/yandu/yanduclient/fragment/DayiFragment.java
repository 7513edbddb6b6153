/*
 * Shows the question list in a RecyclerView and reloads it by POST to the question-list endpoint
 * each time the fragment resumes or is unhidden. setDatas() sends empty parameters and parses the
 * reply with Gson into QuestionBean. When the bean's result flag is true, it builds a new
 * QuestionAdapter and layout manager for the list.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.adapter.QuestionAdapter;
import com.cyberia.yandu.yanduclient.bean.QuestionBean;
import com.cyberia.yandu.yanduclient.configer.YanduUrl;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil.PostResult;

import net.tsz.afinal.http.AjaxParams;

public class DayiFragment extends Fragment{

	private static final String QUESTION_LIST_UTL = YanduUrl.YANDU_URL + "customer/question_list";

	private View rootView;
	private RecyclerView dayi_RecView;
	private QuestionAdapter adapter;
	private QuestionBean questionBean;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine_dayi, container, false);
		assignViews();
		return rootView;
	}

	private void assignViews() {
		dayi_RecView = (RecyclerView) rootView.findViewById(R.id.dayi_RecView);
	}

	private void setDatas() {
		AjaxParams params = new AjaxParams();
		// Posts with request code 1 and no parameters; the reply arrives through the PostResult
		// callback.
		PostUtil.FinalGPost(getActivity(), new PostResult() {
			
			@Override
			public void result(String result, int requestCode, int resultCode) {
				// Only resultCode 1 is parsed; any other value leaves the previous list on screen.
				if(resultCode == 1){
					questionBean = new Gson().fromJson(result, QuestionBean.class);
					if(questionBean.getResult()){
						// A new adapter and layout manager are set on each successful load.
						adapter = new QuestionAdapter(getActivity(), questionBean.getData().getQuestion_list());
						dayi_RecView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
						dayi_RecView.setAdapter(adapter);
					}		
				}
			}
		}, QUESTION_LIST_UTL, params, 1);
	}
	
	/**
	 * Needed because hide and show in ChatFragment do not trigger onResume, so switching back to
	 * this tab would otherwise keep the data from the last load.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			setDatas();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setDatas();
	}
}
