/*
 * Shows one order fetched from the server by the id passed in the launching intent, and offers
 * actions that depend on the order's status. initData posts that id, parses data.order_info into
 * an OrderDetailBean and hands it to initViewData, which fills the text and image views, picks the
 * two action labels and attaches the click handlers. The bean is the shared state those handlers
 * read at click time. Cancelling an unpaid order posts the id and then calls initData again, and
 * onResume also refetches, so the screen follows status changes made here or on the payment and
 * evaluation screens it opens.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.OrderDetailBean;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseToolBarAct {
    /**
     * Order id from the intent's "id" extra, sent as order_id by both the detail and the cancel
     * requests; getStringExtra gives null when the extra is absent, replacing the empty default.
     */
    private String id = "";
    private TextView order_detail_status_tv;
    private TextView order_detail_num_tv;
    private TextView order_detail_creat_time_tv;
    private TextView order_detail_total_price_tv;
    private TextView order_detail_discount_tv;
    private TextView order_detail_final_price_tv;
    private TextView order_detail_text1;
    private TextView order_detail_text2;
    private static final String ORDER_DETAIL_URL = "https://api.client-service.example/order/order_info";
    private static final String ORDER_CANCLE_URL = "https://api.client-service.example/order/order_cancel";
    private ImageView news_or_tehui_img;
    private TextView news_or_tehui_title;
    private TextView news_or_tehui_money;
    private TextView news_or_tehui_msg;
    private TextView news_or_tehui_time;
    private LinearLayout news_or_tehui_item;
    /**
     * Assigned only after a successful detail response, so it stays null until the first fetch
     * completes; initViewData and every click handler depend on it being set.
     */
    private OrderDetailBean orderDetailBean;

    @Override
    protected void findMyViews() {
        id = getIntent().getStringExtra("id");
        order_detail_status_tv = (TextView) findViewById(R.id.order_detail_status_tv);
        order_detail_num_tv = (TextView) findViewById(R.id.order_detail_num_tv);
        order_detail_creat_time_tv = (TextView) findViewById(R.id.order_detail_creat_time_tv);
        order_detail_total_price_tv = (TextView) findViewById(R.id.order_detail_total_price_tv);
        order_detail_discount_tv = (TextView) findViewById(R.id.order_detail_discount_tv);
        order_detail_final_price_tv = (TextView) findViewById(R.id.order_detail_final_price_tv);
        order_detail_text1 = (TextView) findViewById(R.id.order_detail_text1);
        order_detail_text2 = (TextView) findViewById(R.id.order_detail_text2);
        news_or_tehui_item = (LinearLayout) findViewById(R.id.news_or_tehui_item);
        news_or_tehui_img = (ImageView) findViewById(R.id.news_or_tehui_img);
        news_or_tehui_title = (TextView) findViewById(R.id.news_or_tehui_title);
        news_or_tehui_msg = (TextView) findViewById(R.id.news_or_tehui_msg);
        news_or_tehui_time = (TextView) findViewById(R.id.news_or_tehui_time);
        news_or_tehui_money = (TextView) findViewById(R.id.news_or_tehui_money);
    }

    @Override
    protected void bindEvent() {

    }
    /**
     * Runs only from the initData callback, right after the bean is parsed. Each refresh calls
     * setOnClickListener again, which replaces the earlier handlers instead of adding to them.
     */
    private void initViewData(){
        order_detail_status_tv.setText(orderDetailBean.getOrder_status_name());
        order_detail_num_tv.setText(orderDetailBean.getOrder_id());
        order_detail_creat_time_tv.setText(orderDetailBean.getCreated());
        order_detail_total_price_tv.setText(orderDetailBean.getClass_price());
        // A null or empty coupon shows a fixed label instead of a blank field.
        if(TextUtils.isEmpty(orderDetailBean.getCoupon_detail())){
            order_detail_discount_tv.setText("未使用");
        }else {
            order_detail_discount_tv.setText(orderDetailBean.getCoupon_detail());
        }
        order_detail_final_price_tv.setText(orderDetailBean.getPrice());

        Glide.with(context).load(orderDetailBean.getClass_image()).into(news_or_tehui_img);
        news_or_tehui_title.setLines(2);
        news_or_tehui_title.setText(orderDetailBean.getClass_name());
        String time = "";
        // The line is built only when both values are present: hour_long "2" and class_hour "10"
        // give "时长：2小时 / 课时：10". If either is null the time view is set to an empty string.
        if (orderDetailBean.getHour_long()!=null&&orderDetailBean.getClass_hour()!=null){
            time = "时长："+orderDetailBean.getHour_long()+"小时 / 课时："+orderDetailBean.getClass_hour();
        }
        // INVISIBLE hides the message but keeps its space, so the card layout does not shift.
        news_or_tehui_msg.setVisibility(View.INVISIBLE);
        news_or_tehui_time.setText(time);

        // A class price of "120" is shown as "¥120". A null or empty price hides the view with
        // GONE, which also removes its space.
        if (!TextUtils.isEmpty(orderDetailBean.getClass_price())) {
            String money = "¥" + orderDetailBean.getClass_price();
            news_or_tehui_money.setVisibility(View.VISIBLE);
            news_or_tehui_money.setText(money);
        } else {
            news_or_tehui_money.setVisibility(View.GONE);
        }


        // The status string selects which action labels appear. A status not listed here leaves
        // both labels as the layout or the previous refresh set them.
        switch(orderDetailBean.getOrder_status()){
            case "ORDER_PAY":
                order_detail_text1.setVisibility(View.VISIBLE);
                order_detail_text2.setVisibility(View.VISIBLE);
                order_detail_text1.setText("取消订单");
                order_detail_text2.setText("立即支付");
                break;
            case "ORDER_CANCEL":
                order_detail_text1.setVisibility(View.GONE);
                order_detail_text2.setVisibility(View.GONE);
                break;
            case "ORDER_WAIT":
                order_detail_text1.setVisibility(View.GONE);
                order_detail_text2.setVisibility(View.VISIBLE);
                order_detail_text1.setText("");
                order_detail_text2.setText("等待确认");
                break;
            case "ORDER_EVALUATE":
                order_detail_text1.setVisibility(View.GONE);
                order_detail_text2.setVisibility(View.VISIBLE);
                order_detail_text1.setText("");
                order_detail_text2.setText("立即评价");
                break;
            case "ORDER_END":
                order_detail_text1.setVisibility(View.GONE);
                order_detail_text2.setVisibility(View.VISIBLE);
                order_detail_text1.setText("");
                order_detail_text2.setText("已完成");
                break;
        }
        // The status is read again when the label is clicked, so the handler acts on the most
        // recently fetched bean. Only ORDER_PAY does anything, and it cancels the order.
        order_detail_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(orderDetailBean.getOrder_status()){
                    case "ORDER_PAY":
                        AjaxParams ajaxParams = new AjaxParams();
                        // Cancellation is keyed by the intent's id rather than by the bean's
                        // order_id.
                        ajaxParams.put("order_id",id);
                        PostUtil.FinalGPost(context,new PostUtil.PostResult() {
                            @Override
                            public void result(String json, int urlType, int resultCode) {
                                // Responses with any other result code are dropped without a
                                // message.
                                if(resultCode==1) {
                                    try {
                                        JSONObject js=new JSONObject(json);
                                        // A false result shows the message and leaves the screen
                                        // unchanged; a true result refetches the order so the
                                        // labels follow the new status.
                                        if(js.getBoolean("result")){
                                            initData();
                                            Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                                        }else{
                                            Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        },ORDER_CANCLE_URL,ajaxParams,1);
                        break;
                    case "ORDER_CANCEL":

                        break;
                    case "ORDER_WAIT":

                        break;
                    case "ORDER_EVALUATE":

                        break;
                    case "ORDER_END":

                        break;
                }
            }
        });
        // For ORDER_PAY this opens the confirmation screen, and for ORDER_EVALUATE the evaluation
        // screen, both keyed by the bean's order_id. Every other status ignores the click.
        // onResume refetches the order when this screen returns to the foreground.
        order_detail_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(orderDetailBean.getOrder_status()){
                    case "ORDER_PAY":
                        Intent it1=new Intent(context, OrderConfirmActivity.class);
                        it1.putExtra("order_id",orderDetailBean.getOrder_id());
                        startActivity(it1);
                        break;
                    case "ORDER_CANCEL":

                        break;
                    case "ORDER_WAIT":

                        break;
                    case "ORDER_EVALUATE":
                        Intent it=new Intent(context, EvaluteActivity.class);
                        it.putExtra("order_id",orderDetailBean.getOrder_id());
                        startActivity(it);
                        break;
                    case "ORDER_END":

                        break;
                }
            }
        });

        // Tapping the course card opens its detail screen with the class id and finishes this
        // activity, so Back does not come back to the order.
        news_or_tehui_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context,KeChengDetailsAct.class);
                it.putExtra("KECHENG_DETAIL_KEY",orderDetailBean.getClass_id());
                startActivity(it);
                finish();
            }
        });
    }
    /**
     * Refetches on every resume, so a status changed on a screen opened from here shows when the
     * user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void setViews() {
        showTitle("订单详情");
    }

    @Override
    protected void initData() {
        AjaxParams ajaxParams=new AjaxParams();
        ajaxParams.put("order_id",id);
        PostUtil.FinalGPost(context,new PostUtil.PostResult() {
            @Override
            public void result(String json, int urlType, int resultCode) {
                // Only result code 1 is parsed; any other code leaves the views untouched.
                if(resultCode==1) {
                    try {
                        JSONObject js=new JSONObject(json);
                        // A false result shows the server's message and keeps the views as they were.
                        if(!js.getBoolean("result")){
                            Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The bean comes from data.order_info. A missing key throws JSONException,
                        // which is caught below, and then neither the bean nor the views change.
                        orderDetailBean = new Gson().fromJson(js.getJSONObject("data").getJSONObject("order_info").toString(),OrderDetailBean.class);
                        initViewData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },ORDER_DETAIL_URL,ajaxParams,1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_order_detail;
    }
}
