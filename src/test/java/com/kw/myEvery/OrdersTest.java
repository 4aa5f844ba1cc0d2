/*
 * Exercises the signed-in student's account tab: the my-courses list with search and category
 * filter, the order list with pay, cancel, delete, refund and invoice actions, and the order
 * detail screen. signIn logs in through the backend's store and writes the token and user id into
 * prefs. accountTab then opens MainActivity on tab 3, and open clicks a view and builds the screen
 * its intent names through DetailTest.started. Assertions compare what the rows show with the
 * fields the store keeps for each order, such as orderState, payState, refundState and
 * invoiceState.
 */
package com.kw.myEvery;

import static com.kw.myEvery.DetailTest.started;
import static com.kw.myEvery.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kw.lib_common.bean.Order;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_account.ui.activity.InvoiceActivity;
import com.kw.module_account.ui.activity.InvoiceApplyActivity;
import com.kw.module_account.ui.activity.MyCourseActivity;
import com.kw.module_account.ui.activity.OrderDetailActivity;
import com.kw.module_account.ui.activity.OrderListActivity;
import com.kw.module_select.ui.activity.ChoosePayTypeActivity;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.FitActivity;
import com.kw.module_select.ui.activity.PayStutasActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 3's courses and orders: my courses, the orders, an order's detail, refunds, invoices. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends BackendTest {
    /**
     * ORDERS is the order list's recycler and COURSES the my-courses list's; rows and shown expect
     * a BaseQuickAdapter on either.
     */
    private static final int ORDERS = R.id.account_recyclerview, COURSES = R.id.select_main_recycler;

    private void signIn() throws Exception {
        // Logs in with the app's own device id; it must run before MainActivity is built so the
        // home screen starts signed in.
        String token = backend.store().login("13800000001", "study123", AppSettings.Companion.getDeviceId()).token;
        prefs.putString(AppSettings.Companion.getTokenKey(), token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), "u1001");
    }

    /** The home screen on tab 3 with the student signed in, once it shows the user. */
    private Activity accountTab() throws Exception {
        signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab bar is awaited before clicking; the account head showing the phone is taken as
        // the sign that the user has loaded.
        await(() -> main.findViewById(R.id.include_main_rb3) != null);
        main.findViewById(R.id.include_main_rb3).performClick();
        await(() -> main.findViewById(R.id.account_head_account) != null && text(main, R.id.account_head_account).equals("13800000001"));
        return main;
    }

    /** Taps a view and opens the screen that it starts. */
    private static <T extends Activity> T open(View view, Class<T> screen) throws Exception {
        view.performClick();
        // DetailTest.started finds the started intent by the screen's class name, and the screen
        // is built from that intent so its extras arrive.
        return Robolectric.buildActivity(screen, started(screen.getName())).setup().get();
    }

    /** Tab 3's 我的订单 once it shows its orders. */
    private OrderListActivity orders(int count) throws Exception {
        OrderListActivity list = open(accountTab().findViewById(R.id.account_order_L), OrderListActivity.class);
        // count is the exact number of orders expected; unpaidOrder adds one, so tests that call
        // it first expect 3 rather than 2.
        await(() -> rows(list, ORDERS) == count);
        return list;
    }

    private static int rows(Activity screen, int list) {
        // Counts the adapter's data rather than laid-out rows, so orders that are off screen still
        // count.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(list)).getAdapter()).getData().size();
    }

    /** A list's row, once bound. */
    private static View row(Activity screen, int list, int position) throws Exception {
        RecyclerView recycler = screen.findViewById(list);
        await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a view of a list's row ("" until the row is bound). */
    private static String shown(Activity screen, int list, int position, int id) {
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position);
        // Returns an empty string for an unbound row instead of throwing, so awaits on it can poll
        // before the row is bound.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Types a reason into the refund popup and confirms it. */
    private static void confirmReason(String reason) {
        // The refund popup must be the latest one shown and still showing when the reason is typed
        // and confirmed.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.pop_edit_text)).setText(reason);
        pop.getContentView().findViewById(R.id.pop_edit_confirm).performClick();
    }

    private String state(String orderId, String field) {
        // Reads one field of the order as the store records it, converted to a string for
        // comparison.
        return backend.store().order(orderId).get(field).getAsString();
    }

    /** An unpaid order of a course, as the course detail's buy button leaves it. */
    private String unpaidOrder(String courseId) {
        // Places the order straight into the store for u1001 with the given course and 600142,
        // then returns the new order's id.
        return backend.store().orderCourse("u1001", backend.store().course(courseId), "600142").get("orderId").getAsString();
    }

    @Test
    public void theOrderRowTappedBeforeTheUserArrivesOpensTheOrdersOnceItHas() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.include_main_rb3) != null);
        main.findViewById(R.id.include_main_rb3).performClick();
        // executePendingTransactions attaches the account fragment at once, so the order row
        // exists and can be clicked before the user's data has been handled.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.account_order_L).performClick();  // the user's answer has not been handled yet
        await(() -> text(main, R.id.account_head_account).equals("13800000001"));
        // Once the phone shows, a second click on the same row must open the order list.
        open(main.findViewById(R.id.account_order_L), OrderListActivity.class);
    }

    @Test
    public void myCoursesAreSearchedFilteredAndOpened() throws Exception {
        OrderListActivity orders = orders(2);  // a completed order deleted from the list leaves its course bought
        // finish_tv on row 1 asks to delete the order, and pop_order_confirm in the latest popup
        // confirms it, leaving one row.
        row(orders, ORDERS, 1).findViewById(R.id.account_order_details_finish_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_order_confirm).performClick();
        await(() -> rows(orders, ORDERS) == 1);
        // A fresh account tab opens 我的课程, where four courses are listed, the first being Java
        // 入门直播小班 in 编程开发-Java.
        MyCourseActivity courses = open(accountTab().findViewById(R.id.account_course_L), MyCourseActivity.class);
        await(() -> rows(courses, COURSES) == 4);
        assertEquals("Java 入门直播小班", shown(courses, COURSES, 0, R.id.course_name));
        assertEquals("编程开发-Java", shown(courses, COURSES, 0, R.id.course_subject));

        EditText search = courses.findViewById(R.id.my_course_search);
        search.setText("Java");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would, and Java matches two of the four.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(courses, COURSES) == 2);

        courses.findViewById(R.id.my_course_search_cancel).performClick();
        await(() -> rows(courses, COURSES) == 4);
        FitActivity filter = open(courses.findViewById(R.id.my_course_filter), FitActivity.class);
        row(filter, R.id.catalog_recycler, 3).performClick();  // 语言学习
        // receiveResult is given filter.getIntent(), the intent the filter was started with, plus
        // its result code and data.
        shadowOf(courses).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The filter narrows the list to one course, and the result label reads 语言学习-全部.
        await(() -> rows(courses, COURSES) == 1 && text(courses, R.id.my_course_result).equals("语言学习-全部"));

        CourseDetailActivity detail = open(row(courses, COURSES, 0), CourseDetailActivity.class);
        await(() -> text(detail, R.id.course_name).equals("英语口语公开课"));
    }

    @Test
    public void anUnpaidOrderIsPaidCancelledOrDeleted() throws Exception {
        // The new unpaid order becomes a third order, and it shows in row 0.
        String orderId = unpaidOrder("k4");
        OrderListActivity list = orders(3);
        assertEquals("Python 数据分析直播班", shown(list, ORDERS, 0, R.id.order_course_name));
        // The state text includes the minutes left; the pattern accepts 20 to 29 so the check
        // holds while the clock moves.
        assertTrue(shown(list, ORDERS, 0, R.id.order_state).matches("等待付款 剩余：2\\d分钟.*"));
        assertEquals("付款", shown(list, ORDERS, 0, R.id.account_order_details_copy_tv));
        row(list, ORDERS, 0).findViewById(R.id.account_order_details_copy_tv).performClick();
        // The 付款 button starts ChoosePayTypeActivity with the Order under the extra order,
        // matching the new order id.
        assertEquals(orderId, ((Order) started(ChoosePayTypeActivity.class.getName()).getSerializableExtra("order")).getOrderId());

        assertEquals("取消订单", shown(list, ORDERS, 0, R.id.account_order_details_cancel_tv));
        // Cancelling shows 已关闭 in the row and stores orderState 300253.
        row(list, ORDERS, 0).findViewById(R.id.account_order_details_cancel_tv).performClick();
        await(() -> shown(list, ORDERS, 0, R.id.order_state).equals("已关闭"));
        assertEquals("300253", state(orderId, "orderState"));

        // Deleting the closed order after the popup confirms leaves two rows and stores orderState
        // 300254.
        row(list, ORDERS, 0).findViewById(R.id.account_order_details_finish_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_order_confirm).performClick();
        await(() -> rows(list, ORDERS) == 2);
        assertEquals("300254", state(orderId, "orderState"));
    }

    @Test
    public void theDetailOfAnUnpaidOrderPaysIt() throws Exception {
        String orderId = unpaidOrder("k6");
        // Row 0 of three is the new unpaid order, so its detail opens with 立即付款.
        OrderDetailActivity detail = open(row(orders(3), ORDERS, 0), OrderDetailActivity.class);
        await(() -> detail.findViewById(R.id.order_detail_btn) != null && text(detail, R.id.order_detail_btn).equals("立即付款"));
        assertEquals("待支付", text(detail, R.id.order_status));
        assertEquals("日语五十音录播", text(detail, R.id.order_name));
        assertEquals(orderId, text(detail, R.id.order_num));
        assertEquals("13800000001", text(detail, R.id.order_phone));

        ChoosePayTypeActivity choose = open(detail.findViewById(R.id.order_detail_btn), ChoosePayTypeActivity.class);
        RecyclerView types = choose.findViewById(R.id.choose_type_recycler);
        // The pay-type list shows two types; after choosing row 1 and committing,
        // PayStutasActivity starts and the store records payState 600102.
        await(() -> types.getChildCount() == 2);
        types.getChildAt(1).performClick();  // 积分支付
        choose.findViewById(R.id.btn_commit).performClick();
        started(PayStutasActivity.class.getName());
        assertEquals("600102", state(orderId, "payState"));
    }

    @Test
    public void refundsAreFiledFromTheListAndFiledAgainFromTheDetail() throws Exception {
        // Row 1 is order C10001, a completed order, and row 0 is C10002, whose refund was
        // rejected.
        OrderListActivity list = orders(2);
        assertEquals("Java 入门直播小班", shown(list, ORDERS, 1, R.id.order_course_name));
        assertEquals("申请退款", shown(list, ORDERS, 1, R.id.account_order_details_cancel_tv));
        row(list, ORDERS, 1).findViewById(R.id.account_order_details_cancel_tv).performClick();
        // An empty reason is confirmed first to reach the 请填写退款理由 toast; the real reason then sets
        // the row to 待退款.
        confirmReason("");
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());
        confirmReason("课程时间不合适");
        await(() -> shown(list, ORDERS, 1, R.id.order_refund_state).equals("待退款"));
        assertEquals("课程时间不合适", state("C10001", "refundReason"));

        assertEquals("退款驳回", shown(list, ORDERS, 0, R.id.order_refund_state));
        // The detail of the rejected refund shows its reason and offers 重新申请; filing again stores
        // refundState 600132 and orderState 300252.
        OrderDetailActivity detail = open(row(list, ORDERS, 0), OrderDetailActivity.class);
        await(() -> detail.findViewById(R.id.order_detail_btn) != null && text(detail, R.id.order_detail_btn).equals("重新申请"));
        assertEquals("驳回原因：已学习超过一半课时", text(detail, R.id.reject_reason));
        detail.findViewById(R.id.order_detail_btn).performClick();
        confirmReason("工作调动，没有时间学习");
        await(() -> text(detail, R.id.order_status).equals("待退款"));
        assertEquals("600132", state("C10002", "refundState"));
        assertEquals("300252", state("C10002", "orderState"));
    }

    @Test
    public void anInvoiceIsAppliedForAndShown() throws Exception {
        OrderListActivity list = orders(2);
        assertEquals("查看发票", shown(list, ORDERS, 1, R.id.account_order_details_copy_tv));
        // On the paid order, copy_tv reads 查看发票 and opens InvoiceActivity, which starts at 未开票.
        InvoiceActivity invoice = open(row(list, ORDERS, 1).findViewById(R.id.account_order_details_copy_tv), InvoiceActivity.class);
        assertEquals("未开票", text(invoice, R.id.invoice_status));

        InvoiceApplyActivity apply = open(invoice.findViewById(R.id.invoice_apply), InvoiceApplyActivity.class);
        apply.findViewById(R.id.invoice_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);  // 普通发票—单位
        // Choosing the unit type shows the company field, and submit then demands it first.
        assertTrue(apply.findViewById(R.id.invoice_company).isShown());
        apply.findViewById(R.id.invoice_submit).performClick();
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());
        // Ids are kept as strings so each id and its value fit in one String[][] row; each id is
        // parsed back before setText.
        String[][] fields = {{"" + R.id.invoice_company, "示例科技有限公司"}, {"" + R.id.invoice_sbh, "91310000MA1FL00000"},
                {"" + R.id.invoice_phone, "13800000001"}, {"" + R.id.invoice_email, "xiaolin@example.com"}, {"" + R.id.invoice_address, "上海市浦东新区"}};
        for (String[] field : fields) {
            ((EditText) apply.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
        apply.findViewById(R.id.invoice_submit).performClick();
        await(apply::isFinishing);
        assertEquals(100, shadowOf(apply).getResultCode());

        // The apply screen's result is handed to InvoiceActivity by hand with code 100 and no
        // data; the status then reads 待开票 with the company as title.
        shadowOf(invoice).receiveResult(apply.getIntent(), 100, null);
        await(() -> text(invoice, R.id.invoice_status).equals("待开票"));
        assertEquals("示例科技有限公司", text(invoice, R.id.invoice_title));
        assertEquals("600122", state("C10001", "invoiceState"));
    }
}
