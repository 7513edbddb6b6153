/*
 * UI tests drive the points shop screens under Robolectric and check both what the screens show
 * and what the server's database holds afterwards. Before each test the student logs in and
 * customer 1005's points are reset to 300, which is the balance the exchange tests spend from.
 * Screens are reached by clicking, taking the Intent that the click started, and opening that
 * activity with it. Rows and screen text are polled with waitUntil until the expected data has
 * arrived. The list helpers re-lay the window before every read, so each RecyclerView row exists
 * as a child view.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.configer.UserData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The points shop: product list, detail and exchange, the exchange result and the exchange history. */
public class ShopTest extends AppTestBase {

    /**
     * Holds the Intent that logIn returns. Only the first test opens MainActivity with it; the
     * other tests open their screens directly.
     */
    private Intent mainIntent;

    /**
     * Runs before every test. The 150-point exchange asserts a balance of 150 afterwards, which
     * only holds because this step resets the student's points to 300 first.
     */
    @Before
    public void student() throws Exception {
        mainIntent = logIn("student", "123456");
        student300();
    }

    /**
     * Finds customer 1005's row and stores the balance as the string "300", because the tests read
     * it back with getAsString. The row is returned so that a caller can set a different balance
     * on it.
     */
    private static JsonObject student300() {
        JsonObject s = server.db().find("customers", "id", "1005");
        s.addProperty("point", "300");
        return s;
    }

    /**
     * Walks the real path into the shop: Mine tab, then the score row, then the record screen's
     * toolbar button. It then checks the default order, the sort by points, the grade filter and
     * the reset.
     */
    @Test
    public void shopListsSortsAndFiltersByGrade() throws Exception {
        MainActivity main = open(MainActivity.class, mainIntent);
        click(main, R.id.main_tab_mine_tv);
        // The score row is clicked only once it is visible, so the click does not run before the
        // Mine tab has shown it.
        waitUntil("Mine", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = main.findViewById(R.id.me_score_rl);
                return v != null && v.getVisibility() == View.VISIBLE;
            }
        });
        click(main, R.id.me_score_rl);
        RatingRecordActivity record = open(RatingRecordActivity.class, waitForStart(RatingRecordActivity.class));
        click(record, R.id.base_tool_bar_right_tv);
        ScoreShopAct shop = open(ScoreShopAct.class, waitForStart(ScoreShopAct.class));
        // The first page holds 10 rows, so waiting for 10 means the first page has loaded.
        List<String> rows = rowsOnceLoaded(shop, 10);
        assertEquals("少儿科普百科", rows.get(0));
        assertEquals("150", rowText(shop, 2, R.id.score_shop_item_score));

        clickText(shop, "红花数");
        // After the sort the row count stays at 10, so the wait is on the first title changing
        // rather than on the size.
        waitForFirstRow(shop, "高一数学衔接体验课");
        assertEquals("1200", rowText(shop, 0, R.id.score_shop_item_score));

        clickText(shop, "年级");
        clickText(shop, "三年级");
        waitForFirstRow(shop, "三年级英语自然拼读体验课");
        assertEquals(6, titles(shop).size());
        // screenText lists visible texts in order. The grade menu's header now reads the chosen
        // grade, while the sort header keeps its label.
        assertTrue(screenText(shop).contains("综合\n三年级\n红花数\n三年级英语自然拼读体验课\n"));

        clickText(shop, "综合");
        clickText(shop, "默认");
        // Choosing the default option in the first menu clears the grade filter. The header then
        // reads its plain labels again and all 10 rows come back.
        waitUntil("all grades", sizeIs(shop, 10));
        assertTrue(screenText(shop).contains("默认\n年级\n红花数\n"));
    }

    @Test
    public void shopPagesOnPullUpAndRefreshesOnPullDown() throws Exception {
        ScoreShopAct shop = open(ScoreShopAct.class);
        rowsOnceLoaded(shop, 10);
        View refresh = shop.findViewById(R.id.refresh_layout);
        // An upward drag of 400 pixels (900 to 500) asks for the next page, which adds 4 rows to
        // make 14. The last of them is at index 13.
        drag(refresh, -400);
        waitUntil("page 2", sizeIs(shop, 14));
        assertEquals("10元课程抵用券", titles(shop).get(13));
        // A downward drag (100 to 500) reloads from page 1. The exact size check of 10 proves the
        // rows were replaced, not appended.
        drag(refresh, 400);
        waitUntil("page 1 again", sizeIs(shop, 10));
        assertEquals("少儿科普百科", titles(shop).get(0));
    }

    @Test
    public void productRowOpensDetailAndExchangeSpendsPoints() throws Exception {
        ScoreShopAct shop = open(ScoreShopAct.class);
        rowsOnceLoaded(shop, 10);
        // Child index 2 is the third row, since list() lays out every row from the top. The
        // product id travels as a string extra.
        list(shop).getChildAt(2).performClick();
        Intent it = waitForStart(ScoreShopDetailAct.class);
        assertEquals("8012", it.getStringExtra(ScoreShopDetailAct.SCORE_SHOP_BEAN_KEY));
        ScoreShopDetailAct detail = open(ScoreShopDetailAct.class, it);
        waitForText(detail, "积分 150");
        String text = screenText(detail);
        assertTrue(text, text.contains("卡通文具套装\n收藏\n积分 150\n商品详情\n铅笔、橡皮、尺子和卷笔刀\n"));
        // This product shows no time line; only course and coupon products do, as
        // detailShowsCourseHoursAndCouponValidity checks.
        assertEquals(View.GONE, detail.findViewById(R.id.score_shop_detail_time).getVisibility());

        click(detail, R.id.score_shop_detail_confirm_exchange_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("使用150积分兑换卡通文具套装", ((TextView) dialog.findViewById(R.id.exchange_dialog_msg_tv)).getText().toString());
        dialog.findViewById(R.id.exchange_dialog_ok_tv).performClick();
        Intent state = waitForStart(DuiHuanStateAct.class);
        assertEquals("兑换成功", latestToast());
        assertTrue(state.getBooleanExtra(DuiHuanStateAct.DUI_HUAN_STATE_IS_SUCCESS, false));
        // The balance goes from 300 to 150 after the 150-point exchange.
        assertEquals("150", server.db().find("customers", "id", "1005").get("point").getAsString());
        List<JsonObject> mine = server.db().where("exchanges", "customer_id", "1005");
        // The newest exchange is taken from the end of the customer's rows.
        assertEquals("8012", mine.get(mine.size() - 1).get("point_product_id").getAsString());
    }

    @Test
    public void exchangeIsRefusedWhenPointsAreTooFewAndCancelSendsNothing() throws Exception {
        // A balance of 100 is below the 150 the product costs, so the server refuses the exchange.
        student300().addProperty("point", "100");
        int before = server.db().where("exchanges", "customer_id", "1005").size();
        // Product info requests are made to fail, and breakPath returns a counter for them.
        // waitForCall waits until the screen has made its request, so the click that follows meets
        // a detail screen with no product.
        final AtomicInteger calls = breakPath("point/pointproductinfo");
        ScoreShopDetailAct failed = open(ScoreShopDetailAct.class, new Intent().putExtra(ScoreShopDetailAct.SCORE_SHOP_BEAN_KEY, "8013"));
        waitForCall(calls);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(failed, R.id.score_shop_detail_confirm_exchange_btn);
        // Without product data the exchange button opens no dialog, so the count of shown dialogs
        // stays the same.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        mendPath("point/pointproductinfo");
        ScoreShopDetailAct detail = openDetail("8013");
        click(detail, R.id.score_shop_detail_confirm_exchange_btn);
        // The cancel button closes the dialog. Advancing 1 second then shows that no activity was
        // started late.
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange_dialog_no_tv).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        advance(1000);
        assertEquals(null, nextStarted());

        click(detail, R.id.score_shop_detail_confirm_exchange_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange_dialog_ok_tv).performClick();
        Intent state = waitForStart(DuiHuanStateAct.class);
        assertEquals("积分不足，兑换失败", latestToast());
        assertFalse(state.getBooleanExtra(DuiHuanStateAct.DUI_HUAN_STATE_IS_SUCCESS, true));
        // A refused exchange leaves the balance unchanged and adds no exchange row.
        assertEquals("100", server.db().find("customers", "id", "1005").get("point").getAsString());
        assertEquals(before, server.db().where("exchanges", "customer_id", "1005").size());
    }

    @Test
    public void detailShowsCourseHoursAndCouponValidity() throws Exception {
        // Product 8006 is a course, so its time line shows the duration and the number of lessons.
        ScoreShopDetailAct course = openDetail("8006");
        assertEquals("时长：2小时 / 课时：12", text(course, R.id.score_shop_detail_time));
        ScoreShopDetailAct coupon = openDetail("8001");
        // The expected dates are formatted here from the same millisecond values, so the
        // expectation follows the JVM's default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
        assertEquals("有效时限:" + day.format(new Date(1483228800000L)) + " - " + day.format(new Date(4102358400000L)),
                text(coupon, R.id.score_shop_detail_time));
        assertEquals("积分 100", text(coupon, R.id.score_shop_detail_jifen));
    }

    @Test
    public void exchangeResultLeadsToHistoryOrHome() throws Exception {
        // The success screen offers both the home link and the history link.
        DuiHuanStateAct ok = open(DuiHuanStateAct.class, new Intent().putExtra(DuiHuanStateAct.DUI_HUAN_STATE_IS_SUCCESS, true));
        assertTrue(screenText(ok).contains("兑换成功\n返回首页\n查看兑换记录\n"));
        click(ok, R.id.dui_huan_state_see_dd_tv);
        assertNotNull(waitForStart(ExchangedActivity.class));
        assertTrue(ok.isFinishing());

        DuiHuanStateAct fail = open(DuiHuanStateAct.class, new Intent().putExtra(DuiHuanStateAct.DUI_HUAN_STATE_IS_SUCCESS, false));
        // The failure screen ends with only the home link.
        assertTrue(screenText(fail).endsWith("兑换失败\n返回首页\n"));
        // The value is preset to "mine" so that the later assertion proves the click set it to
        // "home".
        UserData.showWhich = "mine";
        click(fail, R.id.dui_huan_state_back_main_tv);
        assertNotNull(waitForStart(MainActivity.class));
        assertEquals("home", UserData.showWhich);
        assertTrue(fail.isFinishing());
    }

    @Test
    public void myExchangesListAndRowOpensItsProduct() throws Exception {
        // The shop's toolbar right button leads to the exchange history.
        ScoreShopAct shop = open(ScoreShopAct.class);
        click(shop, R.id.base_tool_bar_right_tv);
        ExchangedActivity history = open(ExchangedActivity.class, waitForStart(ExchangedActivity.class));
        List<String> rows = rowsOnceLoaded(history, 2);
        // Rows are indexed from the end, so the checks hold however many older exchanges come
        // before them.
        assertEquals("卡通文具套装", rows.get(rows.size() - 2));
        assertEquals("小红花笔记本", rows.get(rows.size() - 1));
        assertEquals("80", rowText(history, rows.size() - 1, R.id.score_shop_item_score));
        list(history).getChildAt(rows.size() - 1).performClick();
        Intent it = waitForStart(ScoreShopDetailAct.class);
        assertEquals("8011", it.getStringExtra(ScoreShopDetailAct.SCORE_SHOP_BEAN_KEY));
        ScoreShopDetailAct detail = open(ScoreShopDetailAct.class, it);
        waitForText(detail, "积分 80");
        assertEquals("小红花笔记本", text(detail, R.id.score_shop_detail_name));
    }

    private static ScoreShopDetailAct openDetail(String id) throws Exception {
        ScoreShopDetailAct detail = open(ScoreShopDetailAct.class, new Intent().putExtra(ScoreShopDetailAct.SCORE_SHOP_BEAN_KEY, id));
        // The points label starts with its prefix only once the product info has been shown, so
        // this wait works for any product id.
        waitUntil("product " + id, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.score_shop_detail_jifen).startsWith("积分 ");
            }
        });
        return detail;
    }

    private static String text(Activity a, int id) {
        // This throws if the id is missing from the layout or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForText(final Activity a, final String text) throws Exception {
        waitUntil(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(a).contains(text);
            }
        });
    }

    /** The list laid out tall enough to hold every row, as the user scrolls through it. */
    private static RecyclerView list(Activity a) {
        // RecyclerView creates child views only for rows inside its height during layout. An exact
        // 480 by 4000 pass lets every loaded row exist, so child index i is row i. The pass is
        // repeated on each call because newly arrived data needs a new layout before its rows
        // appear. The result is null while the drop-down content is not there yet.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return (RecyclerView) a.findViewById(R.id.drop_content_recycler);
    }

    private static List<String> titles(Activity a) {
        RecyclerView list = list(a);
        List<String> titles = new ArrayList<String>();
        // the list is in the drop-down menu's content, which is there once the search conditions have come
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Each row is read through its title view, in child order, which after the tall layout
            // is list order.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.score_shop_item_title)).getText().toString());
        }
        return titles;
    }

    private static String rowText(Activity a, int row, int id) {
        // This throws if the row has no child view, so the caller must first wait for enough rows.
        return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> sizeIs(final Activity a, final int size) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comparison is exact, unlike rowsOnceLoaded. A list of 14 therefore does not
                // satisfy a wait for 10.
                return titles(a).size() == size;
            }
        };
    }

    private static List<String> rowsOnceLoaded(final Activity a, final int atLeast) throws Exception {
        waitUntil("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly, because the history list may already hold earlier
                // exchanges.
                return titles(a).size() >= atLeast;
            }
        });
        // The titles are read again after the wait, so the caller gets the rows as they stand now.
        return titles(a);
    }

    private static void waitForFirstRow(final Activity a, final String title) throws Exception {
        waitUntil(title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> t = titles(a);
                // An empty list gives false instead of failing on get(0).
                return !t.isEmpty() && t.get(0).equals(title);
            }
        });
    }

    /** Clicks the first shown text view that reads exactly the given text. */
    private static void clickText(Activity a, String text) {
        // The window is laid out first so that rows of any RecyclerView, such as a menu's options,
        // exist as views before the search.
        list(a);
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Anything not VISIBLE, including INVISIBLE views, is skipped together with its whole
        // subtree, so hidden menu options cannot be clicked.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is exact: searching for the grade label does not hit a row whose text merely
        // contains it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag on the view by dy pixels (down when positive). */
    private static void drag(View v, float dy) {
        // The start point is chosen so that the move stays inside the laid-out area. For dy = -400
        // the events go down at 900, move to 860, move to 500 and lift at 500.
        float y = dy > 0 ? 100 : 900;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The moves come 10 ms apart and all share the same down time, as one gesture's events do.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
