/*
 * Robolectric tests that drive the course detail screen against the backend fixture from
 * BackendTest. Tests that need a user sign in by storing a backend token and user id in the
 * preferences. Each test then reaches a detail screen from a link or a feed card and checks what
 * the screen shows or what a tap sends. Helpers find views by id or by the text of a list row,
 * open the detail from an intent and switch its tabs, waiting with await for asynchronous loads
 * before asserting. Reopening a detail from its own intent shows whether a change reached the
 * backend and not only the screen.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kw.lib_common.bean.CatalogBean;
import com.kw.lib_common.bean.CatalogItemBean;
import com.kw.lib_common.bean.CourseItem;
import com.kw.lib_common.mvp.ui.activity.LoginActivity;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.EvaPostActivity;
import com.kw.myEvery.ui.activity.LaunchActivity;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course detail: a course link, the detail, favourites, sharing, evaluations. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends BackendTest {

    /**
     * Logs in against the backend store with the app's device id, then writes the returned token
     * and the given user id under the app's own preference keys. Screens read these keys, so a
     * test can sign in even after a screen is open, as the favourite test does.
     */
    private void signIn(String phone, String password, String userId) throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login(phone, password, AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
    }

    /**
     * Looks up the id from the window's decor view, so views anywhere in the activity's window are
     * found.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The cast fails if the id belongs to a view that is not a TextView, and findViewById
        // returning null fails here too.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of a list row that shows the given text. */
    static View row(View view, String text) {
        // Only a shown TextView whose whole text equals the given text matches, so hidden or
        // partly matching labels are skipped. Once one matches, the loop climbs to the direct
        // child of the RecyclerView, which is the whole row. The text must therefore sit inside a
        // RecyclerView row.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Depth-first search in child order: the first matching row wins, and null comes back when
        // nothing under this view matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the home screen, taps the feed's card of the course and opens the detail it starts. */
    static CourseDetailActivity openFromFeed(String courseName) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed is filled in after setup, so the test waits until the list exists before
        // looking inside it.
        await(() -> main.findViewById(R.id.select_recyclerview) != null);
        RecyclerView feed = main.findViewById(R.id.select_recyclerview);
        // Each check that misses the card scrolls the feed another 60 pixels, so cards further
        // down the list get laid out and can be found.
        await(() -> {
            boolean shown = row(feed, courseName) != null;
            if (!shown) {
                feed.scrollBy(0, 60);
            }
            return shown;
        });
        row(feed, courseName).performClick();
        // Tapping the card only records the start request in Robolectric; the detail is built from
        // that intent.
        Intent detail = shadowOf(main).getNextStartedActivity();
        return open(detail, courseName);
    }

    static CourseDetailActivity open(Intent intent, String courseName) throws Exception {
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The course name arrives asynchronously, so waiting for the expected name also confirms
        // that the intent points at the right course.
        await(() -> text(detail, R.id.course_name).equals(courseName));
        return detail;
    }

    /** Taps a tab of the detail and returns its page's view. */
    static View tab(CourseDetailActivity detail, int position) throws Exception {
        ((SmartTabLayout) detail.findViewById(R.id.detail_tab)).getTabAt(position).performClick();
        // Pages are created when a tab is selected, so the test waits until the adapter holds the
        // fragment and its view exists.
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) detail.findViewById(R.id.detail_viewpager)).getAdapter();
        await(() -> pages.getPage(position) != null && pages.getPage(position).getView() != null);
        return pages.getPage(position).getView();
    }

    @Test
    public void courseLinkOpensTheCourseFromTheStart() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/course?courseId=k2"));
        // The launch screen is given window focus before its next started activity is read, and
        // that intent then starts the main screen.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().windowFocusChanged(true).get();
        Intent main = shadowOf(launch).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The link's courseId must lead from the main screen on to a detail whose name is the
        // collection course.
        open(started(CourseDetailActivity.class.getName()), "Java 集合录播课");
    }

    @Test
    public void detailShowsTheCourseItsCatalogRemarkAndRelatedCourses() throws Exception {
        signIn("13800000001", "study123", "u1001");
        CourseDetailActivity detail = openFromFeed("Java 入门直播小班");
        assertEquals("99", text(detail, R.id.price));
        assertEquals("互动直播", text(detail, R.id.detail_explain));
        assertEquals("正在直播", text(detail, R.id.detail_status));
        assertEquals("正在直播 立即进入", text(detail, R.id.detail_buy_btn));
        // The chapter count prefix matches the catalog checked below: two units and three lessons.
        assertTrue(text(detail, R.id.course_teacher).startsWith("共2章3节"));

        WebView remark = detail.findViewById(R.id.select_fragment_detail_web);
        // The remark is loaded into the WebView as HTML data with a base URL, so the text is
        // looked for in the last loaded data.
        assertTrue(shadowOf(remark).getLastLoadDataWithBaseURL().data.contains("从零开始掌握 Java"));

        RecyclerView catalog = detail.findViewById(R.id.catalog_recycler);
        // Five rows means 2 unit headers plus 3 lessons, in the same order as the list asserted
        // below.
        await(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() == 5);
        List<String> rows = new ArrayList<>();
        for (Object node : ((BaseQuickAdapter<?, ?>) catalog.getAdapter()).getData()) {
            // Unit headers give their unit name. Lessons give their chapter name, plus " viewed"
            // when isView() is 1, so only the first lesson counts as watched.
            rows.add(node instanceof CatalogBean ? ((CatalogBean) node).getTcourseChapterInfoEntity().getUnitName()
                    : ((CatalogItemBean) node).getChapterName() + (((CatalogItemBean) node).isView() == 1 ? " viewed" : ""));
        }
        assertEquals(List.of("第一单元", "第一课 环境搭建 viewed", "第二课 变量与类型", "第二单元", "第三课 面向对象"), rows);

        // Tab 3 holds the related courses, which reuse the catalog_recycler id inside their page.
        View related = tab(detail, 3);
        RecyclerView list = related.findViewById(R.id.catalog_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (Object course : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((CourseItem) course).getCourseName());
        }
        assertEquals(List.of("Java 集合录播课"), names);
    }

    @Test
    public void favouriteFollowsTheButtonAndNeedsLogin() throws Exception {
        CourseDetailActivity detail = openFromFeed("Java 入门直播小班");
        detail.findViewById(R.id.collect_layout).performClick();
        // Without a token, the favourite tap starts login for a result instead of changing the
        // favourite.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        signIn("13800000001", "study123", "u1001");
        // 推荐 opens another course over it; back from there, 收藏 is for this screen's course.
        RecyclerView related = tab(detail, 3).findViewById(R.id.catalog_recycler);
        await(() -> related.getChildCount() > 0);
        // Opens the first related course, which starts a second detail over this one.
        related.getChildAt(0).performClick();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing this detail, then opening and pausing the second one, then resuming this one
        // stands in for going back from the related course.
        host.callActivityOnPause(detail);
        host.callActivityOnPause(open(started(CourseDetailActivity.class.getName()), "Java 集合录播课"));
        host.callActivityOnResume(detail);
        detail.findViewById(R.id.collect_layout).performClick();
        await(() -> text(detail, R.id.collect).equals("已收藏"));
        // A fresh detail built from the same intent reads the favourite from the backend, so this
        // proves the change was stored.
        assertEquals("已收藏", text(open(detail.getIntent(), "Java 入门直播小班"), R.id.collect));
        detail.findViewById(R.id.collect_layout).performClick();
        await(() -> text(detail, R.id.collect).equals("收藏"));
        assertEquals("收藏", text(open(detail.getIntent(), "Java 入门直播小班"), R.id.collect));
    }

    @Test
    public void shareSendsTheCourseLinkWithTheShareIdToWechat() throws Exception {
        // The WeChat app is installed, signed as the SDK expects it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The SDK checks the installed package's signature against a private constant in its own
        // class, so the fake package is signed with that same value, read by reflection.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        signIn("13800000001", "study123", "u1001");
        CourseDetailActivity detail = openFromFeed("Java 入门直播小班");

        detail.findViewById(R.id.share_explain).performClick();
        // The share tap shows a popup window that gives the share points; its content view is read
        // once it exists.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View points = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("10", text(points, R.id.share_explain_num));
        points.findViewById(R.id.share_explain_share).performClick();
        // The share button opens a second popup, the share sheet, which is now the latest popup
        // window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_share_wechat).performClick();
        // The SDK hands the message over by starting this activity; rebuilding the request from
        // the extras recovers what was sent.
        Intent sent = started("com.tencent.mm.plugin.base.stub.WXEntryActivity");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Java 入门直播小班", req.message.title);
        // The backend keys share ids by user id and course id, so this is the id issued to the
        // signed-in user for course k1.
        String shareId = backend.store().shareIds.get("u1001:k1");
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/h5/actionMoblieClass?" + shareId + "___"));
    }

    @Test
    public void buyerPostsAnEvaluationAndDeletesIt() throws Exception {
        signIn("13800000001", "study123", "u1001");
        CourseDetailActivity detail = openFromFeed("Java 集合录播课");
        View page = tab(detail, 2);
        RecyclerView list = page.findViewById(R.id.evaluate_recycler);
        // Before posting, the course has one evaluation averaging 4.0.
        await(() -> text(page, R.id.evaluate_people).equals("1 条评价"));
        assertEquals("4.0", text(page, R.id.evaluate_num));

        page.findViewById(R.id.to_eva).performClick();
        // The evaluate button starts the post screen for a result, and its intent is reused below
        // to hand the result back.
        Intent post = shadowOf(detail).getNextStartedActivityForResult().intent;
        EvaPostActivity evaluate = Robolectric.buildActivity(EvaPostActivity.class, post).setup().get();
        ((TextView) evaluate.findViewById(R.id.content)).setText("很好");
        evaluate.findViewById(R.id.btnCommit).performClick();
        // The first text is two characters, under the five-character minimum, so a toast refuses
        // it.
        assertEquals("不能少于五个字", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) evaluate.findViewById(R.id.ratingBar)).getChildAt(2).performClick();
        assertEquals("3.0分 还行", text(evaluate, R.id.fen));
        ((TextView) evaluate.findViewById(R.id.content)).setText("讲解细致，收获很大");
        evaluate.findViewById(R.id.btnCommit).performClick();
        await(evaluate::isFinishing);
        // Delivers the post screen's result to the detail for the request it made, which makes the
        // evaluations reload.
        shadowOf(detail).receiveResult(post, 100, null);
        await(() -> text(page, R.id.evaluate_people).equals("2 条评价") && row(list, "小林") != null);
        // The new 3.0 averaged with the earlier 4.0 gives (4.0 + 3.0) / 2 = 3.5.
        assertEquals("3.5", text(page, R.id.evaluate_num));

        // On the signed-in buyer's own row, the operate button deletes the evaluation, so the
        // count and average return to 1 and 4.0.
        row(list, "小林").findViewById(R.id.eva_operate).performClick();
        await(() -> text(page, R.id.evaluate_people).equals("1 条评价"));
        assertEquals("4.0", text(page, R.id.evaluate_num));
    }

    @Test
    public void teacherRepliesToAnEvaluationAndRemovesTheReply() throws Exception {
        signIn("13900000002", "teach123", "u2001");
        CourseDetailActivity detail = openFromFeed("Java 集合录播课");
        RecyclerView list = tab(detail, 2).findViewById(R.id.evaluate_recycler);
        await(() -> row(list, "小周") != null);
        // For the teacher, the same operate button opens a reply dialog instead of deleting.
        row(list, "小周").findViewById(R.id.eva_operate).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.input_text)).setText("谢谢支持");
        reply.findViewById(R.id.send_button).performClick();
        // The row shows the replier's name before the reply text, so only the ending is checked
        // until the screen reloads.
        await(() -> text(row(list, "小周"), R.id.evaReply).endsWith("谢谢支持"));

        // Reopening from the same intent proves the reply was stored by the backend, and the
        // delete is then made on the fresh screen.
        RecyclerView reopened = tab(open(detail.getIntent(), "Java 集合录播课"), 2).findViewById(R.id.evaluate_recycler);
        await(() -> row(reopened, "小周") != null);
        assertEquals("王老师回复:谢谢支持", text(row(reopened, "小周"), R.id.evaReply));
        row(reopened, "小周").findViewById(R.id.delete_reply).performClick();
        // With the reply removed, the row shows its no-reply view instead.
        await(() -> row(reopened, "小周").findViewById(R.id.evaNoReply).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlyABuyerMayEvaluate() throws Exception {
        signIn("13800000001", "study123", "u1001");
        // The signed-in user has not bought course k4, so posting an evaluation for it is refused.
        Intent post = new Intent(RuntimeEnvironment.getApplication(), EvaPostActivity.class).putExtra("courseId", "k4");
        EvaPostActivity evaluate = Robolectric.buildActivity(EvaPostActivity.class, post).setup().get();
        ((TextView) evaluate.findViewById(R.id.content)).setText("还没买，先来评价");
        evaluate.findViewById(R.id.btnCommit).performClick();
        // The screen closes once the evaluation is taken; refused, it stays open when the answer is in.
        await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(evaluate.isFinishing());
    }

    @Test
    public void courseWithoutEvaluationsShowsFullMarks() throws Exception {
        View page = tab(openFromFeed("Python 零基础录播"), 2);
        await(() -> text(page, R.id.evaluate_people).equals("0 条评价"));
        // A course with no evaluations shows 5.0 as its score.
        assertEquals("5.0", text(page, R.id.evaluate_num));
    }
}
