/*
 * Lists the user's safflower records a page at a time, with pull-down refresh and pull-up paging.
 * Each onResume and each pull down restarts at page 1, and each pull up asks for the next page.
 * getData posts the customer id and page and merges the reply into one list shared with a
 * RatingRecordAdapter. The right toolbar text opens ScoreShopAct.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.OnRefreshListener;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.PullRefreshLayout;
import com.cyberia.yandu.yanduclient.adapter.RatingRecordAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.RatingFlower;
import com.cyberia.yandu.yanduclient.bean.RatingRecordBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.ActivityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class RatingRecordActivity extends BaseToolBarAct {

    private static final String SAFFLOWER_RECORD_URL = "https://api.example/customer/safflower_record";
    private static final int LOAD = 33;
    private static final int REFRESH = 44;
    private RecyclerView rating_record_recycler;
    private ArrayList<RatingFlower> list;
    private PullRefreshLayout refresh_layout;

    private RatingRecordAdapter adapter;

    private int page = 1;
    /**
     * Last pull action. It starts as neither LOAD nor REFRESH, so the first load does not end a
     * refresh. After any pull it stays set, so later onResume loads also call onRefreshComplete.
     */
    private int what = 123;
    private RatingRecordBean ratingRecordBean;

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.rating_record_str);
        showRightTv(R.string.score_shop_title_str);
    }

    @Override
    protected void onRightTvClick() {
        super.onRightTvClick();
        ActivityUtil.switchActivity(this, ScoreShopAct.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen is shown, records are reloaded from the first page.
        page = 1;
        getData();
    }

    private void getData() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        params.put("page", String.valueOf(page));

        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // The refresh indicator is stopped before the result is checked, so it ends even
                // when resultCode is not 1.
                if (what == LOAD || what == REFRESH) {
                    refresh_layout.onRefreshComplete();
                }
                if (resultCode == 1) {
                    ratingRecordBean = new Gson().fromJson(result, RatingRecordBean.class);
                    if (ratingRecordBean.getResult()) {
                        // Page 1 replaces the list and later pages append to it. For example, page
                        // 1 with 10 records followed by page 2 with 10 gives 20 rows.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(ratingRecordBean.getData().getRecord());

                        // The layout manager and adapter are set up on the first successful reply
                        // only; later replies just refresh the same list.
                        if (adapter == null) {
                            adapter = new RatingRecordAdapter(context, list);
                            rating_record_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            rating_record_recycler.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }, SAFFLOWER_RECORD_URL, params, 1);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findMyViews() {
        list = new ArrayList<>();
        rating_record_recycler = (RecyclerView) findViewById(R.id.rating_record_recycler);
        refresh_layout = (PullRefreshLayout) findViewById(R.id.refresh_layout);

        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                page = 1;
                what = REFRESH;
                getData();
            }

            @Override
            public void onPullUpRefresh() {
                // Moves to the next page; getData appends its records because page is no longer 1.
                page++;
                what = LOAD;
                getData();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_rating_record;
    }
}
