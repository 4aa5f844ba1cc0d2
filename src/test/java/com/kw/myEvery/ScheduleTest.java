/*
 * Exercises the schedule module from the home screen's second tab. It covers the month timetable
 * and its lesson list, a lecturer's lesson page with its audit link and QR code, the rescheduling
 * screen, and the study record screens. signIn writes a token from a real store login, a user id
 * and an identity code into prefs before any activity is built. Each scenario then follows the
 * app's own clicks, building every next Activity from the Intent the previous one started. The
 * grid is a custom view, so days are tapped by computing a cell rectangle and dispatching touch
 * events. Its markers are read by drawing it into a bitmap, which GraphicsMode NATIVE makes
 * produce real pixels.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kw.lib_common.bean.CharpterItem;
import com.kw.lib_common.bean.CourseItem;
import com.kw.lib_common.bean.ScheduleBean;
import com.kw.lib_common.bean.java.ClassBean;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_schedule.ui.activity.CalendarActivity;
import com.kw.module_schedule.ui.activity.RecordActivity;
import com.kw.module_schedule.ui.activity.TeacherCourseDetailActivity;
import com.kw.module_schedule.ui.activity.TimeSetActivity;
import com.kw.module_schedule.ui.view.IndexMonthView;
import com.kw.myEvery.ui.activity.MainActivity;
import com.lfs.afltd.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timetable, a lecturer's lesson page, rescheduling and the study records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduleTest extends BackendTest {
    /**
     * Evaluated once when the class loads. tapDay counts its month arrows from this date's month,
     * and marker computes cells in this month's grid.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * The token comes from a real login so the backend accepts it; the user id and identity are
     * written separately, as given by the caller.
     */
    private void signIn(String phone, String password, String userId, String identity) throws Exception {
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login(phone, password, AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), userId);
        prefs.putString(AppSettings.Companion.getIdentityKey(), identity);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so activities and list rows share the same lookup.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The home screen on tab 2. */
    private static Activity openTab2() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.include_main_rb2) != null);
        // The click waits until the tab button exists.
        main.findViewById(R.id.include_main_rb2).performClick();
        return main;
    }

    /** Tab 2 of the home screen, its calendar icon tapped: the timetable it opens. */
    private CalendarActivity openTimetable() throws Exception {
        Activity main = openTab2();
        await(() -> main.findViewById(R.id.calendar) != null);
        main.findViewById(R.id.calendar).performClick();
        // CalendarActivity is built from the intent that started() returns for its class name, so
        // it gets the extras the calendar icon sent.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, started(CalendarActivity.class.getName())).setup().get();
        await(() -> calendar.findViewById(R.id.rl_recycler) != null);
        return calendar;
    }

    /** The month grid of the timetable. */
    private static IndexMonthView grid(View view) {
        // Depth-first search: the view itself first, then each child in order. It returns the
        // first IndexMonthView found, or null if there is none.
        if (view instanceof IndexMonthView) {
            return (IndexMonthView) view;
        }
        // instanceof is re-checked on every pass, so a leaf view simply ends the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            IndexMonthView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Where a day sits in a month's grid (six rows of seven from Sunday): 0 to 41, else outside it. */
    private static int index(LocalDate month, LocalDate day) {
        // first.getDayOfWeek().getValue() % 7 maps Monday..Sunday (1..7) to days after Sunday,
        // with Sunday as 0. If the 1st is a Wednesday (3), the grid starts three days earlier, the
        // 1st has index 3 and the 10th has index 12. Days before the grid give negative values;
        // days after it give 42 or more.
        LocalDate first = month.withDayOfMonth(1);
        return (int) ChronoUnit.DAYS.between(first.minusDays(first.getDayOfWeek().getValue() % 7), day);
    }

    /** The cell of a day in the grid of a month, as {left, top, width, height}. */
    private static int[] cell(IndexMonthView grid, LocalDate month, LocalDate day) {
        // Integer division splits the view evenly and drops any leftover pixels at the right and
        // bottom. For index 12 with a width of 100, left is 500 (12 % 7 = 5) and top is one row
        // height (12 / 7 = 1).
        int index = index(month, day), width = grid.getWidth() / 7, height = grid.getHeight() / 6;
        return new int[] {index % 7 * width, index / 7 * height, width, height};
    }

    /** Goes to the day's month with the arrows and taps the day, as a user does. */
    private static void tapDay(CalendarActivity calendar, LocalDate day) throws Exception {
        // Whole months from this month's 1st to the day's month, negative when going back. From
        // March back to January is -2, which means two clicks on iv_pre.
        long months = ChronoUnit.MONTHS.between(TODAY.withDayOfMonth(1), day.withDayOfMonth(1));
        for (long i = 0; i < Math.abs(months); i++) {
            calendar.findViewById(months > 0 ? R.id.iv_next : R.id.iv_pre).performClick();
        }
        // The title must read the year, 年, the month and 月 before the grid is taken to show that
        // month.
        await(() -> text(calendar, R.id.choose_data).equals(day.getYear() + "年" + day.getMonthValue() + "月"));
        IndexMonthView grid = grid(calendar.findViewById(R.id.calendarView));
        // The day serves as both month and day, so the index is within that month's grid.
        int[] cell = cell(grid, day, day);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the cell centre, 50 ms apart and at the same point, reads as a
        // tap rather than a drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell[0] + cell[2] / 2f, cell[1] + cell[3] / 2f, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell[0] + cell[2] / 2f, cell[1] + cell[3] / 2f, 0));
    }

    /** The row of the timetable's list that shows a lesson, once listed. */
    static View lesson(CalendarActivity calendar, String chapterName) throws Exception {
        // Only rows currently attached to the RecyclerView are scanned. The last matching row is
        // kept, and the scan repeats until one appears, so rows that arrive later are still found.
        RecyclerView list = calendar.findViewById(R.id.rl_recycler);
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                row[0] = child.findViewById(R.id.chapterName) != null && text(child, R.id.chapterName).equals(chapterName) ? child : row[0];
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The marker dot's colour under a day of the grid (transparent: none). */
    private static int marker(IndexMonthView grid, LocalDate day) {
        // The grid is drawn into a fresh bitmap, and one pixel is sampled at the cell's horizontal
        // centre.
        Bitmap drawn = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(drawn));
        // The cell is computed in TODAY's month grid, so the day has to fall within it.
        int[] cell = cell(grid, TODAY, day);
        float density = grid.getResources().getDisplayMetrics().density;
        // The sample point is 2 × round(3 dp) above the cell's bottom. At density 2 that is 2 × 6
        // = 12 px up.
        return drawn.getPixel(cell[0] + cell[2] / 2, cell[1] + cell[3] - 2 * (int) (3 * density + 0.5f));
    }

    private JsonObject chapter(String chapterId) {
        return backend.store().chapter(chapterId);
    }

    private LocalDate dayOf(String chapterId) {
        // The first ten characters of chapterStartTime, yyyy-MM-dd HH:mm:ss, are its date.
        return LocalDate.parse(chapter(chapterId).get("chapterStartTime").getAsString().substring(0, 10));
    }

    @Test
    public void studentSeesMarkedDaysEntersALiveLessonAndReplaysAPastOne() throws Exception {
        signIn("13800000001", "study123", "u1001", "300401");
        CalendarActivity calendar = openTimetable();
        View live = lesson(calendar, "第二课 变量与类型");
        // The student's list shows h4 as live, with its lecturer's name.
        assertEquals("正在直播", text(live, R.id.stateText));
        assertEquals("王老师", text(live, R.id.teacherText));

        // Lesson days are marked, grey before today and orange from today; other days are not.
        IndexMonthView grid = grid(calendar.findViewById(R.id.calendarView));
        // If h5's day lies at index 42 or more, outside this month's grid, the past lesson h1 is
        // checked for the grey marker instead of h5 for the orange one.
        boolean laterShown = index(TODAY, dayOf("h5")) < 42;
        await(() -> marker(grid, dayOf(laterShown ? "h5" : "h1")) == Color.parseColor(laterShown ? "#FF9732" : "#B9C0D0"));
        // Tomorrow has no lesson, so its sampled pixel must be fully transparent.
        assertEquals(Color.TRANSPARENT, marker(grid, TODAY.plusDays(1)));

        live.findViewById(R.id.course_btn).performClick();
        // A live lesson opens the board activity for a result, carrying a ClassBean for chapter
        // h4.
        Intent classroom = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals("com.kw.lib_new_board.MainActivity", classroom.getComponent().getClassName());
        assertEquals("h4", ((ClassBean) classroom.getSerializableExtra("thisClassBean")).getChapterId());

        // Moves to h1's month if needed and taps its day, which reloads the list for that day.
        tapDay(calendar, dayOf("h1"));
        View past = lesson(calendar, "第一课 环境搭建");
        assertEquals("直播结束", text(past, R.id.stateText));
        assertEquals("回放", text(past, R.id.course_btn));
        past.findViewById(R.id.course_btn).performClick();
        // The replay opens PlayBackActivity with h1's course, k1.
        Intent replay = started("com.kw.module_select.ui.activity.PlayBackActivity");
        assertEquals("k1", ((CourseItem) replay.getSerializableExtra("course")).getCourseId());
    }

    /** The lecturer u2001 taps a lesson's day in the timetable and the lesson: its lesson page. */
    private TeacherCourseDetailActivity openLesson(String chapterId, String chapterName) throws Exception {
        // Signs in as the lecturer u2001, whose seeded lessons the following lookups use.
        signIn("13900000002", "teach123", "u2001", "300402");
        CalendarActivity calendar = openTimetable();
        tapDay(calendar, dayOf(chapterId));
        lesson(calendar, chapterName).performClick();
        TeacherCourseDetailActivity lesson = Robolectric.buildActivity(TeacherCourseDetailActivity.class,
                started(TeacherCourseDetailActivity.class.getName())).setup().get();
        // Waiting for a non-empty share URL means the page has finished loading, not only that its
        // title exists.
        await(() -> lesson.findViewById(R.id.detail_title) != null && !text(lesson, R.id.detail_url).isEmpty());
        return lesson;
    }

    @Test
    public void teacherManagesTheLiveLesson() throws Exception {
        TeacherCourseDetailActivity lesson = openLesson("h4", "第二课 变量与类型");
        assertEquals("Java 入门直播小班", text(lesson, R.id.detail_title));
        assertEquals("第一单元 第二课 变量与类型", text(lesson, R.id.detail_context));
        assertEquals("报名人数：1", text(lesson, R.id.detail_people_num));
        assertEquals("直播中", text(lesson, R.id.detail_time_title));

        // The audit link and its QR code.
        String url = text(lesson, R.id.detail_url);
        // The link carries the share id stored in shareIds under the key userId:chapterId.
        assertTrue(url.contains("h5/audit?chapterId=h4&shareId=" + backend.store().shareIds.get("u2001:h4")));
        Bitmap qr = ((BitmapDrawable) ((ImageView) lesson.findViewById(R.id.detail_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR bitmap's pixels are decoded with ZXing. PURE_BARCODE tells the reader the image
        // holds nothing but the code, and the text must equal the shown URL.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());

        // Auditing allowed: saved, and the link shows.
        lesson.findViewById(R.id.detail_switch).performClick();
        await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // Allowing auditing stores listenMode "0"; disallowing it again below stores "1".
        assertEquals("0", chapter("h4").get("listenMode").getAsString());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.detail_share_L).getVisibility());

        lesson.findViewById(R.id.detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) lesson.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown URL on the clipboard as the first clip item.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Disallowed again: saved as well.
        lesson.findViewById(R.id.detail_switch).performClick();
        await(() -> "1".equals(chapter("h4").get("listenMode").getAsString()));

        // A live lesson's start button opens the same board activity, again for h4.
        assertEquals("开始上课", text(lesson, R.id.detail_btn_start));
        lesson.findViewById(R.id.detail_btn_start).performClick();
        Intent classroom = shadowOf(lesson).getNextStartedActivityForResult().intent;
        assertEquals("com.kw.lib_new_board.MainActivity", classroom.getComponent().getClassName());
        assertEquals("h4", ((ClassBean) classroom.getSerializableExtra("thisClassBean")).getChapterId());
    }

    @Test
    public void teacherOpensTheReplayOfAnEndedLessonAsItsCourse() throws Exception {
        TeacherCourseDetailActivity lesson = openLesson("h1", "第一课 环境搭建");
        // For an ended lesson, the start button becomes the replay button.
        assertEquals("查看回放", text(lesson, R.id.detail_btn_start));
        lesson.findViewById(R.id.detail_btn_start).performClick();
        Intent replay = started("com.kw.module_select.ui.activity.PlayBackActivity");
        assertEquals("k1", ((CourseItem) replay.getSerializableExtra("course")).getCourseId());
        // The course handed to the replay names the lecturer u2001.
        assertEquals("u2001", ((CourseItem) replay.getSerializableExtra("course")).getLecturer());
    }

    /** Picks a time of day in the time picker that a field opens. */
    private static void pickTime(TimeSetActivity screen, int field, int hour, int minute) {
        screen.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker's time and confirms it; idling the looper then runs what the confirm
        // queued.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time screen that the time row of the waiting lesson h5's page opens. */
    private TimeSetActivity openTimeSet(TeacherCourseDetailActivity lesson) throws Exception {
        // The waiting lesson's time title confirms that h5's page is in that state before its time
        // row is tapped.
        assertEquals("直播时间", text(lesson, R.id.detail_time_title));
        lesson.findViewById(R.id.detail_time).performClick();
        // The time screen is started for a result, and its intent is reused to build it.
        return Robolectric.buildActivity(TimeSetActivity.class, shadowOf(lesson).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void teacherReschedulesTheLesson() throws Exception {
        TeacherCourseDetailActivity lesson = openLesson("h5", "第三课 面向对象");
        TimeSetActivity screen = openTimeSet(lesson);
        LocalDate day = dayOf("h5"), next = day.plusDays(1);
        // The screen opens on h5's stored date and its 19:00–20:00 slot.
        assertEquals(day.toString(), text(screen, R.id.time_set_date));
        assertEquals("19:00", text(screen, R.id.time_set_start));
        assertEquals("20:00", text(screen, R.id.time_set_end));

        screen.findViewById(R.id.time_set_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, hence getMonthValue() - 1.
        date.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next.toString(), text(screen, R.id.time_set_date));
        pickTime(screen, R.id.time_set_start, 18, 0);
        // An end before the start is refused on the screen: the field empties, the end stays.
        pickTime(screen, R.id.time_set_end, 17, 0);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The refused end leaves the end field empty.
        assertEquals("", text(screen, R.id.time_set_end));
        // 19:30 after an 18:00 start is 90 minutes, which passes.
        pickTime(screen, R.id.time_set_end, 19, 30);

        screen.findViewById(R.id.common_act_title_main_right).performClick();
        await(screen::isFinishing);
        // The store keeps the new date joined with each time as HH:mm:ss.
        assertEquals(next + " 18:00:00", chapter("h5").get("chapterStartTime").getAsString());
        assertEquals(next + " 19:30:00", chapter("h5").get("chapterEndTime").getAsString());
        // The result is handed back by hand; the lesson page then shows the date with 18:00-19:30.
        shadowOf(lesson).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        await(() -> text(lesson, R.id.detail_time).equals(next + " 18:00-19:30"));
    }

    @Test
    public void aLessonOfNoLengthIsRefusedAndKeepsItsTimes() throws Exception {
        TeacherCourseDetailActivity lesson = openLesson("h5", "第三课 面向对象");
        TimeSetActivity screen = openTimeSet(lesson);
        String start = chapter("h5").get("chapterStartTime").getAsString();
        // A start at the end is refused on the screen and not sent: the start stays.
        pickTime(screen, R.id.time_set_start, 20, 0);
        // A 20:00 start against the 20:00 end is zero minutes, below the 20-minute minimum the
        // toast states.
        assertEquals("课程时长应至少20分钟", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.common_act_title_main_right).performClick();
        await(screen::isFinishing);
        // Saving still finishes the screen, but the stored start is unchanged.
        assertEquals(start, chapter("h5").get("chapterStartTime").getAsString());

        // A lesson that has no end shows none, and is saved without one.
        lesson.findViewById(R.id.detail_time).performClick();
        Intent request = shadowOf(lesson).getNextStartedActivityForResult().intent;
        // The ListBean extra is round-tripped through Gson to drop chapterEndTime, then put back
        // into the same request intent.
        JsonObject bean = new Gson().toJsonTree(request.getSerializableExtra("ListBean")).getAsJsonObject();
        bean.remove("chapterEndTime");
        request.putExtra("ListBean", new Gson().fromJson(bean, ScheduleBean.ListBean.class));
        TimeSetActivity endless = Robolectric.buildActivity(TimeSetActivity.class, request).setup().get();
        assertEquals("", text(endless, R.id.time_set_end));
        // The stored chapter loses its end too, so the backend sees the same lesson the screen
        // shows.
        chapter("h5").remove("chapterEndTime");
        endless.findViewById(R.id.common_act_title_main_right).performClick();
        await(endless::isFinishing);
        // Saving without an end keeps the stored start as it was.
        assertEquals(start, chapter("h5").get("chapterStartTime").getAsString());
    }

    /** Tab 2's study dashboard, one of its record blocks tapped: the record screen it opens. */
    private RecordActivity openRecords(int block) throws Exception {
        Activity main = openTab2();
        // A non-empty total on the dashboard means its data has loaded before a block is tapped.
        await(() -> main.findViewById(R.id.studyAll) != null && !text(main, R.id.studyAll).isEmpty());
        main.findViewById(block).performClick();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, started(RecordActivity.class.getName())).setup().get();
        await(() -> records.findViewById(R.id.list_viewpager) != null);
        return records;
    }

    /** A page of a pager of fragments, once its view is made. */
    private static View page(Activity activity, int pager, int position) throws Exception {
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) ((ViewPager) activity.findViewById(pager)).getAdapter();
        // getPage returns null until the pager has made that fragment, so the wait covers both the
        // fragment and its view.
        await(() -> pages.getPage(position) != null && pages.getPage(position).getView() != null);
        return pages.getPage(position).getView();
    }

    @SuppressWarnings("unchecked")
    private static List<CharpterItem> rows(View page) {
        // Reads the adapter's data list rather than its views, so rows that are off screen are
        // counted too.
        return ((BaseQuickAdapter<CharpterItem, ?>) ((RecyclerView) page.findViewById(R.id.record_recyclerview)).getAdapter()).getData();
    }

    @Test
    public void studentSeesTodaysStudyTotalsAndHistoryAndReopensALesson() throws Exception {
        signIn("13800000001", "study123", "u1001", "300401");
        // Half of h2 watched (the store's watch map); two sign-ins started in h1's room, none signed.
        JsonObject log = new JsonObject();
        // totalViewRecord "1,1,0,0" has half its entries set, which shows as 50.0% for h2 below.
        for (String[] field : new String[][] {{"userId", "u1001"}, {"chapterId", "h2"}, {"totalViewRecord", "1,1,0,0"}}) {
            log.addProperty(field[0], field[1]);
        }
        // The add is made while holding the store's monitor, so it cannot interleave with other
        // code that locks the store.
        synchronized (backend.store()) {
            backend.store().watchLogs.add(log);
        }
        // Two sign-ins of 60 each are started in h1's room and none is signed, giving 0 of 2 on
        // h1's row.
        rooms.room("h1").startSignIn(60);
        rooms.room("h1").startSignIn(60);
        RecordActivity records = openRecords(R.id.recordTodayLayout);
        assertEquals("学习记录", text(records, R.id.common_act_title_main_content));

        View day = page(records, R.id.tab_viewpager, 0);
        await(() -> text(day, R.id.all_time).equals("25"));
        // The label is today's MM-dd with a dot in place of the dash, followed by 学习.
        assertEquals(TODAY.toString().substring(5).replace("-", ".") + "学习", text(day, R.id.choose_all_text));
        assertEquals("25", text(day, R.id.lb_time));
        assertEquals("0", text(day, R.id.zb_time));
        ((SmartTabLayout) records.findViewById(R.id.tab_layout)).getTabAt(1).performClick();
        View week = page(records, R.id.tab_viewpager, 1);
        await(() -> !text(week, R.id.all_time).isEmpty());
        // The week tab shows its total in 小时.
        assertEquals("小时", text(week, R.id.all_dw));

        ((SmartTabLayout) records.findViewById(R.id.tab_layout)).getTabAt(3).performClick();
        View total = page(records, R.id.tab_viewpager, 3);
        // The total tab's overall and live figures come from the seeded records.
        assertEquals("1.7", text(total, R.id.all_time));
        assertEquals("1.0", text(total, R.id.zb_time));

        View all = page(records, R.id.list_viewpager, 0);
        await(() -> rows(all).size() == 3);
        List<String> shown = new ArrayList<>();
        for (CharpterItem row : rows(all)) {
            shown.add(row.getChapterId());
        }
        // History lists h2 first, then h6 and h1.
        assertEquals(List.of("h2", "h6", "h1"), shown);
        RecyclerView list = all.findViewById(R.id.record_recyclerview);
        // Scrolling makes position 2's holder exist before its text is read.
        list.scrollToPosition(2);
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("签到 0/2次", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.countText));
        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row, h2, shows the half-watched log as 50.0%.
        assertEquals("50.0%", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.progressText));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = started("com.kw.module_select.ui.activity.PlayActivity");
        assertEquals("k2", ((CourseItem) play.getSerializableExtra("course")).getCourseId());
        // Tapping h2's row plays course k2 with isCenter set.
        assertTrue(play.getBooleanExtra("isCenter", false));
    }

    @Test
    public void teachersTodayBlockOpensTheDayAndTotalBlockTheTotal() throws Exception {
        signIn("13900000002", "teach123", "u2001", "300402");
        Activity main = openTab2();
        await(() -> main.findViewById(R.id.bt2Layout) != null);
        // The teacher's dashboard blocks are reached through bt2Layout.
        main.findViewById(R.id.bt2Layout).performClick();
        // Each pair is a block's id and the record tab it must open on: today opens tab 0, total
        // opens tab 3.
        for (int[] block : new int[][] {{R.id.today_record_layout, 0}, {R.id.total_record_layout, 3}}) {
            await(() -> main.findViewById(block[0]) != null);
            main.findViewById(block[0]).performClick();
            RecordActivity records = Robolectric.buildActivity(RecordActivity.class, started(RecordActivity.class.getName())).setup().get();
            View day = page(records, R.id.tab_viewpager, 0);
            // Waits for the first page's data so the pager has settled before its current item is
            // checked.
            await(() -> !text(day, R.id.all_time).isEmpty());
            assertEquals(block[1], ((ViewPager) records.findViewById(R.id.tab_viewpager)).getCurrentItem());
        }
    }

    @Test
    public void historyPagesOnAndTitlesEachDayOnce() throws Exception {
        signIn("13800000003", "study456", "u1002", "300401");
        RecordActivity records = openRecords(R.id.recordTotalLayout);
        View all = page(records, R.id.list_viewpager, 0);
        // This student's first page holds 10 rows; loading more adds one, for 11.
        await(() -> rows(all).size() == 10);
        ((SmartRefreshLayout) all.findViewById(R.id.refresh_layout)).autoLoadMore();
        await(() -> rows(all).size() == 11);
        String last = "";
        for (CharpterItem row : rows(all)) {
            // The first ten characters of the real end time are the row's date.
            String date = row.getChapterRealEndTime().substring(0, 10);
            // showTitle must be true exactly on the first row of each date. last starts as an
            // empty string, which no date equals, so the first row must carry a title.
            assertEquals(!date.equals(last), row.getShowTitle());
            last = date;
        }
    }
}
