/*
 * Lists the user's paid orders in a pull-to-refresh RecyclerView, fetched page by page from the
 * order endpoint. Pulling down starts again at page 1 and pulling up asks for the next page. Every
 * resume or re-show also reloads page 1 through refresh. A page-1 result replaces the list and a
 * later page appends to it; the adapter is built on the first successful load and can itself start
 * a reload when an order is deleted.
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
import com.cyberia.yandu.yanduclient.PullRefreshLayout.OnRefreshListener;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.PullRefreshLayout;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.adapter.OrderPaymentAdapter;
import com.cyberia.yandu.yanduclient.bean.OrderDetailBean;
import com.cyberia.yandu.yanduclient.bean.OrderListBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools.OrderType;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

/**
 * 支付历史
 */

public class MinePaidFragment extends Fragment{
    private View rootView;
    private RecyclerView paid_RecView;
    private PullRefreshLayout refresh_layout;

    private OrderPaymentAdapter adapter;
    private OrderListBean orderListBean;

    /**
     * Backing list shared with the adapter, so it is changed in place and not reassigned after
     * assignViews.
     */
    private ArrayList<OrderDetailBean> orderDetailBeens;
    private static final String ORDER_LIST_URL = "https://api.edu-client.example/customer/my_order";

    /**
     * Next page to request, counting from 1; it drops back by one when a request for a later page
     * fails.
     */
    private int page = 1;
    /**
     * Last pull gesture, LOAD or REFRESH. The starting 123 matches neither, so until the first
     * pull no refresh-complete call is made.
     */
    private int what = 123;
    private static final int LOAD = 33;
    private static final int REFRESH = 44;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_paid, container, false);

        assignViews();

        return rootView;
    }

    private void assignViews() {
        orderDetailBeens = new ArrayList<>();
        // Cleared so that a newly inflated view gets a new adapter, attached in initViews to its
        // own RecyclerView.
        adapter = null;
        paid_RecView = (RecyclerView)rootView.findViewById(R.id.paid_RecView);
        refresh_layout = (PullRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                page = 1;
                what = REFRESH;
                setDatas();
            }

            @Override
            public void onPullUpRefresh() {
                page++;
                what = LOAD;
                setDatas();
            }
        });
    }

    private void setDatas() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        params.put("pay_status", OrderType.PAID);
        params.put("page", String.valueOf(page));
        // Captured so the callback chooses between replace and append by the page this request
        // asked for, even if page has changed since.
        final int requestPage = page;
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // what is not reset after a pull, so once the user has pulled, later reloads from
                // refresh also end the refresh indicator.
                if (what == LOAD || what == REFRESH) {
                    refresh_layout.onRefreshComplete();
                }
                if (resultCode == 1) {
                    orderListBean = new Gson().fromJson(result, OrderListBean.class);
                    if (orderListBean.getResult()){
                        // Page 1 replaces the list. For example, a pull-up that asked for page 3
                        // appends to the two pages already shown.
                        if (requestPage == 1) orderDetailBeens.clear();
                        orderDetailBeens.addAll(orderListBean.getData().getOrder());
                        if (adapter == null){
                            adapter = new OrderPaymentAdapter(getActivity(), orderDetailBeens){
                                @Override
                                public void OnDeleted() {
                                    refresh();
                                }
                            };
                            initViews();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (page > 1) {
                    // Only a failed request (resultCode other than 1) rolls back. If page 3 fails,
                    // page returns to 2 and the next pull-up asks for 3 again; a reply whose
                    // result flag is false keeps the advanced page.
                    page--;
                }
            }
        }, ORDER_LIST_URL, params, 1);
    }

    private void initViews() {
        paid_RecView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        paid_RecView.setAdapter(adapter);
    }

    /**
     * Used on resume, on re-show and after a deletion in the adapter; it leaves what unchanged.
     */
    private void refresh() {
        page = 1;
        setDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 这里写切fragment方法
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
