package com.kw.myEvery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.animation.AnimationUtils;

import androidx.core.content.FileProvider;

import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.utils.PreferencesHelper;
import com.lfs.afltd.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.RoomServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Runs the backend replacement on the port of the `url` resource, and its live-room server on that of `socket_path`, around each test. */
public abstract class BackendTest {
    protected Backend backend;
    protected RoomServer rooms;
    protected PreferencesHelper prefs;

    @Before
    public void startBackend() throws Exception {
        // Android keeps the animation clock per thread; Robolectric reuses the test thread but resets
        // its clock, so the last test's frame time would freeze this test's scrollers until reached.
        AnimationUtils.currentAnimationTimeMillis();
        String url = RuntimeEnvironment.getApplication().getString(R.string.url);
        backend = Backend.start(Uri.parse(url).getPort());
        rooms = RoomServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.socket_path)).getPort(),
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.socket_path_topic)).getPort(), backend.store());
        prefs = BaseApplication.sharedPrefs;
        registerRoutes();
        // Each test is a new start of the app, whose FileProvider has read no paths yet (it keeps them
        // in a static); Robolectric gives each test new storage folders, which the last test's paths miss.
        java.lang.reflect.Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * The host's part of routing: on a device ARouter's init finds the route tables (its own and
     * the ones arouter-compiler generates from the app's @Route classes) by scanning the APK's dex
     * files, which Robolectric has none of. Here the classes of that package on the class path are
     * handed to ARouter's register step by name, as its register plugin does, and its after-init
     * step (the interceptor service) runs again. ARouter initialises once per JVM, so each test's
     * application is handed to it too.
     */
    static void registerRoutes() throws Exception {
        String tables = "com.alibaba.android.arouter.routes";
        java.lang.reflect.Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                .getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        java.util.Enumeration<java.net.URL> dirs = BackendTest.class.getClassLoader().getResources(tables.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            for (String file : new java.io.File(dirs.nextElement().toURI()).list()) {
                register.invoke(null, tables + "." + file.replace(".class", ""));
            }
        }
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        java.lang.reflect.Field context = router.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        java.lang.reflect.Method afterInit = router.getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    @After
    public void stopBackend() {
        backend.stop();
        rooms.stop();
    }

    /** The next started activity of the class (other starts, such as permission requests, are passed over). */
    static Intent started(String className) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the main looper (and its frames) until the condition holds (network answers arrive on io
     * threads), for at least 250 steps and at most 30 seconds, so that a loaded machine gets time too.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        for (int i = 0; (i < 250 || System.currentTimeMillis() < end) && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
