package com.kw.myEvery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.utils.PreferencesHelper;
import com.lfs.afltd.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend replacement on the port of the `url` resource around each test. */
public abstract class BackendTest {
    protected Backend backend;
    protected PreferencesHelper prefs;

    @Before
    public void startBackend() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url);
        backend = Backend.start(Uri.parse(url).getPort());
        prefs = BaseApplication.sharedPrefs;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (and its frames) until the condition holds (network answers arrive on io threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
