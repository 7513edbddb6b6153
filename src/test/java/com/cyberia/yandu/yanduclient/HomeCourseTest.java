/*
 * Drives the home tab after a parent logs in and checks what the screens show against the rows of
 * the shared static `server`. Most tests go through `home()`, which logs in, opens `MainActivity`
 * and waits for the home news list. The view helpers at the bottom walk only the visible view
 * tree, so views of hidden fragments never match. `count`, `waitCount`, `row`, `tap` and `pull`
 * build on that walk. Tests that edit server rows, routes or tables put the old values back,
 * because every test in the class reads the same server.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.fragment.ZhuantiListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Db;
import standin.Handler;
import standin.Reply;
import standin.Request;

/** Home page, course list, news, topics, course detail and favourites, driven from the home tab after logging in. */
public class HomeCourseTest extends AppTestBase {

    @Test
    public void homeShowsIndexReloadsOnPullDownAndOpensCategory() throws Exception {
        // `home()` returns only once the home news list has 3 rows, so the other home lists can be
        // read straight away.
        final MainActivity main = home();
        String s = screenText(main);
        // Each expected string joins neighbouring texts with newlines, so it checks both what
        // `screenText` reports and that these texts come one after another.
        assertTrue(s, s.contains("小学辅导\n初中辅导\n高中辅导"));
        assertTrue(s, s.contains("二年级数学思维班\n时长：2小时 / 课时：12\n¥880.00"));
        assertTrue(s, s.contains("春季班开学通知\n春季班开学通知，详情请点击查看。\n2017-06-28 09:30:00"));
        assertEquals(4, count(main, R.id.frag_home_zhuanti_recycler));
        assertEquals(6, count(main, R.id.frag_home_tehui_recycler));
        assertEquals(3 + 2, ((ViewPager) main.findViewById(R.id.myViewpager)).getAdapter().getCount());

        // The news row is changed in place in the server's table, so the next home request returns
        // the new name. The old name is written back at the end of this test because `server` is
        // static and other tests expect "春季班开学通知".
        JsonObject news = server.db().find("news", "id", "1");
        news.addProperty("name", "开学通知已更新");
        // `pull(main, false)` drags down at the top of the list, which reloads the index rather
        // than paging it.
        pull(main, false);
        waitUntil("the reloaded news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(main).contains("开学通知已更新");
            }
        });
        news.addProperty("name", "春季班开学通知");

        // The third middle tab opens a course list of its own; three rows and "高一数学衔接班" are
        // expected there.
        click(main, R.id.middle_tab_3_ly);
        waitCount(main, R.id.drop_content_recycler, 3);
        assertTrue(screenText(main).contains("高一数学衔接班"));
    }

    @Test
    public void courseListPagesAndFilters() throws Exception {
        final MainActivity main = home();
        click(main, R.id.frag_home_tehui_more_tv);
        // The course list starts with 10 rows. Pulling up at its end appends more (10 to 14), and
        // pulling down at its top replaces the list with the first 10 again.
        waitCount(main, R.id.drop_content_recycler, 10);
        pull(main, true);
        waitCount(main, R.id.drop_content_recycler, 14);
        pull(main, false);
        waitCount(main, R.id.drop_content_recycler, 10);

        // Each filter is a header tap followed by a tap on an option. Choosing 数学 narrows the list
        // to 6 rows, and then 五年级 narrows it to 1. The header row then reads "综合\n五年级\n数学\n".
        tap(main, "学科");
        tap(main, "数学");
        waitCount(main, R.id.drop_content_recycler, 6);
        tap(main, "年级");
        tap(main, "五年级");
        waitCount(main, R.id.drop_content_recycler, 1);
        String s = screenText(main);
        assertTrue(s, s.contains("综合\n五年级\n数学\n") && s.contains("五年级数学培优班"));
        // Choosing 默认 under 综合 brings the list back to 10 rows, and the headers show 年级 and 学科
        // again, so the two earlier choices are cleared.
        tap(main, "综合");
        tap(main, "默认");
        waitCount(main, R.id.drop_content_recycler, 10);
        assertTrue(screenText(main).contains("默认\n年级\n学科\n"));

        // Back returns to home, where the second middle tab opens a list with 4 rows.
        click(main, R.id.frag_title_bar_back_img);
        click(main, R.id.middle_tab_2_ly);
        waitCount(main, R.id.drop_content_recycler, 4);
        assertTrue(screenText(main).contains("初一英语同步班"));
    }

    @Test
    public void newsListPagesAndOpensDetail() throws Exception {
        final MainActivity main = home();
        row(main, R.id.frag_home_news_recycler, 0).performClick();
        // The first home news row must start `NewsDetailsAct` with the key "1" under
        // `NEWS_DETAILS_KEY`.
        assertEquals("1", waitForStart(NewsDetailsAct.class).getStringExtra("NEWS_DETAILS_KEY"));

        click(main, R.id.frag_home_news_more_tv);
        // The news list shows 10 rows at first and 12 after a pull up. A pull down brings it back
        // to 10.
        waitCount(main, R.id.frag_home_news_list_recycler, 10);
        pull(main, true);
        waitCount(main, R.id.frag_home_news_list_recycler, 12);
        pull(main, false);
        waitCount(main, R.id.frag_home_news_list_recycler, 10);
        row(main, R.id.frag_home_news_list_recycler, 1).performClick();
        // The second row's intent is opened for real, and the test waits until the fetched body
        // text has been shown.
        final NewsDetailsAct detail = open(NewsDetailsAct.class, waitForStart(NewsDetailsAct.class));
        waitUntil("the news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(detail).contains("期中考试复习安排的详细内容");
            }
        });
        String s = screenText(detail);
        // The page must start with its title bar text, followed by the title, the time and the
        // title again.
        assertTrue(s, s.startsWith("新闻详情\n") && s.contains("期中考试复习安排\n2017-06-26 09:30:00\n期中考试复习安排\n"));
    }

    @Test
    public void topicsOpenTheirHtmlInWebview() throws Exception {
        MainActivity main = home();
        // The click goes to the image inside the row, because that is the view in the topic row
        // that starts the web page.
        row(main, R.id.frag_home_zhuanti_recycler, 0).findViewById(R.id.home_zhuanti_item_img).performClick();
        Intent web = waitForStart(WebviewActivity.class);
        assertEquals("小学数学思维训练", web.getStringExtra("title"));
        assertEquals(Db.s(server.db().find("topics", "id", "1"), "content"), web.getStringExtra("url"));

        // The topic list reuses the news list's recycler id, so the same waits work for it.
        click(main, R.id.frag_home_zhuanti_more_tv);
        waitCount(main, R.id.frag_home_news_list_recycler, 10);
        assertTrue(screenText(main).contains("小学数学思维训练\n培养孩子的逻辑思维\n2017-05-28 15:00:00"));
        pull(main, true);
        waitCount(main, R.id.frag_home_news_list_recycler, 12);
        // Row 11 is the last of the 12 rows after the pull. `row` scrolls to it first so that its
        // view holder exists.
        row(main, R.id.frag_home_news_list_recycler, 11).performClick();
        WebviewActivity page = open(WebviewActivity.class, waitForStart(WebviewActivity.class));
        assertTrue(screenText(page).startsWith("高中数学函数\n"));
        WebView view = (WebView) page.findViewById(R.id.webView);
        // The shadow WebView records what was last passed to `loadDataWithBaseURL`, so the page
        // must be loading topic 12's stored content as markup and not fetching it as a URL.
        assertEquals(Db.s(server.db().find("topics", "id", "12"), "content"), shadowOf(view).getLastLoadDataWithBaseURL().data);
        // The WebView is also expected to refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void courseDetailShowsIntroductionAndReviews() throws Exception {
        MainActivity main = home();
        // The first row of the offer list on home is class "102", which is the id that the detail
        // intent must carry.
        row(main, R.id.frag_home_tehui_recycler, 0).performClick();
        Intent intent = waitForStart(KeChengDetailsAct.class);
        assertEquals("102", intent.getStringExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY));
        final KeChengDetailsAct detail = open(KeChengDetailsAct.class, intent);
        waitLoaded(detail);
        String s = screenText(detail);
        // These texts are what the detail page shows for class 102: title, length and lessons,
        // buyer count, price and teacher.
        assertTrue(s, s.contains("二年级数学思维班\n时长：2小时 / 课时：12\n已经有2人购买\n¥ 880.00\n"));
        assertTrue(s, s.contains("王老师\n数学\n数学老师\n"));
        assertTrue(s, s.contains(Db.s(server.db().find("classes", "class_id", "102"), "description")));
        assertEquals(1 + 2 + 2, ((ViewPager) detail.findViewById(R.id.myViewpager)).getAdapter().getCount());

        ((TabLayout) detail.findViewById(R.id.kecheng_detail_tab_layout)).getTabAt(1).select();
        waitUntil("the reviews", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(detail).contains("学生\n2017-06-13 18:00:00\n数学课很有意思。");
            }
        });
    }

    @Test
    public void heartAddsAndRemovesFavourite() throws Exception {
        // `logIn` hands back the intent for Main. The detail screen is opened first, and Main is
        // opened only later to reach the favourites list.
        Intent mainIntent = logIn("parent", "123456");
        KeChengDetailsAct detail = detail("106");
        // The detail screen is given an empty fid before the first tap. After that, the heart must
        // start unselected.
        detail.setFid("");
        View heart = detail.findViewById(R.id.kecheng_detail_collection_img);
        assertFalse(heart.isSelected());
        click(detail, R.id.kecheng_detail_collection_layout);
        // The heart is selected as soon as it is tapped. `waitFavourite` then checks that the
        // server also gained the row.
        assertTrue(heart.isSelected());
        waitFavourite(true);

        MainActivity main = open(MainActivity.class, mainIntent);
        click(main, R.id.main_tab_mine_tv);
        click(main, R.id.me_course_favorite_rl);
        // The favourites screen is kept as a controller so that its lifecycle can be cycled later
        // to make it show the list again.
        final ActivityController<MyFavoriteActivity> favs =
                Robolectric.buildActivity(MyFavoriteActivity.class, waitForStart(MyFavoriteActivity.class)).setup();
        waitUntil("the favourite listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(favs.get()).contains("五年级数学培优班");
            }
        });
        // The count is taken from the screen because the parent may have other favourites. After
        // the removal, exactly one row fewer is expected.
        final int listed = count(favs.get(), R.id.my_favorite_recycler);

        click(detail, R.id.kecheng_detail_collection_layout);
        assertFalse(heart.isSelected());
        waitFavourite(false);
        // Going through pause, stop, restart, start and resume is what is expected to make the
        // favourites list load again without class 106.
        favs.pause().stop().restart().start().resume();
        waitCount(favs.get(), R.id.my_favorite_recycler, listed - 1);
        assertFalse(screenText(favs.get()).contains("五年级数学培优班"));
    }

    @Test
    public void refusedHeartRevertsAndUnknownNewsIsReported() throws Exception {
        logIn("parent", "123456");
        KeChengDetailsAct detail = detail("105");
        JsonObject fav = new JsonObject();
        fav.addProperty("customer_id", "1002");
        fav.addProperty("class_id", "105");
        server.db().insert("favorites", fav);
        click(detail, R.id.kecheng_detail_collection_layout);
        waitForToast("您已经收藏过该课程");
        assertFalse(detail.findViewById(R.id.kecheng_detail_collection_img).isSelected());

        // Class 101 is already a favourite. Removing favourite 3001 from the server makes the
        // un-favourite tap fail with "该收藏不存在", and the heart must stay selected.
        detail = detail("101");
        assertTrue(screenText(detail).contains("¥ 980.00"));
        assertTrue(detail.findViewById(R.id.kecheng_detail_collection_img).isSelected());
        server.db().remove("favorites", server.db().find("favorites", "favorite_id", "3001"));
        click(detail, R.id.kecheng_detail_collection_layout);
        waitForToast("该收藏不存在");
        assertTrue(detail.findViewById(R.id.kecheng_detail_collection_img).isSelected());

        // No news has id "999", so the detail screen must report "资讯不存在".
        open(NewsDetailsAct.class, new Intent().putExtra("NEWS_DETAILS_KEY", "999"));
        waitForToast("资讯不存在");
    }

    @Test
    public void homeWithoutBannersAndItsBannerScrollsAgainWhenShownAgain() throws Exception {
        // The banner is left for 7000 ms behind the course list, and back on home it must move
        // within 3100 ms. This shows that its scrolling starts again when home is shown again.
        MainActivity main = home();
        ViewPager banner = (ViewPager) main.findViewById(R.id.myViewpager);
        click(main, R.id.frag_home_tehui_more_tv);
        waitCount(main, R.id.drop_content_recycler, 10);
        advance(7000);
        click(main, R.id.frag_title_bar_back_img);
        int page = banner.getCurrentItem();
        advance(3100);
        assertTrue(banner.getCurrentItem() != page);

        JsonArray banners = server.db().table("banners");
        // A deep copy of the banners is taken before the table is emptied, so the `finally` can
        // restore the rows for other tests even if an assertion fails.
        JsonArray saved = banners.deepCopy();
        // The array is emptied in place, so the server keeps the same table object and sees it as
        // empty.
        while (banners.size() > 0) {
            banners.remove(0);
        }
        try {
            main = home();
            // With no banners, the banner adapter has 0 pages, while the offer list still fills
            // its 6 rows.
            assertEquals(0, ((ViewPager) main.findViewById(R.id.myViewpager)).getAdapter().getCount());
            assertEquals(6, count(main, R.id.frag_home_tehui_recycler));
        } finally {
            banners.addAll(saved);
        }
    }

    @Test
    public void courseListFailsThenLoadsWhenShownAgain() throws Exception {
        MainActivity main = home();
        // The class list path is made to fail before the list is first opened. The user sees the
        // timeout toast, and reopening the list after `mendPath` must load its 10 rows with the
        // default headers.
        breakPath("course/classlist");
        click(main, R.id.frag_home_tehui_more_tv);
        waitForToast("连接服务器超时，请稍后重试。");
        click(main, R.id.frag_title_bar_back_img);
        mendPath("course/classlist");
        click(main, R.id.frag_home_tehui_more_tv);
        waitCount(main, R.id.drop_content_recycler, 10);
        assertTrue(screenText(main).contains("综合\n年级\n学科\n"));
    }

    @Test
    public void gradeChosenAfterTheMenuIsBoundAgainStaysChosen() throws Exception {
        MainActivity main = home();
        click(main, R.id.frag_home_tehui_more_tv);
        waitCount(main, R.id.drop_content_recycler, 10);
        // Choosing 初三 gives 2 rows. Tapping 初三 again reopens the grade menu, whose header now
        // shows the chosen grade.
        tap(main, "年级");
        tap(main, "初三");
        waitCount(main, R.id.drop_content_recycler, 2);
        tap(main, "初三");
        RecyclerView groups = (RecyclerView) shown(main.getWindow().getDecorView(), R.id.frag_kcl_recycler);
        // `notifyDataSetChanged` rebinds every row of the grade menu. Idling the main looper lets
        // that rebind finish before the rows are searched.
        groups.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        shownText(groups, "五年级").performClick();
        waitCount(main, R.id.drop_content_recycler, 1);
        tap(main, "五年级");
        shadowOf(Looper.getMainLooper()).idle();
        // After 五年级 is chosen through the rebound menu, the reopened menu must mark only 五年级:
        // white text for it and gray_normal for 初三.
        assertEquals(main.getResources().getColor(R.color.white), shownText(groups, "五年级").getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.gray_normal), shownText(groups, "初三").getCurrentTextColor());
    }

    @Test
    public void topicListShowsAgainWhenItsViewIsMadeAnew() throws Exception {
        MainActivity main = home();
        click(main, R.id.frag_home_zhuanti_more_tv);
        waitCount(main, R.id.frag_home_news_list_recycler, 10);
        // The topic fragment's views are destroyed and made again; the new list must show its 10
        // rows once more.
        remakeViews(main.getSupportFragmentManager(), ZhuantiListFragment.class);
        waitCount(main, R.id.frag_home_news_list_recycler, 10);
    }

    @Test
    public void courseDetailClosedBeforeItsAnswer() throws Exception {
        logIn("parent", "123456");
        // The real handler is kept so that the slow handler can hand the request on to it, and so
        // that the `finally` can put it back for later tests.
        final Handler real = server.handler("course/classinfo");
        final CountDownLatch closed = new CountDownLatch(1);
        final AtomicInteger answered = new AtomicInteger();
        server.route("course/classinfo", new Handler() {
            @Override
            public Reply handle(Request req) throws Exception {
                // The handler holds the reply until the activity has been destroyed. The 5-second
                // limit lets it go on by itself if the latch is never counted down.
                closed.await(5, TimeUnit.SECONDS);
                answered.incrementAndGet();
                return real.handle(req);
            }
        });
        try {
            // The detail screen is set up and destroyed at once, while its course request is still
            // held on the server side.
            Robolectric.buildActivity(KeChengDetailsAct.class, new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, "102"))
                    .setup().pause().stop().destroy();
            closed.countDown();
            waitUntil("the answers to arrive", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answered.get() > 0;
                }
            });
            // The clock is moved and the thread sleeps and the clock is moved again, so that a
            // reply coming in on another thread still reaches the destroyed screen. The test
            // passes if nothing throws.
            advance(1000);
            Thread.sleep(500);
            advance(1000);
        } finally {
            server.route("course/classinfo", real);
        }
    }

    /**
     * Logs in as the parent and opens Main. It returns once 3 home news rows show, the sign that
     * the index has loaded.
     */
    private static MainActivity home() throws Exception {
        MainActivity main = open(MainActivity.class, logIn("parent", "123456"));
        waitCount(main, R.id.frag_home_news_recycler, 3);
        return main;
    }

    /**
     * Opens the course detail for a class id and returns once its title has loaded.
     */
    private static KeChengDetailsAct detail(String classId) throws Exception {
        KeChengDetailsAct detail = open(KeChengDetailsAct.class, new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, classId));
        waitLoaded(detail);
        return detail;
    }

    private static void waitLoaded(final KeChengDetailsAct detail) throws Exception {
        waitUntil("the course", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CharSequence title = ((TextView) detail.findViewById(R.id.kc_present_title)).getText();
                // The title view first holds the text "课程名称", so a loaded course is one whose
                // title is neither empty nor that text.
                return title.length() > 0 && !"课程名称".contentEquals(title);
            }
        });
    }

    private static void waitFavourite(final boolean present) throws Exception {
        waitUntil("favourite of 106 " + present, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every favourite of customer 1002, the parent, is checked for class "106". The
                // condition holds when its presence matches `present`, so the same helper waits
                // for both adding and removing.
                boolean found = false;
                for (JsonObject f : server.db().where("favorites", "customer_id", "1002")) {
                    found |= "106".equals(Db.s(f, "class_id"));
                }
                return found == present;
            }
        });
    }

    /** The first view with this id that the screen shows (hidden fragments' views are skipped). */
    private static View shown(View view, int id) {
        // An invisible or gone view stops the search of its whole subtree, which is how views of
        // hidden fragments are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // The search goes depth first in child order and returns the first match; if ids repeat,
        // the earlier branch wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first visible `TextView` whose whole text equals `text`, searching in the same
     * order and with the same pruning as `shown`. It returns null if there is none.
     */
    private static TextView shownText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the entire text, so "数学" does not match a view showing "数学老师".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(final Activity activity, final String text) throws Exception {
        // Waits until the text is visible, then searches again and clicks it, because the view can
        // only be found once it is shown.
        waitUntil(text + " shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownText(activity.getWindow().getDecorView(), text) != null;
            }
        });
        shownText(activity.getWindow().getDecorView(), text).performClick();
    }

    private static int count(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), listId);
        // Returns -1 when the list is not shown or has no adapter yet. This stays apart from a
        // real empty list, so `waitCount` for 0 rows cannot match a list that has not loaded.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void waitCount(final Activity activity, final int listId, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(activity, listId) == rows;
            }
        });
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) shown(activity.getWindow().getDecorView(), listId);
        // Scrolling and then idling the main looper lays out the row. Without this,
        // `findViewHolderForAdapterPosition` returns null for a row off the screen, and the
        // dereference throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the shown pull-refresh layout down at the top of its list (or up at its end) and lets go. */
    private static void pull(Activity activity, boolean up) {
        ViewGroup layout = (ViewGroup) shown(activity.getWindow().getDecorView(), R.id.refresh_layout);
        // The list is first moved to its end for a pull up, or to its top for a pull down, because
        // the refresh layout only takes the gesture at that edge.
        if (layout.getChildAt(0) instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) layout.getChildAt(0);
            list.scrollToPosition(up ? list.getAdapter().getItemCount() - 1 : 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // For a pull down, the finger goes 200 → 350 → 500 and lifts at 500. For a pull up it goes
        // 200 → 50 → -100, so the drag is 300 either way, reached in two moves.
        float y = 200, dy = up ? -300 : 300;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
