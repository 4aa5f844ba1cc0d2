/*
 * Drives the login, WeChat sign-in, phone binding, registration, password reset and agreement
 * screens under Robolectric. Each test types into views by id, clicks them, and then checks
 * toasts, result codes, saved preferences and the backend's store. openLogin builds and idles a
 * LoginActivity with both fields filled. wechatLogin plays the WeChat side by handing a SendAuth
 * response to WXEntryActivity while the login screen is paused. passCaptcha solves the slider
 * popup by reading the pixels it draws, and registerForm fills the whole registration form without
 * submitting it. Tests read and seed state through the inherited backend and prefs, and they wait
 * for asynchronous replies with the inherited await.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kw.lib_common.bean.RegisterBean;
import com.kw.lib_common.mvp.ui.activity.BandActivity;
import com.kw.lib_common.mvp.ui.activity.ForgetActivity;
import com.kw.lib_common.mvp.ui.activity.LoginActivity;
import com.kw.lib_common.mvp.ui.activity.ProtocolActivity;
import com.kw.lib_common.mvp.ui.activity.RegisterActivity;
import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_common.wedget.captcha.Captcha;
import com.kw.module_account.ui.activity.TeacherInfoActivity;
import com.lfs.afltd.R;
import com.lfs.afltd.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, WeChat, register, reset a password, the agreement pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends BackendTest {

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id
     * missing from the layout gives null, and setText then throws a NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick calls the view's click listener at once on the test thread; anything that
     * listener posts still needs the main looper to run.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private ActivityController<LoginActivity> openLogin(String phone, String password) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before they are filled.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // Runs the tasks that startup posted to the paused main looper, so the screen is settled
        // before the test types into it.
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = controller.get();
        type(login, R.id.common_login_userName_et, phone);
        type(login, R.id.common_login_pwd, password);
        return controller;
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // With both fields empty, each click is refused by a toast in field order: the phone toast
        // comes first, and the password toast only once a phone is typed.
        LoginActivity login = openLogin("", "").get();
        click(login, R.id.common_login_bt);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.common_login_userName_et, "13800000001");
        click(login, R.id.common_login_bt);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password with the agreement box ticked does reach the backend, which then holds
        // a captcha for this device id, while the screen stays open.
        type(login, R.id.common_login_pwd, "wrong-password");
        ((CheckBox) login.findViewById(R.id.common_login_agree_cb)).setChecked(true);
        click(login, R.id.common_login_bt);
        await(() -> backend.store().captcha(AppSettings.Companion.getDeviceId()) != null);
        assertFalse(login.isFinishing());

        // With the right password the screen finishes with result code 401 and saves the user id,
        // identity, phone and a non-empty token in prefs.
        type(login, R.id.common_login_pwd, "study123");
        click(login, R.id.common_login_bt);
        await(login::isFinishing);
        assertEquals(401, shadowOf(login).getResultCode());
        assertEquals("u1001", prefs.getString(AppSettings.Companion.getUserIdKey(), ""));
        assertEquals("300401", prefs.getString(AppSettings.Companion.getIdentityKey(), ""));
        assertEquals("13800000001", prefs.getString(AppSettings.Companion.getPhoneKey(), ""));
        assertNotNull(backend.store().userByPhone("13800000001"));
        assertFalse(prefs.getString(AppSettings.Companion.getTokenKey(), "").isEmpty());
    }

    @Test
    public void loginAfterLogoutGoesToTheHomeRoute() throws Exception {
        // The NoActivity extra makes this a login after a logout; in that case a successful login
        // is expected to start MainActivity rather than only return.
        Intent afterLogout = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("NoActivity", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, afterLogout).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.common_login_userName_et, "13800000001");
        type(login, R.id.common_login_pwd, "study123");
        ((CheckBox) login.findViewById(R.id.common_login_agree_cb)).setChecked(true);
        click(login, R.id.common_login_bt);
        await(login::isFinishing);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.kw.myEvery.ui.activity.MainActivity.class.getName(), home.getComponent().getClassName());
    }

    /** Plays the WeChat app: it hands the auth code of the given identity to WXEntryActivity. */
    private ActivityController<LoginActivity> wechatLogin(String code) throws Exception {
        ActivityController<LoginActivity> controller = openLogin("", "");
        // The WeChat button only asks for authorisation; the reply arrives through
        // WXEntryActivity, so the login screen is paused meanwhile, as if the WeChat app were in
        // front.
        click(controller.get(), R.id.wechat_login);
        controller.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful reply, and code is the auth code that names which identity
        // signed in.
        resp.errCode = 0;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The login screen is resumed only after onResp, so any reaction to the delivered code
        // happens as the screen returns to the foreground.
        controller.resume();
        return controller;
    }

    @Test
    public void logInWithWechatOrBindANewWechatUser() throws Exception {
        // A code whose identity already has a user logs in at once and saves u1001 as the user id.
        LoginActivity bound = wechatLogin("wxcode-xiaolin").get();
        await(bound::isFinishing);
        assertEquals("u1001", prefs.getString(AppSettings.Companion.getUserIdKey(), ""));

        // A code whose identity has no user starts BandActivity for a result instead, passing a
        // RegisterBean under the extra wechat whose code is 18.
        ActivityController<LoginActivity> login = wechatLogin("wxcode-xiaomei");
        LoginActivity unbound = login.get();
        await(() -> shadowOf(unbound).peekNextStartedActivityForResult() != null);
        Intent bind = shadowOf(unbound).getNextStartedActivityForResult().intent;
        assertEquals(BandActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(18, ((RegisterBean) bind.getSerializableExtra("wechat")).getCode());

        // Binds a phone; the new user (a woman by WeChat's sex 2) shows as 女.
        login.pause().stop();
        BandActivity band = Robolectric.buildActivity(BandActivity.class, bind).setup().get();
        type(band, R.id.common_bind_phone, "13700000005");
        // Asking for the SMS code opens the slider captcha popup, which must be passed before the
        // success toast appears.
        click(band, R.id.common_bind_get_code);
        passCaptcha();
        await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from the last SMS the store holds for this phone, so no real message is
        // needed.
        type(band, R.id.common_bind_smsCode_et, backend.store().lastSmsCode("13700000005"));
        click(band, R.id.common_bind_bt);
        await(band::isFinishing);
        login.restart().resume();
        // receiveResult hands BandActivity's result code and intent to the waiting login screen,
        // which is then awaited to finish.
        shadowOf(unbound).receiveResult(bind, shadowOf(band).getResultCode(), shadowOf(band).getResultIntent());
        await(unbound::isFinishing);
        // A fresh TeacherInfoActivity shows the signed-in user's profile; the phone field is
        // awaited because it fills only after the profile loads.
        Activity info = Robolectric.buildActivity(TeacherInfoActivity.class).setup().get();
        await(() -> ((TextView) info.findViewById(R.id.account_info_phone)).getText().toString().equals("13700000005"));
        assertEquals("女", ((TextView) info.findViewById(R.id.account_info_sex)).getText().toString());
    }

    /** Drags the slider captcha's thumb of the shown VerifyPop onto the gap that it shows on its track. */
    private static void passCaptcha() {
        // getLatestPopupWindow returns the most recently shown popup, so this must run right after
        // the click that opened the captcha.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Captcha captcha = pop.getContentView().findViewById(R.id.common_verify_captcha);
        // Measures at an exact width of 600 with free height, then lays out at that size, so
        // draw() produces the same image on every run.
        captcha.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        captcha.layout(0, 0, 600, captcha.getMeasuredHeight());
        // Native graphics mode, set on the class, makes draw() fill real pixels, which the scans
        // below read.
        Bitmap shown = Bitmap.createBitmap(600, captcha.getHeight(), Bitmap.Config.ARGB_8888);
        captcha.draw(new Canvas(shown));
        // Scans row 10 from the left: thumb ends at the first column whose colour differs from
        // column 0, and gap ends at the next change; with columns 0–59 in one colour and 60–199 in
        // another, thumb is 60 and gap is 200. A colour change must occur within the 600 columns,
        // or getPixel throws.
        int y = 10, thumb = 0;
        while (shown.getPixel(thumb, y) == shown.getPixel(0, y)) {
            thumb++;
        }
        int gap = thumb;
        while (shown.getPixel(gap, y) == shown.getPixel(thumb, y)) {
            gap++;
        }
        // All three events share one downTime, 250 ms apart. The drag starts at the thumb's
        // centre, passes halfway, and ends gap pixels further right, so the thumb's left edge
        // lands on the gap; with thumb 60 and gap 200, x goes 30, 130, 230.
        long down = SystemClock.uptimeMillis();
        captcha.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, thumb / 2f, y, 0));
        captcha.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_MOVE, thumb / 2f + gap / 2f, y, 0));
        captcha.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, thumb / 2f + gap, y, 0));
    }

    /**
     * A null smsCode means the code the store last sent to this phone; any other value, such as a
     * wrong code, is typed as given. The form is left filled and ticked but not submitted.
     */
    private Activity registerForm(String phone, String smsCode) throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.common_fragment_register_phone, phone);
        click(register, R.id.common_register_get_code);
        passCaptcha();
        await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.common_register_nickName_et, "新老师");
        click(register, R.id.common_register_sex);
        // Picks item 1 of the sex dialog; the successful registration later reads 男 back from the
        // sex field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(register, R.id.common_register_smsCode_et, smsCode == null ? backend.store().lastSmsCode(phone) : smsCode);
        type(register, R.id.common_register_pwd, "newpass1");
        type(register, R.id.common_register_pwd_again, "newpass1");
        ((CheckBox) register.findViewById(R.id.common_register_agree_cb)).setChecked(true);
        return register;
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        // A wrong code, 000000, must neither create a user for the phone nor finish the screen.
        Activity wrong = registerForm("13700000003", "000000");
        click(wrong, R.id.common_register_bt);
        // idleFor advances the paused main looper by a second, running the tasks posted or delayed
        // within that window before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> backend.store().userByPhone("13700000003") == null && !wrong.isFinishing());

        Activity register = registerForm("13700000003", null);
        click(register, R.id.common_register_bt);
        await(register::isFinishing);
        // The correct code finishes the screen with result code 100; the store's login with the
        // new password throws if refused, so passing proves the account exists.
        assertEquals(100, shadowOf(register).getResultCode());
        assertEquals("男", ((TextView) register.findViewById(R.id.common_register_sex)).getText().toString());
        backend.store().login("13700000003", "newpass1", "device");
    }

    @Test
    public void registeredPhoneGetsNoCode() throws Exception {
        // A phone that already has an account goes through the captcha, but no code is stored for
        // it and the button stays enabled.
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.common_fragment_register_phone, "13800000001");
        click(register, R.id.common_register_get_code);
        passCaptcha();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // There is no event that signals that nothing was sent, so the looper is idled fifty
        // times, 20 ms apart, about a second, before the assertions check that no code was stored.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(backend.store().lastSmsCode("13800000001"));
        assertTrue(register.findViewById(R.id.common_register_get_code).isEnabled());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        // This flow has no captcha step; the code is awaited straight from the store once the
        // button is clicked.
        Activity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.common_forget_account_et, "13800000001");
        click(forget, R.id.common_forget_get_code);
        await(() -> backend.store().lastSmsCode("13800000001") != null);
        type(forget, R.id.common_forget_code_et, backend.store().lastSmsCode("13800000001"));
        // The five-character password 12345 is refused with the screen left open, while renewed1
        // then finishes it.
        type(forget, R.id.common_forget_next_pwd_et, "12345");
        type(forget, R.id.common_forget_next_pwd_again_et, "12345");
        click(forget, R.id.common_forget_bt);
        assertFalse(forget.isFinishing());
        type(forget, R.id.common_forget_next_pwd_et, "renewed1");
        type(forget, R.id.common_forget_next_pwd_again_et, "renewed1");
        click(forget, R.id.common_forget_bt);
        await(forget::isFinishing);
        backend.store().login("13800000001", "renewed1", "device");
        // The old password must now be refused with the message 手机号或密码错误. The AssertionError
        // inside the try is an Error, not an Exception, so it escapes the catch and fails the
        // test.
        try {
            backend.store().login("13800000001", "study123", "device");
            throw new AssertionError("the old password still works");
        } catch (Exception refused) {
            assertEquals("手机号或密码错误", refused.getMessage());
        }
    }

    @Test
    public void agreementAndPrivacyPagesOpenFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both links are clicked before any intent is read, which fixes the order the loop
        // consumes them in.
        click(login, R.id.common_login_user_agreement);
        click(login, R.id.common_login_privacy_policy);
        String[] pages = {"privacy.html", "agreement.html"};
        // getNextStartedActivity takes the most recent intent first, so the pages are checked in
        // reverse click order: privacy, then agreement.
        for (String page : pages) {
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            Activity protocol = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
            // Only the end of the URL the WebView last loaded is compared, so any base path
            // passes.
            WebView web = protocol.findViewById(R.id.web);
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(page));
        }
    }
}
