/*
 * Plays recorded chapters and a live replay against the test backend and checks what the player
 * saves there: per-second watch maps, the resume place and study minutes. Each test signs in,
 * opens a course through DetailTest's feed and catalog helpers and builds the player from the
 * intent the tap started. playFor lets playback time pass by idling the main looper. stored copies
 * a matching row of the backend store under the store's lock, and shownSecond parses the time the
 * control bar shows. back closes a player as Android would, so whatever it saves on closing
 * reaches the store before it is read.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.EvaPostActivity;
import com.kw.module_select.ui.activity.PlayActivity;
import com.kw.module_select.ui.activity.PlayBackActivity;
import com.lfs.afltd.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.time.Duration;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lessons: a recorded chapter, a live replay with its chat, comments; the watch map and resume rules. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest extends BackendTest {
    /**
     * The course title and its first two chapter titles as the catalog shows them.
     */
    private static final String COURSE = "Python 零基础录播", FIRST = "安装与第一个程序", SECOND = "条件与循环";

    private void signIn() throws Exception {
        // The default student; stored matches rows of this user id only.
        signIn("13800000001", "study123", "u1001");
    }

    private void signIn(String phone, String password, String userId) throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(), backend.store().login(phone, password, AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
    }

    /** A shown text view under root whose text passes the test, else null. */
    private static TextView find(View root, Predicate<String> test) {
        // Only shown views match, so hidden copies of a label are skipped.
        if (root instanceof TextView && root.isShown() && test.test(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first, children in order, and the first match wins; for a root that is not a group
        // the loop never runs.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(View root, String text) {
        return find(root, text::equals);
    }

    /** The second the player's control bar shows ("[hh:]mm:ss/[hh:]mm:ss"). */
    private static int shownSecond(Activity play) {
        // Finds the control bar's elapsed/total label by its shape and parses the elapsed part;
        // "01:02:05/01:30:00" gives ((0*60+1)*60+2)*60+5 = 3725.
        String time = find(play.findViewById(R.id.video_view), text -> text.matches("[\\d:]+/[\\d:]+")).getText().toString();
        int second = 0;
        for (String part : time.split("/")[0].split(":")) {
            second = second * 60 + Integer.parseInt(part);
        }
        return second;
    }

    private static void playFor(int seconds) {
        // Playback time passes as main looper time, so seconds here are seconds of play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Opens the recorded course from the feed and taps the chapter in its catalog, as a buyer. */
    private PlayActivity openChapter(String chapterRow) throws Exception {
        CourseDetailActivity detail = DetailTest.openFromFeed(COURSE);
        // Tab 1 of the detail screen holds the catalog.
        RecyclerView catalog = DetailTest.tab(detail, 1).findViewById(R.id.catalog_recycler);
        await(() -> DetailTest.row(catalog, chapterRow) != null);
        DetailTest.row(catalog, chapterRow).findViewById(R.id.lessonContent).performClick();
        // The tap starts the player by intent; the player is built from that intent and waited on
        // until it plays.
        return playing(Robolectric.buildActivity(PlayActivity.class, DetailTest.started(PlayActivity.class.getName())).setup().get());
    }

    /** Waits until the player has started and shown its first second. */
    private static <T extends Activity> T playing(T play) throws Exception {
        // A shown pause button means playback has started; one looper second then moves the shown
        // time past 0.
        await(() -> find(play.findViewById(R.id.video_view), "暂停") != null);
        playFor(1);
        await(() -> shownSecond(play) > 0);
        return play;
    }

    /** Taps a tab of a play screen and returns its page's view. */
    private static View tab(Activity play, int position) throws Exception {
        ((SmartTabLayout) play.findViewById(R.id.play_tab_layout)).getTabAt(position).performClick();
        // The page may be null or have no view right after the tap, hence the wait.
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) play.findViewById(R.id.play_viewpager)).getAdapter();
        await(() -> pages.getPage(position).getView() != null);
        return pages.getPage(position).getView();
    }

    private static void back(Activity play) throws Exception {
        // Only the key-down of back is sent; the screen is then awaited until it finishes.
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(play::isFinishing);
        // As Android does with a finished screen: paused, stopped and destroyed, so its player stops.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(play);
        host.callActivityOnStop(play);
        host.callActivityOnDestroy(play);
    }

    private JsonObject stored(Iterable<JsonObject> rows, String field, String value) {
        // Reads under the store's lock, which the test also takes when adding rows, and returns a
        // deep copy, so the caller keeps a fixed snapshot.
        synchronized (backend.store()) {
            for (JsonObject row : rows) {
                // The first row of user u1001 whose field equals value is returned; with none, the
                // result is null.
                if (row.get("userId").getAsString().equals("u1001") && row.get(field).getAsString().equals(value)) {
                    return row.deepCopy();
                }
            }
        }
        return null;
    }

    /** The slots marked 1 in a comma-joined watch map. */
    private static int watched(String map) {
        // "1,0,1" gives 2; any other value in a slot counts as unwatched.
        return (int) java.util.Arrays.stream(map.split(",")).filter("1"::equals).count();
    }

    @Test
    public void recordedChapterPlaysSavesItsMapAndPlaceAndSwitches() throws Exception {
        signIn();
        PlayActivity play = openChapter("1-1 " + FIRST);
        // 75 seconds covers a whole minute of play and more.
        playFor(75);
        // At least 60 slots must be marked after 75 seconds of play.
        await(() -> stored(backend.store().watchLogs, "chapterId", "h9") != null
                && watched(stored(backend.store().watchLogs, "chapterId", "h9").get("totalViewRecord").getAsString()) >= 60);
        // The whole minute watched counts in the user's study records.
        await(() -> stored(backend.store().studyRecords, "chapterId", "h9") != null
                && stored(backend.store().studyRecords, "chapterId", "h9").get("minutes").getAsInt() == 1);
        // The map holds 1200 slots, however much of it has been watched.
        assertEquals(1200, stored(backend.store().watchLogs, "chapterId", "h9").get("totalViewRecord").getAsString().split(",").length);

        // The chapter switcher of the control bar plays the next chapter and saves where the first stopped.
        find(play.findViewById(R.id.video_view), "更多").performClick();
        // The switcher is a dialog; its rows are looked up in the dialog's decor view.
        View switcher = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> DetailTest.row(switcher, "1-2 " + SECOND) != null);
        DetailTest.row(switcher, "1-2 " + SECOND).findViewById(R.id.lessonContent).performClick();
        await(() -> find(play.findViewById(R.id.video_view), SECOND) != null);
        JsonObject place = stored(backend.store().viewRecords, "courseId", "k5");
        assertEquals("h9", place.get("chapterId").getAsString());
        // The place saved on switching must be chapter h9 at second 30 or later.
        assertTrue(place.get("second").getAsInt() >= 30);

        play.findViewById(R.id.video_view).performClick();  // the switcher hid the control bar; a tap shows it
        playing(play);
        playFor(10);
        // Past 1% of 1-2 its seconds are saved in its own watch map.
        await(() -> stored(backend.store().watchLogs, "chapterId", "h10") != null
                && watched(stored(backend.store().watchLogs, "chapterId", "h10").get("totalViewRecord").getAsString()) >= 10);
        // Closing must save the place of the chapter now playing, h10.
        back(play);
        place = stored(backend.store().viewRecords, "courseId", "k5");
        assertEquals("h10", place.get("chapterId").getAsString());
        assertTrue(place.get("second").getAsInt() >= 10);
    }

    @Test
    public void reopenedChapterResumesAndItsMapKeepsEarlierSeconds() throws Exception {
        signIn();
        PlayActivity before = openChapter("1-1 " + FIRST);
        playFor(40);
        // Closing saves the map; its count of marked slots is kept as first for the sum below.
        back(before);
        int first = watched(stored(backend.store().watchLogs, "chapterId", "h9").get("totalViewRecord").getAsString());

        CourseDetailActivity detail = DetailTest.openFromFeed(COURSE);
        // The detail screen's main button resumes at the saved place instead of a chosen chapter.
        detail.findViewById(R.id.detail_buy_layout).performClick();
        PlayActivity play = playing(Robolectric.buildActivity(PlayActivity.class, DetailTest.started(PlayActivity.class.getName())).setup().get());
        // Resumed at or past the 40 seconds played before closing.
        assertTrue(shownSecond(play) >= 40);
        // The player's catalog shows the share of the chapter watched.
        RecyclerView catalog = play.findViewById(R.id.catalog_recycler);
        await(() -> DetailTest.row(catalog, "1-1 " + FIRST) != null
                && find(DetailTest.row(catalog, "1-1 " + FIRST), text -> text.startsWith("已学 ")) != null);

        playFor(20);
        // viewRecord holds the seconds of this session; at least 10 must be marked.
        await(() -> watched(stored(backend.store().watchLogs, "chapterId", "h9").get("viewRecord").getAsString()) >= 10);
        JsonObject log = stored(backend.store().watchLogs, "chapterId", "h9");
        // The total must equal the earlier count plus this session's, so the two sets of seconds
        // do not overlap; 40 earlier and 20 now give 60.
        assertEquals(first + watched(log.get("viewRecord").getAsString()), watched(log.get("totalViewRecord").getAsString()));

        // The switcher's next chapter starts at its own place, not where 1-1 stopped.
        find(play.findViewById(R.id.video_view), "更多").performClick();
        View switcher = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> DetailTest.row(switcher, "1-2 " + SECOND) != null);
        DetailTest.row(switcher, "1-2 " + SECOND).findViewById(R.id.lessonContent).performClick();
        await(() -> find(play.findViewById(R.id.video_view), SECOND) != null);
        play.findViewById(R.id.video_view).performClick();
        // Below 30 shows the next chapter did not inherit the 40 or more seconds where 1-1
        // stopped.
        assertTrue(shownSecond(playing(play)) < 30);
    }

    @Test
    public void watchMapOfAnotherLengthIsReplaced() throws Exception {
        signIn();
        // A map saved for an earlier, shorter video of the chapter.
        JsonObject old = new JsonObject();
        // A three-slot map, far shorter than the 1200 slots the chapter's map gets.
        for (String[] field : new String[][] {{"userId", "u1001"}, {"chapterId", "h9"}, {"logId", "l0"}, {"viewRecord", "1,1,1"}, {"totalViewRecord", "1,1,1"}}) {
            old.addProperty(field[0], field[1]);
        }
        // Added under the same lock stored takes.
        synchronized (backend.store()) {
            backend.store().watchLogs.add(old);
        }
        openChapter("1-1 " + FIRST);
        playFor(15);
        // More than 5 characters means the map is no longer the old "1,1,1".
        await(() -> stored(backend.store().watchLogs, "chapterId", "h9").get("totalViewRecord").getAsString().length() > 5);
        String[] map = stored(backend.store().watchLogs, "chapterId", "h9").get("totalViewRecord").getAsString().split(",");
        assertEquals(1200, map.length);
        // Slot 0, which the old map had as 1, must now be 0.
        assertEquals("0", map[0]);
    }

    @Test
    public void nextChapterPlaysToItsEndThenTheEvaluationOpens() throws Exception {
        signIn();
        PlayActivity play = openChapter("1-1 " + FIRST);
        // Next from 1-1 moves to 1-2; a second tap on next then only gives the no-next toast.
        find(play.findViewById(R.id.video_view), "下一集").performClick();
        await(() -> find(play.findViewById(R.id.video_view), SECOND) != null);
        playing(play);
        find(play.findViewById(R.id.video_view), "下一集").performClick();
        assertEquals("没有下一集", ShadowToast.getTextOfLatestToast());

        // Twenty-five minutes of looper time to play 1-2 to its end.
        playFor(25 * 60);
        assertEquals("k5", DetailTest.started(EvaPostActivity.class.getName()).getStringExtra("courseId"));
        // At the end the saved place goes back to second 0.
        await(() -> stored(backend.store().viewRecords, "courseId", "k5").get("second").getAsInt() == 0);
        // Playback stopped at the end: the toggle shows play, not pause.
        assertEquals("播放", find(play.findViewById(R.id.video_view), text -> text.equals("播放") || text.equals("暂停")).getText().toString());
    }

    @Test
    public void courseNotBoughtDoesNotPlay() throws Exception {
        // A student who has not bought the course.
        signIn("13800000003", "study456", "u1002");
        CourseDetailActivity detail = DetailTest.openFromFeed(COURSE);
        RecyclerView catalog = DetailTest.tab(detail, 1).findViewById(R.id.catalog_recycler);
        await(() -> DetailTest.row(catalog, "1-1 " + FIRST) != null);
        DetailTest.row(catalog, "1-1 " + FIRST).findViewById(R.id.lessonContent).performClick();
        // The tap shows a popup instead of opening the player.
        assertNotNull(shadowOf(detail.getApplication()).getLatestPopupWindow());
        playFor(1);
        // Drains every started activity; no component may have Play in its name.
        for (android.content.Intent started; (started = shadowOf(detail.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("Play"));
        }
    }

    @Test
    public void liveReplayPlaysWithItsKeptChat() throws Exception {
        signIn();
        rooms.room("h1").say("下课记得复习");  // said in the chapter's room: kept for its replay
        CourseDetailActivity detail = DetailTest.openFromFeed("Java 入门直播小班");
        RecyclerView catalog = DetailTest.tab(detail, 1).findViewById(R.id.catalog_recycler);
        await(() -> DetailTest.row(catalog, "1-1 第一课 环境搭建") != null);
        TextView replay = find(DetailTest.row(catalog, "1-1 第一课 环境搭建"), "回放");
        replay.performClick();
        // The replay screen is built from the intent the replay tap started.
        PlayBackActivity play = Robolectric.buildActivity(PlayBackActivity.class, DetailTest.started(PlayBackActivity.class.getName())).setup().get();
        await(() -> play.findViewById(R.id.video_view) != null && find(play.findViewById(R.id.video_view), "第一课 环境搭建") != null);
        // It opens where the user's study of the chapter left it, its end (the evaluation opens), and waits at the start for
        // the play button; its own catalog's load hands it the address again, which may start it over first (no test waits on that race).
        View video = play.findViewById(R.id.video_view);
        // Waits for either the evaluation to start, when the saved place is the chapter's end, or
        // play to run between second 1 and the first hour.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || find(video, "暂停") != null && shownSecond(play) > 0 && shownSecond(play) < 3600);
        // In the case where it reached the end, the player goes back to 0 and waits, so play is
        // tapped by hand.
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
            assertEquals("k1", DetailTest.started(EvaPostActivity.class.getName()).getStringExtra("courseId"));
            await(() -> shownSecond(play) == 0);
            find(video, "播放").performClick();
        }
        int from = shownSecond(play);
        playFor(5);
        // Five looper seconds must move the shown second forward.
        assertTrue(shownSecond(play) > from);

        // Tab 2 holds the chat kept for the replay.
        View chat = tab(play, 2);
        await(() -> find(chat, "下课记得复习") != null);  // the latest
        ((RecyclerView) chat.findViewById(R.id.char_recycler)).scrollToPosition(0);
        await(() -> find(chat, "同学们好，我们开始上课") != null);
        await(() -> find(chat, "老师好") != null);
        // char_L must not be shown on the replay's chat tab.
        assertFalse(chat.findViewById(R.id.char_L).isShown());
    }

    @Test
    public void commentsListAndPostTextAndEmojiButNotEmpty() throws Exception {
        signIn();
        PlayActivity play = openChapter("1-1 " + FIRST);
        View comments = tab(play, 2);
        await(() -> find(comments, "安装遇到问题可以在这里留言") != null);
        int seeded = backend.store().comments.size();

        // A send with the box empty must add no comment.
        comments.findViewById(R.id.send_button).performClick();
        // One second gives any request time to reach the store before the count is compared.
        playFor(1);
        assertEquals(seeded, backend.store().comments.size());

        ((TextView) comments.findViewById(R.id.chart_content)).setText("讲得很清楚");
        comments.findViewById(R.id.send_button).performClick();
        await(() -> find(comments.findViewById(R.id.char_recycler), "讲得很清楚") != null);
        // The box is cleared after a send.
        assertEquals("", ((TextView) comments.findViewById(R.id.chart_content)).getText().toString());

        comments.findViewById(R.id.emoji_button).performClick();
        RecyclerView emojis = comments.findViewById(R.id.emoj_recycler);
        await(() -> emojis.findViewHolderForAdapterPosition(4) != null);
        // Position 4 is tapped, so the stored emoticon's content is 4.
        emojis.findViewHolderForAdapterPosition(4).itemView.performClick();
        await(() -> backend.store().comments.size() == seeded + 2);
        // The emoji is the second comment added, after the text one.
        JsonObject emoji = backend.store().comments.get(seeded + 1);
        assertEquals("emoticon h9 4", emoji.get("type").getAsString() + " " + emoji.get("chapterId").getAsString() + " " + emoji.get("content").getAsString());
    }
}
