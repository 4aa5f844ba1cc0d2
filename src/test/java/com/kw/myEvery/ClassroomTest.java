/*
 * Tests the live small class's whiteboard classroom (chapter "h4") end to end: the app's classroom
 * activity on one side, and on the other the room server that BackendTest starts, plus socket.io
 * clients standing in for other users' devices. A test signs in by writing a token, user id and
 * identity into the preferences, enters the room from the course detail (student) or the calendar
 * (lecturer), and then waits with await for the board, popups and lists to react to events the
 * room pushes, or checks what reached the room and the backend store. Board positions travel in
 * room coordinates from 0 to 100000, scaled by the screen size that AppSettings reports. The
 * single room controller is kept in a field so that the classroom is torn down after each test,
 * before the servers stop.
 */
package com.kw.myEvery;

import static com.kw.myEvery.DetailTest.openFromFeed;
import static com.kw.myEvery.DetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alivc.rtc.AliRtcEngine;

import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_new_board.MainActivity;
import com.kw.lib_new_board.custom.BlackboardView;
import com.kw.module_schedule.ui.activity.CalendarActivity;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.EvaPostActivity;
import com.lfs.afltd.R;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The whiteboard classroom of a live small class, as a student and as its lecturer; a question put to the class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomTest extends BackendTest {
    /**
     * Set by entered(); null when a test fails before the classroom opens, in which case leaveRoom
     * skips the teardown.
     */
    private ActivityController<MainActivity> room;

    /**
     * Animations off (Android's developer option, as UI tests run): the popups' rings animate each second of their
     * countdowns, and this host advances its clock with every frame drawn, so one wait would play a countdown out.
     */
    @Before
    public void animationsOff() {
        // The duration scale is process-wide static state, so leaveRoom sets it back to 1 for the
        // tests that follow.
        ValueAnimator.setDurationScale(0);
    }

    /** The user leaves the classroom (its sockets close) before the servers stop. */
    @After
    public void leaveRoom() {
        ValueAnimator.setDurationScale(1);
        if (room != null) {
            // Runs the lifecycle in order up to destroy. JUnit runs this subclass @After before
            // BackendTest's stopBackend, so the sockets close while the servers are still up.
            room.pause().stop().destroy();
        }
    }

    /** Signs in and allows what the classroom asks for (Android's answers). */
    private void signIn(String phone, String password, String userId, String identity) throws Exception {
        // The same token shortcut as in the other tests, plus an identity value that the classroom
        // reads from the preferences.
        prefs.putString(AppSettings.Companion.getTokenKey(), backend.store().login(phone, password, AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
        prefs.putString(AppSettings.Companion.getIdentityKey(), identity);
        // Grants the camera, microphone, storage and Bluetooth permissions up front, so no
        // permission dialog stands between the tap and the classroom.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /** The student 小林 taps 立即进入 on the live small class's detail: the classroom that opens, once the room has let them in. */
    private MainActivity enterAsStudent() throws Exception {
        signIn("13800000001", "study123", "u1001", "300401");
        CourseDetailActivity detail = openFromFeed("Java 入门直播小班");
        // On the detail, the button text shows the class is live and can be entered.
        assertEquals("正在直播 立即进入", text(detail, R.id.detail_buy_btn));
        detail.findViewById(R.id.detail_buy_layout).performClick();
        // The classroom's intent is taken from the started activities, as the detail's tap made
        // it.
        return entered(started(MainActivity.class.getName()));
    }

    private MainActivity entered(Intent intent) throws Exception {
        room = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity classroom = room.get();
        // An empty class state means the room has not answered yet; the test waits until a state
        // is shown.
        await(() -> classroom.findViewById(R.id.class_state) != null && !text(classroom, R.id.class_state).isEmpty());
        return classroom;
    }

    /** The colour of the board at a point given in the room's coordinates (0 to 100000). */
    private static int ink(MainActivity classroom, int x, int y) {
        BlackboardView board = classroom.findViewById(R.id.class_board);
        // The bitmap is screenHeight wide and screenWidth high, so the classroom is drawn in
        // landscape.
        Bitmap drawn = Bitmap.createBitmap(AppSettings.Companion.getScreenHeight(), AppSettings.Companion.getScreenWidth(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(drawn));
        // Scales room coordinates to pixels: with a screen height of 1280, x = 50000 gives 50000 ×
        // 1279 / 100000 = 639.
        return drawn.getPixel(x * (AppSettings.Companion.getScreenHeight() - 1) / 100000, y * (AppSettings.Companion.getScreenWidth() - 1) / 100000);
    }

    @Test
    public void studentSeesTheTeachersStrokesAndPagesRaisesAHandSignsInAndLeavesAtTheEnd() throws Exception {
        // Drawn before the student enters: a horizontal line at y = 50000 from x = 10000 to 90000.
        // Its fifth field (colour 1) is expected to show as #FF5858, its sixth field is the size.
        rooms.room("h4").draw("10000|50000|90000|50000|1|12");
        MainActivity classroom = enterAsStudent();
        assertEquals("未上课", text(classroom, R.id.class_state));
        await(() -> ink(classroom, 50000, 50000) == Color.parseColor("#FF5858"));  // the stroke already on the board

        // A vertical line at x = 50000 in colour 3, so the point (50000, 20000) lies on it.
        rooms.room("h4").draw("50000|10000|50000|90000|3|12");
        await(() -> ink(classroom, 50000, 20000) == Color.parseColor("#2ABC5C"));
        // Page URLs point at the backend's files, built from the same url resource the app uses.
        String pages = RuntimeEnvironment.getApplication().getString(R.string.url) + "files/ware-w1-";
        rooms.room("h4").openWare("w1", 0, List.of(pages + "1.png", pages + "2.png"));
        await(() -> text(classroom, R.id.class_page).equals("1/2"));
        rooms.room("h4").switchPage(1);
        await(() -> text(classroom, R.id.class_page).equals("2/2"));
        // The green stroke's point is blank on page 2, so strokes belong to a page.
        assertEquals(Color.TRANSPARENT, ink(classroom, 50000, 20000));  // a new page's board is blank
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.class_ware).getVisibility());

        classroom.findViewById(R.id.class_hand).performClick();
        // The room records the raised hand under the student's user id.
        await(() -> rooms.room("h4").hands().equals(List.of("u1001")));
        rooms.room("h4").startSignIn(60);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow signIn = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        signIn.getContentView().findViewById(R.id.sign_layout).performClick();
        await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful sign-in closes its popup.
        assertTrue(!signIn.isShowing());
        assertEquals(List.of("u1001"), rooms.room("h4").signedIn());

        rooms.room("h4").finish();
        // When the room finishes, the app opens the evaluation screen for course k1 and closes the
        // classroom.
        assertEquals("k1", started(EvaPostActivity.class.getName()).getSerializableExtra("courseId"));
        await(classroom::isFinishing);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")  // a phone
    public void studentOnAPhoneCountsTheChatSignsInWithItOpenAndTheQuizClosesWhenItsTimeIsUp() throws Exception {
        MainActivity classroom = enterAsStudent();
        // Tools are tapped by child index in the order the comment lists.
        RecyclerView tools = classroom.findViewById(R.id.class_tools);  // 设置 举手 聊天
        rooms.room("h4").say("大家好");
        rooms.room("h4").say("准备签到");
        // Two messages were said, so the unread count "2" must sit on the third tool row, the chat
        // tool.
        await(() -> DetailTest.row(tools, "2") == tools.getChildAt(2));  // the unread count over 聊天
        tools.getChildAt(2).performClick();  // opened: read
        await(() -> DetailTest.row(tools, "2") == null);

        rooms.room("h4").startSignIn(30);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow signIn = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Two seconds go by with animations off; the 30-second countdown is not over, so the popup
        // must still show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(signIn.isShowing());  // its countdown runs on
        signIn.getContentView().findViewById(R.id.sign_layout).performClick();
        await(() -> rooms.room("h4").signedIn().equals(List.of("u1001")));

        // ask is retried under await until its result is positive, with a 3-second limit on the
        // question.
        await(() -> rooms.room("h4").ask("q1", "i1", 3) > 0);
        await(() -> classroom.findViewById(R.id.class_answer_L).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds pass the 3-second limit, so the answer panel closes by itself.
        assertEquals(View.GONE, classroom.findViewById(R.id.class_answer_L).getVisibility());
    }

    /** A finger drawn across the board, as a user does. */
    private static void drawAcross(View board, float fromX, float toX, float y) {
        // Every event shares one timestamp; only the positions change.
        long at = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Moves go in steps of 10 px: from 20 to 120 that makes ten moves (30 … 120). The tests
        // expect ten strokes in the room for each such drag.
        for (float x = fromX + 10; x <= toX; x += 10) {
            board.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the stroke at toX.
        board.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The lecturer 王老师 taps 进入 on the lesson in their calendar: the classroom that opens. */
    private MainActivity enterAsLecturer() throws Exception {
        signIn("13900000002", "teach123", "u2001", "300402");
        // This is the app's home activity (its full name avoids a clash with the classroom
        // MainActivity import), opened on its second tab.
        Activity main = Robolectric.buildActivity(com.kw.myEvery.ui.activity.MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.include_main_rb2) != null);
        main.findViewById(R.id.include_main_rb2).performClick();
        await(() -> main.findViewById(R.id.calendar) != null);
        main.findViewById(R.id.calendar).performClick();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started(CalendarActivity.class.getName())).setup().get();
        // ScheduleTest's helper finds the calendar row of this chapter's lesson.
        View lesson = ScheduleTest.lesson(calendar, "第二课 变量与类型");
        assertEquals("进入", text(lesson, R.id.course_btn));
        lesson.findViewById(R.id.course_btn).performClick();
        // The calendar opens the classroom for a result, so its intent is read from the for-result
        // starts.
        return entered(shadowOf(calendar).getNextStartedActivityForResult().intent);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")  // a tablet: the popups are sized from the screen
    public void lecturerBeginsTheClassDrawsAndEndsIt() throws Exception {
        MainActivity classroom = enterAsLecturer();
        // The hand-raising button is hidden for the lecturer.
        assertEquals(View.GONE, classroom.findViewById(R.id.class_hand).getVisibility());

        classroom.findViewById(R.id.class_begin).performClick();
        await(() -> text(classroom, R.id.class_state).equals("上课中"));
        assertEquals(View.GONE, classroom.findViewById(R.id.class_begin).getVisibility());
        // Beginning the class records a begin time in the room.
        assertTrue(!rooms.room("h4").beginTime().isEmpty());

        View board = classroom.findViewById(R.id.class_board);
        drawAcross(board, 20, 120, 60);
        // Ten strokes reach the room, one for each move of the drag.
        await(() -> rooms.room("h4").strokes().size() == 10);
        String[] first = rooms.room("h4").strokes().get(0).split("\\|");
        // Fields 4 and 5 of a stroke are colour and size; the pen starts at 0 and 4.
        assertEquals(List.of("0", "4"), List.of(first[4], first[5]));  // the pen's colour and size
        // x = 20 px in room units, with a tolerance of 1: with a screen height of 1280, 20 ×
        // 100000 / 1280 = 1562.
        assertEquals(20 * 100000 / AppSettings.Companion.getScreenHeight(), Integer.parseInt(first[0]), 1);
        // The pen tool: the colour and the width chosen in its popup go out with the next strokes.
        ((RecyclerView) classroom.findViewById(R.id.class_tools)).getChildAt(3).performClick();  // 画笔
        // The pen popup is the latest popup after the tap on the pen tool.
        View pen = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Waits for all six colour rows before tapping one by index.
        await(() -> ((RecyclerView) pen.findViewById(R.id.pop_pen_color_list)).getChildCount() == 6);
        ((RecyclerView) pen.findViewById(R.id.pop_pen_color_list)).getChildAt(1).performClick();
        ((RecyclerView) pen.findViewById(R.id.pop_pen_width_list)).getChildAt(2).performClick();
        drawAcross(board, 20, 120, 200);
        // The second drag adds ten more, so its first stroke is at index 10.
        await(() -> rooms.room("h4").strokes().size() == 20);
        String[] chosen = rooms.room("h4").strokes().get(10).split("\\|");
        // The second colour row and the third width row go out as colour 1 and size 12.
        assertEquals(List.of("1", "12"), List.of(chosen[4], chosen[5]));
        // The chapter's courseware: the file chosen in the 文件 popup opens at its first page for the room.
        ((RecyclerView) classroom.findViewById(R.id.class_tools)).getChildAt(5).performClick();  // 文件
        // The file list lives in the popup that the files tool just opened.
        RecyclerView files = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.file_pop_R);
        // Waits until the chapter's courseware list holds the handout before tapping it.
        await(() -> DetailTest.row(files, "日常对话讲义") != null);
        DetailTest.row(files, "日常对话讲义").performClick();
        await(() -> text(classroom, R.id.class_page).equals("1/2"));
        RecyclerView pageBar = classroom.findViewById(R.id.class_page_tools);  // 上一页 下一页 关闭
        // Runs pending layout so the page bar's rows exist before they are tapped by index.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is next page: 1/2 turns into 2/2.
        pageBar.getChildAt(1).performClick();
        await(() -> text(classroom, R.id.class_page).equals("2/2"));
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 closes the courseware, hiding both the courseware and the page bar.
        pageBar.getChildAt(2).performClick();
        await(() -> classroom.findViewById(R.id.class_ware).getVisibility() == View.GONE);
        assertEquals(View.GONE, pageBar.getVisibility());

        // Five minutes before the end the room tells the lecturer: the countdown to the end shows.
        rooms.room("h4").notifyFinish(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 300_000)));
        // Waits for the countdown popup. The end time is five minutes ahead, so by the time it
        // shows the text reads 4 minutes and some seconds.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hint_time_T) != null);
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await(() -> text(hint.getContentView(), R.id.hint_time_T).matches("4分\\d\\d"));
        // Cancel only closes the hint; the end time is left as it is.
        hint.getContentView().findViewById(R.id.hint_cancel_T).performClick();
        assertTrue(!hint.isShowing());
        // Its 延时 (10 minutes unless another is picked) moves the chapter's end in the store.
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // The expected new end is the stored end plus 10 minutes, read before the extension is
        // asked for.
        String end = LocalDateTime.parse(backend.store().chapter("h4").get("chapterEndTime").getAsString(), time).plusMinutes(10).format(time);
        rooms.room("h4").notifyFinish(LocalDateTime.now().plusMinutes(5).format(time));
        // Another notice opens a new popup; the test waits until the latest popup is no longer the
        // cancelled one.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != hint);
        // Confirming the extension with the default 10 minutes must move the store's
        // chapterEndTime to the expected value.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hint_confirm_T).performClick();
        await(() -> backend.store().chapter("h4").get("chapterEndTime").getAsString().equals(end));

        ((RecyclerView) classroom.findViewById(R.id.class_tools)).getChildAt(0).performClick();  // 设置
        // Leaving from the settings popup asks for a confirmation in a further popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.set_pop_leave).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.finish_confirm_T).performClick();
        await(classroom::isFinishing);
        // Leaving must not raise the data-error toast.
        assertTrue(!ShadowToast.showedCustomToast("数据错误", R.id.toastText));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void lecturerSeesWhoEntersAndWhatTheySayLendsThemThePenClearsTheirChatAndSendsThemOut() throws Exception {
        MainActivity classroom = enterAsLecturer();
        // The second device is a plain socket; everything the room sends to it can be captured.
        Socket lin = enter("13800000001", "study123");  // 小林's device enters the room
        BlockingQueue<Object> pen = new LinkedBlockingQueue<>();
        // Collects the pen events the room sends to 小林's device, so the lending can be checked
        // below.
        lin.on("spen", args -> pen.add(args[0]));

        ((RecyclerView) classroom.findViewById(R.id.class_tools)).getChildAt(1).performClick();  // 聊天
        // Runs pending layout before the next tool is tapped by index.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) classroom.findViewById(R.id.class_tools)).getChildAt(2).performClick();  // 学员
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.student_pop_recycler);
        // Waits until 小林 appears in the student list, once their socket has entered.
        await(() -> DetailTest.row(list, "小林") != null);
        // 小林's camera on the stage: their tile shows, and the classroom stays open; off again, it goes.
        RecyclerView videos = classroom.findViewById(R.id.class_videos);
        // The first action toggles the student's camera on the stage: the first tap adds their
        // video tile, the second removes it.
        DetailTest.row(list, "小林").findViewById(R.id.student_item_first_action).performClick();
        await(() -> DetailTest.row(videos, "小林") != null);
        // Lets the list relayout between taps, as at 730.
        shadowOf(Looper.getMainLooper()).idle();
        DetailTest.row(list, "小林").findViewById(R.id.student_item_first_action).performClick();
        await(() -> DetailTest.row(videos, "小林") == null);
        // A chat sent from the student's socket shows in the lecturer's list as "name：message".
        lin.emit("chat", new JSONObject().put("type", "txt").put("msg", "老师好"));
        RecyclerView chat = classroom.findViewById(R.id.class_chat_list);
        await(() -> DetailTest.row(chat, "小林：老师好") != null);
        DetailTest.row(list, "小林").findViewById(R.id.student_item_fourth_action).performClick();  // the shared pen
        // Waits up to 10 s for the pen event; if none arrives, lent is null and the next line
        // fails.
        JSONObject lent = (JSONObject) pen.poll(10, TimeUnit.SECONDS);
        // The lent pen carries the student's id and share = 1.
        assertEquals("u1001 1", lent.getString("userId") + " " + lent.getInt("share"));
        shadowOf(Looper.getMainLooper()).idle();  // the list is laid out again before the next tap
        DetailTest.row(list, "小林").findViewById(R.id.student_item_seventh_action).performClick();  // 清除聊天
        await(() -> DetailTest.row(chat, "小林：老师好") == null);
        ((EditText) classroom.findViewById(R.id.class_chat_input)).setText("请坐");
        classroom.findViewById(R.id.class_chat_send).performClick();
        // The lecturer's own message reaches the room's chat record under their user id.
        await(() -> rooms.room("h4").chats().stream().anyMatch(said -> said.get("userId").equals("u2001") && said.get("msg").equals("请坐")));
        shadowOf(Looper.getMainLooper()).idle();
        DetailTest.row(list, "小林").findViewById(R.id.student_item_sixth_action).performClick();  // 踢出
        // A student who is sent out leaves the lecturer's list, while the lecturer's classroom
        // stays open.
        await(() -> DetailTest.row(list, "小林") == null);
        assertFalse(classroom.isFinishing());
        lin.close();
    }

    /** A question put to the room, once the student's answer socket is in it. */
    private void ask() throws Exception {
        // The question has a 60-second limit, long enough for the tests' waits.
        await(() -> rooms.room("h4").ask("q1", "i1", 60) > 0);
    }

    @Test
    public void studentAnswersTheQuestionPutToTheClass() throws Exception {
        MainActivity classroom = enterAsStudent();
        ask();
        await(() -> classroom.findViewById(R.id.class_answer_L).getVisibility() == View.VISIBLE);
        assertEquals("单选题：Java 的 int 占几个字节？", text(classroom, R.id.class_answer_title));
        RecyclerView options = classroom.findViewById(R.id.class_answer_list);
        await(() -> DetailTest.row(options, "B") != null);
        DetailTest.row(options, "B").performClick();
        classroom.findViewById(R.id.class_answer_submit).performClick();
        // Submitting sends one notice, addressed to the lecturer u2001 (checked below), and stores
        // one answer.
        await(() -> backend.store().answerNotices.size() == 1);
        JsonObject answer = backend.store().answers.get(0);
        // The stored answer holds the user, the question's info id, the choice B and the isCorrect
        // value the store gives it.
        assertEquals("u1001 i1 B 1", answer.get("userId").getAsString() + " " + answer.get("infoId").getAsString() + " "
                + answer.get("answerBack").getAsString() + " " + answer.get("isCorrect").getAsString());
        assertEquals("u2001", backend.store().answerNotices.get(0).get("toUserId").getAsString());
        // Submitting closes the answer panel.
        assertEquals(View.GONE, classroom.findViewById(R.id.class_answer_L).getVisibility());
    }

    @Test
    public void aStudentDrawsOnlyWithTheSharedPenAnswersOnlyWithAChoiceAndLeavesWhenSentOut() throws Exception {
        MainActivity classroom = enterAsStudent();
        // The pen goes to another student first, so 小林's drag at y = 60 must send nothing.
        rooms.room("h4").sharePen("u1002", true);
        rooms.room("h4").openWare("w1", 0, List.of("files/ware-w1-1.png"));
        await(() -> text(classroom, R.id.class_page).equals("1/1"));
        drawAcross(classroom.findViewById(R.id.class_board), 20, 120, 60);
        rooms.room("h4").sharePen("u1001", true);
        // Drawing is retried until strokes arrive, because the pen grant reaches the app
        // asynchronously.
        await(() -> {
            drawAcross(classroom.findViewById(R.id.class_board), 20, 120, 200);
            return !rooms.room("h4").strokes().isEmpty();
        });
        // The room y of the 200 px drag: with a screen width of 720, 200 / 720 × 100000 gives
        // 27777.
        String y = String.valueOf((int) (200f / (float) AppSettings.Companion.getScreenWidth() * 100000));
        // Field 1 of every stroke must match the y of the second drag, so none came from the drag
        // made without the pen.
        assertTrue(rooms.room("h4").strokes().stream().allMatch(dot -> dot.split("\\|")[1].equals(y)));  // none from before

        ask();
        await(() -> classroom.findViewById(R.id.class_answer_L).getVisibility() == View.VISIBLE);
        classroom.findViewById(R.id.class_answer_submit).performClick();
        // Submitting with no choice only shows a toast: the panel stays and no answer is stored.
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, classroom.findViewById(R.id.class_answer_L).getVisibility());
        assertTrue(backend.store().answers.isEmpty());

        // Being sent out closes the student's classroom.
        rooms.room("h4").sendOut("u1001");
        await(classroom::isFinishing);
    }

    /** Another user's device in the room (a socket as the app's opens it), once it has entered. */
    private Socket enter(String phone, String password) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own connection, apart from the app's; with reconnection
        // off, a dropped connection stays closed.
        options.forceNew = true;
        options.reconnection = false;
        // The room takes the chapter and a token as query parameters; a device id of its own per
        // phone is used for the login.
        options.query = "chapterId=h4&token=" + backend.store().login(phone, password, "device-" + phone).token;
        Socket socket = IO.socket(RuntimeEnvironment.getApplication().getString(R.string.socket_path), options);
        BlockingQueue<Object> entered = new LinkedBlockingQueue<>();
        // Once connected, the socket enters the room with an acknowledged iroom event; the
        // acknowledgement's first argument is queued.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("iroom", new Object[] {""}, answer -> entered.add(answer[0])));
        socket.connect();
        // Entering must be acknowledged within 10 s, otherwise the test fails before the socket is
        // used.
        assertNotNull(entered.poll(10, TimeUnit.SECONDS));
        return socket;
    }

    /** A view of the popup shown last, or null. */
    private static View popupView(int id) {
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null both when no popup has been shown yet and when the latest one lacks the
        // view.
        return latest == null ? null : latest.getContentView().findViewById(id);
    }

    @Test
    public void studentSeesTheLecturersCameraGoesOnTheStageGrabsTheMicrophoneAndIsSilenced() throws Exception {
        MainActivity classroom = enterAsStudent();
        RecyclerView videos = classroom.findViewById(R.id.class_videos);
        // The RTC engine's static hook reports the lecturer's camera as published in this channel,
        // which adds their tile.
        AliRtcEngine.remotePublished("h4", "u2001", "王老师");  // the RTC service: the lecturer's camera is on
        await(() -> DetailTest.row(videos, "王老师") != null);
        // The voice icon is hidden while the lecturer's microphone is on.
        assertEquals(View.GONE, DetailTest.row(videos, "王老师").findViewById(R.id.img_voice_icon).getVisibility());
        Socket lecturer = enter("13900000002", "teach123");
        // After a device event with silent = 1, the lecturer's tile shows the voice icon; silent =
        // 0 hides it again.
        lecturer.emit("device", new JSONObject().put("status", 1).put("silent", 1));  // their camera and microphone off
        await(() -> DetailTest.row(videos, "王老师").findViewById(R.id.img_voice_icon).getVisibility() == View.VISIBLE);
        lecturer.emit("device", new JSONObject().put("status", 0).put("silent", 0));
        await(() -> DetailTest.row(videos, "王老师").findViewById(R.id.img_voice_icon).getVisibility() == View.GONE);

        // On the stage 小林 publishes their camera and microphone (their own tile beside the lecturer's) until taken off.
        AliRtcEngine rtc = AliRtcEngine.getInstance(classroom);
        rooms.room("h4").stage("u1001", true);
        // On the stage the engine knows 小林 and a second tile shows beside the lecturer's.
        await(() -> rtc.getUserInfo("u1001") != null && videos.getChildCount() == 2);
        lecturer.emit("audio", new JSONObject().put("userId", "u1001").put("status", 1));
        // The lecturer's audio event with status 1 turns off only 小林's microphone; the camera
        // stays on.
        await(() -> !rtc.getUserInfo("u1001").isHasAudio());
        assertTrue(rtc.getUserInfo("u1001").isHasCamera());
        rooms.room("h4").stage("u1001", false);
        // Off the stage, 小林's engine entry and tile are gone.
        await(() -> rtc.getUserInfo("u1001") == null && videos.getChildCount() == 1);
        // Another student on the stage: their tile, with their camera once the RTC service reports it, until taken off.
        Socket zhou = enter("13800000003", "study456");
        rooms.room("h4").stage("u1002", true);
        // Another student's tile appears as soon as they are on the stage; their camera view is
        // added only after the engine reports them published.
        await(() -> DetailTest.row(videos, "小周") != null);
        AliRtcEngine.remotePublished("h4", "u1002", "小周");
        await(() -> ((ViewGroup) DetailTest.row(videos, "小周").findViewById(R.id.camera_layout)).getChildCount() == 1);
        rooms.room("h4").stage("u1002", false);
        await(() -> DetailTest.row(videos, "小周") == null);
        // The engine is told that 小周 left before their socket closes.
        AliRtcEngine.remoteLeft("h4", "u1002");
        zhou.close();

        rooms.room("h4").startGrab();
        await(() -> popupView(R.id.mic_pop_grab_layout) != null);
        PopupWindow mic = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // 5.5 s of the main looper cover the ready phase, after which the popup invites the grab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));  // the ready phase
        assertEquals("开始抢麦", text(mic.getContentView(), R.id.mic_pop_hint));
        mic.getContentView().findViewById(R.id.mic_pop_grab_layout).performClick();
        // The room records 小林 as the one who grabbed, and the popup closes.
        await(() -> rooms.room("h4").grabbed().equals("u1001") && !mic.isShowing());

        // Muting 小林's chat disables the input and changes its hint.
        lecturer.emit("banchat", new JSONObject().put("userId", "u1001").put("silent", 1));  // 小林's chat off
        await(() -> !classroom.findViewById(R.id.class_chat_input).isEnabled());
        assertEquals("禁止发言", ((EditText) classroom.findViewById(R.id.class_chat_input)).getHint().toString());
        lecturer.close();
        // The lecturer's RTC side leaves too, so no remote user is left for the next test.
        AliRtcEngine.remoteLeft("h4", "u2001");
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void lecturerPublishesTurnsTheirCameraOffForTheRoomAndSeesTheSignInResults() throws Exception {
        MainActivity classroom = enterAsLecturer();
        AliRtcEngine rtc = AliRtcEngine.getInstance(classroom);
        // The lecturer's own publishing shows up as an engine entry with the camera on.
        await(() -> rtc.getUserInfo("u2001") != null);
        assertTrue(rtc.getUserInfo("u2001").isHasCamera());
        Socket lin = enter("13800000001", "study123");
        BlockingQueue<Object> device = new LinkedBlockingQueue<>();
        lin.on("device", args -> device.add(args[0]));
        ((RecyclerView) classroom.findViewById(R.id.class_tools)).getChildAt(0).performClick();  // 设置
        // Turning the camera off tells the room, which sends every socket a device event with the
        // lecturer's id, status 1 and silent 0.
        popupView(R.id.set_pop_switch_one).performClick();  // the camera off
        JSONObject off = (JSONObject) device.poll(10, TimeUnit.SECONDS);
        assertEquals("u2001 1 0", off.getString("userId") + " " + off.getInt("status") + " " + off.getInt("silent"));
        assertFalse(rtc.getUserInfo("u2001").isHasCamera());
        // The mode button switches the engine's speaker and shows the mode it is in.
        popupView(R.id.set_pop_mode).performClick();
        // Each tap toggles between earpiece and speaker; the button's text and the engine's
        // speaker state change together.
        assertEquals("耳机 false", text(popupView(R.id.set_pop_mode), R.id.set_pop_mode) + " " + rtc.isSpeakerOn());
        popupView(R.id.set_pop_mode).performClick();
        assertEquals("扬声器 true", text(popupView(R.id.set_pop_mode), R.id.set_pop_mode) + " " + rtc.isSpeakerOn());

        // A one-second sign-in: 小林's socket never signs in, so the result shows 0 of 1.
        rooms.room("h4").startSignIn(1);  // 小林 does not sign in
        await(() -> popupView(R.id.sign_in_count) != null && text(popupView(R.id.sign_in_count), R.id.sign_in_count).equals("0"));
        assertEquals("1", text(popupView(R.id.sign_total), R.id.sign_total));
        // The student who did not sign in is listed in the result.
        assertNotNull(DetailTest.row(popupView(R.id.sign_recycler), "小林"));
        lin.close();
    }
}
