/*
 * Drives the app's sign-up, order, payment, order-list, evaluation and coupon screens under
 * Robolectric, and checks both the text each screen shows and the records kept in the inherited
 * server's database. Each test logs in first, then opens a screen either directly with an extra
 * such as order_id or from the intent that waitForStart returns for a launch the previous screen
 * made. The private helpers lay RecyclerViews out so their rows exist, find rows by the order
 * number they print, and wait for lists, rows or text to appear before asserting.
 */
package com.cyberia.yandu.yanduclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberia.yandu.yanduclient.adapter.OrderPaymentAdapter;
import com.cyberia.yandu.yanduclient.bean.OrderDetailBean;
import com.cyberia.yandu.yanduclient.configer.UserData;
import com.cyberia.yandu.yanduclient.fragment.HomeFragment;
import com.cyberia.yandu.yanduclient.fragment.MineFragment;
import com.cyberia.yandu.yanduclient.fragment.MineUnPaidFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.Db;

/** Sign-up, order confirmation and payment, the order lists and detail, evaluation and coupons. */
public class OrderTest extends AppTestBase {

    /**
     * Looks up the orders record by order_id in the server's database and passes it to Db.s with
     * the column name order_status, so tests assert what the server stored rather than what a
     * screen shows.
     */
    private static String status(String orderId) {
        return Db.s(server.db().find("orders", "order_id", orderId), "order_status");
    }

    /** Lays the view out on a phone-wide area, tall enough for all its list rows. */
    private static void layout(View v) {
        // A RecyclerView creates child views only when it is laid out, so without this getChildAt
        // returns null; the 8000-pixel AT_MOST height leaves room for every row, which is what
        // lets a test count ten children on the paid list.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        // Lays the view out at exactly its measured size, which positions and attaches the rows.
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /**
     * The child index matches the adapter position only while every row fits in the laid-out area,
     * which the tall layout provides.
     */
    private static View row(ViewGroup list, int i) {
        layout(list);
        return list.getChildAt(i);
    }

    /** The order list's row of the order, or null. */
    private static View orderRow(ViewGroup list, String orderId) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Compares the whole label including the 订单编号： prefix, so order 5002 never matches a
            // row for an id such as 50021.
            if (((TextView) row.findViewById(R.id.order_num)).getText().toString().equals("订单编号：" + orderId)) {
                return row;
            }
        }
        // Null lets callers either wait for the row to appear or assert that it is absent.
        return null;
    }

    /** Waits for the list's adapter to have rows, lays the list out and returns it. */
    private static ViewGroup waitForList(final Activity screen, final int id) throws Exception {
        // Passes only when the list view exists, has an adapter and that adapter reports at least
        // one item; the label uses the id's resource entry name to say which list was awaited.
        waitUntil("list " + screen.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) screen.findViewById(id);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        // Looks the list up again after the wait and lays it out, so its rows exist when callers
        // reach them by index.
        ViewGroup list = (ViewGroup) screen.findViewById(id);
        layout(list);
        return list;
    }

    /**
     * The null check covers a fragment whose view does not exist yet; once the row is found it is
     * looked up again on a fresh lookup of the list.
     */
    private static View waitForRow(final Activity screen, final int id, final String orderId) throws Exception {
        waitUntil("row of order " + orderId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = screen.findViewById(id);
                return list != null && orderRow((ViewGroup) list, orderId) != null;
            }
        });
        return orderRow((ViewGroup) screen.findViewById(id), orderId);
    }

    private static void waitForText(final Activity screen, final String text) throws Exception {
        waitUntil("\"" + text + "\" on " + screen.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Searches the text of the whole screen, so the expected text may span several
                // views joined by line breaks.
                return screenText(screen).contains(text);
            }
        });
    }

    private static void assertShows(Activity screen, String text) {
        // Uses the full screen text as the failure message, so a failed match shows what was
        // actually on screen.
        assertTrue(screenText(screen), screenText(screen).contains(text));
    }

    private static int resId(ImageView image) {
        // Uses the Robolectric shadow of the drawable to get the resource id it was created from,
        // so rows can be compared with R.drawable constants.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Mine → 我的订单, on the unpaid tab. */
    private static MainActivity openOrders() throws Exception {
        // Logs in as a parent and opens the main screen with the intent that logIn returns.
        MainActivity main = open(MainActivity.class, logIn("parent", "123456"));
        click(main, R.id.main_tab_mine_tv);
        // Runs the pending main-looper work so the Mine tab's content is in place before its
        // order-history entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.me_pay_history_rl);
        return main;
    }

    @Test
    public void parentSignsChildUp() throws Exception {
        // Course 104 is opened as a parent; ticking the student in the second row must create an
        // order for student 1004 that waits for payment.
        logIn("parent", "123456");
        KeChengDetailsAct course = open(KeChengDetailsAct.class, new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, "104"));
        click(course, R.id.kecheng_detail_enlist_btn);
        SignUpActivity signUp = open(SignUpActivity.class, waitForStart(SignUpActivity.class));
        waitForText(signUp, "李小红");
        assertShows(signUp, "三年级数学提高班\n时长：2小时 / 课时：12\n¥1280.00\n");
        assertShows(signUp, "数学\n¥1280.00\n");
        click(signUp, R.id.signUp_commit_btn);
        // Committing with no student ticked only shows this toast.
        assertEquals("请先选择一个学生", latestToast());
        row((ViewGroup) signUp.findViewById(R.id.student_listView), 1).findViewById(R.id.checkbox).performClick();
        click(signUp, R.id.signUp_commit_btn);
        // The new order's id comes from the intent that launches the confirm screen, and is then
        // checked against the server's record.
        String orderId = waitForStart(OrderConfirmActivity.class).getStringExtra("order_id");
        assertEquals("1004", Db.s(server.db().find("orders", "order_id", orderId), "student_id"));
        assertEquals("ORDER_PAY", status(orderId));
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void onlyParentsMaySignUp() throws Exception {
        // A student account gets a refusal toast, and the enlist button launches nothing.
        logIn("student", "123456");
        KeChengDetailsAct course = open(KeChengDetailsAct.class, new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, "104"));
        click(course, R.id.kecheng_detail_enlist_btn);
        assertEquals("您当前不能报名该课程", latestToast());
        assertNull(nextStarted());
    }

    @Test
    public void confirmWithCouponAndPayInCash() throws Exception {
        logIn("parent", "123456");
        // Order 5001 costs 1280.00, and no coupon is chosen at first.
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, new Intent().putExtra("order_id", "5001"));
        waitForText(confirm, "三年级数学提高班");
        assertShows(confirm, "课程价格\n¥1280.00\n优惠券\n请选择优惠券\n实付金额\n¥1280.00\n");
        click(confirm, R.id.order_confirm_coupon_rl);
        Intent pick = waitForStart(CouponListActivity.class);
        CouponListActivity coupons = open(CouponListActivity.class, pick);
        // Picks the second coupon, 满1000减100, which closes the coupon screen with a result.
        waitForList(coupons, R.id.couponRecView).getChildAt(1).findViewById(R.id.coupon_item_ly).performClick();
        assertTrue(coupons.isFinishing());
        // Robolectric does not pass results between activities, so the coupon screen's result
        // intent is delivered to the confirm screen by hand.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // Worked number: 1280.00 minus the 100 off gives 1180.00, the amount paid and later stored
        // as the order's price.
        assertShows(confirm, "优惠券\n满1000减100\n实付金额\n¥1180.00\n");
        // Ticks the third payment way before paying.
        row((ViewGroup) confirm.findViewById(R.id.order_confirm_payway_list), 2).findViewById(R.id.payway_checkbox).performClick();
        click(confirm, R.id.order_confirm_pay_btn);
        PayResultActivity result = open(PayResultActivity.class, waitForStart(PayResultActivity.class));
        // Paying moves the order to ORDER_WAIT, and coupon record 2002 gets status 1.
        assertEquals("ORDER_WAIT", status("5001"));
        assertEquals("1180.00", Db.s(server.db().find("orders", "order_id", "5001"), "price"));
        assertEquals("1", Db.s(server.db().find("coupons", "customer_coupon_id", "2002"), "status"));
        assertShows(result, "\n支付成功\n返回首页\n查看订单\n");
        click(result, R.id.pay_result_order_list_tv);
        MainActivity main = open(MainActivity.class, waitForStart(MainActivity.class));
        assertShows(main, "我的订单\n未支付\n已支付\n");
    }

    @Test
    public void onlinePaymentStaysUnpaid() throws Exception {
        logIn("parent", "123456");
        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, new Intent().putExtra("order_id", "5003"));
        waitForText(confirm, "五年级数学培优班");
        // Paying before any way is chosen only shows a toast.
        click(confirm, R.id.order_confirm_pay_btn);
        assertEquals("请选择支付方式", latestToast());
        ViewGroup ways = (ViewGroup) confirm.findViewById(R.id.order_confirm_payway_list);
        assertEquals("支付宝支付", ((TextView) row(ways, 0).findViewById(R.id.payway_title)).getText().toString());
        row(ways, 0).findViewById(R.id.payway_checkbox).performClick();
        click(confirm, R.id.order_confirm_pay_btn);
        PayResultActivity result = open(PayResultActivity.class, waitForStart(PayResultActivity.class));
        // The online way leaves the order unpaid, and the result screen offers no 查看订单 link.
        assertEquals("ORDER_PAY", status("5003"));
        assertShows(result, "\n支付失败\n失败原因：在线支付暂不可用，订单未支付\n返回首页\n");
        assertFalse(screenText(result).contains("查看订单"));
        click(result, R.id.pay_result_back_home_tv);
        MainActivity main = open(MainActivity.class, waitForStart(MainActivity.class));
        // After 返回首页, among the home and Mine fragments only the home fragment may be visible;
        // other fragments are ignored.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment || f instanceof MineFragment) {
                assertEquals(f instanceof HomeFragment, f.isVisible());
            }
        }
    }

    @Test
    public void orderListsPageAndLeadOn() throws Exception {
        MainActivity main = openOrders();
        // Order 5002 is unpaid, so its action reads 立即支付; the action area opens the confirm
        // screen, while the row body opens the detail screen under the extra name id.
        View row = waitForRow(main, R.id.unpaid_RecView, "5002");
        assertEquals("立即支付", ((TextView) row.findViewById(R.id.positive_tv)).getText().toString());
        row.findViewById(R.id.to_pay_rl).performClick();
        assertEquals("5002", waitForStart(OrderConfirmActivity.class).getStringExtra("order_id"));
        row.findViewById(R.id.news_or_tehui_item).performClick();
        assertEquals("5002", waitForStart(OrderDetailActivity.class).getStringExtra("id"));

        ((TabLayout) main.findViewById(R.id.pay_history_top_layout)).getTabAt(1).select();
        // On the paid tab, 5011 can still be evaluated and 5012 is finished.
        row = waitForRow(main, R.id.paid_RecView, "5011");
        ViewGroup paid = (ViewGroup) main.findViewById(R.id.paid_RecView);
        assertEquals("立即评价", ((TextView) row.findViewById(R.id.positive_tv)).getText().toString());
        assertEquals("已完成", ((TextView) orderRow(paid, "5012").findViewById(R.id.positive_tv)).getText().toString());
        // The first page holds exactly ten paid orders, and 5004 is not among them yet.
        assertEquals(10, paid.getChildCount());
        assertNull(orderRow(paid, "5004"));
        row.findViewById(R.id.to_pay_rl).performClick();
        assertEquals("5011", waitForStart(EvaluteActivity.class).getStringExtra("order_id"));

        // Drags upward by 400 pixels on the list's parent, from y 500 to y 100 at a fixed x of
        // 100, which must load a further page that holds order 5004 with the label 等待确认.
        View pull = (View) paid.getParent();
        layout(pull);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}}) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertEquals("等待确认", ((TextView) waitForRow(main, R.id.paid_RecView, "5004").findViewById(R.id.positive_tv)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowBoundAgainToACancelledOrderShowsItsOwnLabel() throws Exception {
        // Two beans share order id 5015 and price 1600.00 and differ only in status, so the label
        // is the only thing that tells the two binds apart.
        MainActivity main = open(MainActivity.class, logIn("parent", "123456"));
        ArrayList<OrderDetailBean> orders = new ArrayList<OrderDetailBean>();
        for (String status : new String[]{"ORDER_PAY", "ORDER_CANCEL"}) {
            // Gson fills only order_id and price; the status is set after parsing.
            OrderDetailBean order = new Gson().fromJson("{\"order_id\": \"5015\", \"price\": \"1600.00\"}", OrderDetailBean.class);
            order.setOrder_status(status);
            orders.add(order);
        }
        // An anonymous subclass supplies OnDeleted with an empty body, since nothing is deleted
        // here.
        RecyclerView.Adapter adapter = new OrderPaymentAdapter(main, orders) {
            @Override
            public void OnDeleted() {
            }
        };
        // The RecyclerView with a layout manager acts only as the parent for creating a holder of
        // view type 0.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("立即支付", ((TextView) holder.itemView.findViewById(R.id.positive_tv)).getText().toString());
        // Rebinding the same holder must replace the earlier 立即支付 label with 已取消, not keep the one
        // from the previous bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("已取消", ((TextView) holder.itemView.findViewById(R.id.positive_tv)).getText().toString());
    }

    @Test
    public void unpaidListShowsAgainWhenItsViewIsMadeAnew() throws Exception {
        // The unpaid fragment's views are rebuilt, and the list must fill again with order 5002.
        MainActivity main = openOrders();
        waitForRow(main, R.id.unpaid_RecView, "5002");
        remakeViews(main.getSupportFragmentManager(), MineUnPaidFragment.class);
        waitForRow(main, R.id.unpaid_RecView, "5002");
    }

    @Test
    public void deleteUnpaidOrderOnly() throws Exception {
        MainActivity main = openOrders();
        // Deleting unpaid order 5016 first asks for confirmation in an AlertDialog.
        waitForRow(main, R.id.unpaid_RecView, "5016").findViewById(R.id.cancel_order_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除订单？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ViewGroup unpaid = (ViewGroup) main.findViewById(R.id.unpaid_RecView);
        waitUntil("order 5016 gone from the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Also requiring 5002 to stay in the list rules out a list that was simply cleared
                // or has not loaded yet.
                return orderRow(unpaid, "5016") == null && orderRow(unpaid, "5002") != null;
            }
        });
        assertNull(server.db().find("orders", "order_id", "5016"));

        ((TabLayout) main.findViewById(R.id.pay_history_top_layout)).getTabAt(1).select();
        // A paid order, 5007, is refused deletion after the same confirmation, and it stays in
        // ORDER_WAIT.
        waitForRow(main, R.id.paid_RecView, "5007").findViewById(R.id.cancel_order_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已付款的订单不能删除");
        assertEquals("ORDER_WAIT", status("5007"));
    }

    @Test
    public void orderDetailCancelPayEvaluate() throws Exception {
        logIn("parent", "123456");
        // Order 5017 awaits payment: text2 reads 立即支付 and opens the confirm screen, while text1
        // cancels the order.
        OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("id", "5017"));
        waitForText(detail, "待付款");
        assertShows(detail, "订单编号\n5017\n下单时间\n2017-06-23 14:00:00\n");
        assertShows(detail, "课程总价\n1280.00\n优惠券\n未使用\n实付金额\n1280.00\n取消订单\n立即支付\n");
        click(detail, R.id.order_detail_text2);
        assertEquals("5017", waitForStart(OrderConfirmActivity.class).getStringExtra("order_id"));
        click(detail, R.id.order_detail_text1);
        waitForText(detail, "已取消");
        assertEquals("ORDER_CANCEL", status("5017"));
        assertEquals("订单已取消", latestToast());
        // Once the order is cancelled, the pay action is no longer shown.
        assertFalse(screenText(detail).contains("立即支付"));

        // The same text2 view leads to evaluation for order 5008, so what it does depends on the
        // order's status.
        detail = open(OrderDetailActivity.class, new Intent().putExtra("id", "5008"));
        waitForText(detail, "立即评价");
        click(detail, R.id.order_detail_text2);
        assertEquals("5008", waitForStart(EvaluteActivity.class).getStringExtra("order_id"));
        detail = open(OrderDetailActivity.class, new Intent().putExtra("id", "5013"));
        // Order 5013 shows its coupon as a negative amount next to the amount paid.
        waitForText(detail, "优惠券\n-¥50.00\n实付金额\n1530.00\n");
    }

    @Test
    public void evaluateEndsOrderAndShowsReview() throws Exception {
        logIn("parent", "123456");
        EvaluteActivity eval = open(EvaluteActivity.class, new Intent().putExtra("order_id", "5010"));
        // The checks run in order: empty text, then no stars, each refused with its own toast.
        click(eval, R.id.order_evalute_commit_btn);
        assertEquals("先填写评价内容才能提交哦~", latestToast());
        type(eval, R.id.order_evalute_edit_et, "作文课很有收获");
        click(eval, R.id.order_evalute_commit_btn);
        assertEquals("亲，还满意的话给我们个五星好评吧~", latestToast());
        // An ACTION_UP far to the right of the star bar sets the highest rating; at x 5 it sets a
        // low one.
        eval.findViewById(R.id.order_evalute_star_num).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5000, 5, 0));
        click(eval, R.id.order_evalute_commit_btn);
        waitForToast("评价成功，感谢您的反馈");
        assertTrue(eval.isFinishing());
        // A successful evaluation finishes the screen and moves order 5010 to ORDER_END.
        assertEquals("ORDER_END", status("5010"));

        KeChengDetailsAct course = open(KeChengDetailsAct.class, new Intent().putExtra(KeChengDetailsAct.KECHENG_DETAIL_KEY, "105"));
        ((TabLayout) course.findViewById(R.id.kecheng_detail_tab_layout)).getTabAt(1).select();
        // The anonymous Callable can only use a final variable.
        final KeChengDetailsAct shown = course;
        waitUntil("the review on the course", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View reviews = shown.findViewById(R.id.kecheng_pingjia_rv);
                if (reviews != null) {
                    // The review list is laid out on each check, because its rows exist only after
                    // layout.
                    layout(reviews);
                }
                return screenText(shown).contains("作文课很有收获");
            }
        });

        eval = open(EvaluteActivity.class, new Intent().putExtra("order_id", "5010"));
        // Types 201 copies of one character; the field keeps 200, and the counter shows that no
        // characters are left.
        type(eval, R.id.order_evalute_edit_et, new String(new char[201]).replace('\0', '好'));
        assertEquals(200, ((TextView) eval.findViewById(R.id.order_evalute_edit_et)).getText().length());
        assertShows(eval, "还可以输入0个字\n");
        eval.findViewById(R.id.order_evalute_star_num).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        click(eval, R.id.order_evalute_commit_btn);
        // The order is already ORDER_END, so the server refuses the second evaluation and the
        // screen stays open.
        waitForToast("该订单当前不能评价");
        assertFalse(eval.isFinishing());
    }

    @Test
    public void couponsShowWhyTheyCannotBeUsed() throws Exception {
        // Opened from Mine without a class_price extra, the coupon list is only for viewing, so
        // clicking a usable coupon does not close it.
        MainActivity main = open(MainActivity.class, logIn("parent", "123456"));
        click(main, R.id.main_tab_mine_tv);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.me_coupon_rl);
        CouponListActivity coupons = open(CouponListActivity.class, waitForStart(CouponListActivity.class));
        ViewGroup list = waitForList(coupons, R.id.couponRecView);
        assertFalse(screenText(coupons).contains("新学期立减50元"));
        // The last row is an expired coupon: it shows its date range and the out_of_date image,
        // while the usable first row hides the image.
        View expired = row(list, list.getChildCount() - 1);
        assertEquals("使用期限：2017-01-01至2017-05-31", ((TextView) expired.findViewById(R.id.service_life_tv)).getText().toString());
        assertEquals(R.drawable.out_of_date, resId((ImageView) expired.findViewById(R.id.coupon_type_image)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.coupon_type_image).getVisibility());
        row(list, 0).findViewById(R.id.coupon_item_ly).performClick();
        assertFalse(coupons.isFinishing());

        // With class_price 1280.00, the list is opened for picking a coupon for that price.
        CouponListActivity picking = open(CouponListActivity.class, new Intent().putExtra("class_price", "1280.00"));
        list = waitForList(picking, R.id.couponRecView);
        // These are the expected reason images for the last four rows, in row order.
        int[] reasons = {R.drawable.dissatisfy, R.drawable.lower_than, R.drawable.inoperative, R.drawable.out_of_date};
        int n = list.getChildCount();
        for (int i = 0; i < 4; i++) {
            // Indexes the last four rows; with six rows, n - 4 + i runs over rows 2 to 5.
            View r = row(list, n - 4 + i);
            assertEquals(reasons[i], resId((ImageView) r.findViewById(R.id.coupon_type_image)));
            r.findViewById(R.id.coupon_item_ly).performClick();
        }
        // None of the four unusable coupons closes the picker.
        assertFalse(picking.isFinishing());
    }
}
