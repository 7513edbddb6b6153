/*
 * Opens chats from the course detail, the timetable, a teacher's course student list and the
 * conversation list, each time as the user who would see that screen. Every opened chat is checked
 * through chat, which checks the title, sends a line and checks both that the line is shown and
 * that the input is cleared. Starting a chat also saves the partner as a local contact, which the
 * tests read through UserDao. List rows are built straight from the adapters and laid out by hand,
 * because nothing is drawn in these tests.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.db.UserDao;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Chats opened from the course detail, the timetable and the course student list, and the conversation list. */
public class ChatTest extends AppTestBase {
    /**
     * The chat client's login takes a callback. These logins are not waited on, so the callback
     * does nothing.
     */
    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    @Test
    public void courseTeacherRowOpensAChatWithTheTeacher() throws Exception {
        logIn("parent", "123456");
        KeChengDetailsAct detail = open(KeChengDetailsAct.class,
                new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, "103"));
        teacherRow(detail).performClick();
        Intent intent = waitForStart(ChatActivity.class);
        assertEquals("1006", intent.getStringExtra("userId"));
        assertEquals("赵老师", new UserDao(detail).getContact("1006").getNickname());
        chat(open(ChatActivity.class, intent), "赵老师", "老师您好，孩子的作业有问题想请教");
    }

    @Test
    public void timetableTeacherContactOpensAChat() throws Exception {
        logIn("student", "123456");
        KeChengBiaoAct timetable = open(KeChengBiaoAct.class);
        View row = listRow(timetable, R.id.kc_tcacher_listview, 0);
        String name = ((TextView) row.findViewById(R.id.schedule_name_tv)).getText().toString();
        row.findViewById(R.id.contact_tv).performClick();
        Intent intent = waitForStart(ChatActivity.class);
        assertEquals(name, new UserDao(timetable).getContact(intent.getStringExtra("userId")).getNickname());
        chat(open(ChatActivity.class, intent), name, "老师，明天上课带什么？");
    }

    @Test
    public void courseStudentListContactsTheStudentAndTheParent() throws Exception {
        logIn("teacher", "123456");
        TeacherCourseDetailActivity students = open(TeacherCourseDetailActivity.class, new Intent()
                .putExtra("class_id", "104").putExtra("course_id", "604").putExtra("teacher_id", "1001"));
        View row = listRow(students, R.id.course_tcacher_detail_lv, 0);
        row.findViewById(R.id.contact_parent_tv).performClick();
        Intent toParent = waitForStart(ChatActivity.class);
        assertEquals("1002", toParent.getStringExtra("userId"));
        chat(open(ChatActivity.class, toParent), "李家长", "李小明今天表现很好");
        row.findViewById(R.id.contact_student_tv).performClick();
        Intent toStudent = waitForStart(ChatActivity.class);
        assertEquals("1003", toStudent.getStringExtra("userId"));
        chat(open(ChatActivity.class, toStudent), "李小明", "记得完成练习册");
        assertEquals("李家长", new UserDao(students).getContact("1002").getNickname());
        assertEquals("李小明", new UserDao(students).getContact("1003").getNickname());
    }

    @Test
    public void conversationsShowCustomerServiceOnceWrittenToAndReopenTheChat() throws Exception {
        Intent mainIntent = logIn("child2", "123456");
        // The launch screen saves the service contacts only with storage permission, so the
        // permission is granted before it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        final SplashActivity splash = open(SplashActivity.class);
        waitUntil("service contacts saved at launch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new UserDao(splash).getContact("901") != null;
            }
        });
        MainActivity main = open(MainActivity.class, mainIntent);
        showChatTab(main);
        ListView list = (ListView) main.findViewById(R.id.conversation_list_view);
        assertEquals(-1, rowOf(list, "客服小王"));

        // customer service writes to the user
        EMClient.getInstance().login("901", "", NO_CALLBACK);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("您好，有什么可以帮您？", "1004"));
        EMClient.getInstance().login("1004", "", NO_CALLBACK);
        showChatTab(main);
        int position = rowOf(list, "客服小王");
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("您好，有什么可以帮您？", ((TextView) row.findViewById(R.id.conversation_last_msg_tv)).getText().toString());

        // Clicking the row must start a chat that already shows the service's earlier message.
        list.performItemClick(row, position, position);
        ChatActivity chat = open(ChatActivity.class, waitForStart(ChatActivity.class));
        assertTrue(screenText(chat).contains("您好，有什么可以帮您？"));
        chat(chat, "客服小王", "我想咨询课程");
        showChatTab(main);
        row = list.getAdapter().getView(rowOf(list, "客服小王"), null, list);
        assertEquals("我想咨询课程", ((TextView) row.findViewById(R.id.conversation_last_msg_tv)).getText().toString());
    }

    @Test
    public void noChatWithATeacherWhoMayNotBeTalkedToNorAnEmptyMessage() throws Exception {
        logIn("student", "123456");
        KeChengDetailsAct detail = open(KeChengDetailsAct.class,
                new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, "103"));
        teacherRow(detail).performClick();
        // Runs the click's pending main-thread work before checking that no activity was started.
        shadowOf(detail.getMainLooper()).idle();
        assertNull(nextStarted());

        ChatActivity chat = open(ChatActivity.class, new Intent().putExtra("userId", "1001").putExtra("userName", "王老师"));
        ListView messages = (ListView) chat.findViewById(R.id.chat_message_list);
        int shown = messages.getAdapter().getCount();
        click(chat, R.id.chat_send_btn);
        assertEquals(shown, messages.getAdapter().getCount());
    }

    /** Checks the chat's title, sends the text as the user does and checks that the chat shows it. */
    private static void chat(ChatActivity chat, String title, String text) {
        assertEquals(title, ((TextView) chat.findViewById(R.id.base_tool_bar_title)).getText().toString());
        type(chat, R.id.chat_input_et, text);
        click(chat, R.id.chat_send_btn);
        // The message list only creates its row views during layout, and screenText walks views,
        // so without this the sent text would not be found.
        layOut(chat.findViewById(R.id.chat_message_list));
        assertTrue(screenText(chat).contains(text));
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_input_et)).getText().toString());
    }

    /** Shows the chat tab again, which refreshes the conversation list. */
    private static void showChatTab(MainActivity main) {
        // Switches to home and back, since showing the chat tab is what refreshes the conversation
        // list.
        click(main, R.id.main_tab_home_tv);
        click(main, R.id.main_tab_chat_tv);
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Polls until the teacher list exists, has an adapter and, after a forced layout, holds a view
     * holder at position 0. The clickable part of that row is returned.
     */
    private static View teacherRow(final Activity detail) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitUntil("teacher rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (RecyclerView) detail.findViewById(R.id.kc_present_teachers_rv);
                if (list[0] == null || list[0].getAdapter() == null) {
                    return false;
                }
                layOut(list[0]);
                return list[0].findViewHolderForAdapterPosition(0) != null;
            }
        });
        return list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ke_detail_teacher_item);
    }

    private static View listRow(Activity screen, int listId, int position) throws Exception {
        final ListView list = (ListView) screen.findViewById(listId);
        waitUntil("list rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Builds a fresh, unattached row view from the adapter. Its button listeners work even
        // though the list itself is never drawn.
        return list.getAdapter().getView(position, null, list);
    }

    /** The position of the conversation row showing that name, or -1. */
    private static int rowOf(ListView list, String name) {
        // Builds each row from the adapter and compares its name text. This is a linear scan that
        // returns the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.conversation_name_tv)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static void layOut(View view) {
        // Uses a phone-sized frame: exactly 1080 px wide and at most 1920 px high.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
