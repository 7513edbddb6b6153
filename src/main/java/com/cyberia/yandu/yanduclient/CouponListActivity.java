/*
 * Shows the customer's coupons in a vertical list loaded from the coupon-list endpoint.
 * findMyViews reads the optional class_price and show_type extras and finds the RecyclerView.
 * initData then posts these values with the customer id and builds the adapter from the parsed
 * reply. When the screen is opened with a class_price, tapping a coupon returns its title, id,
 * discount and final price to the caller with RESULT_OK and closes the screen; without one, taps
 * do nothing. The right toolbar action opens a second copy of this screen with show_type 2.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.CouponListAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.DiscountListBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

public class CouponListActivity extends BaseToolBarAct implements View.OnClickListener{

    private static final String DISOCUNT_LIST_URL="https://api.school-client.example/customer/coupon_list";
    private RecyclerView couponRecView;
    private DiscountListBean discountListBean;
    private CouponListAdapter adapter;
    /**
     * Both stay empty unless findMyViews copies them from the intent, and initData sends each one
     * only when it is non-empty.
     */
    private String class_price="";
    private String show_type="";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.discount_card_str);
    }

    @Override
    protected void initData() {
        // Needs findMyViews to have run first, since it fills class_price, show_type and
        // couponRecView, which are used here.
        AjaxParams params=new AjaxParams();
        params.put("customer_id",UserData.id);
        if (!TextUtils.isEmpty(class_price)){
            params.put("class_price",class_price);
        }
        if (!TextUtils.isEmpty(show_type)){
            params.put("show_type",show_type);
        }

        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {

                // Only a resultCode of 1 is handled; any other reply leaves the list without an
                // adapter.
                if (resultCode==1){
                    discountListBean=new Gson().fromJson(result,DiscountListBean.class);
                    adapter=new CouponListAdapter(context,discountListBean.getData().getCoupon());
                    couponRecView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                    couponRecView.setAdapter(adapter);
                    adapter.setOnDiscountClickListener(new CouponListAdapter.OnDiscontClickListener() {
                        @Override
                        public void onDiscountClick(String title,String id,String discountPrice,String finalPrice) {
                            // The screen acts as a picker only when a price was passed in. For
                            // example, a launch with class_price set returns the four values,
                            // while the show_type 2 screen from onRightTvClick has no class_price
                            // and ignores taps.
                            if (!TextUtils.isEmpty(class_price)){
                                Intent it=new Intent();
                                it.putExtra("title",title);
                                it.putExtra("id",id);
                                it.putExtra("discountPrice",discountPrice);
                                it.putExtra("finalPrice",finalPrice);
                                setResult(RESULT_OK,it);
                                finish();
                            }

                        }
                    });

                }
            }
        },DISOCUNT_LIST_URL,params,1);

    }

    @Override
    protected void onRightTvClick() {
        super.onRightTvClick();
        Intent it=new Intent(context, CouponListActivity.class);
        it.putExtra("show_type","2");
        startActivity(it);
    }

    @Override
    protected void findMyViews() {
        class_price=getIntent().getStringExtra("class_price");
        show_type=getIntent().getStringExtra("show_type");
        if (TextUtils.isEmpty(show_type)){
            if (TextUtils.isEmpty(class_price)){   //优惠券列表
            }else {     //优惠券，选择列表

            }
        }

        couponRecView= (RecyclerView) findViewById(R.id.couponRecView);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_coupon_list;
    }
}
