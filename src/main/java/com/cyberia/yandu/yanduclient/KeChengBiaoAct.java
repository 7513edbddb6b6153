/*
 * Shows a Monday-to-Friday timetable for a student, plus that student's teachers, fetched from a
 * schedule endpoint. findMyViews creates the shared lists and, for a parent, parses the children
 * passed in the intent; setViews and initData read student_lists, so they rely on running after
 * it. getData posts the chosen customer id, sorts each weekday's lessons into morning and
 * afternoon lists, and then calls initView. initView rebuilds a five-column grid of six cells per
 * day and fills it. For a parent, the right toolbar text opens a popup that swaps the child and
 * reloads.
 */
package com.cyberia.yandu.yanduclient;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyberia.yandu.yanduclient.adapter.ScheduleListAdapter;
import com.cyberia.yandu.yanduclient.base.BaseToolBarAct;
import com.cyberia.yandu.yanduclient.bean.SchduleBean;
import com.cyberia.yandu.yanduclient.bean.Student_list;
import com.cyberia.yandu.yanduclient.bean.Teachers;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.constant.ConstantPools.LoginUserType;
import com.cyberia.yandu.yanduclient.utils.PostUtil;
import com.cyberia.yandu.yanduclient.views.ChildSelectPopup;
import com.cyberia.yandu.yanduclient.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeChengBiaoAct extends BaseToolBarAct {


    /**
     * Day codes 1 to 5 compared both with the server's now_day and with the tapped header, so
     * now_day 3 highlights only the Wednesday header.
     */
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRIDAY = 5;
    /**
     * Cells per day column: slots 0 to 3 hold morning lessons and slots 4 and 5 hold afternoon
     * lessons.
     */
    public static final int DAY_KECHENG_SUM = 6;
    /**
     * Raw JSON array text from the "students" intent extra; initStus parses it only for the parent
     * role.
     */
    private String students = "";
    private List<Student_list> student_lists;
    private ArrayList<String> studentNames;
    private LinearLayout parentView;
    private View anchorView;
    private ChildSelectPopup mListPop;
    /**
     * Customer id sent by getData for every role except student; it is set to the first child in
     * initData and changed by the popup.
     */
    private String stu_id = "";

    @Override
    protected void bindEvent() {

    }

    @Override
    protected void setViews() {
        // A student sees a fixed title; any other role gets the first parsed child's name as the
        // title, or a generic title when no child was parsed.
        if (UserData.role.equals(LoginUserType.STUDENT)) {
            showTitle("我的课程");
        } else {
            if (student_lists.size() == 0) {
                showTitle("学生信息");
            } else {
                showTitle(student_lists.get(0).getTrue_name() + "的课程");
            }

        }

    }

    @Override
    protected void initData() {
        // Only a parent needs a chosen child, so only this branch sets stu_id and shows the switch
        // text.
        if (UserData.role.equals(LoginUserType.PARENT)) {
            // With no children parsed, no request is sent and the grid stays empty.
            if(student_lists.size()==0){
                return;
            }
            showRightTv("切换");
            stu_id = student_lists.get(0).getStudent_id();
            getData();
        } else {
            getData();
        }

    }

    @Override
    protected void onRightTvClick() {
        super.onRightTvClick();
        // A new popup is built on each tap; positions index studentNames, which initStus fills in
        // the same order as student_lists.
        mListPop = new ChildSelectPopup(context, studentNames) {
            @Override
            public void onSelect(int position) {
                // Switching child updates the id, the title and the grid together, then closes the
                // popup.
                stu_id = student_lists.get(position).getStudent_id();
                showTitle(student_lists.get(position).getTrue_name()+"的课程");
                KeChengBiaoAct.this.getData();
                mListPop.dismiss();
            }
        };

        // parentView is the popup's anchor, and the popup appears at the bottom of the screen.
        mListPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Turns the day lists filled by getData into cell text "start time, newline, course name",
     * which fits the two lines each cell allows. Then it rebinds the teacher list.
     */
    private void initView() {


        //填入课程
        InitKeChengBiaoContentView();
        if (MonList != null) {
            String[] MonKeCheng = new String[DAY_KECHENG_SUM];
            if (MonList.get(0) != null) {
                // At most four morning lessons are kept, in slots 0 to 3; slots 4 and 5 are the
                // afternoon's.
                for (int i = 0; i < MonList.get(0).size() && i < 4; i++) {
                    MonKeCheng[i] = MonList.get(0).get(i).getStudy_s_time()+"\n"+MonList.get(0).get(i).getCourse_name();
                }
            }
            // At most two afternoon lessons are kept: a list of three fills slots 4 and 5 and
            // drops the third. Slots with no lesson stay null.
            if (MonList.get(1) != null) {
                for (int i = 0; i < MonList.get(1).size(); i++) {
                    if (i > 1) {
                        break;
                    }
                    MonKeCheng[i + 4] = MonList.get(1).get(i).getStudy_s_time()+"\n"+MonList.get(1).get(i).getCourse_name();
                }
            }
            // The first argument is the column index, 0 for Monday up to 4 for Friday, matching
            // the column order built in InitKeChengBiaoContentView.
            setDayKeCheng(0, MonKeCheng);
        }
        if (TueList != null) {
            String[] TueKeCheng = new String[DAY_KECHENG_SUM];
            if (TueList.get(0) != null) {
                for (int i = 0; i < TueList.get(0).size() && i < 4; i++) {
                    TueKeCheng[i] = TueList.get(0).get(i).getStudy_s_time()+"\n"+TueList.get(0).get(i).getCourse_name();
                }
            }
            if (TueList.get(1) != null) {
                for (int i = 0; i < TueList.get(1).size(); i++) {
                    if (i > 1) {
                        break;
                    }
                    TueKeCheng[i + 4] = TueList.get(1).get(i).getStudy_s_time()+"\n"+TueList.get(1).get(i).getCourse_name();
                }
            }
            setDayKeCheng(1, TueKeCheng);
        }
        if (WedList != null) {
            String[] WedKeCheng = new String[DAY_KECHENG_SUM];
            if (WedList.get(0) != null) {
                for (int i = 0; i < WedList.get(0).size() && i < 4; i++) {
                    WedKeCheng[i] = WedList.get(0).get(i).getStudy_s_time()+"\n"+WedList.get(0).get(i).getCourse_name();
                }
            }
            if (WedList.get(1) != null) {
                for (int i = 0; i < WedList.get(1).size(); i++) {
                    if (i > 1) {
                        break;
                    }
                    WedKeCheng[i + 4] = WedList.get(1).get(i).getStudy_s_time()+"\n"+WedList.get(1).get(i).getCourse_name();
                }
            }
            setDayKeCheng(2, WedKeCheng);
        }
        if (ThuList != null) {
            String[] ThuKeCheng = new String[DAY_KECHENG_SUM];
            if (ThuList.get(0) != null) {
                for (int i = 0; i < ThuList.get(0).size() && i < 4; i++) {
                    ThuKeCheng[i] = ThuList.get(0).get(i).getStudy_s_time()+"\n"+ThuList.get(0).get(i).getCourse_name();
                }
            }
            if (ThuList.get(1) != null) {
                for (int i = 0; i < ThuList.get(1).size(); i++) {
                    if (i > 1) {
                        break;
                    }
                    ThuKeCheng[i + 4] = ThuList.get(1).get(i).getStudy_s_time()+"\n"+ ThuList.get(1).get(i).getCourse_name();
                }
            }
            setDayKeCheng(3, ThuKeCheng);
        }
        if (FriList != null) {
            String[] FriKeCheng = new String[DAY_KECHENG_SUM];
            if (FriList.get(0) != null) {
                for (int i = 0; i < FriList.get(0).size() && i < 4; i++) {
                    FriKeCheng[i] = FriList.get(0).get(i).getStudy_s_time()+"\n"+ FriList.get(0).get(i).getCourse_name();
                }
            }
            if (FriList.get(1) != null) {
                for (int i = 0; i < FriList.get(1).size(); i++) {
                    if (i > 1) {
                        break;
                    }
                    FriKeCheng[i + 4] = FriList.get(1).get(i).getStudy_s_time()+"\n"+ FriList.get(1).get(i).getCourse_name();
                }
            }
            setDayKeCheng(4, FriKeCheng);
        }

        // A new adapter is made on every load over techerList, which getData has just cleared and
        // refilled.
        adapter = new ScheduleListAdapter(context, techerList);
        kc_tcacher_listview.setAdapter(adapter);


    }


    /**
     * Appends one parsed child per array element to student_lists and studentNames, keeping both
     * in the same order. If a JSONException occurs, it stops at the failing element and keeps the
     * ones already added.
     */
    private void initStus() {

        // Nothing is parsed for an empty extra or a non-parent role, which leaves both lists
        // empty.
        if (TextUtils.isEmpty(students) || !UserData.role.equals(LoginUserType.PARENT)) {
            return;
        }
        try {
            JSONArray stus = new JSONArray(students);
            for (int i = 0; i < stus.length(); i++) {
                Student_list student = new Gson().fromJson(stus.getJSONObject(i).toString(), Student_list.class);
                student_lists.add(student);
                studentNames.add(student.getTrue_name());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void findMyViews() {
        // All lists are created here, before initStus and before getData fills them, so later code
        // can clear and add to them without null checks.
        student_lists = new ArrayList<>();
        studentNames = new ArrayList<>();
        students = getIntent().getStringExtra("students");

        techerList = new ArrayList<>();
        MonList = new ArrayList<>();
        TueList = new ArrayList<>();
        WedList = new ArrayList<>();
        ThuList = new ArrayList<>();
        FriList = new ArrayList<>();
        cols = new ArrayList<LinearLayout>();

        initStus();
        parentView = (LinearLayout) findViewById(R.id.parentView);
        anchorView = findViewById(R.id.anchorView);
        kc_tcacher_listview = (MyListView) findViewById(R.id.kc_tcacher_listview);
        kcb_monday = (FrameLayout) findView(R.id.kcb_monday);
        kcb_tuesday = (FrameLayout) findView(R.id.kcb_tuesday);
        kcb_wednesday = (FrameLayout) findView(R.id.kcb_wednesday);
        kcb_thursday = (FrameLayout) findView(R.id.kcb_thursday);
        kcb_friday = (FrameLayout) findView(R.id.kcb_friday);
        kcb_content = (LinearLayout) findView(R.id.kcb_content);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_ke_cheng_biao;
    }

    /**
     * A tapped day header only moves the highlight and shows the day's name; the grid content does
     * not change.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.kcb_monday:
                selectWeeks(MONDAY);
                Toast.makeText(context, "星期一", Toast.LENGTH_SHORT).show();
                break;
            case R.id.kcb_tuesday:
                selectWeeks(TUESDAY);
                Toast.makeText(context, "星期二", Toast.LENGTH_SHORT).show();
                break;
            case R.id.kcb_wednesday:
                selectWeeks(WEDNESDAY);
                Toast.makeText(context, "星期三", Toast.LENGTH_SHORT).show();
                break;
            case R.id.kcb_thursday:
                selectWeeks(THURSDAY);
                Toast.makeText(context, "星期四", Toast.LENGTH_SHORT).show();
                break;
            case R.id.kcb_friday:
                selectWeeks(FRIDAY);
                Toast.makeText(context, "星期五", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    /**
     * Highlights at most one header. A value outside 1 to 5, such as a weekend now_day, clears
     * them all.
     */
    private void selectWeeks(int selectWeek) {
        kcb_monday.setSelected(selectWeek == MONDAY);
        kcb_tuesday.setSelected(selectWeek == TUESDAY);
        kcb_wednesday.setSelected(selectWeek == WEDNESDAY);
        kcb_thursday.setSelected(selectWeek == THURSDAY);
        kcb_friday.setSelected(selectWeek == FRIDAY);
    }

    private LinearLayout kcb_content;
    private FrameLayout kcb_monday;
    private FrameLayout kcb_tuesday;
    private FrameLayout kcb_wednesday;
    private FrameLayout kcb_thursday;
    private FrameLayout kcb_friday;
    private ArrayList<LinearLayout> cols;

    /**
     * Rebuilds the whole grid from scratch, so repeated loads replace the columns instead of
     * stacking new ones.
     */
    private void InitKeChengBiaoContentView() {
        kcb_content.removeAllViews();
        // cols has to be cleared together with the views, or setDayKeCheng would index the old
        // column objects.
        cols.clear();
        // The count 5 must match the number of day columns, or setDayKeCheng can index past cols.
        for (int i = 0; i < 5; i++) {
            LinearLayout col = new LinearLayout(KeChengBiaoAct.this);
            col.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives the five columns equal widths.
            col.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            for (int j = 0; j < DAY_KECHENG_SUM; j++) {
                final TextView textView = new TextView(KeChengBiaoAct.this);
                // Zero height with weight 1 gives the six cells of a column equal heights.
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
                textView.setLines(2);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ContextCompat.getColor(KeChengBiaoAct.this, R.color.color_bg_02));
                textView.setEllipsize(TextUtils.TruncateAt.END);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                col.addView(textView);
            }
            cols.add(col);
            kcb_content.addView(col);
        }
    }


    /**
     * Writes kcNames[j] into the j-th cell. The loop runs over the column's child count, so the
     * array must hold at least DAY_KECHENG_SUM entries.
     */
    private void setDayKeCheng(int colNum, String[] kcNames) {
        LinearLayout col = cols.get(colNum);
        for (int j = 0; j < col.getChildCount(); j++) {
            TextView textView = (TextView) col.getChildAt(j);
            textView.setText(kcNames[j]);
        }
    }


    /**
     * Each day list holds exactly two entries after a successful load, the morning list at index 0
     * and the afternoon list at index 1, as initView expects.
     */
    private List<List<SchduleBean>> MonList;
    private List<List<SchduleBean>> TueList;
    private List<List<SchduleBean>> WedList;
    private List<List<SchduleBean>> ThuList;
    private List<List<SchduleBean>> FriList;
    /**
     * Teachers from the last successful response, shown by the list adapter.
     */
    private List<Teachers> techerList;
    private static final String STU_SCHEDULE_URL = "https://api.school.example/customer/student_schedule";
    private ScheduleListAdapter adapter;
    private MyListView kc_tcacher_listview;


    /**
     * Sends the schedule request and, in the callback, rebuilds every day list and the teacher
     * list before redrawing. If the code is not 1 or "result" is false, the screen is left
     * unchanged.
     */
    private void getData() {
        AjaxParams params = new AjaxParams();
        // A student asks for their own id; any other role sends stu_id.
        if (UserData.role.equals(LoginUserType.STUDENT)) {
            params.put("customer_id", UserData.id);
        } else {
            params.put("customer_id", stu_id);
        }

        PostUtil.FinalGPost(context, new PostUtil.PostResult() {
            @Override
            public void result(String json, int tag, int code) {
                try {
                    if (code == 1) {
                        JSONObject js = new JSONObject(json);
                        if (js.getBoolean("result")) {
                            JSONObject data = js.getJSONObject("data");
                            // now_day arrives as a string and is parsed to pick the highlighted
                            // header.
                            int now_day = Integer.parseInt(data.getString("now_day"));
                            selectWeeks(now_day);
                            JSONObject schedule = data.getJSONObject("schedule");
                            JSONArray teachersAr = data.getJSONArray("teacher");

                            techerList.clear();
                            for (int i = 0; i < teachersAr.length(); i++) {
                                techerList.add(new Gson().fromJson(teachersAr.getJSONObject(i).toString(), Teachers.class));
                            }
                            int i;
                            // Each day is cleared before it is refilled, so a reload for another
                            // child does not keep earlier lessons. A day key missing from the
                            // response still gets two empty lists.
                            MonList.clear();
                            if (schedule.has("一")) {
                                JSONArray monArr = schedule.getJSONArray("一");
                                List<SchduleBean> morningMon = new ArrayList<>();
                                List<SchduleBean> afternoonMon = new ArrayList<>();
                                for (i = 0; i < monArr.length(); i++) {
                                    SchduleBean schduleBean = new Gson().fromJson(monArr.getJSONObject(i).toString(), SchduleBean.class);
                                    // Only the time part "上午" counts as morning; any other value
                                    // puts the lesson in the afternoon list.
                                    if (schduleBean.getTime_part().equals("上午")) {
                                        morningMon.add(schduleBean);
                                    } else {
                                        afternoonMon.add(schduleBean);
                                    }
                                }
                                MonList.add(morningMon);
                                MonList.add(afternoonMon);
                            } else {
                                MonList.add(new ArrayList<SchduleBean>());
                                MonList.add(new ArrayList<SchduleBean>());
                            }

                            TueList.clear();
                            if (schedule.has("二")) {
                                JSONArray tueArr = schedule.getJSONArray("二");
                                List<SchduleBean> morningTue = new ArrayList<>();
                                List<SchduleBean> afternoonTue = new ArrayList<>();
                                for (i = 0; i < tueArr.length(); i++) {
                                    SchduleBean schduleBean = new Gson().fromJson(tueArr.getJSONObject(i).toString(), SchduleBean.class);
                                    if (schduleBean.getTime_part().equals("上午")) {
                                        morningTue.add(schduleBean);
                                    } else {
                                        afternoonTue.add(schduleBean);
                                    }
                                }
                                TueList.add(morningTue);
                                TueList.add(afternoonTue);
                            } else {
                                TueList.add(new ArrayList<SchduleBean>());
                                TueList.add(new ArrayList<SchduleBean>());
                            }

                            WedList.clear();
                            if (schedule.has("三")) {
                                JSONArray wedArr = schedule.getJSONArray("三");
                                List<SchduleBean> morningWed = new ArrayList<>();
                                List<SchduleBean> afternoonWed = new ArrayList<>();
                                for (i = 0; i < wedArr.length(); i++) {
                                    SchduleBean schduleBean = new Gson().fromJson(wedArr.getJSONObject(i).toString(), SchduleBean.class);
                                    if (schduleBean.getTime_part().equals("上午")) {
                                        morningWed.add(schduleBean);
                                    } else {
                                        afternoonWed.add(schduleBean);
                                    }
                                }
                                WedList.add(morningWed);
                                WedList.add(afternoonWed);
                            } else {
                                WedList.add(new ArrayList<SchduleBean>());
                                WedList.add(new ArrayList<SchduleBean>());
                            }


                            ThuList.clear();
                            if (schedule.has("四")) {
                                JSONArray thuArr = schedule.getJSONArray("四");
                                List<SchduleBean> morningThu = new ArrayList<>();
                                List<SchduleBean> afternoonThu = new ArrayList<>();
                                for (i = 0; i < thuArr.length(); i++) {
                                    SchduleBean schduleBean = new Gson().fromJson(thuArr.getJSONObject(i).toString(), SchduleBean.class);
                                    if (schduleBean.getTime_part().equals("上午")) {
                                        morningThu.add(schduleBean);
                                    } else {
                                        afternoonThu.add(schduleBean);
                                    }
                                }
                                ThuList.add(morningThu);
                                ThuList.add(afternoonThu);
                            } else {
                                ThuList.add(new ArrayList<SchduleBean>());
                                ThuList.add(new ArrayList<SchduleBean>());
                            }

                            FriList.clear();
                            if (schedule.has("五")) {
                                JSONArray friArr = schedule.getJSONArray("五");
                                List<SchduleBean> morningFri = new ArrayList<>();
                                List<SchduleBean> afternoonFri = new ArrayList<>();
                                for (i = 0; i < friArr.length(); i++) {
                                    SchduleBean schduleBean = new Gson().fromJson(friArr.getJSONObject(i).toString(), SchduleBean.class);
                                    if (schduleBean.getTime_part().equals("上午")) {
                                        morningFri.add(schduleBean);
                                    } else {
                                        afternoonFri.add(schduleBean);
                                    }
                                }
                                FriList.add(morningFri);
                                FriList.add(afternoonFri);
                            } else {
                                FriList.add(new ArrayList<SchduleBean>());
                                FriList.add(new ArrayList<SchduleBean>());
                            }

                            // Runs only after all five days and the teachers are parsed. A
                            // JSONException part way through skips the redraw.
                            initView();

                        }

                    }
                } catch (JSONException ignored) {
                }

            }
        }, STU_SCHEDULE_URL, params, 1);
    }
}
