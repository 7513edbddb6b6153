/*
 * Shows the students of one class and course for a teacher, and sends a roll-call mark for each
 * student as the teacher taps it. findMyViews reads the teacher, class and course ids from the
 * launching intent, and initData posts them. It parses the reply with Gson into CouseStuListBean,
 * then shows the date and weekday and binds RollCallAdapter. The adapter's two callbacks each
 * become a rollCall request, with status "1" or "2". A mark is sent as soon as it is tapped.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.RollCallAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.CouseStuListBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.PostUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RollCallActivity extends BaseToolBarAct {

    private RecyclerView drop_content_recycler;
    private TextView today_data_tv;
    private Button roll_call_commit_btn;
    private RollCallAdapter adapter;
    private CouseStuListBean couseStuListBean;
    /**
     * These empty defaults are replaced in findMyViews by intent extras. getStringExtra returns
     * null when an extra is missing.
     */
    private String class_id = "";
    private String course_id = "";
    private String teacher_id = "";
    private static final String COUSER_STU_LIST = "https://api.school-app.example/customer/course_student_list";
    private static final String ROLL_CALL_URL = "https://api.school-app.example/customer/roll_call";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        showTitle(R.string.roll_call);
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        // This relies on findMyViews having already copied the intent extras into these fields.
        params.put("teacher_id", teacher_id);
        params.put("class_id", class_id);
        params.put("course_id", course_id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                // Only resultCode 1 is handled. Any other code, or a reply whose result is false,
                // leaves the list empty with no message.
                if (resultCode == 1) {
                    couseStuListBean = new Gson().fromJson(result, CouseStuListBean.class);
                    if (couseStuListBean.getResult()) {
                        today_data_tv.setText(couseStuListBean.getData().getToday() + " " + couseStuListBean.getData().getWeek());
                        adapter = new RollCallAdapter(context, couseStuListBean.getData().getStudent());
                        drop_content_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        drop_content_recycler.setAdapter(adapter);
                        // The listener maps onOkClick to status "1" and onNoClick to status "2".
                        // Both pass along the roll_call_id supplied by the adapter for that
                        // student.
                        adapter.setOnRollCallListener(new RollCallAdapter.OnRollCall() {
                            @Override
                            public void onOkClick(String student_id, String roll_call_id) {
                                rollCall(student_id, "1", roll_call_id);
                            }

                            @Override
                            public void onNoClick(String student_id, String roll_call_id) {
                                rollCall(student_id, "2", roll_call_id);
                            }
                        });
                    }
                }
            }
        }, COUSER_STU_LIST, params, 1);
    }

    @Override
    protected void findMyViews() {
        // The ids are read here, before the views, so that initData can send them.
        teacher_id = getIntent().getStringExtra("teacher_id");
        class_id = getIntent().getStringExtra("class_id");
        course_id = getIntent().getStringExtra("course_id");
        drop_content_recycler = (RecyclerView) findViewById(R.id.drop_content_recycler);
        today_data_tv = (TextView) findViewById(R.id.today_data_tv);
        roll_call_commit_btn = (Button) findViewById(R.id.roll_call_commit_btn);
        // The commit button only closes the screen, because each mark has already been posted when
        // it was tapped.
        roll_call_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_roll_call;
    }

    private void rollCall(String student_id, String status, String roll_call_id) {
        AjaxParams params = new AjaxParams();
        params.put("roll_call_id", roll_call_id);
        params.put("status", status);
        params.put("student_id", student_id);
        // The teacher id comes from UserData.id, not from the teacher_id intent extra used for the
        // list request.
        params.put("teacher_id", UserData.id);
        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String result, int requestCode, int resultCode) {
                if (resultCode == 1) {
                    try {
                        JSONObject js = new JSONObject(result);
                        // Only a successful reply gives feedback, as a toast of the server's
                        // message. Failures and unparseable replies are silent except for the
                        // stack trace.
                        if (js.getBoolean("result")) {
                            Toast.makeText(context, js.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, ROLL_CALL_URL, params, 1);
    }


}
