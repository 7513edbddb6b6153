/*
 * Shows the questions the current customer has asked. initData posts the customer id and, on a
 * reply with resultCode 1 and a true result, builds MyQuestionAdapter from the parsed question
 * list.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.MyQuestionAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.QuestionBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.configer.YanduUrl;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

public class MyQuestionActivity extends BaseToolBarAct {

    private static final String MY_QUESTION_URL = YanduUrl.YANDU_URL + "customer/my_question";
    private RecyclerView my_question_recycler;
    private MyQuestionAdapter adapter;
    private QuestionBean questionBean;

    @Override
    protected void findMyViews() {
        my_question_recycler = (RecyclerView) findViewById(R.id.my_question_recycler);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    // The whole reply body is mapped by Gson onto QuestionBean in one step.
                    questionBean = new Gson().fromJson(result, QuestionBean.class);
                    if (questionBean.getResult()) {
                        // The layout manager and adapter are attached only here, so until a
                        // successful reply the RecyclerView has neither and stays empty. A failed
                        // or false reply leaves it that way.
                        adapter = new MyQuestionAdapter(context, questionBean.getData().getQuestion_list());
                        my_question_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        my_question_recycler.setAdapter(adapter);
                    }
                }
            }
        }, MY_QUESTION_URL, params, 1);
    }

    @Override
    protected void setViews() {
        // Only the title is set here, because the list itself is built in the response callback.
        showTitle("我的提问");
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_my_question;
    }
}
