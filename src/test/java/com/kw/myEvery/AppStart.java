package com.kw.myEvery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kw.myEvery.ui.activity.ADVActivity;
import com.kw.myEvery.ui.activity.GuideActivity;
import com.kw.myEvery.ui.activity.LaunchActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.youth.banner.Banner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;
import backend.RoomServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host (README: mvn test -Dtest=AppStart), with the backend replacement
 * and its live-room server running: MyApp and the launcher Activity as Android starts them. The first launch shows the
 * privacy agreement (target/screenshots/launch.png), which it agrees to, then follows the screens
 * that each one starts: the launch advert that it fetched and cached (advert.png), the guide pages
 * (guide.png, guide-last.png) and the home screen (main.png). Each screen's texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.url);
        Backend backend = Backend.start(Uri.parse(url).getPort());
        RoomServer rooms = RoomServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.socket_path)).getPort(),
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.socket_path_topic)).getPort(), backend.store());
        try {
            BackendTest.registerRoutes();
            Activity screen = launch();
            show(screen, "launch");
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (pop != null && pop.isShowing()) {
                pop.getContentView().findViewById(R.id.pop_protocol_agree).performClick();
            }
            // As Android runs it: each screen that the one before starts.
            while (!(screen instanceof MainActivity)) {
                Intent next = null;
                for (int waited = 0; next == null && waited < 10; waited++) {
                    settle(1000);
                    next = shadowOf(screen).getNextStartedActivity();
                }
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                settle(1000);
                if (screen instanceof ADVActivity) {
                    show(screen, "advert");
                } else if (screen instanceof GuideActivity) {
                    show(screen, "guide");
                    // The user swipes to the last page and taps its button.
                    Banner<?, ?> pages = screen.findViewById(R.id.guide_banner);
                    pages.setCurrentItem(pages.getStartPosition() + pages.getRealCount() - 1, true);
                    settle(1000);
                    show(screen, "guide-last");
                    screen.findViewById(R.id.enter_in).performClick();
                }
            }
            settle(3000);
            // The update dialog that Main shows at start.
            android.app.Dialog update = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (update != null) {
                update.dismiss();
            }
            settle(500);
            show(screen, "main");
        } finally {
            backend.stop();
            rooms.stop();
        }
    }

    private static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        Activity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().windowFocusChanged(true).get();
        settle(500);
        return activity;
    }

    /** Lets network answers arrive and time pass on the main looper. */
    private static void settle(long millis) {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Prints the texts of the screen (and of a popup over it) and writes target/screenshots/NAME.png. */
    private static void show(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        System.out.println("== " + activity.getClass().getSimpleName());
        print(screen);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            View window = pop.getContentView().getRootView();
            window.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            window.layout(0, 0, screen.getWidth(), screen.getHeight());
            window.draw(canvas);
            System.out.println("== popup");
            print(window);
        }
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
