/*
 * Shows the outcome of an exchange, with success or failure chosen by a boolean extra. initData
 * reads the flag and setViews draws the matching image, text and buttons, so initData must run
 * before setViews. On success the user can go home or open the exchanged-items list; on failure
 * only the home button stays. Each button finishes this screen after starting the next one.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.configer.UserData;

public class DuiHuanStateAct extends BaseToolBarAct {
    /**
     * Intent extra key for the outcome. Callers put a boolean under it, and a missing extra counts
     * as failure.
     */
    public static final String DUI_HUAN_STATE_IS_SUCCESS = "DUI_HUAN_STATE_IS_SUCCESS";
    private ImageView dui_huan_state_img;
    private TextView dui_huan_state_state_tv;
    private TextView dui_huan_state_back_main_tv;
    private TextView dui_huan_state_see_dd_tv;
    private boolean isSuccess;


    @Override
    protected void bindEvent() {
        dui_huan_state_back_main_tv.setOnClickListener(this);
        dui_huan_state_see_dd_tv.setOnClickListener(this);
    }

    @Override
    protected void setViews() {
        showTitle(R.string.duihuan_result1);
        showState(isSuccess);
    }

    private void showState(boolean isSuccess) {
        if (isSuccess) {
            dui_huan_state_img.setImageResource(R.drawable.duihuan_seccess);
            dui_huan_state_state_tv.setText(R.string.duihuan_success);
            dui_huan_state_see_dd_tv.setVisibility(View.VISIBLE);
        }else{
            dui_huan_state_img.setImageResource(R.drawable.icon_fail);
            dui_huan_state_state_tv.setText(R.string.duihuan_fail);
            dui_huan_state_see_dd_tv.setVisibility(View.GONE);
            // With the second button gone, the home button gets new wrap-content LinearLayout
            // params, which replace the size set in the layout.
            dui_huan_state_back_main_tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }
    }

    @Override
    protected void initData() {
        isSuccess = getIntent().getBooleanExtra(DUI_HUAN_STATE_IS_SUCCESS, false);
    }

    @Override
    protected void findMyViews() {
        dui_huan_state_img = (ImageView) findViewById(R.id.dui_huan_state_img);
        dui_huan_state_state_tv = (TextView) findViewById(R.id.dui_huan_state_state_tv);
        dui_huan_state_back_main_tv = (TextView) findViewById(R.id.dui_huan_state_back_main_tv);
        dui_huan_state_see_dd_tv = (TextView) findViewById(R.id.dui_huan_state_see_dd_tv);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_dui_huan_state;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dui_huan_state_back_main_tv:
                Intent it=new Intent(context,MainActivity.class);
                // Set before MainActivity is started, so the shared UserData value already says
                // home when that screen opens.
                UserData.showWhich="home";
                startActivity(it);
                finish();

                break;
            case R.id.dui_huan_state_see_dd_tv:
                Intent it2=new Intent(context,ExchangedActivity.class);
                startActivity(it2);
                finish();
                break;

        }

    }
}
