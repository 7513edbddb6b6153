/*
 * Shows the user's profile page. It is a list of rows whose visibility and labels depend on
 * UserData.role, plus a name, job title and avatar, and either a points figure or a list of
 * children filled from a server request. onCreateView binds the rows and applies the role layout
 * once. setDatas fetches the profile again on every resume and every re-show, and writes the
 * answer into shared preferences, the static UserData fields and the views. Clicks either start an
 * activity or, for the order and settings rows, go to the parent fragment through
 * FragmentClickInterface so MineFragment can swap its child page.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyberia.yandu.yanduclient.ChildListActivity;
import com.cyberia.yandu.yanduclient.CouponListActivity;
import com.cyberia.yandu.yanduclient.KeChengBiaoAct;
import com.cyberia.yandu.yanduclient.ModifyPersonalInfoActivity;
import com.cyberia.yandu.yanduclient.MyFavoriteActivity;
import com.cyberia.yandu.yanduclient.MyQuestionActivity;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.RatingRecordActivity;
import com.cyberia.yandu.yanduclient.RatingScoreActivity;
import com.cyberia.yandu.yanduclient.TeacherCourseListActivity;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools.LoginUserType;
import com.cyberia.yandu.yanduclient.customviews.CircleImageView;
import com.cyberia.yandu.yanduclient.implement.FragmentClickInterface;
import com.cyberia.yandu.yanduclient.utils.ActivityUtil;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.utils.SpUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人主页
 */

public class MineMainFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private TextView me_pay_history_tv;
    private TextView me_coupon_tv;
    private TextView me_course_tv;
    private TextView me_score_tv;
    private TextView me_dynamic_tv;
    private TextView me_message_tv;
    private TextView me_modify_tv;
    private TextView me_setup_tv;
    private TextView job_type_tv;
    private TextView job_desc_tv;
    private TextView me_flower_point_tv;

    private RelativeLayout me_course_favorite_rl;
    private RelativeLayout me_message_rl;
    private RelativeLayout me_child_rl;
    private RelativeLayout me_course_rl;
    private RelativeLayout me_setup_rl;
    private RelativeLayout me_dynamic_rl;
    private RelativeLayout me_modify_rl;
    private RelativeLayout me_score_rl;
    private RelativeLayout me_coupon_rl;
    private RelativeLayout me_question_rl;
    private RelativeLayout me_pay_history_rl;


    private CircleImageView user_avatar;

    private RelativeLayout setup_me_rl;

    private FragmentManager manager;
    /**
     * Target activity of the latest click; onClick sets it before each ActivityUtil.switchActivity
     * call.
     */
    private Class mClass;

    private FragmentClickInterface clickInterface;

    /**
     * Children of a parent account, taken from the last successful profile fetch; stays null for
     * other roles and until a fetch succeeds.
     */
    private JSONArray students;

    /**
     * Profile endpoint that setDatas posts to.
     */
    private static final String USER_INFO_URL = "https://api.edu-client.example/customer/mypage";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine_main, container, false);

        assignViews();

        // The layout follows the role held in UserData at creation. A role that changes in a later
        // fetch does not re-run this.
        updateViewsByUserType(UserData.role);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so the header is reloaded when the user comes back from
        // any activity started from this page.
        setDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 这里写切fragment方法
        if (!hidden) {
            // When MineFragment swaps pages, this child gets onHiddenChanged rather than onResume,
            // so the fetch is repeated here too.
            setDatas();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setup_me_rl:
                mClass = ModifyPersonalInfoActivity.class;
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            case R.id.me_course_favorite_rl://关注课程
                mClass = MyFavoriteActivity.class;
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            case R.id.me_pay_history_rl://订单与已关注的课程
                // clickInterface is null when there is no parent fragment, because a cast of null
                // yields null; the click is then dropped.
                if (clickInterface != null) {
                    clickInterface.onFragmentEvent(v);
                }
                break;
            case R.id.me_coupon_rl://优惠卷
                mClass = CouponListActivity.class;
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            // Students get their own schedule; every other role, parents included, gets the
            // teacher course list.
            case R.id.me_course_rl:/**
                 * 孩子：我的课程
                 * 老师：课程安排
                 */
                if (UserData.role.equals(LoginUserType.STUDENT)){
                    mClass = KeChengBiaoAct.class;
                }else{
                    mClass = TeacherCourseListActivity.class;
                }
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            // A teacher opens the rating entry screen and a student the rating record; any other
            // role leaves mClass as the previous click set it.
            case R.id.me_score_rl://老师，孩子评分
                if (UserData.role.equals(LoginUserType.TEACHER)){
                    mClass = RatingScoreActivity.class;
                }else if(UserData.role.equals(LoginUserType.STUDENT)){
                    mClass = RatingRecordActivity.class;
                }
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            case R.id.me_question_rl:
                mClass = MyQuestionActivity.class;
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            case R.id.me_message_rl://课程表
                // Does nothing until a parent's profile fetch has filled students. The array then
                // goes to the schedule activity as a JSON string under the "students" extra.
                if (students == null)
                    break;
                Intent it = new Intent(getActivity(), KeChengBiaoAct.class);
                it.putExtra("students", students.toString());
                startActivity(it);
                break;
            case R.id.me_child_rl:
                Intent intent = new Intent(getActivity(),ChildListActivity.class);
                startActivity(intent);
                break;
            case R.id.me_modify_rl://修改个人信息
                mClass = ModifyPersonalInfoActivity.class;
                ActivityUtil.switchActivity(getActivity(), mClass);
                break;
            case R.id.me_setup_rl://设置
                // Same forwarding as the order row; MineFragment turns this id into its settings
                // page.
                if (clickInterface != null) {
                    clickInterface.onFragmentEvent(v);
                }
            break;
        }
    }

    private void assignViews() {
        me_course_favorite_rl = (RelativeLayout) rootView.findViewById(R.id.me_course_favorite_rl);
        me_course_favorite_rl.setOnClickListener(this);
        setup_me_rl = (RelativeLayout) rootView.findViewById(R.id.setup_me_rl);
        setup_me_rl.setOnClickListener(this);
        me_pay_history_rl = (RelativeLayout)rootView.findViewById(R.id.me_pay_history_rl);
        me_pay_history_rl.setOnClickListener(this);
        me_coupon_rl = (RelativeLayout)rootView.findViewById(R.id.me_coupon_rl);
        me_coupon_rl.setOnClickListener(this);
        me_child_rl = (RelativeLayout)rootView.findViewById(R.id.me_child_rl);
        me_child_rl.setOnClickListener(this);
        me_course_rl = (RelativeLayout)rootView.findViewById(R.id.me_course_rl);
        me_course_rl.setOnClickListener(this);
        me_score_rl = (RelativeLayout)rootView.findViewById(R.id.me_score_rl);
        me_score_rl.setOnClickListener(this);
        me_dynamic_rl = (RelativeLayout)rootView.findViewById(R.id.me_dynamic_rl);
        me_dynamic_rl.setOnClickListener(this);
        me_message_rl = (RelativeLayout)rootView.findViewById(R.id.me_message_rl);
        me_message_rl.setOnClickListener(this);
        me_modify_rl = (RelativeLayout)rootView.findViewById(R.id.me_modify_rl);
        me_modify_rl.setOnClickListener(this);
        me_setup_rl = (RelativeLayout)rootView.findViewById(R.id.me_setup_rl);
        me_setup_rl.setOnClickListener(this);
        me_question_rl = (RelativeLayout)rootView.findViewById(R.id.me_question_rl);
        me_question_rl.setOnClickListener(this);

        me_pay_history_tv = (TextView) rootView.findViewById(R.id.me_pay_history_tv);
        me_coupon_tv = (TextView)rootView.findViewById(R.id.me_coupon_tv);
        me_course_tv = (TextView)rootView.findViewById(R.id.me_course_tv);
        me_score_tv = (TextView)rootView.findViewById(R.id.me_score_tv);
        me_dynamic_tv = (TextView)rootView.findViewById(R.id.me_dynamic_tv);
        me_message_tv = (TextView)rootView.findViewById(R.id.me_message_tv);
        me_modify_tv = (TextView)rootView.findViewById(R.id.me_modify_tv);
        me_setup_tv = (TextView)rootView.findViewById(R.id.me_setup_tv);
        me_flower_point_tv = (TextView) rootView.findViewById(R.id.me_flower_point_tv);
        job_desc_tv = (TextView) rootView.findViewById(R.id.job_desc_tv);
        job_type_tv = (TextView) rootView.findViewById(R.id.job_type_tv);

        user_avatar = (CircleImageView) rootView.findViewById(R.id.user_avatar);

        // Relies on the parent fragment implementing FragmentClickInterface, as MineFragment does;
        // any other non-null parent would throw ClassCastException here.
        clickInterface = (FragmentClickInterface)getParentFragment();
    }

    /**
     * Rows not named for a role keep the visibility set in the layout, and a role matching none of
     * the three changes nothing. For example, a teacher gets the course, score, modify, setup and
     * question rows shown and the favourites, children and points views hidden. The course and
     * score labels are also set to course arrangement and student rating.
     */
    private void updateViewsByUserType(String userType) {
        if (userType.equals(LoginUserType.TEACHER)){//老师
            showFunctionTag(me_course_rl,View.VISIBLE);//课程
            showFunctionTag(me_score_rl,View.VISIBLE);//评分
            showFunctionTag(me_modify_rl,View.VISIBLE);//修改个人信息
            showFunctionTag(me_setup_rl,View.VISIBLE);//设置
            showFunctionTag(me_course_favorite_rl,View.GONE);//关注课程
            showFunctionTag(me_child_rl,View.GONE);//孩子
            showFunctionTag(me_flower_point_tv,View.GONE);//小红花

            showFunctionTag(me_question_rl,View.VISIBLE);//我的问题
            me_course_tv.setText("课程安排");
            me_score_tv.setText("学员评分");

        }else if (userType.equals(LoginUserType.PARENT)){//家长
            showFunctionTag(me_pay_history_rl,View.VISIBLE);
            showFunctionTag(me_coupon_rl,View.VISIBLE);
            showFunctionTag(me_dynamic_rl,View.VISIBLE);
            showFunctionTag(me_message_rl,View.VISIBLE);
            showFunctionTag(me_modify_rl,View.VISIBLE);
            showFunctionTag(me_setup_rl,View.VISIBLE);
            showFunctionTag(me_course_favorite_rl,View.VISIBLE);
            showFunctionTag(me_child_rl,View.VISIBLE);
            showFunctionTag(me_question_rl,View.VISIBLE);
        }else if (userType.equals(LoginUserType.STUDENT)){//孩子
            showFunctionTag(me_course_rl,View.VISIBLE);//课程
            showFunctionTag(me_score_rl,View.VISIBLE);//评分
            showFunctionTag(me_modify_rl,View.VISIBLE);//修改个人信息
            showFunctionTag(me_setup_rl,View.VISIBLE);//设置
            showFunctionTag(me_course_favorite_rl,View.VISIBLE);//关注课程
            showFunctionTag(me_child_rl,View.GONE);//孩子
            showFunctionTag(me_flower_point_tv,View.VISIBLE);//小红花
            showFunctionTag(me_question_rl,View.VISIBLE);//我的问题
            me_course_tv.setText("我的课程");
            me_score_tv.setText("小红花积分");
        }
    }

    /**
     * Posts customer_id with request code 1. The callback acts only when resultCode is 1 and the
     * body's result flag is true.
     */
    private void setDatas() {
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1){
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")){
                            // A missing key throws JSONException and ends the block, but fields
                            // stored before it stay written. For example, for a customer without
                            // job_title, id, true_name, image and role are saved to preferences,
                            // job_title is not, and neither UserData nor the views are updated.
                            JSONObject customer = js.getJSONObject("data").getJSONObject("customer");
                                SpUtils.put(getActivity(), "id", customer.getString("id"));
                                // The server's true_name is stored under nick_name, both in
                                // preferences and in UserData.
                                SpUtils.put(getActivity(),"nick_name",customer.getString("true_name"));
                                SpUtils.put(getActivity(),"image",customer.getString("image"));
                                SpUtils.put(getActivity(),"role",customer.getString("role"));
                                SpUtils.put(getActivity(),"job_title",customer.getString("job_title"));

                                // Updating the static UserData gives other screens, and the role
                                // checks in onClick, the fresh values. The role layout itself is
                                // not re-applied.
                                UserData.id = customer.getString("id");
                                UserData.nick_name = customer.getString("true_name");
                                UserData.image = customer.getString("image");
                                UserData.role = customer.getString("role");
                                UserData.job_title = customer.getString("job_title");

                                job_type_tv.setText(customer.getString("true_name"));
                                job_desc_tv.setText(customer.getString("job_title"));

                                Glide.with(getActivity()).load(customer.getString("image")).into(user_avatar);

                                // A parent's students feed the message row click, and a student's
                                // point fills the points text; teachers store nothing extra.
                                if (customer.getString("role").equals(LoginUserType.PARENT)){//家长
                                    students = customer.getJSONArray("students");
                                }else if (customer.getString("role").equals(LoginUserType.STUDENT)){//孩子
                                    me_flower_point_tv.setText(customer.getString("point"));
                                }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed, and the page keeps its previous contents.
                        e.printStackTrace();
                    }
                }
            }
        },USER_INFO_URL, params , 1);
    }

    /**
     * Skips null views, so a row absent from the inflated layout does not throw.
     */
    private void showFunctionTag(View view, int visible){
        if (view != null){
            view.setVisibility(visible);
        }
    }
}
