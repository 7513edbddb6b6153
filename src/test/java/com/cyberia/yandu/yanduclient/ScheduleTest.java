/*
 * Robolectric tests walk the timetable, teacher-day, roll-call, course-student and safflower
 * screens, mostly entered from rows of the Mine tab, and check their texts against the test
 * server's database. The texts helper flattens a view tree into newline-separated visible texts,
 * so a whole row is compared as one string. The loaded helper waits for a list's adapter and then
 * lays the list out on a 1080-pixel-wide area so that its children exist for getChildAt. The
 * rating helpers tap the flower bar by coordinates and submit through a confirmation dialog. The
 * rating tests call clearTodaysFlowers first, because a screen whose flowers are already saved
 * hides its submit button and ignores taps.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.adapter.StuRatingScoreAdapter;
import com.cyberia.yandu.yanduclient.db.UserDao;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.Db;

/** Timetables, the teacher's day, roll call, course students and safflowers. */
public class ScheduleTest extends AppTestBase {
    /**
     * Header views in Monday-to-Friday order, so index d is the d-th lesson day.
     */
    private static final int[] DAY_HEADERS = {R.id.kcb_monday, R.id.kcb_tuesday, R.id.kcb_wednesday, R.id.kcb_thursday, R.id.kcb_friday};

    @Test
    public void studentSeesOwnWeekAndContactsATeacher() throws Exception {
        KeChengBiaoAct a = fromMine("student", R.id.me_course_rl, KeChengBiaoAct.class);
        ListView teachers = (ListView) loaded(a, R.id.kc_tcacher_listview, null);
        assertEquals("我的课程", text(a.findViewById(R.id.base_tool_bar_title)));
        // the server's lesson day: Monday to Friday, a weekend counts as Monday
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        for (int d = 0; d < 5; d++) {
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so today is 0 on Monday and 4 on
            // Friday, while Saturday gives 5 and Sunday gives -1; both fall outside 0 to 4 and
            // select Monday's header.
            assertEquals(d == (today >= 0 && today < 5 ? today : 0), a.findViewById(DAY_HEADERS[d]).isSelected());
        }
        // In cell, the first index picks a column of the grid and the second picks a slot in it;
        // an empty slot reads "".
        assertEquals("10:20\n英语", cell(a, 0, 0));
        assertEquals("", cell(a, 0, 1));
        assertEquals("14:00\n数学", cell(a, 0, 4));
        assertEquals("10:20\n数学", cell(a, 1, 0));
        assertEquals("14:00\n英语", cell(a, 4, 4));
        assertEquals(2, teachers.getChildCount());
        // One teacher row flattened: lesson days, class, name, subject and the contact button's
        // label.
        assertEquals("周一、周三、周四、周五\n三年级英语自然拼读班\n赵老师\n语文英语老师\n联系老师\n", texts(teachers.getChildAt(0)));
        teachers.getChildAt(0).findViewById(R.id.contact_tv).performClick();
        Intent chat = waitForStart(ChatActivity.class);
        // The contact button passes the teacher's customer id and display name to the chat screen.
        assertEquals("1006", chat.getStringExtra("userId"));
        assertEquals("赵老师", chat.getStringExtra("userName"));
    }

    @Test
    public void parentSwitchesBetweenChildren() throws Exception {
        final KeChengBiaoAct a = fromMine("parent", R.id.me_message_rl, KeChengBiaoAct.class);
        loaded(a, R.id.kc_tcacher_listview, null);
        assertEquals("李小明的课程", text(a.findViewById(R.id.base_tool_bar_title)));
        assertEquals("切换", text(a.findViewById(R.id.base_tool_bar_right_tv)));
        assertEquals("08:30\n数学", cell(a, 0, 0));
        assertEquals("", cell(a, 0, 1));
        assertEquals("15:50\n语文", cell(a, 0, 5));
        click(a, R.id.base_tool_bar_right_tv);
        PopupWindow popup = latestPopup();
        ListView names = (ListView) layout(popup.getContentView().findViewById(R.id.listview));
        assertEquals("李小明\n李小红\n", texts(names));
        // Picking index 1 chooses the second child: the popup closes and the title changes at
        // once, while the grid changes only after the server answers, hence the wait below.
        names.performItemClick(names.getChildAt(1), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("李小红的课程", text(a.findViewById(R.id.base_tool_bar_title)));
        waitUntil("李小红's week", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "10:20\n英语".equals(cell(a, 0, 1));
            }
        });
        assertEquals("", cell(a, 0, 5));
    }

    @Test
    public void childListViewShowsThatChildsTimetable() throws Exception {
        ChildListActivity list = fromMine("parent", R.id.me_child_rl, ChildListActivity.class);
        ListView rows = (ListView) loaded(list, R.id.act_child_list_recycler, null);
        assertTrue(texts(rows.getChildAt(1)).startsWith("李小红\n"));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        // Tapping a child row opens a menu popup, and its view-timetable item starts the timetable
        // for that child.
        latestPopup().getContentView().findViewById(R.id.stu_menu_view_tv).performClick();
        KeChengBiaoAct a = open(KeChengBiaoAct.class, waitForStart(KeChengBiaoAct.class));
        loaded(a, R.id.kc_tcacher_listview, null);
        assertEquals("李小红的课程", text(a.findViewById(R.id.base_tool_bar_title)));
        assertEquals("08:30\n数学", cell(a, 0, 0));
        assertEquals("10:20\n英语", cell(a, 0, 1));
    }

    @Test
    public void teacherScheduleLoadsThePickedDay() throws Exception {
        TeacherCourseListActivity a = fromMine("teacher", R.id.me_course_rl, TeacherCourseListActivity.class);
        RecyclerView rows = (RecyclerView) loaded(a, R.id.drop_content_recycler, null);
        assertEquals(Db.today(), text(a.findViewById(R.id.today_data_tv)));
        rowWith(rows, "二年级数学思维班");
        click(a, R.id.select_data_tv);
        ViewGroup picker = (ViewGroup) latestPopup().getContentView();
        ((DatePicker) picker.getChildAt(1)).updateDate(2017, Calendar.JUNE, 20);
        View confirm = ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
        assertEquals("确认", text(confirm));
        confirm.performClick();
        // Passing the old adapter makes loaded wait for the list built for the picked date, not
        // the one already shown.
        rows = (RecyclerView) loaded(a, R.id.drop_content_recycler, rows.getAdapter());
        assertEquals("2017-06-20", text(a.findViewById(R.id.today_data_tv)));
        assertEquals(3, rows.getChildCount());
        // On that date the teacher has three lessons, earliest first.
        assertEquals("六年级小升初冲刺班\n上午\n08:30-10:00\n数学\n点名\n", texts(rows.getChildAt(0)));
        assertEquals("二年级数学思维班\n下午\n15:50-17:20\n数学\n点名\n", texts(rows.getChildAt(2)));
    }

    @Test
    public void rollCallKeepsEachStudentsMark() throws Exception {
        TeacherCourseListActivity list = fromMine("teacher", R.id.me_course_rl, TeacherCourseListActivity.class);
        View lesson = rowWith((RecyclerView) loaded(list, R.id.drop_content_recycler, null), "二年级数学思维班");
        lesson.findViewById(R.id.schedule_roll_call_tv).performClick();
        RollCallActivity a = open(RollCallActivity.class, waitForStart(RollCallActivity.class));
        RecyclerView rows = (RecyclerView) loaded(a, R.id.drop_content_recycler, null);
        assertTrue(text(a.findViewById(R.id.today_data_tv)).startsWith(Db.today() + " 星期"));
        assertEquals("李小明\n二年级数学思维班\n已到\n未到\n", texts(rows.getChildAt(0)));
        // Status "0" is unmarked; an arrival stores "1" and an absence "2", each saved as soon as
        // it is tapped, before the commit button.
        assertEquals("0", rollCall("1003").get("status").getAsString());
        rows.getChildAt(0).findViewById(R.id.roll_call_ok_tv).performClick();
        waitForToast("李小明已到");
        rows.getChildAt(1).findViewById(R.id.roll_call_no_tv).performClick();
        waitForToast("李小红缺勤");
        assertEquals("1", rollCall("1003").get("status").getAsString());
        assertEquals("2", rollCall("1004").get("status").getAsString());
        click(a, R.id.roll_call_commit_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void courseStudentsOpenChatsWithStudentAndParent() throws Exception {
        TeacherCourseListActivity list = fromMine("teacher", R.id.me_course_rl, TeacherCourseListActivity.class);
        View lesson = rowWith((RecyclerView) loaded(list, R.id.drop_content_recycler, null), "二年级数学思维班");
        lesson.findViewById(R.id.schedule_course_title_item).performClick();
        TeacherCourseDetailActivity a = open(TeacherCourseDetailActivity.class, waitForStart(TeacherCourseDetailActivity.class));
        ListView rows = (ListView) loaded(a, R.id.course_tcacher_detail_lv, null);
        assertEquals("李小明\n二年级数学思维班\n联系学生\n联系家长\n", texts(rows.getChildAt(0)));
        assertEquals("李小红\n二年级数学思维班\n联系学生\n联系家长\n", texts(rows.getChildAt(1)));
        rows.getChildAt(1).findViewById(R.id.contact_parent_tv).performClick();
        Intent chat = waitForStart(ChatActivity.class);
        assertEquals("1002", chat.getStringExtra("userId"));
        assertEquals("李家长", chat.getStringExtra("userName"));
        rows.getChildAt(0).findViewById(R.id.contact_student_tv).performClick();
        chat = waitForStart(ChatActivity.class);
        assertEquals("1003", chat.getStringExtra("userId"));
        // Opening either chat stores the contact locally with its nickname, and the chat title
        // comes from that stored name.
        assertEquals("李小明", new UserDao(a).getContact("1003").getNickname());
        assertEquals("李家长", new UserDao(a).getContact("1002").getNickname());
        assertEquals("李小明", text(open(ChatActivity.class, chat).findViewById(R.id.base_tool_bar_title)));
    }

    @Test
    public void ratingStoresFlowersOnceThenShowsThemReadOnly() throws Exception {
        clearTodaysFlowers();
        RatingScoreActivity a = fromMine("teacher", R.id.me_score_rl, RatingScoreActivity.class);
        RecyclerView rows = (RecyclerView) loaded(a, R.id.ratingRecView, null);
        assertTrue(text(a.findViewById(R.id.today_tv)).startsWith(Db.today() + " 星期"));
        assertTrue(texts(rows).contains("二年级 数学\n李小明\n"));
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i).findViewById(R.id.stu_name)));
            // The first row gets one flower (x = 0) and every other row five (x far past the bar's
            // end).
            rate(rows.getChildAt(i), i == 0 ? 0 : 9999);
        }
        String first = text(rows.getChildAt(0).findViewById(R.id.stu_name));
        // Rebinding and relaying out every row before submitting checks that each row's rating is
        // kept by the adapter, not only by its view.
        rows.getAdapter().notifyDataSetChanged();
        layout(rows);
        submit(a);
        waitForToast("评分成功");
        assertTrue(a.isFinishing());
        List<JsonObject> saved = server.db().where("safflowers", "date_time", Db.today());
        // One saved record per rated student name.
        assertEquals(names.size(), saved.size());
        for (JsonObject f : saved) {
            String name = Db.s(server.db().find("customers", "id", Db.s(f, "student_id")), "true_name");
            // The student's name is the failure message, so a wrong count says whose record is
            // off.
            assertEquals(name, name.equals(first) ? "1" : "5", Db.s(f, "safflower"));
        }

        RatingScoreActivity again = open(RatingScoreActivity.class);
        rows = (RecyclerView) loaded(again, R.id.ratingRecView, null);
        // With today's flowers already saved, the submit button is gone.
        assertEquals(View.GONE, again.findViewById(R.id.sure_done_btn).getVisibility());
        rate(rows.getChildAt(0), 9999);
        // Tapping five flowers leaves row 0 at the stored 1, so the bar is read-only.
        assertEquals(1, ((StuRatingScoreAdapter) rows.getAdapter()).getFlowers()[0]);
    }

    @Test
    public void ratingSendsNothingUnlessConfirmedWithEveryStudentRated() throws Exception {
        clearTodaysFlowers();
        RatingScoreActivity a = fromMine("teacher", R.id.me_score_rl, RatingScoreActivity.class);
        RecyclerView rows = (RecyclerView) loaded(a, R.id.ratingRecView, null);
        // Every row but the last gets five flowers.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            rate(rows.getChildAt(i), 9999);
        }
        submit(a);
        // One unrated student refuses the submit before any dialog confirms it.
        assertEquals("请检查是否有学生未打分", latestToast());
        rate(rows.getChildAt(rows.getChildCount() - 1), 0);
        click(a, R.id.sure_done_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Declining the dialog closes it, keeps the screen, and saves nothing.
        dialog.findViewById(R.id.exchange_dialog_no_tv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        assertTrue(server.db().where("safflowers", "date_time", Db.today()).isEmpty());
    }

    @Test
    public void safflowerRecordPagesAndOpensTheShop() throws Exception {
        RatingRecordActivity a = fromMine("student", R.id.me_score_rl, RatingRecordActivity.class);
        final RecyclerView rows = (RecyclerView) loaded(a, R.id.rating_record_recycler, null);
        final int total = server.db().where("safflowers", "student_id", "1005").size();
        // The first page holds ten records.
        assertEquals(10, rows.getChildCount());
        View refresh = a.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A drag from y 800 up to 300 inside the refresh layout asks it for the next page.
        int[] ys = {800, 700, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
        waitUntil("page 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == total;
            }
        });
        layout(rows);
        // The last row holds the oldest record, 2017-06-05.
        assertEquals("2017-06-05 星期一\n三年级数学提高班\n王老师\n数学老师\n", texts(rows.getChildAt(total - 1)));
        // Pausing and resuming reloads the list from its first page, dropping it back to ten rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        waitUntil("page 1 again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 10;
            }
        });
        click(a, R.id.base_tool_bar_right_tv);
        waitForStart(ScoreShopAct.class);
    }

    /** Logs in as the user, taps the Mine row once Mine has its data, and opens the screen it starts. */
    private static <T extends Activity> T fromMine(String user, int row, Class<T> cls) throws Exception {
        final MainActivity main = open(MainActivity.class, logIn(user, "123456"));
        click(main, R.id.main_tab_mine_tv);
        waitUntil("Mine's data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The field shows the placeholder 姓名 until Mine has loaded the user's data, and
                // the row is tapped only after that.
                return !"姓名".equals(text(main.findViewById(R.id.job_type_tv)));
            }
        });
        click(main, row);
        return open(cls, waitForStart(cls));
    }

    /** Waits for the list to get an adapter other than old, then lays out all its rows. */
    private static View loaded(Activity a, int id, final Object old) throws Exception {
        final View list = a.findViewById(id);
        waitUntil("rows of " + a.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must be a RecyclerView or a ListView; any other view fails the cast.
                Object adapter = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() : ((ListView) list).getAdapter();
                return adapter != null && adapter != old;
            }
        });
        return layout(list);
    }

    private static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The visible texts under the view, one per line. */
    private static String texts(View v) {
        // A hidden or gone subtree contributes nothing, and an empty TextView adds no line; a
        // roll-call row reads "李小明\n二年级数学思维班\n已到\n未到\n".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return text(v).isEmpty() ? "" : text(v) + "\n";
        }
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup ends the loop at once and adds "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static View rowWith(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first row whose flattened text contains the given text is returned; with no
            // match the test fails.
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static String cell(KeChengBiaoAct a, int day, int slot) {
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.kcb_content);
        // Columns are the grid's children and slots are each column's children.
        return ((TextView) ((ViewGroup) grid.getChildAt(day)).getChildAt(slot)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row's flower bar at x: 0 is one flower, far right five. */
    private static void rate(View row, float x) {
        View bar = row.findViewById(R.id.ratingbar);
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same x and at y 5, both stamped with one event time, act as
        // a single tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static void submit(Activity a) {
        click(a, R.id.sure_done_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message is checked before it is confirmed, so a different dialog fails here
        // instead of being confirmed.
        assertEquals("注:每个学生只能评分一次，是否确认提交？", text(dialog.findViewById(R.id.exchange_dialog_msg_tv)));
        dialog.findViewById(R.id.exchange_dialog_ok_tv).performClick();
    }

    private static JsonObject rollCall(String studentId) {
        for (JsonObject r : server.db().where("roll_calls", "student_id", studentId)) {
            // Only today's record for course 602 counts; if a student has none, the test fails.
            if (Db.s(r, "course_id").equals("602") && Db.s(r, "date_time").equals(Db.today())) {
                return r;
            }
        }
        throw new AssertionError("no roll call for " + studentId);
    }

    private static void clearTodaysFlowers() {
        // Removes today's records so the rating screen starts unrated and the count of saved rows
        // checks only this run.
        for (JsonObject f : server.db().where("safflowers", "date_time", Db.today())) {
            server.db().remove("safflowers", f);
        }
    }
}
