/*
 * Lists the courses the current customer follows. setViews binds FragHomeThkcAdapter to the
 * courses list once. getData, run on every onResume, posts the customer id to the favourite-list
 * endpoint and refills that same list from the response.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.FragHomeThkcAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.HomeCourseBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyFavoriteActivity extends BaseToolBarAct {

    private static final String FAVORITE_LIST_URL = "https://api.school.example/customer/favorite_list";
    private RecyclerView my_favorite_recycler;
    /**
     * Filled in place and never replaced, since the adapter was handed this list object.
     */
    private ArrayList<HomeCourseBean> courses = new ArrayList<HomeCourseBean>();
    private FragHomeThkcAdapter adapter;

    @Override
    protected void findMyViews() {
        my_favorite_recycler = (RecyclerView) findViewById(R.id.my_favorite_recycler);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViews() {
        showTitle("关注课程");
        adapter = new FragHomeThkcAdapter(context, courses);
        my_favorite_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        my_favorite_recycler.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData reloads the list each time the screen comes back
        // to the front.
        getData();
    }

    private void getData() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Any resultCode other than 1 is dropped without a message.
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            JSONArray course = js.getJSONObject("data").getJSONArray("course");
                            // Clearing happens only after a true result and a parsed course array,
                            // so a failed request keeps the old rows.
                            courses.clear();
                            for (int i = 0; i < course.length(); i++) {
                                // Each array entry is turned back into a string and mapped by Gson
                                // onto HomeCourseBean.
                                courses.add(new Gson().fromJson(course.getJSONObject(i).toString(), HomeCourseBean.class));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // With result false, the server's message is shown and the list is
                            // left unchanged.
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, FAVORITE_LIST_URL, params, 1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_my_favorite;
    }
}
