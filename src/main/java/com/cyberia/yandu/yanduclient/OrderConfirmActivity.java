/*
 * Confirmation and payment screen for one order. initData posts the customer and order ids to the
 * pay-page endpoint, and only a successful reply calls initViewData, which fills the course
 * summary and prices, lists the payment plugins and wires the coupon row. The chosen payment
 * method and coupon id live in fields that pay() reads when the pay button is pressed. A coupon
 * comes back from CouponListActivity through onActivityResult, and on a successful payment the raw
 * reply goes to PayResultActivity and this screen closes.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.PayWaySelectAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.ConfirmDataBean;
import com.cyberia.yandu.yanduclient.bean.OrderDetailBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseToolBarAct {

    private static final String PAY_PAGE_URL = "https://api.course-portal.example/order/pay_page";
    private static final String PAY_URL = "https://api.course-portal.example/order/pay";
    private static final int COUPON_REQUEST = 1;
    private String order_id;
    /**
     * Empty means no payment method is chosen; the pay button refuses to proceed in that state.
     */
    private String payment_method = "";
    /**
     * Empty means no coupon, and pay() then leaves the coupon parameter out.
     */
    private String customer_coupon_id = "";
    /**
     * Set only by a successful pay-page reply; initViewData reads it, so it must not run before
     * that.
     */
    private ConfirmDataBean confirmDataBean;
    private PayWaySelectAdapter payWaySelectAdapter;

    private ImageView news_or_tehui_img;
    private TextView news_or_tehui_title;
    private TextView news_or_tehui_msg;
    private TextView news_or_tehui_time;
    private TextView news_or_tehui_money;
    private TextView order_confirm_class_price_tv;
    private RelativeLayout order_confirm_coupon_rl;
    private TextView order_confirm_coupon_tv;
    private TextView order_confirm_price_tv;
    private ListView order_confirm_payway_list;
    private Button order_confirm_pay_btn;

    @Override
    protected void findMyViews() {
        order_id = getIntent().getStringExtra("order_id");
        news_or_tehui_img = (ImageView) findViewById(R.id.news_or_tehui_img);
        news_or_tehui_title = (TextView) findViewById(R.id.news_or_tehui_title);
        news_or_tehui_msg = (TextView) findViewById(R.id.news_or_tehui_msg);
        news_or_tehui_time = (TextView) findViewById(R.id.news_or_tehui_time);
        news_or_tehui_money = (TextView) findViewById(R.id.news_or_tehui_money);
        order_confirm_class_price_tv = (TextView) findViewById(R.id.order_confirm_class_price_tv);
        order_confirm_coupon_rl = (RelativeLayout) findViewById(R.id.order_confirm_coupon_rl);
        order_confirm_coupon_tv = (TextView) findViewById(R.id.order_confirm_coupon_tv);
        order_confirm_price_tv = (TextView) findViewById(R.id.order_confirm_price_tv);
        order_confirm_payway_list = (ListView) findViewById(R.id.order_confirm_payway_list);
        order_confirm_pay_btn = (Button) findViewById(R.id.order_confirm_pay_btn);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        params.put("order_id", order_id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            confirmDataBean = new Gson().fromJson(js.getJSONObject("data").toString(), ConfirmDataBean.class);
                            // The views are filled only here. On a failed or false reply, the
                            // summary stays at its layout defaults and the coupon row has no click
                            // handler.
                            initViewData();
                        } else {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, PAY_PAGE_URL, params, 1);
    }

    private void initViewData() {
        // Declared final so the coupon click listener below can read the class price.
        final OrderDetailBean order = confirmDataBean.getOrder();
        Glide.with(context).load(order.getClass_image()).into(news_or_tehui_img);
        news_or_tehui_title.setLines(2);
        news_or_tehui_title.setText(order.getClass_name());
        String time = "";
        // The duration line appears only when both hour_long and class_hour are present; otherwise
        // it is blank.
        if (order.getHour_long() != null && order.getClass_hour() != null) {
            time = "时长：" + order.getHour_long() + "小时 / 课时：" + order.getClass_hour();
        }
        // INVISIBLE rather than GONE hides the message line while keeping its space in the row.
        news_or_tehui_msg.setVisibility(View.INVISIBLE);
        news_or_tehui_time.setText(time);
        // Both course price fields show class_price, while the total line shows the order price,
        // which a chosen coupon later overwrites.
        news_or_tehui_money.setText("¥" + order.getClass_price());
        order_confirm_class_price_tv.setText("¥" + order.getClass_price());
        order_confirm_price_tv.setText("¥" + order.getPrice());

        payWaySelectAdapter = new PayWaySelectAdapter(context, confirmDataBean.getPlugin_list());
        payWaySelectAdapter.setOnCheckClickListener(new PayWaySelectAdapter.OnCheckBoxClickListener() {
            @Override
            public void onCheckClick(int position, String item) {
                // Tapping the selected row again clears the choice. For example, tapping row 1
                // selects it and stores its item; tapping row 1 again sets the selection to -1 and
                // empties payment_method.
                if (payWaySelectAdapter.getSelect() == position) {
                    payWaySelectAdapter.setSelect(-1);
                    payment_method = "";
                } else {
                    payWaySelectAdapter.setSelect(position);
                    payment_method = item;
                }
            }
        });
        order_confirm_payway_list.setAdapter(payWaySelectAdapter);

        order_confirm_coupon_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, CouponListActivity.class);
                // The coupon list receives the class price, and its answer comes back under
                // COUPON_REQUEST.
                it.putExtra("class_price", order.getClass_price());
                startActivityForResult(it, COUPON_REQUEST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the coupon request is used. The returned id, title and finalPrice
        // replace the coupon id, the coupon label and the total shown.
        if (requestCode == COUPON_REQUEST && resultCode == RESULT_OK) {
            customer_coupon_id = data.getStringExtra("id");
            order_confirm_coupon_tv.setText(data.getStringExtra("title"));
            order_confirm_price_tv.setText("¥" + data.getStringExtra("finalPrice"));
        }
    }

    @Override
    protected void setViews() {
        showTitle("确认订单");
    }

    @Override
    protected void bindEvent() {
        order_confirm_pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks payment with a toast until a payment method is selected.
                if (TextUtils.isEmpty(payment_method)) {
                    Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    pay();
                }
            }
        });
    }

    private void pay() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        params.put("order_id", order_id);
        params.put("payment_method", payment_method);
        // The coupon id is sent only when one was picked.
        if (!TextUtils.isEmpty(customer_coupon_id)) {
            params.put("customer_coupon_id", customer_coupon_id);
        }
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // On resultCode 1, the raw reply is handed to PayResultActivity with isExchange
                // false and this screen finishes, so back does not return to it. Any other code
                // shows the result as a toast and stays here.
                if (resultCode == 1) {
                    Intent it = new Intent(context, PayResultActivity.class);
                    it.putExtra("result", result);
                    it.putExtra("isExchange", false);
                    startActivity(it);
                    finish();
                } else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        }, PAY_URL, params, 1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_order_confirm;
    }
}
