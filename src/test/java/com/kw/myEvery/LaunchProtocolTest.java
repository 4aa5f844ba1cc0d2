/*
 * Checks the privacy popup on first launch, with no backend. launch builds the launch screen,
 * gives it window focus and runs the main looper, and protocolPop returns the latest popup only
 * while it is showing. Agreeing must lead to MainActivity now and, on a later launch, without the
 * popup; exiting must finish the screen and leave the popup to show again next time.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.kw.myEvery.ui.activity.LaunchActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy agreement on first launch, as MyApp and LaunchActivity start. */
@RunWith(RobolectricTestRunner.class)
public class LaunchProtocolTest {

    static Activity launch() {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().windowFocusChanged(true).get();
        // Idling runs the work the screen posted, so any popup is up before a test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static PopupWindow protocolPop() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed popup counts as absent.
        return pop != null && pop.isShowing() ? pop : null;
    }

    @Test
    public void agreeStoresTheFlagAndGoesOnWithoutAskingAgain() {
        Activity first = launch();
        protocolPop().getContentView().findViewById(R.id.pop_protocol_agree).performClick();
        // Three seconds of looper time let a delayed start of MainActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The second launch sees the stored flag from the first, so no popup should show.
        Activity second = launch();
        assertNull(protocolPop());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesTheAppAndAsksAgainNextTime() {
        Activity first = launch();
        protocolPop().getContentView().findViewById(R.id.pop_protocol_exit).performClick();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        launch();
        assertNotNull(protocolPop());
    }
}
