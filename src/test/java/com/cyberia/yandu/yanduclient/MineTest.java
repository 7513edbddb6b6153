/*
 * Checks the Mine tab and the screens reached from it, for the teacher, student and parent
 * accounts, against the rows of the shared static `server`. `mine()` logs in, opens Main, and
 * stores its controller in `main`, so a test can pause and resume Main to make it fetch the
 * profile again. Helpers wait for texts, for a screen to finish or for list rows, and they act on
 * the latest popup or dialog through Robolectric shadows. Results started with
 * `startActivityForResult` are handed back by the test itself through `receiveResult`, since the
 * screens here are opened one by one. After each action, the server tables are read to check what
 * was stored.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.utils.SpUtils;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Db;

/** Mine page, profile with avatar, children, settings, feedback and favourite courses. */
public class MineTest extends AppTestBase {
    /**
     * Holds the controller from the latest `mine()` call, or one built by a test itself. Each call
     * replaces it, and `main.pause().resume()` then acts on that Main.
     */
    private ActivityController<MainActivity> main;

    /** Logs in as the user, opens Main and its Mine tab, and waits for mypage to fill the header. */
    private MainActivity mine(String user, String name) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, logIn(user, "123456")).setup();
        click(main.get(), R.id.main_tab_mine_tv);
        // The header shows the user's name only after the profile answer arrives, so waiting for
        // the name waits for the whole header.
        waitForText(main.get(), name);
        return main.get();
    }

    private static void waitForText(final Activity screen, final String text) throws Exception {
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(screen).contains(text);
            }
        });
    }

    private static void waitForFinish(final Activity screen) throws Exception {
        waitUntil(screen.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /**
     * Checks only this view's own visibility, not its parents'. It throws if the id is not in the
     * screen's views.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the latest popup is still showing, so a dismissed popup cannot be clicked by
     * mistake.
     */
    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    private static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        // Idling the main looper runs what the button's click handler posts before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject customer(String id) {
        return server.db().find("customers", "id", id);
    }

    private static void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A missing adapter counts as not yet loaded, so this waits rather than throwing.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** Taps the avatar, picks an album image, and returns the crop the screen starts, with an image at its output. */
    private static ShadowActivity.IntentForResult cropStarted(ModifyPersonalInfoActivity edit) throws Exception {
        click(edit, R.id.modify_userImage_rl);
        // Picking from the album starts `ACTION_PICK`. Its result is faked with a content URI, and
        // the screen is expected to start a crop next.
        popup().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop is told to write to `EXTRA_OUTPUT`. Since no real crop runs, an 8×8 JPEG is
        // written at that path so the screen finds a readable image there. The caller deletes the
        // file.
        File output = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        output.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(output);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return crop;
    }

    @Test
    public void mineShowsTheRowsOfEachRole() throws Exception {
        // The teacher's Mine page lists course plan and student scores, and hides favourites,
        // children and flower points.
        MainActivity m = mine("teacher", "王老师");
        assertTrue(screenText(m).contains("王老师\n数学老师\n课程安排\n学员评分\n"));
        assertFalse(shown(m, R.id.me_course_favorite_rl) || shown(m, R.id.me_child_rl) || shown(m, R.id.me_flower_point_tv));
        click(m, R.id.me_course_rl);
        waitForStart(TeacherCourseListActivity.class);
        click(m, R.id.setup_me_rl);
        waitForStart(ModifyPersonalInfoActivity.class);

        m = mine("student", "张同学");
        // The student's flower points are shown as "300" next to the favourites row.
        assertEquals("300", text(m, R.id.me_flower_point_tv));
        assertTrue(shown(m, R.id.me_flower_point_tv) && shown(m, R.id.me_course_favorite_rl));
        assertTrue(screenText(m).contains("我的课程\n小红花积分\n"));
        assertFalse(shown(m, R.id.me_child_rl));
        click(m, R.id.me_score_rl);
        waitForStart(RatingRecordActivity.class);

        m = mine("parent", "李家长");
        assertTrue(shown(m, R.id.me_child_rl) && shown(m, R.id.me_coupon_rl) && shown(m, R.id.me_pay_history_rl));
        assertFalse(shown(m, R.id.me_flower_point_tv) || shown(m, R.id.me_course_rl));
        click(m, R.id.me_message_rl);
        // For a parent, the timetable intent carries the children as JSON under "students",
        // including student 1003.
        assertTrue(waitForStart(KeChengBiaoAct.class).getStringExtra("students").contains("\"student_id\":\"1003\""));
        click(m, R.id.me_modify_rl);
        waitForStart(ModifyPersonalInfoActivity.class);
    }

    @Test
    public void teacherEditsProfileWithNewAvatar() throws Exception {
        MainActivity m = mine("teacher2", "赵老师");
        click(m, R.id.setup_me_rl);
        final ModifyPersonalInfoActivity edit = open(ModifyPersonalInfoActivity.class, waitForStart(ModifyPersonalInfoActivity.class));
        // The phone number shows once the profile has loaded into the form.
        waitForText(edit, "13800000006");
        assertEquals("赵老师", text(edit, R.id.info_modify_realname_tv));
        assertEquals("初一", text(edit, R.id.modify_mygrade_tv));

        // Camera and storage permissions are granted first so that tapping the avatar goes
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult crop = cropStarted(edit);
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The crop answers OK with no data, so the screen has to use the file at its output path.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);

        type(edit, R.id.info_modify_realname_tv, "王大明");
        click(edit, R.id.modify_mygrade_rl);
        // Pressing finish without turning the wheel takes its first grade, 一年级.
        popup().findViewById(R.id.popup_finish_tv).performClick();
        assertEquals("一年级", text(edit, R.id.modify_mygrade_tv));
        waitUntil("the subjects of 一年级", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                click(edit, R.id.modify_mycourse_rl);
                // Subjects depend on the grade and arrive later. Each poll opens the subject wheel
                // and succeeds once its first child holds 4 items; otherwise the popup is
                // dismissed so the next poll can open it fresh.
                if (((ViewGroup) ((ViewGroup) popup().findViewById(R.id.wheel_view_wv)).getChildAt(0)).getChildCount() == 4) {
                    return true;
                }
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
                return false;
            }
        });
        // Again the first item is taken, which must be 语文.
        popup().findViewById(R.id.popup_finish_tv).performClick();
        assertEquals("语文", text(edit, R.id.modify_mycourse_tv));
        click(edit, R.id.modify_info_commit_btn);
        waitForFinish(edit);
        // The cropped file is deleted only after the screen has finished, since uploading reads
        // it.
        cropped.delete();
        assertEquals("修改成功", latestToast());
        JsonObject me = customer("1006");
        assertTrue(Db.s(me, "image").startsWith("http://api.school.example/upload/"));
        // 一年级 is stored as grade_id "1", together with the new name and subject.
        assertEquals("王大明 1 语文", Db.s(me, "true_name") + " " + Db.s(me, "grade_id") + " " + Db.s(me, "subject_name"));

        // Pausing and resuming Main makes it fetch the profile again, so the header shows the new
        // name and `UserData.image` holds the uploaded image address.
        main.pause().resume();
        waitForText(m, "王大明");
        assertEquals(Db.s(me, "image"), UserData.image);
    }

    @Test
    public void parentTimetableWaitsForTheProfile() throws Exception {
        // The profile path fails first. `waitForCall` waits on the returned counter until Main has
        // tried it, and then the timetable tap must start nothing.
        final AtomicInteger calls = breakPath("customer/mypage");
        main = Robolectric.buildActivity(MainActivity.class, logIn("parent", "123456")).setup();
        click(main.get(), R.id.main_tab_mine_tv);
        waitForCall(calls);
        click(main.get(), R.id.me_message_rl);
        assertNull(nextStarted());
        mendPath("customer/mypage");
        // Once the path works again, a resume reloads the profile, and only then can the timetable
        // open.
        main.pause().resume();
        waitForText(main.get(), "李家长");
        click(main.get(), R.id.me_message_rl);
        waitForStart(KeChengBiaoAct.class);
    }

    @Test
    public void cancelledCropLeavesTheAvatar() throws Exception {
        logIn("teacher", "123456");
        ModifyPersonalInfoActivity edit = open(ModifyPersonalInfoActivity.class);
        waitForText(edit, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the crop's file holds an image from an earlier edit
        ShadowActivity.IntentForResult crop = cropStarted(edit);
        File earlier = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Cancelling the crop must leave the stored image as it was, even though the output file
        // holds a readable image.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        String image = Db.s(customer("1001"), "image");
        click(edit, R.id.modify_info_commit_btn);
        waitForFinish(edit);
        earlier.delete();
        assertEquals(image, Db.s(customer("1001"), "image"));
    }

    @Test
    public void feedbackPasteIsCutToTwoHundred() throws Exception {
        logIn("student", "123456");
        FeedBackActivity feedback = open(FeedBackActivity.class);
        EditText box = (EditText) feedback.findViewById(R.id.feed_back_info_et);
        StringBuilder typed = new StringBuilder();
        StringBuilder pasted = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            typed.append('a');
        }
        // 150 typed characters plus a 20000-character paste (50 'b', then 'c') at the cursor
        // position 100. Only 50 characters fit under the 200 limit, so exactly the 50 'b' go in
        // and the counter reads 0.
        for (int i = 0; i < 20000; i++) {
            pasted.append(i < 50 ? 'b' : 'c');
        }
        box.getText().append(typed);
        box.setSelection(100);
        box.getText().insert(box.getSelectionStart(), pasted);
        // The expected text is the first 100 'a', then the 50 'b', then the last 50 'a'.
        assertEquals(typed.substring(0, 100) + pasted.substring(0, 50) + typed.substring(100), box.getText().toString());
        assertEquals("还可以输入0个字", text(feedback, R.id.input_number_tv));
    }

    @Test
    public void parentDeletesChild() throws Exception {
        ChildListActivity list = childList();
        ListView rows = (ListView) list.findViewById(R.id.act_child_list_recycler);
        int n = rows.getAdapter().getCount();
        waitForText(list, "李小红");
        // Row 1 is the second child; its menu offers delete, and the confirm dialog's positive
        // button sends the request.
        rows.performItemClick(null, 1, 1);
        popup().findViewById(R.id.stu_menu_delete_tv).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForRows(rows, n - 1);
        assertFalse(screenText(list).contains("李小红"));
        // After the list has one row fewer, customer 1004 must be gone from the server too.
        assertNull(customer("1004"));
    }

    /** Mine → 我的孩子, with its list loaded. */
    private ChildListActivity childList() throws Exception {
        // Logs in as the parent, opens the children list from Mine, and returns once its adapter
        // is set.
        click(mine("parent", "李家长"), R.id.me_child_rl);
        final ChildListActivity list = open(ChildListActivity.class, waitForStart(ChildListActivity.class));
        waitUntil("the children", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) list.findViewById(R.id.act_child_list_recycler)).getAdapter() != null;
            }
        });
        return list;
    }

    /** Fills the child form: user name, password, confirm, real name, age. */
    private static void fill(Activity form, String... values) {
        // Values are typed in the order of these five ids, so at least five values must be passed.
        int[] ids = {R.id.child_creat_act_name_et, R.id.child_creat_act_psw_et, R.id.child_creat_act_psw_confirm_edit,
                R.id.child_creat_act_truename_et, R.id.child_creat_act_age_et};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }

    /** Submits the child form, waits for it to close with OK, and hands the result back to the list. */
    private static void submitChild(ChildListActivity list, ShadowActivity.IntentForResult started, CreatStuActivity form)
            throws Exception {
        click(form, R.id.child_creat_commit_btn);
        // The form must close with `RESULT_OK`. That result is then given to the list by hand, and
        // the list is expected to reload.
        waitForFinish(form);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void parentAddsAndEditsChild() throws Exception {
        ChildListActivity list = childList();
        ListView rows = (ListView) list.findViewById(R.id.act_child_list_recycler);
        int n = rows.getAdapter().getCount();
        // The right toolbar text starts the add form for a result.
        click(list, R.id.base_tool_bar_right_tv);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        CreatStuActivity form = open(CreatStuActivity.class, add.intent);
        assertTrue(screenText(form).startsWith("添加学生\n"));
        fill(form, "child3", "abc123", "abc123", "李小华", "7");
        submitChild(list, add, form);
        waitForRows(rows, n + 1);
        waitForText(list, "李小华");
        JsonObject c = server.db().find("customers", "user_name", "child3");
        // The new child is stored under parent 1002 with the typed password and age, and with role
        // "3" as the server writes it.
        assertEquals("1002 abc123 7 3", Db.s(c, "parent_id") + " " + Db.s(c, "user_pass") + " " + Db.s(c, "age") + " " + Db.s(c, "role"));

        // Row 0 opens the edit form for child1 with its name and age filled in.
        rows.performItemClick(null, 0, 0);
        popup().findViewById(R.id.stu_menu_edit_tv).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        form = open(CreatStuActivity.class, edit.intent);
        assertTrue(screenText(form).startsWith("编辑学生\n"));
        assertEquals("child1", text(form, R.id.child_creat_act_name_et));
        assertEquals("9", text(form, R.id.child_creat_act_age_et));
        type(form, R.id.child_creat_act_truename_et, "李明明");
        submitChild(list, edit, form);
        waitForText(list, "李明明");
        // Only the real name changed. The password stays "123456" because the password fields were
        // left empty in edit mode.
        assertEquals("李明明 123456", Db.s(customer("1003"), "true_name") + " " + Db.s(customer("1003"), "user_pass"));
    }

    @Test
    public void childFormRefusals() throws Exception {
        logIn("parent", "123456");
        CreatStuActivity form = open(CreatStuActivity.class);
        // An empty confirm field is refused before any request, then a different confirm gives the
        // mismatch toast.
        fill(form, "child4", "abc123", "", "李四", "8");
        click(form, R.id.child_creat_commit_btn);
        assertEquals("信息填写不完整", latestToast());
        type(form, R.id.child_creat_act_psw_confirm_edit, "abc124");
        click(form, R.id.child_creat_commit_btn);
        assertEquals("密码不一致，请重新填写", latestToast());
        // The user name "student" already exists. The server's refusal is shown, and the form
        // stays open.
        fill(form, "student", "abc123", "abc123", "李四", "8");
        click(form, R.id.child_creat_commit_btn);
        waitForToast("用户名已存在");
        assertFalse(form.isFinishing());

        // Edit mode is opened through these extras. An empty age is refused, and a new password
        // with an empty confirm is refused as a mismatch, so the server keeps the old password.
        form = open(CreatStuActivity.class, new Intent().putExtra("flag", "edit").putExtra("id", "1003")
                .putExtra("name", "child1").putExtra("trueName", "李小明").putExtra("age", "9"));
        type(form, R.id.child_creat_act_age_et, "");
        click(form, R.id.child_creat_commit_btn);
        assertEquals("信息填写不完整", latestToast());
        fill(form, "child1", "new1", "", "李小明", "9");
        click(form, R.id.child_creat_commit_btn);
        assertEquals("密码不一致，请重新填写", latestToast());
        assertEquals("123456", Db.s(customer("1003"), "user_pass"));
    }

    @Test
    public void settingsCacheVersionAndLogout() throws Exception {
        MainActivity m = mine("teacher", "王老师");
        // A 3072-byte file is written to the cache so that the cache label shows a non-zero KB
        // size.
        File junk = new File(m.getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[3072]);
        out.close();
        settings(m);
        assertTrue(screenText(m), screenText(m).contains("设置\n"));
        assertEquals("v 1.0", text(m, R.id.version_num_tv));
        assertTrue(text(m, R.id.cache_num_tv).matches("[1-9][0-9.]*KB"));
        click(m, R.id.clear_cache_rl);
        // Clearing removes every file in the cache directory. The label reads "0K" only after the
        // clock moves 1000 ms.
        assertEquals(0, m.getCacheDir().list().length);
        advance(1000);
        assertEquals("0K", text(m, R.id.cache_num_tv));

        click(m, R.id.version_num_rl);
        waitUntil("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The update dialog appears for the versions table as it starts. Accepting it starts an
        // `ACTION_VIEW` of the download address.
        assertEquals("是否立即下载安装新版本？", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " http://api.edu-client.example/download/app.apk", view.getAction() + " " + view.getData());
        // A row with version_code "1", the installed v 1.0, is added. The same tap then reports
        // that the app is up to date.
        JsonObject current = new JsonObject();
        current.addProperty("version_code", "1");
        current.addProperty("version_name", "1.0");
        current.addProperty("url", "");
        server.db().table("versions").add(current);
        click(m, R.id.version_num_rl);
        waitForToast("当前版本号：v 1.0已是最新版本");

        assertEquals("1001", SpUtils.get(m, "id", ""));
        // Logging out opens the login screen, finishes Main, clears the saved id "1001" and leaves
        // the chat client with no current user.
        click(m, R.id.exit_login_btn);
        waitForStart(LoginActivity.class);
        assertTrue(m.isFinishing());
        assertEquals("", SpUtils.get(m, "id", ""));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    /** Mine → 设置, once its page is there. */
    private static void settings(final MainActivity m) throws Exception {
        click(m, R.id.me_setup_rl);
        waitUntil("the settings page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The exit button exists only once the settings page is there, so it is checked
                // for null before `shown` reads its visibility.
                return m.findViewById(R.id.exit_login_btn) != null && shown(m, R.id.exit_login_btn);
            }
        });
    }

    @Test
    public void parentSendsFeedback() throws Exception {
        MainActivity m = mine("parent", "李家长");
        settings(m);
        click(m, R.id.set_feed_back_rl);
        FeedBackActivity feedback = open(FeedBackActivity.class, waitForStart(FeedBackActivity.class));
        ((EditText) feedback.findViewById(R.id.feed_back_info_et)).getText().append("希望增加作业提醒");
        // The eight characters typed leave 192 of the 200 allowed.
        assertEquals("还可以输入192个字", text(feedback, R.id.input_number_tv));
        click(feedback, R.id.feedback_commit_btn);
        waitForFinish(feedback);
        assertEquals("提交成功，感谢您的反馈", latestToast());
        // The last feedback row must belong to customer 1002 and hold the exact text.
        JsonObject last = server.db().rows("feedbacks").get(server.db().rows("feedbacks").size() - 1);
        assertEquals("1002 希望增加作业提醒", Db.s(last, "customer_id") + " " + Db.s(last, "comment"));
    }

    @Test
    public void profileAndFeedbackRefusals() throws Exception {
        logIn("student", "123456");
        ModifyPersonalInfoActivity edit = open(ModifyPersonalInfoActivity.class);
        waitForText(edit, "13800000005");
        // A blank user name is refused on the screen before any request.
        type(edit, R.id.info_modify_userName_tv, " ");
        click(edit, R.id.modify_info_commit_btn);
        assertEquals("姓名或用户名不能为空", latestToast());
        // "teacher" is already taken. The screen still finishes, with the server's refusal as the
        // toast, and customer 1005 keeps "student".
        type(edit, R.id.info_modify_userName_tv, "teacher");
        click(edit, R.id.modify_info_commit_btn);
        waitForFinish(edit);
        assertEquals("用户名已存在", latestToast());
        assertEquals("student", Db.s(customer("1005"), "user_name"));

        FeedBackActivity feedback = open(FeedBackActivity.class);
        int before = server.db().rows("feedbacks").size();
        // Feedback of only spaces is refused, and no feedback row is added.
        type(feedback, R.id.feed_back_info_et, "   ");
        click(feedback, R.id.feedback_commit_btn);
        assertEquals("内容不能为空", latestToast());
        assertEquals(before, server.db().rows("feedbacks").size());
    }

    @Test
    public void studentOpensFavouriteCourse() throws Exception {
        click(mine("student", "张同学"), R.id.me_course_favorite_rl);
        MyFavoriteActivity favorites = open(MyFavoriteActivity.class, waitForStart(MyFavoriteActivity.class));
        final RecyclerView list = (RecyclerView) favorites.findViewById(R.id.my_favorite_recycler);
        waitUntil("the favourites", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // The list is measured and laid out at 1080×1920, so that it creates its row views;
        // `getChildAt(0)` relies on this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertTrue(screenText(favorites).startsWith("关注课程\n") && screenText(favorites).endsWith("\n二年级数学思维班\n时长：2小时 / 课时：12\n¥880.00\n"));
        list.getChildAt(0).findViewById(R.id.news_or_tehui_item).performClick();
        // Clicking the favourite opens the course detail for class "102".
        assertEquals("102", waitForStart(KeChengDetailsAct.class).getStringExtra("KECHENG_DETAIL_KEY"));
    }
}
