/*
 * Shows one points product and lets the user exchange points for it. findMyViews reads the product
 * id from the SCORE_SHOP_BEAN_KEY intent extra and sizes the image. initData then fetches the
 * product and fills the views in one of three ways chosen by product_type. The confirm button
 * opens a dialog that highlights the points cost, and confirming posts the exchange with the
 * current user's id. The result is shown in a toast and then in DuiHuanStateAct. scoreShopBean is
 * null until the detail response succeeds, so before that the button does nothing.
 */
package com.cyberia.yandu.yanduclient;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.Point_product;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.DensityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreShopDetailAct extends BaseToolBarAct {

    public static final String SCORE_SHOP_BEAN_KEY = "SCORE_SHOP_BEAN_KEY";
    private ImageView score_shop_detail_img;
    private TextView score_shop_detail_name;
    private TextView score_shop_detail_time;
    private TextView score_shop_detail_jifen;
    private TextView score_shop_detail_msg;
    private LinearLayout score_shop_detail_collection;
    private TextView score_shop_detail_collection_tv;
    private ImageView score_shop_detail_collection_img;
    private Button score_shop_detail_confirm_exchange_btn;
    private Point_product scoreShopBean;
    private SimpleDateFormat format;
    private Dialog exChangeDialog;
    private static final String SHOP_PRODUCE_DETAIL_URL = "https://api.edu-shop.example/point/pointproductinfo";
    private static final String SHOP_PRODUCE_EXCHANGE_URL = "https://api.edu-shop.example/point/pointexchange";
    /**
     * Replaced in findMyViews by the intent extra; getStringExtra yields null when the extra is
     * absent.
     */
    private String id = "";

    @Override
    protected void bindEvent() {
        // The activity is the listener, and its onClick dispatches on the view id.
        score_shop_detail_confirm_exchange_btn.setOnClickListener(this);

    }

    @Override
    protected void setViews() {
        showTitle(R.string.jifen_shangpin_detail_str);

    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        // Uses id as read in findMyViews, so the views and id must be set up before this request
        // is made.
        params.put("point_product_id", id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                try {
                    if (resultCode == 1) {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            // The product sits at data.point_product. It is kept in scoreShopBean
                            // because the confirm button and dialog read it later.
                            String s = js.getJSONObject("data").getJSONObject("point_product").toString();
                            scoreShopBean = new Gson().fromJson(s , Point_product.class);
                            score_shop_detail_name.setText(scoreShopBean.getProduct_name());
                            // Type "3" shows the remote image. Its duration line needs both
                            // hour_long and course_hour; if either is null the line is left empty.
                            if (scoreShopBean.getProduct_type().equals("3")) {
                                Glide.with(context).load(scoreShopBean.getImage()).into(score_shop_detail_img);
                                String  time  = "";
                                if (scoreShopBean.getHour_long() != null && scoreShopBean.getCourse_hour() != null){
                                    time  = "时长：" + scoreShopBean.getHour_long() +"小时 / 课时："+ scoreShopBean.getCourse_hour();
                                }
                                score_shop_detail_time.setText(time);
                            } else if (scoreShopBean.getProduct_type().equals("2")) {
                                score_shop_detail_img.setImageResource(R.drawable.youhuiquan);
                                // Type "2" shows a built-in coupon image. start_time and end_time
                                // are parsed as seconds and multiplied by 1000 for Date: for
                                // example "86400" becomes 86,400,000 ms, one day after the epoch,
                                // printed as yyyy/MM/dd.
                                score_shop_detail_time.setText("有效时限:" + format.format(new Date(Long.parseLong(scoreShopBean.getStart_time()) * 1000))
                                        + " - " + format.format(new Date(Long.parseLong(scoreShopBean.getEnd_time()) * 1000)));
                            } else {
                                // Any other type shows the remote image and hides the time line
                                // entirely.
                                Glide.with(context).load(scoreShopBean.getImage()).into(score_shop_detail_img);
                                score_shop_detail_time.setText("");
                                score_shop_detail_time.setVisibility(View.GONE);
                            }
                            score_shop_detail_jifen.setText("积分 " + scoreShopBean.getPoints());
                            score_shop_detail_msg.setText(scoreShopBean.getProduct_description());

                        }
                    }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
        }, SHOP_PRODUCE_DETAIL_URL, params, 1);

    }

    @Override
    protected void findMyViews() {
        // Uses the device's default locale and time zone, so the validity dates shown for coupons
        // follow the phone's zone.
        format = new SimpleDateFormat("yyyy/MM/dd");
        id = getIntent().getStringExtra(SCORE_SHOP_BEAN_KEY);
        score_shop_detail_img = ((ImageView) findViewById(R.id.score_shop_detail_img));
        score_shop_detail_name = ((TextView) findViewById(R.id.score_shop_detail_name));
        score_shop_detail_time = ((TextView) findViewById(R.id.score_shop_detail_time));
        score_shop_detail_jifen = ((TextView) findViewById(R.id.score_shop_detail_jifen));
        score_shop_detail_msg = ((TextView) findViewById(R.id.score_shop_detail_msg));
        score_shop_detail_collection = ((LinearLayout) findViewById(R.id.score_shop_detail_collection));
        score_shop_detail_collection_tv = ((TextView) findViewById(R.id.score_shop_detail_collection_tv));
        score_shop_detail_collection_img = ((ImageView) findViewById(R.id.score_shop_detail_collection_img));
        score_shop_detail_confirm_exchange_btn = ((Button) findViewById(R.id.score_shop_detail_confirm_exchange_btn));

        // Waits for the first layout pass. The listener removes itself so it runs once, then sets
        // the image to the screen width and 8/15 of that as height; a 1080-pixel-wide screen gives
        // 1080 by 576.
        score_shop_detail_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                score_shop_detail_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = score_shop_detail_img.getLayoutParams();
                params.width = DensityUtil.getScreenWidth(ScoreShopDetailAct.this);
                params.height= DensityUtil.getScreenWidth(ScoreShopDetailAct.this) *8/15;
                score_shop_detail_img.setLayoutParams(params);
            }
        });

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_score_shop_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.score_shop_detail_confirm_exchange_btn:
                // Ignores taps until the detail request has filled scoreShopBean.
                if (scoreShopBean != null)
                    showExchangeDialog(scoreShopBean.getPoints() + "积分", scoreShopBean.getPoint_product_id());
                break;
        }

    }

    /**
     * id is captured by the OK listener, and confirming closes the dialog before starting the
     * exchange request.
     */
    private void showExchangeDialog(String buyJiFenStr, final String id) {
        View view = LayoutInflater.from(this).inflate(R.layout.exchange_dialog_view, null);
        TextView exchange_dialog_msg_tv = ((TextView) view.findViewById(R.id.exchange_dialog_msg_tv));
        TextView exchange_dialog_ok_tv = ((TextView) view.findViewById(R.id.exchange_dialog_ok_tv));
        TextView exchange_dialog_no_tv = ((TextView) view.findViewById(R.id.exchange_dialog_no_tv));
        exchange_dialog_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exChangeDialog.dismiss();
                exchange(id);
            }
        });
        exchange_dialog_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exChangeDialog.dismiss();
            }
        });
        // 部分字体颜色改变
        String content = "使用" + buyJiFenStr + "兑换" + scoreShopBean.getProduct_name();
        SpannableStringBuilder ssb  = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(ScoreShopDetailAct.this , R.color.color_txt_red));
        // The span covers the first occurrence of buyJiFenStr, which follows the two leading
        // characters; with "50积分" it spans indexes 2 to 6.
        ssb.setSpan(foregroundColorSpan ,content.indexOf(buyJiFenStr) , content.indexOf(buyJiFenStr)+buyJiFenStr.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        exchange_dialog_msg_tv.setText(ssb);
        // One Dialog is created on first use and reused; each call swaps in a freshly inflated
        // view, so listeners and text are rebuilt every time.
        if (exChangeDialog == null)
            exChangeDialog = new Dialog(this, R.style.CustomDialog);
        exChangeDialog.setContentView(view);
        exChangeDialog.show();
    }
    private void exchange(String point_product_id){
        AjaxParams params = new AjaxParams();
        params.put("point_product_id",point_product_id);
        // Sends UserData.id as the customer, alongside the product id.
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
            try {
                if (resultCode == 1){
                    JSONObject js = new JSONObject(result);
                    // 土司提示 信息
                    Toast.makeText(context,js.getString("message"),Toast.LENGTH_SHORT).show();
                    // The status screen opens after both outcomes; only a failed transport result
                    // or unparsable response skips it, and the extra records which outcome
                    // occurred.
                    Intent intent = new Intent(ScoreShopDetailAct.this,DuiHuanStateAct.class);
                    // 是否成功参数
                    if (js.getBoolean("result")){
                        intent.putExtra("DUI_HUAN_STATE_IS_SUCCESS",true);
                    }else {
                        intent.putExtra("DUI_HUAN_STATE_IS_SUCCESS",false);
                    }
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        }, SHOP_PRODUCE_EXCHANGE_URL, params ,1);

    }

}
