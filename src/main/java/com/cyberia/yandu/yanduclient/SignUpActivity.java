/*
 * Shows a class's sign-up page and submits the sign-up. findMyViews reads the class id from the
 * launching intent. initData posts the customer and class ids, then fills the header views, the
 * course list and the student list from the parsed SignUpBean. Checking a student stores its id in
 * selectStu, which the commit button checks before signUp posts the customer, class and student
 * ids. A successful reply yields an order id that is passed to OrderConfirmActivity, and this
 * screen then finishes.
 */
package com.cyberia.yandu.yanduclient;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.SignupCourseListAdapter;
import com.cyberia.yandu.yanduclient.adapter.SignupStuListAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.SignUpBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.MyListView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseToolBarAct {

    private LinearLayout news_or_tehui_item;
    private ImageView news_or_tehui_img;
    private TextView news_or_tehui_title;
    private TextView news_or_tehui_msg;
    private TextView news_or_tehui_time;
    private TextView news_or_tehui_money;
    private MyListView course_listView;
    private MyListView student_listView;
    private Button signUp_commit_btn;
    private SignUpBean signUpBean;
    private static final String SIGN_UP_COMMIT_URL = "https://api.course-portal.example/order/signup_page";
    private static final String SIGN_UP_CONFIRM_URL = "https://api.course-portal.example/order/confirm";
    private String class_id;
    private SignupCourseListAdapter signupCourseListAdapter;
    private SignupStuListAdapter signupStuListAdapter;
    /**
     * Id of the one checked student. An empty string means no student is checked, and bindEvent
     * then refuses to submit.
     */
    private String selectStu = "";

    @Override
    protected void bindEvent() {
        signUp_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both the initial empty value and the reset when a
                // student is unchecked, so signUp only ever runs with a chosen student id.
                if (TextUtils.isEmpty(selectStu)) {
                    Toast.makeText(context,"请先选择一个学生",Toast.LENGTH_SHORT).show();
                }else{
                    signUp();
                }
            }
        });
    }

    @Override
    protected void setViews() {
        showTitle(R.string.signUp_act_title_str);
    }

    @Override
    protected void initData() {
        // Without a class_id extra nothing is requested, so the views stay blank and neither list
        // gets an adapter. This relies on findMyViews having already read class_id.
        if(!TextUtils.isEmpty(class_id)){
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("customer_id", UserData.id);
            ajaxParams.put("class_id",class_id);
            PostUtil.FinalGPost(context, new PostUtil.PostResult() {
                @Override
                public void result(String result, int requestCode, int resultCode) {
                    // Only a resultCode of 1 is handled. Any other code, or a reply whose result
                    // flag is false, leaves the screen unfilled and shows no message.
                    if (resultCode == 1){
                        signUpBean = new Gson().fromJson(result, SignUpBean.class);
                        if (signUpBean.getResult()){
                            Glide.with(context).load(signUpBean.getData().getClass_info().getImage()).into(news_or_tehui_img);
                            news_or_tehui_title.setLines(2);
                            news_or_tehui_title.setText(signUpBean.getData().getClass_info().getName());
                            String time = "";
                            // The duration line is built only when both hour_long and course_hour
                            // are present. For example, 2 and 16 give 时长：2小时 / 课时：16. Otherwise
                            // the time view gets an empty string.
                            if(signUpBean.getData().getClass_info().getHour_long() != null && signUpBean.getData().getClass_info().getCourse_hour() != null){
                                time = "时长："+signUpBean.getData().getClass_info().getHour_long()+"小时 / 课时："+signUpBean.getData().getClass_info().getCourse_hour();
                            }
                            // The message row is hidden but keeps its space, because INVISIBLE is
                            // used rather than GONE.
                            news_or_tehui_msg.setVisibility(View.INVISIBLE);
                            news_or_tehui_time.setText(time);
                            // A special_offer_flag of "1" shows the special price, and any other
                            // value shows the regular price. Either price is prefixed with ¥, so
                            // "99" becomes ¥99.
                            if(signUpBean.getData().getClass_info().getSpecial_offer_flag().equals("1")){
                                if(!TextUtils.isEmpty(signUpBean.getData().getClass_info().getSpecial_price())){
                                    String money = "¥"+signUpBean.getData().getClass_info().getSpecial_price();
                                    news_or_tehui_money.setVisibility(View.VISIBLE);
                                    news_or_tehui_money.setText(money);
                                }else{
                                    // A missing special price hides the price view with INVISIBLE,
                                    // which keeps its space. A missing regular price below uses
                                    // GONE, which collapses it.
                                    news_or_tehui_money.setVisibility(View.INVISIBLE);
                                }
                            }else{
                                if(!TextUtils.isEmpty(signUpBean.getData().getClass_info().getPrice())){
                                    String money = "¥"+signUpBean.getData().getClass_info().getPrice();
                                    news_or_tehui_money.setVisibility(View.VISIBLE);
                                    news_or_tehui_money.setText(money);
                                }else{
                                    news_or_tehui_money.setVisibility(View.GONE);
                                }
                            }
                            signupCourseListAdapter = new SignupCourseListAdapter(context,signUpBean.getData().getCourse_list());
                            course_listView.setAdapter(signupCourseListAdapter);
                            signupStuListAdapter = new SignupStuListAdapter(context,signUpBean.getData().getStudent_list());
                            // Keeps the adapter's check state and selectStu in step. Checking a
                            // row makes that position the only checked one and records its id;
                            // unchecking passes -1 and clears the id.
                            signupStuListAdapter.setOnCheckBoxClickListener(new SignupStuListAdapter.OnCheckBoxClickListener() {
                                @Override
                                public void onCheckBoxClick(boolean isCheckd,int postion,String id) {
                                    if(isCheckd){
                                        signupStuListAdapter.setChecked(postion);
                                        selectStu = id;
                                    }else{
                                        signupStuListAdapter.setChecked(-1);
                                        selectStu = "";
                                    }
                                }
                            });
                            student_listView.setAdapter(signupStuListAdapter);

                        }
                    }
                }
            },SIGN_UP_COMMIT_URL,ajaxParams,1);
        }
    }

    @Override
    protected void findMyViews() {
        class_id = getIntent().getStringExtra("class_id");
        news_or_tehui_item = (LinearLayout) findViewById(R.id.news_or_tehui_item);
        news_or_tehui_img = (ImageView) findViewById(R.id.news_or_tehui_img);
        news_or_tehui_title = (TextView) findViewById(R.id.news_or_tehui_title);
        news_or_tehui_msg = (TextView) findViewById(R.id.news_or_tehui_msg);
        news_or_tehui_time = (TextView) findViewById(R.id.news_or_tehui_time);
        news_or_tehui_money = (TextView) findViewById(R.id.news_or_tehui_money);
        course_listView = (MyListView) findViewById(R.id.course_listView);
        student_listView = (MyListView) findViewById(R.id.student_listView);
        signUp_commit_btn = (Button) findViewById(R.id.signUp_commit_btn);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_sign_up;
    }

    /**
     * Posts the customer, class and chosen student ids. It is called only after bindEvent has
     * confirmed that selectStu is not empty.
     */
    private void signUp(){
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        params.put("class_id",class_id);
        params.put("student_id",selectStu);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1){
                    //报名返回
                    try {
                        JSONObject js = new JSONObject(result);
                        // On a true result the reply must carry data.order_id, or a JSONException
                        // is thrown and only printed, so the user sees nothing. On false, the
                        // server's message is shown as a long toast.
                        if(js.getBoolean("result")){
                            String order_id = js.getJSONObject("data").getString("order_id");
                            Intent it = new Intent(context,OrderConfirmActivity.class);
                            it.putExtra("order_id",order_id);
                            startActivity(it);
                            // Finishing removes this screen, so leaving order confirmation does
                            // not return to the sign-up form.
                            finish();
                        }else{
                            Toast.makeText(context,js.getString("message"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },SIGN_UP_CONFIRM_URL,params,1);
    }
}
