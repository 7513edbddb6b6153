/*
 * Shows one course's introduction. When the view is created it reads the course id from the
 * arguments and posts it, with the current customer id, to the course detail endpoint. A
 * successful answer is parsed into a CourseDetailBean, and setView fills the title, buyer count,
 * star score, price, duration, description and teacher list from it. setView also hands the image
 * list and the course's fid up to the host activity, which must be a KeChengDetailsAct.
 */
package com.cyberia.yandu.yanduclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.KeChengDetailsAct;
import com.cyberia.yandu.yanduclient.R;
import com.cyberia.yandu.yanduclient.adapter.KcDetailTeachersAdapter;
import com.cyberia.yandu.yanduclient.bean.BannerBean;
import com.cyberia.yandu.yanduclient.bean.CourseDetailBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.customviews.RatingBar;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class KeChengJieShaoFrag extends Fragment {

    private RecyclerView kc_present_teachers_rv;//老师列表
    private KcDetailTeachersAdapter teachersAdapter;
    /**
     * Parsed response: null until a successful answer arrives, and setView reads every value it
     * shows from it.
     */
    private CourseDetailBean courseDetailBean;
    private String Class_id;//课程id
    private static final String COURSE_DETAIL_URL = "https://api.course-app.example/course/classinfo";

    private TextView kc_present_title;//课程名称牌
    private TextView kc_present_time;//时段牌
    private RatingBar kc_present_star_num;//星级评分
    private TextView kc_present_buy_sum;//购买总量
    private TextView kc_present_money;//总金额
    private TextView kc_present_details;//课程详情


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up before the request is sent, so the fields setView writes to are
        // already set when the answer is handled.
        View rootView = inflater.inflate(R.layout.frag_kecheng_detail_jieshao, container, false);
        initView(rootView);
        setData();
        bindEvent();
        return rootView;
    }

    /**
     * Called only from the request callback after the body reports success, and it expects data,
     * course, teachers and course_images to be present in the parsed bean.
     */
    private void setView() {


        teachersAdapter = new KcDetailTeachersAdapter(getContext(), courseDetailBean.getData().getTeachers());


        kc_present_title.setText(courseDetailBean.getData().getCourse().getName());
        kc_present_buy_sum.setText("已经有" + courseDetailBean.getData().getCourse().getCourse_cnt() + "人购买");
        kc_present_star_num.setStar(courseDetailBean.getData().getCourse().getScore());
        String price = "";
        // The special price is shown only when special_offer_flag is exactly "1". For example,
        // flag "1" with special_price "99" and price "199" shows "¥ 99", while any other flag
        // shows "¥ 199".
        if (courseDetailBean.getData().getCourse().getSpecial_offer_flag().equals("1")) {
            price = courseDetailBean.getData().getCourse().getSpecial_price();
        } else {
            price = courseDetailBean.getData().getCourse().getPrice();
        }

        kc_present_money.setText("¥ " + price);
        kc_present_time.setText("时长：" + courseDetailBean.getData().getCourse().getHour_long() + "小时 / 课时：" + courseDetailBean.getData().getCourse().getCourse_hour());
        kc_present_details.setText(courseDetailBean.getData().getCourse().getDescription());
        kc_present_teachers_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling keeps the teacher list from taking part in nested scrolls
        // with an enclosing scrolling view.
        kc_present_teachers_rv.setNestedScrollingEnabled(false);
        kc_present_teachers_rv.setAdapter(teachersAdapter);

        // The course's main image goes first and its course_images follow in server order, so a
        // course with two extra images yields three banners.
        ArrayList<BannerBean> banners = new ArrayList<>();
        BannerBean b = new BannerBean();
        b.image= courseDetailBean.getData().getCourse().getImage();
        banners.add(b);
        for(int i=0;i<courseDetailBean.getData().getCourse_images().size();i++){
            banners.add(courseDetailBean.getData().getCourse_images().get(i));
        }
        ((KeChengDetailsAct) getActivity()).initImage(banners);

        ((KeChengDetailsAct) getActivity()).setFid(courseDetailBean.getData().getCourse().getFid());

    }

    private void setData() {
        // The course id comes from the arguments under KECHENG_DETAIL_KEY, so the fragment must be
        // created with that argument set.
        Class_id = getArguments().getString("KECHENG_DETAIL_KEY");
        AjaxParams params = new AjaxParams();
        params.put("class_id", Class_id);
        params.put("customer_id", UserData.id);
        PostUtil.FinalGPost(getActivity(), new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Views are filled only when the request reports resultCode 1, the fragment is still
                // on screen and the parsed body reports success; otherwise the page stays blank.
                if (resultCode == 1 && getActivity() != null) {
                    courseDetailBean = new Gson().fromJson(result, CourseDetailBean.class);
                    if (courseDetailBean.getResult()) {
                        setView();
                    }
                }
            }
        }, COURSE_DETAIL_URL, params, 1);
    }

    private void bindEvent() {
    }

    private void initView(View rootView) {
        kc_present_title = (TextView) rootView.findViewById(R.id.kc_present_title);
        kc_present_buy_sum = (TextView) rootView.findViewById(R.id.kc_present_buy_sum);
        kc_present_star_num = (RatingBar) rootView.findViewById(R.id.kc_present_star_num);
        kc_present_money = (TextView) rootView.findViewById(R.id.kc_present_money);
        kc_present_time = (TextView) rootView.findViewById(R.id.kc_present_time);

        kc_present_teachers_rv = (RecyclerView) rootView.findViewById(R.id.kc_present_teachers_rv);
        kc_present_details = (TextView) rootView.findViewById(R.id.kc_present_details);

    }
}
