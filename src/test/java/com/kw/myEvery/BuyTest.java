/*
 * Tests buying a course from its detail screen against the backend that BackendTest starts: a free
 * course, payment with points, Alipay, paying an order twice, and too few points. Each test signs
 * a user in by writing a store token into the app's preferences, opens the course from the feed
 * with DetailTest's helpers, and then drives the pay screens the app starts. Results are checked
 * twice: on screen (button texts, toasts, popups) and in the backend store (the user's points, the
 * order's payState). Activity results are handed back between screens by hand, from the status
 * screen to the pay screen and then to the detail.
 */
package com.kw.myEvery;

import static com.kw.myEvery.DetailTest.openFromFeed;
import static com.kw.myEvery.DetailTest.started;
import static com.kw.myEvery.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.bean.Order;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_select.ui.activity.ChoosePayTypeActivity;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.PayStutasActivity;
import com.lfs.afltd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying a course from its detail: a free course, with points or Alipay; the order and points rules. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends BackendTest {

    /**
     * The token comes straight from the store's login with the app's own device id, so the app's
     * requests pass as this user without going through the login screen.
     */
    private void signIn(String phone, String password, String userId) throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login(phone, password, AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
    }

    /**
     * Read from the backend store rather than the screen, so the check covers what the server
     * charged.
     */
    private int points(String phone) {
        return backend.store().userByPhone(phone).get("integral").getAsInt();
    }

    /**
     * The order id comes from the Order that the pay screen was started with.
     */
    private String payState(Order order) {
        return backend.store().order(order.getOrderId()).get("payState").getAsString();
    }

    /** Taps the detail's buy button and opens the pay screen that it starts. */
    private static ChoosePayTypeActivity buy(CourseDetailActivity detail) throws Exception {
        detail.findViewById(R.id.detail_buy_layout).performClick();
        // started() passes over other starts, such as permission requests, until the pay screen's
        // intent appears.
        return choose(started(ChoosePayTypeActivity.class.getName()));
    }

    private static ChoosePayTypeActivity choose(Intent intent) throws Exception {
        ChoosePayTypeActivity choose = Robolectric.buildActivity(ChoosePayTypeActivity.class, intent).setup().get();
        RecyclerView types = choose.findViewById(R.id.choose_type_recycler);
        // Waits until every payment row is laid out, because the callers then tap rows by their
        // child index.
        await(() -> types.getChildCount() == types.getAdapter().getItemCount());
        return choose;
    }

    /** Picks points as the way to pay and confirms. */
    private static void payWithPoints(ChoosePayTypeActivity choose) {
        RecyclerView types = choose.findViewById(R.id.choose_type_recycler);
        // The second row must be points: the assert fails before a wrong row is tapped.
        assertEquals("积分支付", ((TextView) types.getChildAt(1).findViewById(R.id.itemName)).getText().toString());
        types.getChildAt(1).performClick();
        choose.findViewById(R.id.btn_commit).performClick();
    }

    /** The text of the message toast that the app shows for a refusal from the server. */
    private static String refusal() {
        // Refusals use a custom toast view, so its text is read from the view; with no toast, or a
        // toast without a view, the result is null.
        View toast = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return toast == null ? null : ((TextView) toast.findViewById(ResourceIds.toastText)).getText().toString();
    }

    @Test
    public void freeCourseEnrolsAtOnceWithoutPayment() throws Exception {
        signIn("13800000001", "study123", "u1001");
        CourseDetailActivity detail = openFromFeed("教资面试直播讲座");
        assertEquals("立即报名", text(detail, R.id.detail_buy_btn));
        detail.findViewById(R.id.detail_buy_layout).performClick();
        await(() -> text(detail, R.id.detail_buy_btn).equals("已报名 等待直播"));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // Drains every pending start; each must be an implicit intent (null component), so any
        // start of a named screen, such as the pay screen, fails the test.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());  // no pay screen (only the home screen's permission requests)
        }
    }

    @Test
    public void pointsPayTheOrderAndTheDetailShowsTheCourseBought() throws Exception {
        signIn("13800000003", "study456", "u1002");
        CourseDetailActivity detail = openFromFeed("Python 零基础录播");
        assertEquals("立即购买", text(detail, R.id.detail_buy_btn));
        ChoosePayTypeActivity choose = buy(detail);
        assertEquals("商品金额：¥49", text(choose, R.id.goods_price));
        payWithPoints(choose);
        // After picking points, the same ¥49 is shown as 490 points, ten times the yuan figure.
        assertEquals("商品金额：490积分", text(choose, R.id.goods_price));

        Intent done = started(PayStutasActivity.class.getName());
        Activity status = Robolectric.buildActivity(PayStutasActivity.class, done).setup().get();
        assertEquals("购买成功", text(status, R.id.common_act_title_main_content));
        assertEquals("课程名称：Python 零基础录播", text(status, R.id.act_pay_status_name));
        assertEquals("490积分", text(status, R.id.act_pay_status_price));
        // This user has 500 points (see the refusal test), so 500 − 490 = 10 are left.
        assertEquals(10, points("13800000003"));
        assertEquals("600102", payState((Order) done.getSerializableExtra("order")));

        status.findViewById(R.id.act_pay_status_back).performClick();
        // Robolectric does not deliver activity results, so each result is passed back by hand:
        // status to pay screen, then pay screen to detail.
        shadowOf(choose).receiveResult(done, shadowOf(status).getResultCode(), null);
        shadowOf(detail).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), null);
        await(() -> text(detail, R.id.detail_buy_btn).equals("已报名 去观看"));
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        signIn("13800000001", "study123", "u1001");
        CourseDetailActivity detail = openFromFeed("Python 数据分析直播班");
        ChoosePayTypeActivity choose = buy(detail);
        RecyclerView types = choose.findViewById(R.id.choose_type_recycler);
        // This course offers one way to pay, so the commit below uses the only row without tapping
        // it.
        assertEquals(1, types.getAdapter().getItemCount());
        assertEquals("商品金额：¥199", text(choose, R.id.goods_price));
        choose.findViewById(R.id.btn_commit).performClick();
        await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

        // A cancelled payment keeps the pay screen open and starts no status screen.
        assertFalse(choose.isFinishing());
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertEquals("600101", payState((Order) choose.getIntent().getSerializableExtra("order")));
        assertEquals("立即购买", text(openFromFeed("Python 数据分析直播班"), R.id.detail_buy_btn));
    }

    @Test
    public void aPaidOrderCannotBePaidAgain() throws Exception {
        signIn("13800000003", "study456", "u1002");
        ChoosePayTypeActivity first = buy(openFromFeed("Python 零基础录播"));
        // A second pay screen on the same intent pays the same order again.
        ChoosePayTypeActivity again = choose(first.getIntent());
        payWithPoints(first);
        started(PayStutasActivity.class.getName());

        payWithPoints(again);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("订单已支付", ((TextView) hint.findViewById(R.id.common_pop_hint_content)).getText().toString());
        // Still 10: the second payment charged nothing.
        assertEquals(10, points("13800000003"));
        hint.findViewById(R.id.common_pop_hint_right).performClick();
        // Dismissing the "already paid" hint sets result code 401 on the second pay screen.
        assertEquals(401, shadowOf(again).getResultCode());
    }

    @Test
    public void tooFewPointsAreRefusedAndTheOrderStaysUnpaid() throws Exception {
        signIn("13800000003", "study456", "u1002");
        ChoosePayTypeActivity choose = buy(openFromFeed("Java 入门直播小班"));
        payWithPoints(choose);
        // The course costs more than this user's 500 points; the refusal comes back as a toast.
        await(() -> "积分不足，当前积分500".equals(refusal()));

        // Nothing was deducted.
        assertEquals(500, points("13800000003"));
        assertEquals("600101", payState((Order) choose.getIntent().getSerializableExtra("order")));
        assertFalse(choose.isFinishing());
    }
}
