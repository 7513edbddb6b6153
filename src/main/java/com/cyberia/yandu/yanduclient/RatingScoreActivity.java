/*
 * Lets a teacher give each student a safflower score and submit them all at once. initData loads
 * the teacher's reward groups and flattens every group's students into one list tagged with the
 * group's course name and grade. It shows the confirm button only when the server allows rewards.
 * The button opens a confirm dialog whose OK runs onRating. onRating reads the per-student scores
 * from the adapter, refuses to send while any score is 0, posts one JSON array of all students,
 * and closes the screen on success.
 */
package com.cyberia.yandu.yanduclient;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.StuRatingScoreAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.Student_list;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生评分页面
 */
public class RatingScoreActivity extends BaseToolBarAct implements View.OnClickListener {

    private RecyclerView ratingRecView;
    private StuRatingScoreAdapter adapter;
    private TextView today_tv;
    private Dialog mdialog;
    private ArrayList<Student_list> student_lists;
    private Button sure_done_btn;
    private static final String REWARD_STU_LIST = "https://api.example/customer/reward_student_list";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle("学员评分");
    }


    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("teacher_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        if (js.getBoolean("result")) {
                            // The date line joins the server's today and week strings with a
                            // space.
                            today_tv.setText(js.getJSONObject("data").getString("today") + " " + js.getJSONObject("data").getString("week"));
                            JSONArray array = js.getJSONObject("data").getJSONArray("reward");

                            // The button is only shown when can_reward is true; otherwise it stays
                            // hidden and the dialog and onRating cannot be reached.
                            if (js.getJSONObject("data").getBoolean("can_reward")) {
                                sure_done_btn.setVisibility(View.VISIBLE);
                            } else {
                                sure_done_btn.setVisibility(View.GONE);
                            }

                            // Groups are flattened into student_lists in reply order, and each
                            // student gets its group's course_name and grade. For example, groups
                            // of 3 and 2 students give 5 rows, with the first 3 sharing the first
                            // group's course.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                JSONArray stu = obj.getJSONArray("student");
                                for (int j = 0; j < stu.length(); j++) {
                                    Student_list s = new Gson().fromJson(stu.getJSONObject(j).toString(), Student_list.class);
                                    s.setCourse_name(obj.getString("course_name"));
                                    s.setGrade(obj.getString("grade"));
                                    student_lists.add(s);
                                }

                            }
                            // The adapter gets the same student_lists, and onRating reads its
                            // score array and this list by the same index.
                            adapter = new StuRatingScoreAdapter(context, student_lists);
                            ratingRecView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            ratingRecView.setAdapter(adapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, REWARD_STU_LIST, params, 1);
    }

    @Override
    protected void findMyViews() {
        assignViews();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_rating_score;
    }

    private void assignViews() {
        student_lists = new ArrayList<>();
        ratingRecView = (RecyclerView) findViewById(R.id.ratingRecView);
        today_tv = (TextView) findViewById(R.id.today_tv);
        sure_done_btn = (Button) findViewById(R.id.sure_done_btn);
        sure_done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }


    /**
     * Builds a new confirm view each time but reuses one Dialog, replacing its content view before
     * showing it.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.exchange_dialog_view, null);
        TextView exchange_dialog_msg_tv = (TextView) view.findViewById(R.id.exchange_dialog_msg_tv);
        TextView exchange_dialog_ok_tv = (TextView) view.findViewById(R.id.exchange_dialog_ok_tv);
        TextView exchange_dialog_no_tv = (TextView) view.findViewById(R.id.exchange_dialog_no_tv);
        exchange_dialog_ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before onRating runs, so it closes even when validation
                // then stops the submit.
                mdialog.dismiss();
                onRating();
            }
        });
        exchange_dialog_no_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
            }
        });

        String content = "注:每个学生只能评分一次，是否确认提交？";
        exchange_dialog_msg_tv.setText(content);

        if (mdialog == null) {
            mdialog = new Dialog(this, R.style.CustomDialog);
        }
        mdialog.setContentView(view);
        mdialog.show();
    }
    private static final String REWARD_SAVE_LIST = "https://api.example/customer/save_safflower";

    private void onRating() {
        // Scores are read by position. A 0 at any position means a student was not scored, and the
        // whole submit stops with a toast before anything is sent.
        int[] flower = adapter.getFlowers();
        for (int i = 0; i < flower.length; i++) {
            if (flower[i] == 0) {
                Toast.makeText(context, "请检查是否有学生未打分", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // One object per student, paired with flower[i] by the same index; the score is sent as a
        // string.
        JSONArray jsArray = new JSONArray();
        for (int i = 0; i < student_lists.size(); i++) {
            JSONObject jsobj = new JSONObject();
            try {
                jsobj.put("teacher_id", student_lists.get(i).getTeacher_id());
                jsobj.put("student_id", student_lists.get(i).getStudent_id());
                jsobj.put("class_id", student_lists.get(i).getClass_id());
                jsobj.put("course_id", student_lists.get(i).getCourse_id());
                jsobj.put("safflower", String.valueOf(flower[i]));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsArray.put(jsobj);
        }
        Log.e("nxb", jsArray.toString());

        AjaxParams params = new AjaxParams();
        // The whole array is sent as one JSON string in the students field.
        params.put("students", jsArray.toString());
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                try {
                    if (resultCode == 1) {

                        JSONObject jsonObject = new JSONObject(result);
                        // Only a true result shows the success toast and closes the screen;
                        // otherwise the screen stays open with the scores in place.
                        if (jsonObject.getBoolean("result")) {
                            Toast.makeText(context, "评分成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, REWARD_SAVE_LIST, params, 1);
    }
}
