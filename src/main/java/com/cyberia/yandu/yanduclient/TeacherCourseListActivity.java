/*
 * Shows a teacher's schedule for one day. initData requests it without a date, and the reply
 * supplies the day shown in today_data_tv. Tapping the date label opens a picker preset to the
 * current date; the picked date is shown at once and passed to getData, which posts the customer
 * id and that date. Each successful reply replaces the recycler's contents with a new adapter.
 * format is created in findMyViews and must exist before the click handler runs.
 */
package com.cyberia.yandu.yanduclient;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.TeacherCoursedapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.SchduleTeaBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

public class TeacherCourseListActivity extends BaseToolBarAct {

    private SchduleTeaBean schduleTeaBean;
    private TeacherCoursedapter teacherCoursedapter;
    private TextView select_data_tv;
    private RecyclerView drop_content_recycler;
    private TextView today_data_tv;
    /**
     * Formatter for yyyy-MM-dd, used only to preset the picker with the current date.
     */
    private SimpleDateFormat format;

    private static final String TEACHER_COURSE_LIST_URL = "https://api.course-portal.example/customer/teacher_schedule";

    @Override
    protected void bindEvent() {
        select_data_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date last picked.
                String selectData = format.format(new Date(System.currentTimeMillis()));
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(TeacherCourseListActivity.this,
                        new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                                // The label shows the picked date before the request returns. A
                                // successful reply then overwrites it with the server's today
                                // value.
                                today_data_tv.setText(dateDesc);
                                getData(dateDesc);
                            }
                        }).textConfirm("确认") //text of confirm button
                        .textCancel("取消") //text of cancel button
                        .btnTextSize(16) // button text size
                        .viewTextSize(20) // pick view text size
                        .colorCancel(Color.parseColor("#999999")) //color of cancel button
                        .colorConfirm(Color.parseColor("#157EDC")) //color of confirm button
                        .minYear(2017) //min year in loop
                        .maxYear(2550) // max year in loop
                        .dateChose(selectData) // date chose when init popwindow
                        .build();
                pickerPopWin.showPopWin(TeacherCourseListActivity.this);
            }
        });
    }

    @Override
    protected void setViews() {
        showTitle(R.string.kclist_str);
    }

    @Override
    protected void initData() {
        // With an empty date, the request carries only the customer id, and the reply's today
        // value fills the date label.
        getData("");
    }

    private void getData(String date){
        AjaxParams params = new AjaxParams();
        params.put("customer_id", UserData.id);
        // date_time is sent only for a non-empty date, in the picker's dateDesc form.
        if(!TextUtils.isEmpty(date)){
            params.put("date_time",date);
        }
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // A failed or false reply leaves the previous schedule in place, while the label
                // keeps any date just picked.
                if (resultCode == 1) {
                    schduleTeaBean = new Gson().fromJson(result, SchduleTeaBean.class);
                    if (schduleTeaBean.getResult()){
                        today_data_tv.setText(schduleTeaBean.getData().getToday());
                        teacherCoursedapter = new TeacherCoursedapter(context, schduleTeaBean.getData().getSchedule());
                        // Every successful reply sets a new vertical LinearLayoutManager and a new
                        // adapter, rather than updating the existing ones.
                        drop_content_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        drop_content_recycler.setAdapter(teacherCoursedapter);
                    }
                }
            }
        }, TEACHER_COURSE_LIST_URL, params, 1);
    }

    @Override
    protected void findMyViews() {
        format = new SimpleDateFormat("yyyy-MM-dd");

        select_data_tv = (TextView) findViewById(R.id.select_data_tv);
        drop_content_recycler = (RecyclerView) findViewById(R.id.drop_content_recycler);
        today_data_tv = (TextView) findViewById(R.id.today_data_tv);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_teacher_course_list;
    }
}
