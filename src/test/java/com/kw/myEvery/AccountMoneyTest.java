/*
 * Robolectric tests that drive the account tab against the inherited stub backend. Each test signs
 * in by writing a token from backend.store() and a user id into prefs, then clicks through real
 * activities. A screen opened by a click is taken from the shadow application's started-activity
 * queue and built from that intent, so each hop is a click followed by started. Data arrives
 * asynchronously, so checks wait through the inherited await. Results between screens are
 * delivered by hand with receiveResult, and popups are answered through pop.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.kw.lib_common.mvp.ui.activity.LoginActivity;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_account.ui.activity.BalanceActivity;
import com.kw.module_account.ui.activity.BalanceDetailActivity;
import com.kw.module_account.ui.activity.ContaractActivity;
import com.kw.module_account.ui.activity.IntegralActivity;
import com.kw.module_account.ui.activity.PayWebActivity;
import com.kw.module_account.ui.activity.PostSucceed;
import com.kw.module_account.ui.activity.SetActivity;
import com.kw.module_account.ui.activity.TopUpActivity;
import com.kw.module_account.ui.activity.TopUpResultActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Tab 3's money and settings: balance, top-up, points, feedback, cache, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountMoneyTest extends BackendTest {

    /** MainActivity on tab 3 with the student signed in and the account loaded. */
    private Activity accountTab() throws Exception {
        // Sign-in goes into prefs first, so the MainActivity built next starts with a session.
        signIn();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.include_main_rb3) != null);
        main.findViewById(R.id.include_main_rb3).performClick();
        // The points field showing 860 marks the account data as loaded, and every caller relies
        // on that before opening a row.
        await(() -> main.findViewById(R.id.account_fragment_integral) != null && text(main, R.id.account_fragment_integral).contains("860"));
        return main;
    }

    private void signIn() throws Exception {
        // Logs in through the backend store with the test student's phone, password and the app's
        // device id, and saves the returned token under the key the app reads.
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login("13800000001", "study123", AppSettings.Companion.getDeviceId()).token);
        // u1001 is also the user id the feedback test expects on the stored message.
        prefs.putString(AppSettings.Companion.getUserIdKey(), "u1001");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view and starts the screen that it opens. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> screen) throws Exception {
        from.findViewById(id).performClick();
        // The click only queues the intent; started turns it into a running activity.
        return started(screen);
    }

    /** Starts the screen that the app asked for last, once it has asked for it. */
    private static <T extends Activity> ActivityController<T> started(Class<T> screen) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeks instead of consuming, so the wait continues until the head of the queue is the
        // wanted screen; only then is it taken.
        await(() -> app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() != null
                && app.peekNextStartedActivity().getComponent().getClassName().equals(screen.getName()));
        // Building from the recorded intent keeps the extras the app put in it, and setup runs the
        // activity through create, start and resume.
        return Robolectric.buildActivity(screen, app.getNextStartedActivity()).setup();
    }

    /** The row of a list at a position, once bound. */
    private static TextView row(RecyclerView list, int position, int id) throws Exception {
        // A row has no holder until the list has laid it out, so the holder can be null at first.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data rather than bound views, so rows off screen count too; this is
        // why paging checks can expect 11.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static void pop(boolean confirm, String title) {
        // Takes the application's latest popup, so pop must follow straight after the click that
        // shows it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Checking the title first stops the wrong dialog from being answered.
        assertEquals(title, ((TextView) pop.getContentView().findViewById(R.id.common_pop_hint_title)).getText().toString());
        pop.getContentView().findViewById(confirm ? R.id.common_pop_hint_right : R.id.common_pop_hint_left).performClick();
    }

    @Test
    public void balanceAndItsHistoryPageByPage() throws Exception {
        BalanceActivity balance = open(accountTab(), R.id.account_balance_L, BalanceActivity.class).get();
        // 128.5 is the seeded balance; the top-up test starts from the same figure.
        await(() -> balance.findViewById(R.id.account_act_money) != null && text(balance, R.id.account_act_money).equals("128.5"));
        assertEquals("余额明细", text(balance, R.id.common_act_title_main_right));
        BalanceDetailActivity detail = open(balance, R.id.common_act_title_main_right, BalanceDetailActivity.class).get();
        RecyclerView list = detail.findViewById(R.id.account_recyclerview);
        // Ten rows make the first page; autoLoadMore asks for the next one.
        await(() -> rows(list) == 10);
        assertEquals("购买课程资料", row(list, 0, R.id.integral_type).getText().toString());
        ((SmartRefreshLayout) detail.findViewById(R.id.account_refresh_layout)).autoLoadMore();
        // The second page holds a single row, so 11 shows it was appended rather than replacing
        // the list.
        await(() -> rows(list) == 11);
    }

    @Test
    public void historyRowsSignEachChangeByTheBalanceBeforeAndAfter() throws Exception {
        // Signs in without MainActivity, and the detail screen is built directly and loads on its
        // own.
        signIn();
        BalanceDetailActivity detail = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        RecyclerView list = detail.findViewById(R.id.account_recyclerview);
        await(() -> rows(list) == 10);
        // Colours are resolved to ints so they can be compared, as strings, with each row's
        // current text colour.
        int spent = detail.getColor(R.color.text_amount_default), income = detail.getColor(R.color.text_amount_income);
        // A change of 0.0 shows no sign and takes the spent colour, so only +5.0 uses the income
        // colour; the rest show a minus, e.g. -30.5.
        String[][] shown = {{"-30.5", "" + spent}, {"0.0", "" + spent}, {"-29.0", "" + spent}, {"+5.0", "" + income}};
        for (int i = 0; i < shown.length; i++) {
            TextView amount = row(list, i, R.id.integral_num);
            assertEquals(shown[i][0], amount.getText().toString());
            assertEquals(shown[i][1], "" + amount.getCurrentTextColor());
        }
    }

    @Test
    public void topUpOpensThePayPageAndReloadsTheBalanceAfterwards() throws Exception {
        BalanceActivity balance = open(accountTab(), R.id.account_balance_L, BalanceActivity.class).get();
        await(() -> balance.findViewById(R.id.account_act_top_up) != null);
        TopUpActivity topUp = open(balance, R.id.account_act_top_up, TopUpActivity.class).get();
        // Paying before any amount is chosen only shows a toast and opens nothing.
        topUp.findViewById(R.id.account_top_up_pay).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        RecyclerView prices = topUp.findViewById(R.id.account_top_up_recycler);
        // Position 4 is the ¥ 100 price, and clicking its row selects it.
        assertEquals("¥ 100", row(prices, 4, R.id.price_text).getText().toString());
        prices.findViewHolderForAdapterPosition(4).itemView.performClick();

        ActivityController<PayWebActivity> pay = open(topUp, R.id.account_top_up_pay, PayWebActivity.class);
        String url = shadowOf((WebView) pay.get().findViewById(R.id.web)).getLastLoadedUrl();
        // The pay page loads the local backend's WeChat H5 URL; the order id after '=' is reused
        // below to mark the order paid.
        assertTrue(url.startsWith("http://127.0.0.1:18080/pay/wechat/h5?orderId="));
        pay.pause().stop().restart().start().resume();  // to WeChat and back
        // Coming back to the pay page makes it finish itself.
        assertTrue(pay.get().isFinishing());

        // Hands TopUpActivity the pay page's return with result code 100, which brings up the
        // 是否支付完成？ popup.
        shadowOf(topUp).receiveResult(pay.get().getIntent(), 100, new Intent());
        pop(true, "是否支付完成？");
        // Confirming the popup starts the result screen, which shows the chosen amount.
        TopUpResultActivity result = started(TopUpResultActivity.class).get();
        assertEquals("¥ 100", text(result, R.id.act_top_up_result_price));
        result.findViewById(R.id.act_top_up_result_finish).performClick();
        // Finishing the result screen reports 300; once that is fed back, TopUpActivity sets its
        // own result to 100 for the balance screen.
        assertEquals(300, shadowOf(result).getResultCode());
        shadowOf(topUp).receiveResult(result.getIntent(), 300, null);
        assertEquals(100, shadowOf(topUp).getResultCode());

        // Tapping 已支付 confirms nothing: the replacement credits the top-up only on the pay notice.
        JsonObject student = backend.store().userByPhone("13800000001");
        // Still 128.5, since nothing has been credited yet.
        assertEquals(128.5, student.get("virtualAmt").getAsDouble(), 0);
        // payTopUp delivers the pay notice for the order id taken from the URL.
        backend.store().payTopUp(url.substring(url.indexOf('=') + 1));
        shadowOf(balance).receiveResult(topUp.getIntent(), 100, null);
        // The balance screen reloads on result 100 and shows 128.5 + 100 = 228.5.
        await(() -> text(balance, R.id.account_act_money).equals("228.5"));
    }

    @Test
    public void pointsEarnedAndUsedPageByPage() throws Exception {
        IntegralActivity points = open(accountTab(), R.id.account_integral_L, IntegralActivity.class).get();
        ViewPager pages = points.findViewById(R.id.account_act_integral_viewpager);
        FragmentPagerItemAdapter tabs = (FragmentPagerItemAdapter) pages.getAdapter();
        // The first tab's fragment and its view may not exist yet, so each is awaited before its
        // list is counted.
        await(() -> tabs.getPage(0) != null && tabs.getPage(0).getView() != null
                && rows(tabs.getPage(0).getView().findViewById(R.id.account_recyclerview)) == 10);
        RecyclerView earned = tabs.getPage(0).getView().findViewById(R.id.account_recyclerview);
        assertEquals("答题正确", row(earned, 0, R.id.integral_type).getText().toString());
        assertEquals("+10", row(earned, 0, R.id.integral_num).getText().toString());
        // Row 0 shows the type, a signed amount and the full timestamp.
        assertEquals("2026-11-24 21:00:00", row(earned, 0, R.id.integral_time).getText().toString());
        ((SmartRefreshLayout) tabs.getPage(0).getView().findViewById(R.id.page_refresh_layout)).autoLoadMore();
        // The second page adds the 11th row, which is only bound after scrolling to position 10.
        await(() -> rows(earned) == 11);
        earned.scrollToPosition(10);
        assertEquals("新用户注册", row(earned, 10, R.id.integral_type).getText().toString());

        ((SmartTabLayout) points.findViewById(R.id.account_act_integral_tab)).getTabAt(1).performClick();
        RecyclerView used = tabs.getPage(1).getView().findViewById(R.id.account_recyclerview);
        // The used tab holds one row, with a negative amount.
        await(() -> rows(used) == 1);
        assertEquals("兑换使用", row(used, 0, R.id.integral_type).getText().toString());
        assertEquals("-20", row(used, 0, R.id.integral_num).getText().toString());
    }

    @Test
    public void feedbackIsSentAndAcknowledged() throws Exception {
        ActivityController<ContaractActivity> form = open(accountTab(), R.id.account_contact_L, ContaractActivity.class);
        ((TextView) form.get().findViewById(R.id.content)).setText("希望增加夜间模式");
        // The counter shows characters typed out of 200: the eight-character message gives 8/200.
        assertEquals("8/200", text(form.get(), R.id.content_num));
        ((TextView) form.get().findViewById(R.id.phone)).setText("13800000001");
        form.get().findViewById(R.id.contact_submit).performClick();
        // The form finishes once the backend accepts it; the stored message then carries remark,
        // contact and the signed-in user id.
        await(() -> form.get().isFinishing());
        JsonObject message = backend.store().feedback().get(0);
        assertEquals("希望增加夜间模式", message.get("remark").getAsString());
        assertEquals("13800000001", message.get("contact").getAsString());
        assertEquals("u1001", message.get("userId").getAsString());
        // The success screen is started after the submit and closes on its button.
        PostSucceed done = started(PostSucceed.class).get();
        done.findViewById(R.id.account_succeed_bt).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void feedbackNeedsAMessageAndAContact() throws Exception {
        ContaractActivity form = Robolectric.buildActivity(ContaractActivity.class).setup().get();
        // The checks run in order: empty content fails before the phone is looked at, so the phone
        // toast appears only once content is set.
        form.findViewById(R.id.contact_submit).performClick();
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.content)).setText("课程太少");
        form.findViewById(R.id.contact_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Neither failed submit reaches the backend, and the form stays open.
        assertTrue(backend.store().feedback().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void settingsShowTheVersionAndClearTheCache() throws Exception {
        Activity main = accountTab();
        // A 2048-byte file under the cache dir makes the size read 2.00KB, i.e. 2048 / 1024.
        File cached = new File(main.getCacheDir(), "images/cover.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SetActivity settings = open(main, R.id.account_set_L, SetActivity.class).get();
        assertEquals("清除缓存", ((TextView) ((android.view.ViewGroup) settings.findViewById(R.id.account_clear_ll)).getChildAt(0)).getText().toString());
        assertEquals("v1.0", text(settings, R.id.account_act_set_about));
        assertEquals("2.00KB", text(settings, R.id.account_act_set_hc));
        settings.findViewById(R.id.account_clear_ll).performClick();
        // Cancelling leaves the file in place; only the confirmed clear removes it, and the size
        // then reads 0B.
        pop(false, "是否清除？");
        assertTrue(cached.exists());
        settings.findViewById(R.id.account_clear_ll).performClick();
        pop(true, "是否清除？");
        assertFalse(cached.exists());
        assertEquals("0B", text(settings, R.id.account_act_set_hc));
    }

    @Test
    public void logOutClearsTheSessionAndTabsAskForLoginAgain() throws Exception {
        Activity main = accountTab();
        SetActivity settings = open(main, R.id.account_set_L, SetActivity.class).get();
        // As Android does while the settings and then the login cover the home screen: paused, stopped, its state saved.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(main);
        host.callActivityOnStop(main);
        host.callActivityOnSaveInstanceState(main, new Bundle());
        settings.findViewById(R.id.account_exit_btn).performClick();
        pop(true, "是否退出？");
        assertTrue(settings.isFinishing());
        // Log out finishes settings and starts the login screen with NoActivity set to true.
        assertTrue(started(LoginActivity.class).get().getIntent().getBooleanExtra("NoActivity", false));
        host.callActivityOnRestart(main);
        host.callActivityOnStart(main);
        host.callActivityOnResume(main);
        // Idling the main looper runs whatever the resume posted before the checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back on the home screen: the old user's account page has given way to 选课.
        assertFalse(main.findViewById(R.id.account_fragment_integral).isShown());
        assertTrue(main.findViewById(R.id.select_viewpager).isShown());
        // Both keys now hold empty strings rather than being removed; a removed key would return
        // the default "x".
        assertEquals("", prefs.getString(AppSettings.Companion.getTokenKey(), "x"));
        assertEquals("", prefs.getString(AppSettings.Companion.getUserIdKey(), "x"));
        // With no session, switching to tab 2 or tab 3 starts the login screen each time; tab 1 is
        // clicked first so each click is a fresh switch.
        for (int tab : new int[] {R.id.include_main_rb2, R.id.include_main_rb3}) {
            main.findViewById(R.id.include_main_rb1).performClick();
            main.findViewById(tab).performClick();
            started(LoginActivity.class);
        }
    }
}
