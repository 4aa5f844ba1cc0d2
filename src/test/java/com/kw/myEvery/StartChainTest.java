/*
 * Robolectric tests of the app's start chain against the in-process backend from BackendTest:
 * launch screen, timed advert, guide pages, then the token check that keeps a user signed in,
 * refreshes the token, shows the other-device notice or logs out. Each test seeds the shared prefs
 * first, usually with a token the backend store issued, then starts the launch activity through
 * launchAgreed. It then advances the main looper by fixed durations, or polls with await for work
 * done on other threads. Activity hand-offs are checked through the shadow's record of started
 * intents, so no next activity is actually created.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kw.lib_common.mvp.ui.activity.LoginActivity;
import com.kw.lib_common.settings.AppSettings;
import com.kw.myEvery.ui.activity.ADVActivity;
import com.kw.myEvery.ui.activity.GuideActivity;
import com.kw.myEvery.ui.activity.LaunchActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.youth.banner.Banner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Launch advert, guide pages, stay signed in; on the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest extends BackendTest {

    /**
     * Takes and removes the oldest intent the activity started, so a second call returns the one
     * after it.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Marks the protocol as agreed so the launch skips its agreement step. It then returns only
     * after the advert fetch has stored its value in prefs, so tests begin with a cached advert.
     */
    private Activity launchAgreed() throws InterruptedException {
        prefs.putBoolean(AppSettings.Companion.getProtocolKey(), true);
        Activity launch = LaunchProtocolTest.launch();
        await(() -> !prefs.getString(AppSettings.Companion.getLaunchAdvKey(), "").isEmpty());
        return launch;
    }

    /**
     * Logs in directly on the backend store, bypassing HTTP, and returns the issued token; the
     * device argument names the device the session belongs to.
     */
    private String signIn(String phone, String password, String device) throws Exception {
        return backend.store().login(phone, password, device).token;
    }

    @Test
    public void cachedAdvertCountsDownThenGuideThenSkipGoesOnAtOnce() throws Exception {
        Activity launch = launchAgreed();
        // Three seconds is the launch screen's wait before it hands over to the advert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ADVActivity.class.getName(), next(launch).getComponent().getClassName());

        Activity adv = Robolectric.buildActivity(ADVActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of the countdown the label shows 3s left.
        assertEquals("跳过广告3s", ((TextView) adv.findViewById(R.id.act_launch_time)).getText().toString());
        // Four more seconds carry the countdown past zero, which starts the guide on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(GuideActivity.class.getName(), next(adv).getComponent().getClassName());

        // A new advert activity checks the skip path: clicking the countdown label leaves at once,
        // with no idling, and finishes the activity.
        Activity skipped = Robolectric.buildActivity(ADVActivity.class).setup().get();
        skipped.findViewById(R.id.act_launch_time).performClick();
        assertEquals(GuideActivity.class.getName(), next(skipped).getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void guideShowsEnterOnTheLastPageOnlyAndNotAgain() throws Exception {
        launchAgreed();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TextView enter = guide.findViewById(R.id.enter_in);
        Banner<?, ?> pages = guide.findViewById(R.id.guide_banner);
        assertEquals(3, pages.getRealCount());
        // The banner loops, so real page indexes are offsets from getStartPosition; offset 2 is
        // the last of the 3 pages.
        pages.setCurrentItem(pages.getStartPosition() + 2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.view.View.VISIBLE, enter.getVisibility());
        // Moving back to page 1 must hide the enter button again.
        pages.setCurrentItem(pages.getStartPosition() + 1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.view.View.GONE, enter.getVisibility());
        pages.setCurrentItem(pages.getStartPosition() + 2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        enter.performClick();
        assertEquals(MainActivity.class.getName(), next(guide).getComponent().getClassName());

        // After the guide was entered once, skipping the advert goes straight to the main screen,
        // so the guide is not shown a second time.
        Activity adv = Robolectric.buildActivity(ADVActivity.class).setup().get();
        adv.findViewById(R.id.act_launch_time).performClick();
        assertEquals(MainActivity.class.getName(), next(adv).getComponent().getClassName());
    }

    @Test
    public void storedTokenIsRefreshedAtStart() throws Exception {
        // The token is issued for this app's own device id, so the start-up check treats the
        // session as current.
        String token = signIn("13800000001", "study123", AppSettings.Companion.getDeviceId());
        prefs.putString(AppSettings.Companion.getTokenKey(), token);
        Activity launch = launchAgreed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The token check runs off the main thread, so the test waits until an activity has been
        // started instead of idling a fixed time.
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        String fresh = prefs.getString(AppSettings.Companion.getTokenKey(), "");
        assertNotEquals(token, fresh);
        assertEquals(ADVActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    @Test
    public void storedTokenGoesOnWhenTheServerIsUnreachable() throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(), signIn("13800000001", "study123", AppSettings.Companion.getDeviceId()));
        Activity launch = launchAgreed();
        // The server stops after the advert is cached but before the token check, so the check's
        // request cannot connect.
        backend.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(ADVActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    /**
     * Stores a valid token, phone and password for this device, then logs the same user in on
     * another device. The launch's token check then shows the offline dialog, whose title and
     * message this checks.
     */
    private Dialog signedInElsewhere(String storedPassword) throws Exception {
        String device = AppSettings.Companion.getDeviceId();
        prefs.putString(AppSettings.Companion.getTokenKey(), signIn("13800000001", "study123", device));
        prefs.putString(AppSettings.Companion.getPhoneKey(), "13800000001");
        prefs.putString(AppSettings.Companion.getPasswordKey(), storedPassword);
        signIn("13800000001", "study123", "another-phone");
        launchAgreed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) dialog.findViewById(R.id.hint_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.hint_message)).getText().toString().contains("在另一设备登录"));
        return dialog;
    }

    @Test
    public void otherDeviceDialogConfirmLogsInAgain() throws Exception {
        Dialog dialog = signedInElsewhere("study123");
        String old = prefs.getString(AppSettings.Companion.getTokenKey(), "");
        // Confirming logs in again with the stored phone and password, so a new token and the
        // seeded user id u1001 replace the old ones.
        dialog.findViewById(R.id.sure_txt).performClick();
        await(() -> !dialog.isShowing());
        String fresh = prefs.getString(AppSettings.Companion.getTokenKey(), "");
        assertNotEquals(old, fresh);
        assertEquals("u1001", prefs.getString(AppSettings.Companion.getUserIdKey(), ""));
    }

    @Test
    public void otherDeviceDialogShowsOnTheNextStartToo() throws Exception {
        Dialog dialog = signedInElsewhere("study123");
        // The user leaves the start screen with the notice still on it.
        ((Activity) ((ContextWrapper) dialog.getContext()).getBaseContext()).finish();
        Activity again = launchAgreed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The notice must reappear on the new launch activity, which is the dialog context's base
        // context.
        await(() -> ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == again);
    }

    @Test
    public void otherDeviceDialogWithAWrongStoredPasswordIsRefused() throws Exception {
        Dialog dialog = signedInElsewhere("wrong-password");
        String old = prefs.getString(AppSettings.Companion.getTokenKey(), "");
        dialog.findViewById(R.id.sure_txt).performClick();
        // A refused login produces no event to await, so the test drains the looper for about a
        // second (50 rounds of 20 ms) before checking that nothing changed.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(dialog.isShowing());
        assertEquals(old, prefs.getString(AppSettings.Companion.getTokenKey(), ""));
    }

    @Test
    public void otherDeviceDialogCancelLogsOut() throws Exception {
        Dialog dialog = signedInElsewhere("study123");
        // The dialog's context wraps the launch activity that showed it, and that activity starts
        // the login screen.
        Activity launch = (Activity) ((android.content.ContextWrapper) dialog.getContext()).getBaseContext();
        dialog.findViewById(R.id.cancel_txt).performClick();
        // Cancelling clears the token at once, before any later idling.
        assertEquals("", prefs.getString(AppSettings.Companion.getTokenKey(), ""));
        assertEquals(LoginActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    @Test
    public void unknownTokenLogsOut() throws Exception {
        // A token the store never issued has no session, so the check logs the user out.
        prefs.putString(AppSettings.Companion.getTokenKey(), "expired-token");
        Activity launch = launchAgreed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(launch).getComponent().getClassName());
        assertEquals("", prefs.getString(AppSettings.Companion.getTokenKey(), ""));
    }
}
