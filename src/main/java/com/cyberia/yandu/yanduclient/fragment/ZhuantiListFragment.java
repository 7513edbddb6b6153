/*
 * Shows a paged list of subjects loaded from ZHUANTI_URL, with only the page number sent.
 * onCreateView finds the views, wires the pull gestures and requests page 1 at once. Pull-down
 * resets to page 1 and pull-up increments the page; both go through setDatas. The reply is walked
 * by hand to data.subject, and each element becomes a SubjectBean through Gson. The adapter is
 * created and bound on the first successful reply and only notified after that.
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
import com.cyberia.yandu.yanduclient.adapter.FragHomeZhuantiListAdapter;
import com.cyberia.yandu.yanduclient.bean.SubjectBean;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class ZhuantiListFragment extends Fragment {
    public static final String ZHUANTI_LIST_KEY = "zhuanti_list_key";
    private static final String ZHUANTI_URL = "https://api.edu-client.example/front/subjectlist";
    private static final int LOAD = 33;
    private static final int REFRESH = 44;
    private int page = 1;
    private PullRefreshLayout refresh_layout;
    private RecyclerView frag_home_zhuanti_list_recycler;
    private ArrayList<SubjectBean> zhuantiBeens ;
    private FragHomeZhuantiListAdapter adapter;
    /**
     * Set only by pull gestures, so the load started by Refresh from onCreateView does not call
     * onRefreshComplete.
     */
    private int what = 123;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the news-list layout, so the RecyclerView is looked up under
        // frag_home_news_list_recycler.
        View view = inflater.inflate(R.layout.frag_home_news_list, container, false);
        findMyViews(view);
        bindEvent();
        Refresh();

        return view;
    }

    private void findMyViews(View view) {
        zhuantiBeens = new ArrayList<>();
        // Resetting to null makes the first reply after view creation bind a new adapter to the
        // newly inflated RecyclerView.
        adapter = null;
        frag_home_zhuanti_list_recycler = (RecyclerView) view.findViewById(R.id.frag_home_news_list_recycler);
        refresh_layout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
    }
    private void bindEvent() {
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
        final AjaxParams params = new AjaxParams();
        params.put("page", String.valueOf(page));
        PostUtil.FinalGPost(getContext(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (what == LOAD || what == REFRESH) {
                    // The indicator is stopped before the result is checked, so it also ends on a
                    // reply that is not resultCode 1.
                    refresh_layout.onRefreshComplete();
                }
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            JSONArray subject = js.getJSONObject("data").getJSONArray("subject");
                            // Reads the page field when the reply arrives, not the page that was
                            // sent. A page-2 reply that arrives after a pull-down has reset page
                            // to 1 therefore clears the list before appending.
                            if (page == 1) {
                                zhuantiBeens.clear();
                            }
                            for (int i = 0; i < subject.length(); i++) {
                                // Each element is turned back into a string and parsed into a
                                // SubjectBean. A missing "data" or "subject" key throws
                                // JSONException before anything is cleared or added.
                                zhuantiBeens.add(new Gson().fromJson(subject.getJSONObject(i).toString(), SubjectBean.class));
                            }
                            if (adapter == null) {
                                adapter = new FragHomeZhuantiListAdapter(getActivity(), zhuantiBeens);
                                setView();
                            }else {
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ZHUANTI_URL, params, 1);
    }

    /**
     * Resets only the page; it does not touch what, so a later pull-up continues from page 2.
     */
    private void Refresh() {
        page = 1;
        setDatas();
    }

    private void setView() {
        frag_home_zhuanti_list_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        frag_home_zhuanti_list_recycler.setAdapter(adapter);
    }
}
