/*
 * Robolectric tests drive the question-and-answer screens through their views and check both what
 * they show and the rows the test server's database holds afterwards. Each test logs in as a named
 * user, opens a screen, and polls through waitUntil-based helpers before asserting, because server
 * responses arrive asynchronously. The wheel helpers work on the application's latest popup
 * window, so choose only works right after openWheel, while that wheel is still the latest popup.
 * pickImages and image feed the ask screen real PNG files as a picker result, so the bytes the
 * server stores can be compared with what fetch downloads back.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Db;

/** The Q&A board, asking a question with images, a question's answers, and the user's own questions. */
public class QaTest extends AppTestBase {

    /** Lays the view out on a phone-sized area, so that its rows exist. */
    private static View row(ViewGroup list, int i) {
        // An exact 1080-pixel width and a height of at most 4000 make the list create and place
        // its rows; before layout a RecyclerView has no children. The index i counts only rows
        // that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the adapter reports exactly n items. The adapter is null until the screen has
     * its data, and a list that ends with a different count keeps the wait going until waitUntil
     * gives up.
     */
    private static void waitForRows(final RecyclerView list, final int n) throws Exception {
        waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == n;
            }
        });
    }

    private static void waitForText(final Activity screen, final String text) throws Exception {
        // The first argument names what is being awaited; the check looks for the text anywhere in
        // the screen's collected text.
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(screen).contains(text);
            }
        });
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row until its wheel popup opens (its list comes from the server), and returns the wheel's texts. */
    private static List<String> openWheel(final Activity screen, final int rowId) throws Exception {
        waitUntil("the popup of a row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated on every poll rather than made once, since a tap before
                // the wheel's data has arrived opens no popup.
                screen.findViewById(rowId).performClick();
                return popup() != null && popup().isShowing();
            }
        });
        // The wheel's first child holds one TextView per entry, including a blank entry at each
        // end, so the course wheel reads "[, 语文, 数学, 英语, 物理, ]".
        ViewGroup items = (ViewGroup) ((ViewGroup) popup().getContentView().findViewById(R.id.wheel_view_wv)).getChildAt(0);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Scrolls the open wheel to the item at the position, lets it settle, and taps 完成. */
    private static void choose(int position) {
        ViewGroup wheel = (ViewGroup) popup().getContentView().findViewById(R.id.wheel_view_wv);
        // Running pending main-looper work first lets the wheel lay out, so item heights are
        // nonzero before the scroll distance is computed from them.
        shadowOf(Looper.getMainLooper()).idle();
        // Position counts real entries, not the padded list: choose(7) scrolls seven item heights
        // and lands on openWheel's index 8, "初二", and choose(3) lands on index 4, "物理". All
        // entries are taken to be as tall as the first.
        wheel.scrollTo(0, position * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // Releasing the touch lets the wheel settle on the entry under its centre, and
        // advance(100) gives that settling time to finish before 完成 copies the choice into the
        // field.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        advance(100);
        popup().getContentView().findViewById(R.id.popup_finish_tv).performClick();
    }

    /** Taps the add tile, chooses the album, and hands the images back as the picker does. */
    private static void pickImages(AddQuestionActivity ask, ArrayList<ImageItem> images) {
        // Both permissions are granted in advance so that tapping the add tile goes on to the
        // photo popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView tiles = (RecyclerView) ask.findViewById(R.id.recyclerView);
        // The add tile is the adapter's last item, after every image already picked.
        row(tiles, tiles.getAdapter().getItemCount() - 1).performClick();
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Delivers the result to the ask screen's onActivityResult with the same result code and
        // extra the picker uses.
        shadowOf(ask).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, images));
    }

    /** A real small PNG in the app's cache dir, as the picker hands it back. */
    private static ImageItem image(String name, int width) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Different widths give files with different bytes, so a mixed-up upload fails the byte
        // comparison in askQuestionWithImages.
        Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.path = file.getPath();
        // The size is read after the stream is closed, so it is the full PNG length.
        item.size = file.length();
        return item;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The body array is sized from the Content-Length header, and readFully throws
        // EOFException if the stream ends before that many bytes.
        byte[] body = new byte[c.getContentLength()];
        new DataInputStream(c.getInputStream()).readFully(body);
        return body;
    }

    /** Main with the chat tab shown. */
    private static MainActivity chat(String user) throws Exception {
        MainActivity main = open(MainActivity.class, logIn(user, "123456"));
        click(main, R.id.main_tab_chat_tv);
        return main;
    }

    private static RecyclerView board(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.chat_fragment_top_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) main.findViewById(R.id.dayi_RecView);
    }

    @Test
    public void boardListsQuestionsAndOpensThem() throws Exception {
        RecyclerView board = board(chat("parent"));
        // Waiting for the database's question count means the board must show every question, not
        // a single page.
        waitForRows(board, server.db().rows("questions").size());
        // The board lists newest first, so the last row is the oldest question, 7101.
        View oldest = row(board, board.getAdapter().getItemCount() - 1);
        assertEquals("三位数乘两位数怎么验算？", text(oldest, R.id.quest_title_tv));
        assertEquals("2017-06-20 19:10:00", text(oldest, R.id.quest_data_tv));
        assertEquals("已回答 2", text(oldest, R.id.quest_ans_num_tv));
        oldest.performClick();
        Intent read = waitForStart(QuestionDetailActivity.class);
        assertEquals("7101", read.getStringExtra("question_id"));
        // Tapping the row itself opens the detail with the answer box hidden, while the row's
        // answer button, tapped next, opens it with the box shown.
        assertEquals(View.GONE, open(QuestionDetailActivity.class, read).findViewById(R.id.quest_detial_add_ans_ll).getVisibility());
        oldest.findViewById(R.id.quest_ans_tv).performClick();
        QuestionDetailActivity answer = open(QuestionDetailActivity.class, waitForStart(QuestionDetailActivity.class));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.quest_detial_add_ans_ll).getVisibility());
        waitForText(answer, "三位数乘两位数怎么验算？");
    }

    @Test
    public void askQuestionWithImages() throws Exception {
        MainActivity main = chat("teacher");
        click(main, R.id.title_right_tv);
        AddQuestionActivity ask = open(AddQuestionActivity.class, waitForStart(AddQuestionActivity.class));
        type(ask, R.id.add_question_name_et, "鸡兔同笼怎么列方程？");
        type(ask, R.id.add_question_detail_et, "头 35 个，脚 94 只。");
        // Fourteen wheel entries are twelve grades plus the blank at each end; 初二 sits at index 8
        // and is stored as grade_id 8.
        List<String> grades = openWheel(ask, R.id.add_question_grade_rl);
        assertEquals(14, grades.size());
        assertEquals("初二", grades.get(8));
        choose(7);
        assertEquals("初二", text(ask.getWindow().getDecorView(), R.id.add_question_grade_et));
        assertEquals("[, 语文, 数学, 英语, 物理, ]", openWheel(ask, R.id.add_question_course_rl).toString());
        choose(3);
        assertEquals("物理", text(ask.getWindow().getDecorView(), R.id.add_question_course_et));
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(image("q1.png", 40));
        picked.add(image("q2.png", 60));
        // A third image is picked and then deleted from disk before submitting, so its tile still
        // counts (three images plus the add tile make 4) but only two URLs reach the server.
        ArrayList<ImageItem> withGone = new ArrayList<ImageItem>(picked);
        withGone.add(image("q3.png", 50));
        pickImages(ask, withGone);
        assertEquals(4, ((RecyclerView) ask.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(new File(withGone.get(2).path).delete());

        click(ask, R.id.quest_add_commit_tv);
        waitForToast("提交新问题成功");
        assertTrue(ask.isFinishing());
        List<JsonObject> questions = server.db().rows("questions");
        JsonObject q = questions.get(questions.size() - 1);
        assertEquals("鸡兔同笼怎么列方程？", Db.s(q, "title"));
        assertEquals("1001", Db.s(q, "customer_id"));
        assertEquals("8", Db.s(q, "grade_id"));
        assertEquals("初二", Db.s(q, "grade_name"));
        assertEquals("物理", Db.s(q, "course_name"));
        JsonArray urls = q.getAsJsonArray("images");
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            String url = urls.get(i).getAsString();
            // The server's URLs end in "_" plus the uploaded file's name, which identifies the
            // local file each one must match byte for byte.
            File sent = new File(picked.get(url.endsWith("_q1.png") ? 0 : 1).path);
            assertArrayEquals(Files.readAllBytes(sent.toPath()), fetch(url));
        }

        // The new question is the newest, so it appears as row 0 once the board has one row per
        // database question.
        RecyclerView board = board(main);
        waitForRows(board, questions.size());
        assertEquals("鸡兔同笼怎么列方程？", text(row(board, 0), R.id.quest_title_tv));
        row(board, 0).performClick();
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, waitForStart(QuestionDetailActivity.class));
        waitForText(detail, "头 35 个，脚 94 只。");
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.quest_detial_image_ll)).getChildCount());
    }

    @Test
    public void answerQuestion() throws Exception {
        logIn("student", "123456");
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, new Intent().putExtra("question_id", "7103"));
        waitForText(detail, "五年级分数应用题");
        assertTrue(screenText(detail), screenText(detail).contains("一本书看了 2/5，还剩 90 页"));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.quest_detial_image_ll)).getChildCount());
        ViewGroup answers = (ViewGroup) detail.findViewById(R.id.quest_detial_answer_lw);
        assertEquals("王老师", text(row(answers, 0), R.id.pingjia_item_name));
        assertEquals(View.GONE, detail.findViewById(R.id.quest_detial_add_ans_ll).getVisibility());

        click(detail, R.id.quest_detial_add_ans_tv);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.quest_detial_add_ans_ll).getVisibility());
        // Whitespace-only text is refused with a toast and adds no row, leaving question 7103 with
        // its one answer.
        type(detail, R.id.question_detail_ans_content_et, "   ");
        click(detail, R.id.quest_detial_ans_commit_tv);
        assertEquals("请先输入你的回答内容", latestToast());
        assertEquals(1, server.db().where("answers", "question_id", "7103").size());
        // The surrounding spaces are trimmed before saving, as the row text at index 1 shows.
        type(detail, R.id.question_detail_ans_content_et, " 先算剩下的占几分之几。 ");
        click(detail, R.id.quest_detial_ans_commit_tv);
        waitForToast("已成功回答了该问题！");
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.question_detail_ans_content_et));
        assertEquals(2, ((ListView) answers).getAdapter().getCount());
        assertEquals("张同学", text(row(answers, 1), R.id.pingjia_item_name));
        assertEquals("先算剩下的占几分之几。", text(row(answers, 1), R.id.pingjia_item_msg));
        List<JsonObject> rows = server.db().where("answers", "question_id", "7103");
        assertEquals(2, rows.size());
        // 1005 is the student's customer id, so the stored answer belongs to the logged-in user.
        assertEquals("1005", Db.s(rows.get(1), "customer_id"));
    }

    @Test
    public void answerAfterTheQuestionFailedToLoad() throws Exception {
        logIn("student", "123456");
        // Requests to the answer path are broken until the detail's first call has been counted,
        // then mended, so the answer is posted from a screen whose question load failed. The
        // answer list must still end up matching the database.
        final AtomicInteger calls = breakPath("customer/answer");
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, new Intent().putExtra("question_id", "7102"));
        waitForCall(calls);
        mendPath("customer/answer");
        click(detail, R.id.quest_detial_add_ans_tv);
        type(detail, R.id.question_detail_ans_content_et, "先列出已知条件。");
        click(detail, R.id.quest_detial_ans_commit_tv);
        waitForToast("已成功回答了该问题！");
        assertEquals(server.db().where("answers", "question_id", "7102").size(),
                ((ListView) detail.findViewById(R.id.quest_detial_answer_lw)).getAdapter().getCount());
    }

    @Test
    public void myQuestionsAreOnlyTheUsersOwn() throws Exception {
        MainActivity main = open(MainActivity.class, logIn("student", "123456"));
        click(main, R.id.main_tab_mine_tv);
        click(main, R.id.me_question_rl);
        MyQuestionActivity mine = open(MyQuestionActivity.class, waitForStart(MyQuestionActivity.class));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.my_question_recycler);
        // The student owns two questions, listed newest first, so 7105 is row 0.
        waitForRows(list, 2);
        View first = row(list, 0);
        assertEquals("“的地得”怎么区分？", text(first, R.id.quest_title_tv));
        assertEquals("三位数乘两位数怎么验算？", text(row(list, 1), R.id.quest_title_tv));
        assertEquals("已回答 2", text(row(list, 1), R.id.quest_ans_num_tv));
        assertEquals("查看回答", text(first, R.id.quest_ans_tv));
        first.performClick();
        Intent detail = waitForStart(QuestionDetailActivity.class);
        assertEquals("7105", detail.getStringExtra("question_id"));
        // A question opened from this list carries no "flag" extra.
        assertNull(detail.getStringExtra("flag"));
    }

    @Test
    public void askRefusesMissingChoicesAndKeepsNineImages() throws Exception {
        logIn("parent", "123456");
        AddQuestionActivity ask = open(AddQuestionActivity.class);
        // The course row is refused before a grade has been chosen.
        click(ask, R.id.add_question_course_rl);
        assertEquals("请先选择年级", latestToast());
        type(ask, R.id.add_question_name_et, "标题");
        type(ask, R.id.add_question_detail_et, "内容");
        openWheel(ask, R.id.add_question_grade_rl);
        // The grade wheel is closed with 完成 and no course is ever chosen, so submitting is
        // refused, the screen stays, and no question row is added.
        popup().getContentView().findViewById(R.id.popup_finish_tv).performClick();
        int before = server.db().rows("questions").size();
        click(ask, R.id.quest_add_commit_tv);
        assertEquals("信息填写不完整", latestToast());
        assertFalse(ask.isFinishing());
        assertEquals(before, server.db().rows("questions").size());

        ArrayList<ImageItem> nine = new ArrayList<ImageItem>();
        for (int i = 0; i < 9; i++) {
            nine.add(image("n" + i + ".png", 20));
        }
        pickImages(ask, new ArrayList<ImageItem>(nine.subList(0, 4)));
        pickImages(ask, new ArrayList<ImageItem>(nine.subList(4, 9)));
        // The picker's limit is set when the add tile is tapped, as nine minus the images already
        // held: after four it is 5.
        assertEquals(5, ImagePicker.getInstance().getSelectLimit());
        RecyclerView tiles = (RecyclerView) ask.findViewById(R.id.recyclerView);
        // Nine images fill every tile, so no add tile is left and the count is 9, not 10.
        assertEquals(9, tiles.getAdapter().getItemCount());
        row(tiles, 8).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(ImagePreviewDelActivity.class.getName(), preview.intent.getComponent().getClassName());
        // Tapping a tile opens the preview at that tile's index.
        assertEquals(8, preview.intent.getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, -1));
        nine.remove(8);
        shadowOf(ask).receiveResult(preview.intent, ImagePicker.RESULT_CODE_BACK,
                new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, nine));
        // The preview hands back eight images, so the add tile returns and the count is again 9.
        assertEquals(9, tiles.getAdapter().getItemCount());
        pickImages(ask, new ArrayList<ImageItem>(nine.subList(0, 1)));
        // The add tile was tapped with eight images held, so the limit is 9 - 8 = 1.
        assertEquals(1, ImagePicker.getInstance().getSelectLimit());
    }
}
