/*
 * A pull-to-refresh list of news items loaded page by page. onCreateView finds the views, installs
 * the refresh listeners and asks for page 1. Each request posts the current page number. A
 * successful answer clears the list for page 1 or appends to it for later pages. The adapter is
 * created with the first successful answer and attached then; later answers only notify it. page
 * and what are shared between the listeners and the request callback.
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
import com.cyberia.yandu.yanduclient.adapter.FragHomeNewsAdapter;
import com.cyberia.yandu.yanduclient.bean.HomeNewsBean;
import com.cyberia.yandu.yanduclient.bean.NewsRootBean;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class HomeNewsListFragment extends Fragment {

    private RecyclerView frag_home_news_list_recycler;
    private PullRefreshLayout refresh_layout;
    private ArrayList<HomeNewsBean> homeNewsBeens;
    private FragHomeNewsAdapter adapter;

    private static final String NEWS_URL="https://api.example/front/newslist";
    public static final String NEWS_LIST_KEY="news_list_key";
    private NewsRootBean newsRootBean;
    /**
     * Page to request next; it starts at 1 and never drops below 1.
     */
    private int page=1;
    private static final int REFRESH=44;
    private static final int LOAD=33;
    /**
     * Kind of the running request. The start value 123 marks the first load, which leaves the
     * refresh layout alone.
     */
    private int what=123;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_home_news_list,container,false);
        findMyViews(view);
        bindEvent();

        Refresh();
        return view;
    }

    /**
     * findmyviews
     */
    private void findMyViews(View view) {
        homeNewsBeens=new ArrayList<>();
        // A null adapter means the recycler is not set up yet; the first successful answer creates
        // and attaches one.
        adapter=null;
        frag_home_news_list_recycler = (RecyclerView) view.findViewById(R.id.frag_home_news_list_recycler);
        refresh_layout= (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
    }

    /**
     * bindEvent
     */
    private void bindEvent() {
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // Page 1 makes the callback clear the list before adding the new items.
                page=1;
                what=REFRESH;
                setDatas();
            }

            @Override
            public void onPullUpRefresh() {
                // The page number goes up before the request and goes back if the request fails.
                page++;
                what=LOAD;
                setDatas();
            }
        });
    }

    /**
     * setDate
     */
    private void setDatas() {
        AjaxParams params=new AjaxParams();
        // The page number is sent as a string parameter named "page".
        params.put("page",String.valueOf(page));
        PostUtil.FinalGPost(getContext(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if(what==LOAD||what==REFRESH){
                    refresh_layout.onRefreshComplete();
                }

                // Only resultCode 1 is parsed; any other code leaves the list unchanged, and a
                // failed pull-up's page is asked for again next time.
                if(resultCode==1){
                    // Gson maps the whole body onto NewsRootBean.
                    newsRootBean=new Gson().fromJson(result,NewsRootBean.class);
                    if(newsRootBean.getResult()){
                        // Example: a pull-down asks for page 1, so the list is cleared and
                        // refilled; a pull-up from page 1 asks for page 2 and appends to the list.
                        if(page==1){
                            homeNewsBeens.clear();
                        }
                        homeNewsBeens.addAll(newsRootBean.getData().getNews());
                        if(adapter==null){
                            adapter=new FragHomeNewsAdapter(getContext(),homeNewsBeens);
                            setView();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(page>1){
                    // Example: a failed pull-up for page 3 sets page back to 2.
                    page--;
                }
            }
        },NEWS_URL,params,1);
    }

    /**
     *刷新
     */
    private void Refresh() {
        // Same as a pull-down, except what is left unchanged, so the answer does not touch the
        // spinner.
        page=1;
        setDatas();
    }

    /**
     * setViews
     */
    private void setView() {
        // Runs once, together with the adapter's creation.
        frag_home_news_list_recycler.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        frag_home_news_list_recycler.setAdapter(adapter);
    }
}
