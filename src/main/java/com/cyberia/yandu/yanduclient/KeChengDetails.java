/*
 * Activity that sets its own layout in onCreate after the base setup and returns 0 from setLayout;
 * its other base hooks are empty.
 */
package com.cyberia.yandu.yanduclient;

import android.os.Bundle;

import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;

public class KeChengDetails extends BaseToolBarAct {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ke_cheng_details);

    }

    @Override
    protected int setLayout() {
        return 0;
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findMyViews() {

    }
}
