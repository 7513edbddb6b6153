/*
 * Shows one news article whose id arrives in the "NEWS_DETAILS_KEY" intent extra. initData posts
 * that id; on a successful reply it fills the title, time and HTML-rendered body from data.news
 * and loads the optional image with Glide. A failure shows a toast instead.
 */
package com.cyberia.yandu.yanduclient;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsAct extends BaseToolBarAct {

    private static final String NEWS_INFO_URL = "https://api.example/front/newsinfo";
    private String news_id;
    private TextView news_details_title_tv;
    private TextView news_details_time_tv;
    private ImageView news_details_img;
    private TextView news_details_content_tv;

    @Override
    protected void findMyViews() {
        news_id = getIntent().getStringExtra("NEWS_DETAILS_KEY");
        news_details_title_tv = (TextView) findViewById(R.id.news_details_title_tv);
        news_details_time_tv = (TextView) findViewById(R.id.news_details_time_tv);
        news_details_img = (ImageView) findViewById(R.id.news_details_img);
        news_details_content_tv = (TextView) findViewById(R.id.news_details_content_tv);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("news_id", news_id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Only resultCode 1 reaches the JSON parsing; any other code shows the raw result
                // string as a toast.
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            JSONObject news = js.getJSONObject("data").getJSONObject("news");
                            // getString throws JSONException when a field is missing. Fields set
                            // before the missing one stay filled, the rest keep their layout
                            // defaults, and the exception is only logged.
                            news_details_title_tv.setText(news.getString("name"));
                            news_details_time_tv.setText(news.getString("created"));
                            // The content field holds HTML markup, which is rendered to styled
                            // text rather than shown as tags.
                            news_details_content_tv.setText(Html.fromHtml(news.getString("content")));
                            // optString returns an empty string for a missing key, so an absent
                            // image never reaches Glide and the view keeps its layout visibility.
                            String image = news.optString("image");
                            if (!TextUtils.isEmpty(image)) {
                                news_details_img.setVisibility(View.VISIBLE);
                                Glide.with(context).load(image).into(news_details_img);
                            }
                        } else {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        }, NEWS_INFO_URL, params, 1);
    }

    @Override
    protected void setViews() {
        showTitle("新闻详情");
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_news_details;
    }
}
