/*
 * Lists the students of one course for a teacher. findMyViews reads the teacher, class and course
 * ids from the launching intent, and initData posts them and fills the list view with the students
 * from the parsed CouseStuListBean. initData relies on findMyViews having run first, since the ids
 * are set only there. The screen has no interactions of its own.
 */
package com.cyberia.yandu.yanduclient;

import android.widget.ListView;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.TeacherCouseDetailAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.CouseStuListBean;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

public class TeacherCourseDetailActivity extends BaseToolBarAct {

    private ListView course_tcacher_detail_lv;
    /**
     * These start as empty strings, but getStringExtra replaces them with null when the intent
     * lacks the key.
     */
    private String teacher_id = "";
    private String class_id = "";
    private String course_id = "";
    private CouseStuListBean couseStuListBean;
    private TeacherCouseDetailAdapter adapter;
    private static final String COUSER_STU_LIST = "https://api.course-portal.example/customer/course_student_list";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.course_stu_list_str);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("teacher_id", teacher_id);
        params.put("class_id", class_id);
        params.put("course_id", course_id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // The adapter is set only when resultCode is 1 and the parsed result flag is true;
                // otherwise the list stays empty.
                if (resultCode == 1) {
                    couseStuListBean = new Gson().fromJson(result, CouseStuListBean.class);
                    if (couseStuListBean.getResult()) {
                        adapter = new TeacherCouseDetailAdapter(context,couseStuListBean.getData().getStudent());
                        course_tcacher_detail_lv.setAdapter(adapter);
                    }
                }
            }
        }, COUSER_STU_LIST, params, 1);
    }

    @Override
    protected void findMyViews() {
        teacher_id = getIntent().getStringExtra("teacher_id");
        class_id = getIntent().getStringExtra("class_id");
        course_id = getIntent().getStringExtra("course_id");
        course_tcacher_detail_lv = (ListView) findViewById(R.id.course_tcacher_detail_lv);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_course_detail;
    }
}
