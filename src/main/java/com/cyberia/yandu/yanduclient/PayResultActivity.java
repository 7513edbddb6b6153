/*
 * Shows the outcome of a payment whose server response arrives as a JSON string in the "result"
 * extra. findMyViews parses it: a true "result" sets the success title and icon and shows the
 * order-list button, while false sets the failure title and icon, hides that button and shows the
 * server's "message" as the cause. When "isExchange" is true, parsing is skipped and the layout's
 * defaults stay.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.configer.UserData;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseToolBarAct {
    private ImageView pay_result_image;
    private TextView pay_result_tv;
    private TextView fail_cause_tv;
    private TextView pay_result_back_home_tv;
    private TextView pay_result_order_list_tv;
    /**
     * Raw JSON text of the payment response, read from the intent before any view is filled.
     */
    private String result = "";
    private boolean isExchange = false;
    @Override
    protected void findMyViews() {
        result = getIntent().getStringExtra("result");
        isExchange = getIntent().getBooleanExtra("isExchange",false);
        pay_result_image = (ImageView) findViewById(R.id.pay_result_image);
        pay_result_tv = (TextView) findViewById(R.id.pay_result_tv);
        fail_cause_tv = (TextView) findViewById(R.id.fail_cause_tv);
        pay_result_back_home_tv = (TextView) findViewById(R.id.pay_result_back_home_tv);
        pay_result_order_list_tv = (TextView) findViewById(R.id.pay_result_order_list_tv);
        // Exchange results skip this block entirely, so no title is set and the views keep their
        // layout defaults.
        if(!isExchange) {
            try {
                JSONObject js = new JSONObject(result);
                if (js.getBoolean("result")) {
                    showTitle(R.string.pay_success_title_str);
                    pay_result_image.setImageResource(R.drawable.icon_success);
                    pay_result_order_list_tv.setVisibility(View.VISIBLE);
                    pay_result_tv.setText(R.string.pay_success_title_str);
                } else {
                    showTitle(R.string.pay_fail_title_str);
                    pay_result_image.setImageResource(R.drawable.icon_fail);
                    pay_result_order_list_tv.setVisibility(View.GONE);
                    fail_cause_tv.setVisibility(View.VISIBLE);
                    fail_cause_tv.setText("失败原因：" + js.getString("message"));
                    pay_result_tv.setText(R.string.pay_fail_title_str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void bindEvent() {
        pay_result_back_home_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(context,MainActivity.class);
                // The tab name is stored in the static UserData.showWhich before MainActivity
                // starts. This screen then finishes, so Back does not return to it.
                UserData.showWhich = "home";
                startActivity(it);
                finish();
            }
        });

        pay_result_order_list_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(context,MainActivity.class);
                UserData.showWhich = "mine";
                startActivity(it);
                finish();
            }
        });
    }

    @Override
    protected void setViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_pay_result;
    }
}
