/*
 * Lists the current customer's past point exchanges. initData posts UserData.id to the
 * exchange-list endpoint. On a resultCode of 1 it parses the reply with Gson and shows the
 * exchange entries in a vertical RecyclerView; any other code leaves the list empty. findMyViews
 * must have found the RecyclerView before the reply arrives.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.ExchangeAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.ExchangeBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

public class ExchangedActivity extends BaseToolBarAct {

    private RecyclerView drop_content_recycler;
    private ExchangeAdapter adapter;
    private ExchangeBean exchangeBean;
    private static final String EXCHANGE_LIST_URL="https://api.school-client.example/point/exchangelist";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.duihuan_result2);
    }

    @Override
    protected void initData() {

        // Only the customer id is sent, with no paging or filter.
        AjaxParams params=new AjaxParams();
        params.put("customer_id",UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode==1){
                    // The adapter and layout manager are created only once the reply is in, so the
                    // list has no adapter until then.
                    exchangeBean=new Gson().fromJson(result,ExchangeBean.class);
                    adapter=new ExchangeAdapter(context,exchangeBean.getData().getExchange());
                    drop_content_recycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                    drop_content_recycler.setAdapter(adapter);
                }
            }
        },EXCHANGE_LIST_URL,params,1);


    }

    @Override
    protected void findMyViews() {
        drop_content_recycler= (RecyclerView) findViewById(R.id.drop_content_recycler);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_exchanged;
    }
}
