/*
 * Loads the points-shop product list behind a drop-down filter bar and pull-to-refresh list.
 * initData first fetches the grade filter options, and only when that succeeds does initViews
 * build the two menu panels and the sort tab, then request page one. Each later request goes
 * through getData, which sends the shared fields page, order, product_type and grade_id. Page 1
 * replaces the list contents and any later page appends to them. Filter and sort changes reset
 * page to 1 through initDataFromPageOne, while pull gestures move page themselves and set what.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.OnRefreshListener;
import com.cyberia.yandu.yanduclient.PullRefreshLayout.PullRefreshLayout;
import com.cyberia.yandu.yanduclient.adapter.DropMenuContentAdapter;
import com.cyberia.yandu.yanduclient.adapter.ScoreShopAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.GroupGrade;
import com.cyberia.yandu.yanduclient.bean.PointShopBean;
import com.cyberia.yandu.yanduclient.bean.Point_product;
import com.cyberia.yandu.yanduclient.customviews.DropDownMenu;
import com.cyberia.yandu.yanduclient.utils.ActivityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreShopAct extends BaseToolBarAct {

    private PointShopBean pointShopBean;
    private ArrayList<Point_product> list;
    private ScoreShopAdapter scoreShopAdapter;
    private RecyclerView drop_content_recycler;
    private PullRefreshLayout refresh_layout;
    // 头部 菜单
    private DropDownMenu point_shop_drop_menu;
    // 菜单标题
    private String dropMenuTitles[] = {"综合", "年级"};
    // contentView
    private View shop_drop_content;
    // 弹出菜单的适配器
    private DropMenuContentAdapter dropMenuContentAdapter;
    // 服务器地址
    private static final String SHOP_LIST_URL = "https://api.edu-shop.example/point/pointproductlist";
    private static final String SHOP_SEARCH_TAG_URL = "https://api.edu-shop.example/point/getsearchcondition";
    private ArrayList<GroupGrade> grade = new ArrayList<>();
    /**
     * Starts at a value that is neither LOAD nor REFRESH, so the first load does not call
     * onRefreshComplete. After any pull it stays LOAD or REFRESH, so every later response,
     * filter-triggered ones included, also ends the refresh animation.
     */
    private int what  = 123;
    private int page  = 1;
    private static final String ASCENDING = "0";
    private static final String DISASCENDING ="1";
    /**
     * Sent as order_by; it starts as ASCENDING, and each change of the sort tab flips it between
     * "0" and "1".
     */
    private String order="0";
    private static  final int LOAD = 33;
    private static  final int REFRESH = 44;
    private String product_type="";
    /**
     * An empty string is sent as-is when no grade is chosen; the default panel resets it to ""
     * again.
     */
    private String grade_id="";
    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.score_shop_title_str);
        showRightTv(R.string.duihuan_result);
    }

    @Override
    protected void onRightTvClick() {
        super.onRightTvClick();
        ActivityUtil.switchActivity(this , ExchangedActivity.class);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1){
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            // Expects data.grade to be a JSON array; each element is converted to
                            // a GroupGrade with Gson and appended to grade, the list later handed
                            // to the grade panel's adapter.
                            JSONArray array = js.getJSONObject("data").getJSONArray("grade");
                            for (int i = 0; i < array.length(); i++) {
                                grade.add(new Gson().fromJson(array.getJSONObject(i).toString() , GroupGrade.class));
                            }
                            // Runs only when the server reports success, so a failed or unparsable
                            // response leaves the menu unbuilt and no product page requested.
                            initViews();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },SHOP_SEARCH_TAG_URL,params,1);
    }

    /**
     *  初始化菜单
     */
    private void initViews(){
        ArrayList<View> views = new ArrayList<>();
        ArrayList<String> menus = new ArrayList<>();
        // Index 0 builds the default panel and index 1 the grade panel; menus and views get their
        // entries in the same order, so titles and panels stay paired by position.
        for (int i = 0 ;i<2 ;i++){
            if (i == 1) {
                menus.add("年级");
                final View dropListContent = LayoutInflater.from(context).inflate(R.layout.frag_kcl_drop_list , null);
                RecyclerView frag_kcl_recycler = ((RecyclerView) dropListContent.findViewById(R.id.frag_kcl_recycler));
                frag_kcl_recycler.setLayoutManager(new LinearLayoutManager(context ,LinearLayoutManager.VERTICAL ,false));
                dropMenuContentAdapter = new DropMenuContentAdapter(context , this.grade) {
                    @Override
                    public void onInnerClick(String id, int posi, String name) {
                        // Picking a grade sets tab 0's title back to the default and shows the
                        // chosen grade name on the current tab. It then marks the picked row,
                        // stores its id as the filter and reloads from page one.
                        point_shop_drop_menu.setTabText("综合",0);
                        point_shop_drop_menu.setTabText(name);
                        dropMenuContentAdapter.resetIfNo(posi);
                        grade_id = id ;
                        closeDropMenu();
                        initDataFromPageOne();
                    }
                };
                dropListContent.findViewById(R.id.drop_reset_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                frag_kcl_recycler.setAdapter(dropMenuContentAdapter);
                views.add(dropListContent);
            }else {

                menus.add("综合");
                final View dropListContent = LayoutInflater.from(context).inflate(R.layout.frag_kcl_drop_content, null);
                TextView default_tv = ((TextView) dropListContent.findViewById(R.id.default_tv));
                default_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        point_shop_drop_menu.setTabText("默认");
                        // The grade adapter is created in the second loop pass. By the time this
                        // click runs it normally exists; the check skips the grade reset if it
                        // does not.
                        if (dropMenuContentAdapter != null) {
                            dropMenuContentAdapter.reset();
                            grade_id = "";
                            point_shop_drop_menu.setTabText("年级", 2);
                        }
                        closeDropMenu();
                        initDataFromPageOne();
                    }
                });
                views.add(dropListContent);
            }
        }
        // shop_drop_content, inflated in findMyViews, becomes the area shown under the menu, so
        // the product list and refresh layout live inside the drop-down widget.
        point_shop_drop_menu.setDropDownMenu(menus, views, shop_drop_content);

        point_shop_drop_menu.addCheckedTab("红花数", R.drawable.shop_sort, R.drawable.shop_sort_press, new DropDownMenu.CheckChangeListener() {
            @Override
            public void change(boolean isChecked) {
                // isChecked is not read; each change simply flips order. From the initial "0", the
                // first tap sends "1" and the second sends "0" again.
                if (order.equals(DISASCENDING)) {
                    order = ASCENDING ;
                }else {
                    order = DISASCENDING;
                }
                closeDropMenu();
                initDataFromPageOne();
            }
        });
        // First product request, made only once the menu exists.
        getData();
    }
    private void initDataFromPageOne(){
        page = 1;
        getData();
    }
    private void getData() {
        AjaxParams params = new AjaxParams();
        params.put("page", String.valueOf(page));
        params.put("order_by", order);
        params.put("product_type", product_type);
        params.put("grade_id", grade_id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Ends the refresh animation before the result is checked, so a failed request
                // still stops the spinner.
                if (what == LOAD || what == REFRESH) {
                    refresh_layout.onRefreshComplete();
                }
                if (resultCode == 1) {
                    // A parsed response with result false leaves list and page untouched.
                    pointShopBean = new Gson().fromJson(result, PointShopBean.class);
                    if (pointShopBean.getResult()) {
                      // Page 1 covers initial load, pull-down and filter changes, so the old items
                      // are dropped. For example, page 2 keeps page 1's items and adds the new
                      // ones after them.
                      if (page==1)
                          list.clear();
                        list.addAll(pointShopBean.getData().getPoint_product());
                        // The adapter is created lazily on the first successful response and wraps
                        // the same list object. Later responses only need notifyDataSetChanged.
                        if (scoreShopAdapter == null){
                            scoreShopAdapter = new ScoreShopAdapter(context , list);
                            drop_content_recycler.setLayoutManager(new LinearLayoutManager(context , LinearLayoutManager.VERTICAL ,false));
                            drop_content_recycler.setAdapter(scoreShopAdapter);
                        }else {
                            scoreShopAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (page > 1) {
                    // the page that failed is asked for again on the next pull-up
                    page--;
                }
            }
        }, SHOP_LIST_URL, params, 1);
    }


    @Override
    protected void findMyViews() {
        // Must exist before any getData response arrives, since every response clears or appends
        // to it.
        list = new ArrayList<>();
        point_shop_drop_menu = ((DropDownMenu) findViewById(R.id.point_shop_drop_menu));
        shop_drop_content = LayoutInflater.from(context).inflate(R.layout.frag_kclb_drop_content, null);
        drop_content_recycler = ((RecyclerView) shop_drop_content.findViewById(R.id.drop_content_recycler));
        refresh_layout = ((PullRefreshLayout) shop_drop_content.findViewById(R.id.refresh_layout));
        // Enables both gestures: pull-down reloads page 1 and pull-up requests the next page.
        refresh_layout.setMode(PullRefreshLayout.MODE_BOTH);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                page = 1;
                what = REFRESH;
                getData();
            }

            @Override
            public void onPullUpRefresh() {
                // Advances before the request; a failed response moves page back down, so the same
                // page is asked for again.
                page++;
                what = LOAD;
                getData();
            }
        });

    }

    /**
     * 关闭菜单
     */
    private void closeDropMenu() {
        if (point_shop_drop_menu != null)
            point_shop_drop_menu.close();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_score_shop;
    }

}
