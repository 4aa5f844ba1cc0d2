/*
 * Exercises the home screen against the test backend: the feed, a category page and its filter,
 * the update dialog's download and install, a course link through the launch screen, and the study
 * and account tabs that need a login. openMain builds MainActivity and waits for its pager. signIn
 * writes a token issued by the backend store, along with a user id, into prefs, and later taps
 * read those prefs. update drives an update dialog to the installer intent, and
 * assertInstallsThePackage checks that the intent's content URI serves the whole package file.
 * Some tests stop the backend to see how the screen reacts to failing requests.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.kw.lib_common.bean.CourseItem;
import com.kw.lib_common.bean.java.ClassBean;
import com.kw.lib_common.bean.RecomendItem;
import com.kw.lib_common.mvp.ui.activity.LoginActivity;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_schedule.adapter.ScheduleAdapter;
import com.kw.module_select.adapter.CourseListAdapter;
import com.kw.module_select.adapter.RecommendAdapter;
import com.kw.myEvery.ui.activity.LaunchActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen and its tabs: feed, categories, update, link, study, account. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

    /**
     * Static and package-visible so other tests can open the home screen; it waits for the pager
     * because the view may appear after setup returns.
     */
    static Activity openMain() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.select_viewpager) != null);
        return main;
    }

    /**
     * Writes the token and user id under the keys the app reads; call it before opening or tapping
     * the screen that needs a login.
     */
    private void signIn() throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login("13800000001", "study123", AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), "u1001");
    }

    @Test
    public void feedShowsItsBlocks() throws Exception {
        Activity main = openMain();
        RecyclerView feed = main.findViewById(R.id.select_recyclerview);
        // The adapter may be set, and filled, after the screen appears, so both are awaited.
        await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        List<String> types = new ArrayList<>();
        // Collects each block's image type; containsAll below also passes with extra or repeated
        // types, since it only needs each listed type present.
        for (RecomendItem block : ((RecommendAdapter) feed.getAdapter()).getData()) {
            types.add(block.getImageType());
        }
        assertTrue(types.containsAll(List.of("300630", "111111", "300631", "300632", "300633", "300634")));
    }

    @Test
    public void categoryTabListsItsCourses() throws Exception {
        Activity main = openMain();
        ViewPager pages = main.findViewById(R.id.select_viewpager);
        // Page 2 is the third tab; its title confirms the category before the list is read.
        pages.setCurrentItem(2);
        assertEquals("编程开发", pages.getAdapter().getPageTitle(2).toString());
        // getPage returns null until the fragment exists, and its view can still be null after
        // that, so both are awaited.
        await(() -> ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(2) != null
                && ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(2).getView() != null);
        RecyclerView list = ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(2).getView()
                .findViewById(R.id.select_recyclerview);
        await(() -> list.getAdapter().getItemCount() > 0);
        for (CourseItem course : ((CourseListAdapter) list.getAdapter()).getData()) {
            // Every course on this category page must carry subject type c1.
            assertEquals("c1", course.getSubjectType());
        }
        // The filter bar's second row is the type row; the user taps its chip 视频 (recorded courses).
        View page = ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(2).getView();
        // The filter list and its second row may be built after the page, so the wait needs both
        // the recycler and the holder at position 1.
        await(() -> page.findViewById(R.id.sx_recycler_view) != null
                && ((RecyclerView) page.findViewById(R.id.sx_recycler_view)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView types = ((RecyclerView) page.findViewById(R.id.sx_recycler_view)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.recycler_subject);
        // Position 2 of the type row is the chip checked by its label next.
        View recorded = types.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("视频", ((TextView) recorded.findViewById(R.id.tv_subject)).getText().toString());
        recorded.performClick();
        // Waits until the list is non-empty and every course has the chip's course type and still
        // subject c1, so the type filter narrows the category rather than replacing it.
        await(() -> {
            List<CourseItem> shown = ((CourseListAdapter) list.getAdapter()).getData();
            return !shown.isEmpty() && shown.stream().allMatch(c -> c.getCourseType().equals("300457") && c.getSubjectType().equals("c1"));
        });
        // The rows, reused from the courses shown before, keep no live state of those.
        await(() -> list.getChildCount() > 1 && ((TextView) list.getChildAt(1).findViewById(R.id.tvCourseType)).getText().toString().equals("视频"));
        // Index 0 is left out; each row from 1 on must hide its live state.
        for (int i = 1; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).findViewById(R.id.tvLiveState).isShown());
        }
    }

    @Test
    public void categoryFailureClosesTheScreen() {
        // The backend stops before the screen exists, so its first requests fail, and the screen
        // is expected to finish itself.
        backend.stop();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            await(main::isFinishing);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for an update dialog other than `shown`, taps its update button and returns the intent handed to the installer. */
    private static Intent update(AlertDialog shown) throws Exception {
        // Waiting for a dialog other than shown lets a caller skip one it already handled; null
        // accepts the first dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != shown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("更新内容"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-slot array lets the lambda keep the chosen intent across polls.
        Intent[] install = new Intent[1];
        await(() -> {
            // Each poll drains every started activity and keeps the latest ACTION_VIEW one; other
            // intents, or a poll with none, leave the slot as it was.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
            }
            // The wait also ends on the download-failed toast, and then null is returned.
            return install[0] != null || "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
        });
        return install[0];
    }

    private static void assertInstallsThePackage(Intent install) throws Exception {
        // Checks what an installer needs: the package MIME type, the app's file provider authority
        // and a read grant on the URI.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lfs.afltd.fileprovider", install.getData().getScheme() + "://" + install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying the provider for the URI's row confirms the file exists, and its SIZE must
        // equal the backend's stub package on disk, so a partial download fails.
        try (Cursor apk = RuntimeEnvironment.getApplication().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals(Files.size(Paths.get("stubs/backend/files/app.apk")), apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void startUpdateDialogDownloadsAndInstalls() throws Exception {
        // The update dialog appears on opening; update(null) takes the first dialog it finds.
        openMain();
        assertInstallsThePackage(update(null));
    }

    @Test
    public void accountUpdateRowDownloadsAndInstalls() throws Exception {
        // Signed in, so the account tab opens instead of sending the user to login.
        signIn();
        Activity main = openMain();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
        // The start dialog is dismissed and kept, so update waits for the dialog the account row
        // opens, not this one.
        start.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        main.findViewById(R.id.include_main_rb3).performClick();
        await(() -> main.findViewById(R.id.account_update_L) != null);
        main.findViewById(R.id.account_update_L).performClick();
        assertInstallsThePackage(update(start));
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        openMain();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The backend stops after the dialog is up, so the download that follows the tap fails.
        backend.stop();
        // null shows the wait ended on the failure toast and no install intent was started.
        assertNull(update(null));
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void courseLinkGoesToMainWithTheCourse() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/course?courseId=k2"));
        // The launch screen is also given window focus, as on a real start.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().windowFocusChanged(true).get();
        Intent main = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The course id from the link's query must reach MainActivity as an extra.
        assertEquals("k2", main.getStringExtra("courseId"));
    }

    @Test
    public void studyAndAccountTabsNeedLoginThenShowTheUser() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.include_main_rb3).performClick();
        // Before signIn, the account tab starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Signed in now, the same screen reads the new prefs on the next tab tap.
        signIn();
        main.findViewById(R.id.include_main_rb2).performClick();
        await(() -> main.findViewById(R.id.studyAll) != null
                && !((TextView) main.findViewById(R.id.studyAll)).getText().toString().isEmpty());
        ViewPager studyPages = main.findViewById(R.id.viewPager);
        // The study pager's first page is awaited until its list has rows; getPage may return
        // null, or a fragment without a view, before then.
        await(() -> {
            androidx.fragment.app.Fragment live = ((FragmentPagerItemAdapter) studyPages.getAdapter()).getPage(0);
            if (live == null || live.getView() == null) return false;
            RecyclerView list = live.getView().findViewById(R.id.schedule_recyclerview);
            return list.getAdapter().getItemCount() > 0;
        });
        RecyclerView liveList = ((FragmentPagerItemAdapter) studyPages.getAdapter()).getPage(0).getView().findViewById(R.id.schedule_recyclerview);
        for (CourseItem course : ((ScheduleAdapter) liveList.getAdapter()).getData()) {
            // Every listed course must have one of the two course type codes this page is checked
            // against.
            assertTrue(List.of("300456", "300458").contains(course.getCourseType()));
        }
        // 筛选 opens (or closes) the shown page's filter.
        View filter = ((FragmentPagerItemAdapter) studyPages.getAdapter()).getPage(0).getView().findViewById(R.id.shaixuan);
        // Comparing with the visibility before the tap makes the check hold whether the filter
        // starts shown or hidden.
        int before = filter.getVisibility();
        main.findViewById(R.id.filterButton).performClick();
        assertTrue(filter.getVisibility() != before);
        main.findViewById(R.id.include_main_rb3).performClick();
        // The points label is awaited until it holds 860, the sign that the account data has
        // loaded.
        await(() -> main.findViewById(R.id.account_fragment_integral) != null
                && ((TextView) main.findViewById(R.id.account_fragment_integral)).getText().toString().contains("860"));
        assertEquals("小林", ((TextView) main.findViewById(R.id.account_head_name)).getText().toString());
        assertFalse(((TextView) main.findViewById(R.id.account_fragment_balance)).getText().toString().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h1280dp")  // a tall phone: the teaching tab's course list gets room below its fixed rows
    public void teachingTabShowsTheTeachersCourses() throws Exception {
        // The screen opens signed out; the teacher's token is written afterwards, so the next tab
        // tap reads it.
        Activity main = openMain();
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login("13900000002", "teach123", AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), "u2001");
        main.findViewById(R.id.include_main_rb2).performClick();
        await(() -> main.findViewById(R.id.bt2Layout) != null);
        // This tap switches the study tab to the teaching view.
        main.findViewById(R.id.bt2Layout).performClick();
        await(() -> main.findViewById(R.id.study_all) != null
                && !((TextView) main.findViewById(R.id.study_all)).getText().toString().isEmpty());
        await(() -> {
            RecyclerView list = main.findViewById(R.id.schedule_recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // The row of the lesson on now offers 进入, which opens the classroom.
        ViewPager pages = main.findViewById(R.id.fragment_home_viewpager2);
        await(() -> ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(0).getView() != null);
        RecyclerView live = ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(0).getView().findViewById(R.id.schedule_recyclerview);
        ScheduleAdapter courses = (ScheduleAdapter) live.getAdapter();
        // Courses may load in more than one pass, so the wait needs one with a positive chapter id
        // number.
        await(() -> courses.getData().stream().anyMatch(c -> c.getChapterIdNumber() > 0));
        // The first course with a positive chapter id number is taken as the lesson on now; its
        // index is where the list scrolls.
        int now = courses.getData().indexOf(courses.getData().stream().filter(c -> c.getChapterIdNumber() > 0).findFirst().get());
        // Scrolling binds the row, so its holder and button exist to be read.
        live.scrollToPosition(now);
        await(() -> live.findViewHolderForAdapterPosition(now) != null);
        TextView enter = live.findViewHolderForAdapterPosition(now).itemView.findViewById(R.id.enterButton);
        assertTrue(enter.isShown());
        assertEquals("进入", enter.getText().toString());
        enter.performClick();
        // The classroom is looked up by class name; its intent's ClassBean must name chapter h4.
        assertEquals("h4", ((ClassBean) started("com.kw.lib_new_board.MainActivity").getSerializableExtra("thisClassBean")).getChapterId());
    }

    @Test
    public void liveEntryShowsWhenTheUserHasALiveLessonToday() throws Exception {
        signIn();
        Activity main = openMain();
        // Signed in before opening, so the live entry can show on the first load.
        await(() -> main.findViewById(R.id.main_live).getVisibility() == android.view.View.VISIBLE);
    }
}
