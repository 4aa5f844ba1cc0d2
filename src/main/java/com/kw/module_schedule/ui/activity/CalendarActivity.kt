/*
 * Shows a month calendar that marks days that have classes, above a paged list of classes for the
 * selected day, and opens live or replay screens from the list buttons. loadTimes fetches date
 * strings into times: the first success calls initPage and later ones call refreshSchemes, which
 * marks each date and colors it by whether it is before today. Selecting a day sets
 * chapterStartTime and starts a refresh, which resets pageNo to 1 and calls loadSchedules;
 * load-more raises pageNo while hasMore is true. The enter and prepare buttons go through
 * checkCourseEnroll or straight to MainActivity, and the replay button runs playBack,
 * submitPlayback and then PlayBackCallback. A screen that returns with request and result code 100
 * makes the list reload.
 */
package com.kw.module_schedule.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.Calendar
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BoardUrl
import com.kw.lib_common.bean.CourseDetailBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.JBInfo
import com.kw.lib_common.bean.ScheduleBean
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.lib_new_board.MainActivity
import com.kw.lib_new_board.ui.activity.EventLiveActivity
import com.kw.module_schedule.ScheduleColors
import com.kw.module_schedule.ScheduleDrawables
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts
import com.kw.module_schedule.adapter.ScheduleListAdapter
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import java.util.ArrayList
import java.util.LinkedHashMap

class CalendarActivity : BaseActivity(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnCalendarLongClickListener,
    CalendarView.OnViewChangeListener, CalendarView.OnMonthChangeListener, OnRefreshListener, OnLoadMoreListener, OnItemClickListener, OnItemChildClickListener {
    override fun getLayoutId(): Int = ScheduleLayouts.activity_calendar

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = false

    override fun initParams() {
        setTitleText("直播课表")
    }

    /**
     * Created on first use; getScheduleAdapter is the only accessor, and all list binding and
     * click wiring go through it.
     */
    private val presenter by lazy { ScheduleListAdapter() }
    /**
     * Rows from every page loaded since the last first-page load; click positions index into this
     * list, so it must stay in the same order as the adapter's data.
     */
    private val schedules: MutableList<ScheduleBean.ListBean> = mutableListOf()
    /**
     * Counts successful loadTimes calls. While it is 0 the next success calls initPage, and after
     * that each success calls refreshSchemes.
     */
    private var page = 0
    /**
     * One-based page of the schedule list; refresh resets it to 1, load-more raises it, and a
     * failed load lowers it again.
     */
    private var pageNo = 1
    private var pageSize = 10
    /**
     * Set from the last response as loaded rows < totalCount; when false, load-more shows
     * no-more-data and sends no request.
     */
    private var hasMore = true
    /**
     * Date of the selected day sent as the schedule filter; it stays empty until onCalendarSelect
     * runs.
     */
    private var chapterStartTime = ""
    /**
     * Date strings of the shown month from the last successful loadTimes; stays null until the
     * first one arrives.
     */
    private var times: ArrayList<String>? = null

    private fun getScheduleAdapter(): ScheduleListAdapter = presenter

    /**
     * Called when the calendar expands or collapses; keeps the fold icon in step with the state
     * that onClick toggles.
     */
    override fun onViewChange(expanded: Boolean) {
        findViewById<ImageView>(ScheduleIds.unfold_calendar)
            .setImageResource(
                if (expanded) ScheduleDrawables.ic_fold
                else ScheduleDrawables.ic_unfold
            )
    }

    override fun initViews() {
        findViewById<CalendarView>(ScheduleIds.calendarView)
            .setOnCalendarSelectListener(this)
        findViewById<CalendarView>(ScheduleIds.calendarView)
            .setOnYearChangeListener(this)
        findViewById<CalendarView>(ScheduleIds.calendarView)
            .setOnMonthChangeListener(this)
        findViewById<CalendarView>(ScheduleIds.calendarView)
            .setOnCalendarLongClickListener(this, false)
        findViewById<CalendarView>(ScheduleIds.calendarView)
            .setOnViewChangeListener(this)
        // Header starts at the current year and month, and onCalendarSelect and onMonthChange
        // update it later.
        findViewById<TextView>(ScheduleIds.choose_data)
            .text = "" + findViewById<CalendarView>(ScheduleIds.calendarView).curYear + "年" + findViewById<CalendarView>(ScheduleIds.calendarView).curMonth + "月"

        findViewById<RecyclerView>(ScheduleIds.rl_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ScheduleIds.rl_recycler).adapter = getScheduleAdapter()
        findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).setRefreshHeader(CustomClassicsHeader(this, resources.getColor(ScheduleColors.main_color)))
        findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).setFooterHeight(85f)

        // Draws the marks from times, which refreshSchemes reads with !!.
        refreshSchemes()

        // The course button must be registered as a child view, or onItemChildClick is never
        // called for it.
        getScheduleAdapter().addChildClickViewIds(ScheduleIds.course_btn)
        getScheduleAdapter().setOnItemClickListener(this)
        getScheduleAdapter().setOnItemChildClickListener(this)
        // Moving to today fires the select listener, so chapterStartTime is set and the first page
        // of schedules loads.
        findViewById<CalendarView>(ScheduleIds.calendarView).scrollToCurrent()
        findViewById<ImageView>(ScheduleIds.iv_pre).setOnClickListener(this)
        findViewById<ImageView>(ScheduleIds.iv_next).setOnClickListener(this)
        findViewById<TextView>(ScheduleIds.back_today).setOnClickListener(this)
        findViewById<ImageView>(ScheduleIds.unfold_calendar).setOnClickListener(this)
    }

    override fun initData() {
        // Asks for the marked dates of the month around the current date; the first answer is
        // handled with page still 0.
        loadTimes(DateUtils.nowDate())
    }

    /**
     * Builds a marked day for the calendar: date fields, mark color, mark text (always empty
     * here), and one blank Scheme entry.
     */
    private fun createScheme(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        val scheme = Calendar()
        scheme.setYear(year)
        scheme.setMonth(month)
        scheme.setDay(day)
        scheme.setSchemeColor(color)
        scheme.setScheme(text)
        scheme.addScheme(Calendar.Scheme())
        return scheme
    }

    /**
     * Returns the first color for any day before today and the second for today or later,
     * comparing year, then month, then day. Example with today in month 5, day 10 of the current
     * year: month 5 day 9 gives the first color, while day 10 and month 6 day 1 give the second.
     */
    private fun getDayColor(year: Int, month: Int, day: Int): Int {
        val curYear = findViewById<CalendarView>(ScheduleIds.calendarView).curYear
        val curMonth = findViewById<CalendarView>(ScheduleIds.calendarView).curMonth
        val curDay = findViewById<CalendarView>(ScheduleIds.calendarView).curDay
        val color = if (year < curYear) { //小于当前年
            Color.parseColor("#B9C0D0")
        } else if (year == curYear) { //当前年
            if (month < curMonth) { //小于当前月
                Color.parseColor("#B9C0D0")
            } else if (month == curMonth) { //当前月
                if (day < curDay) { //小于当日
                    Color.parseColor("#B9C0D0")
                } else { //当日及之后
                    Color.parseColor("#FF9732")
                }
            } else { //大于当前月
                Color.parseColor("#FF9732")
            }
        } else { //大于当前年
            Color.parseColor("#FF9732")
        }
        return color
    }

    /** 刷新视图 */
    private fun refreshSchemes() {
        // Linked map so entries keep the order of times; a new map replaces all marks each time.
        val map: MutableMap<String, Calendar> = LinkedHashMap()
        // Needs times to be non-null. Each entry is read at fixed positions, so it must hold a
        // four-digit year, two-digit month and two-digit day at characters 0–3, 5–6 and 8–9.
        for (i in times!!.indices) {
            val year = times!![i].substring(0, 4).toInt()
            val month = times!![i].substring(5, 7).toInt()
            val day = times!![i].substring(8, 10).toInt()
            // The key is the toString() of a Calendar built from the same fields as the stored
            // value, so two entries for the same day end up as one key.
            map[createScheme(
                year, month, day,
                getDayColor(year, month, day), ""
            ).toString()] = createScheme(
                year, month, day,
                getDayColor(year, month, day), ""
            )
        }
        findViewById<CalendarView>(ScheduleIds.calendarView).setSchemeDate(map)
    }

    /**
     * The date names a day in the month to fetch; page == 0 is passed as the observer's second
     * argument, so only the first load gets that flag. A failure changes nothing, and page stays
     * the same.
     */
    private fun loadTimes(date: String) {
        // 加载时间
        NetworkApi.factory.getInstance().getTimeSlots(date, ApiObserver(
            this,
            page == 0,
            object : ApiCallback<ArrayList<String>> {
                override fun onSucceeded(t: ArrayList<String>) {
                    times = t
                    if (page == 0) initPage() else refreshSchemes()
                    page++
                }

                override fun onFailed(errCode: Int) {}
            }
        ))
    }

    /**
     * Exposes the counter that chooses between initPage and refreshSchemes for the next loadTimes
     * success.
     */
    fun getPage(): Int {
        return page
    }

    fun setPage(page: Int) {
        this.page = page
    }

    /**
     * Sends the selected day with the page number and size, both as strings. Example: selecting a
     * day and refreshing sends pageNo "1" and pageSize "10".
     */
    private fun loadSchedules() {
        val params = mapOf("chapterStartTime" to chapterStartTime, "pageNo" to "$pageNo", "pageSize" to "$pageSize")
        NetworkApi.factory.getInstance().getSchedule(params, ApiObserver(this, false, object : ApiCallback<ScheduleBean> {
            override fun onSucceeded(t: ScheduleBean) {
                val view: View = LayoutInflater.from(this@CalendarActivity).inflate(ScheduleLayouts.common_empty_room, null)
                val tv_empty: TextView = view.findViewById(ScheduleIds.tv_empty_tip)
                tv_empty.text = "没有课程"
                // The empty view is set again on every success, so an empty first page shows the
                // no-courses tip.
                getScheduleAdapter().setEmptyView(view)
                // Both refresh and load-more are finished here, because this one method serves
                // pull-to-refresh and load-more alike.
                if (findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh) != null) {
                    findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).finishLoadMore()
                }
                // 第一页先清空旧数据
                if (pageNo == 1) {
                    schedules.clear()
                }
                // The response must contain a list; a null list throws here, after the refresh
                // indicators are already stopped.
                val list = t.list!!
                if (list.size > 0) {
                    schedules.addAll(t.list!!)
                }
                getScheduleAdapter().setList(schedules)
                // Example with totalCount 25: after pages 1, 2 and 3, the loaded count is 10, 20
                // and 25, so hasMore is true, true and then false.
                hasMore = schedules.size < t.totalCount
            }

            override fun onFailed(errCode: Int) {
                // Rolls back the increment made by onLoadMore so the next load-more asks for the
                // same page again; page 1 never drops below 1.
                if (pageNo > 1) pageNo--
                if (findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh) != null) {
                    findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).finishLoadMore()
                }
            }
        }))
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {}

    override fun onCalendarLongClickOutOfRange(calendar: Calendar?) {}

    override fun onCalendarLongClick(calendar: Calendar?) {}

    fun initEvents() {}

    fun refreshData() {}

    override fun loadData() {}

    override fun onResultOk() {}

    /**
     * chapterStartTime is set before autoRefresh, so the refresh it starts sends the new day.
     * Month and day are not zero-padded, so day 7 of month 3 gives year-3-7.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        findViewById<TextView>(ScheduleIds.choose_data)
            .text = calendar.year.toString() + "年" + calendar.month + "月"
        chapterStartTime = "" + calendar.year + "-" + calendar.month + "-" + calendar.day
        if (findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh) != null)
            findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).autoRefresh()
    }

    override fun onMonthChange(year: Int, month: Int) {
        findViewById<TextView>(ScheduleIds.choose_data)
            .text = "" + year + "年" + month + "月"
        // Always asks for the first of the new month, without zero padding; page is above 0 by
        // then, so the marks are redrawn through refreshSchemes.
        loadTimes("$year-$month-01")
    }

    override fun onYearChange(position: Int) {

    }

    /**
     * Opens the playback route with the fetched CourseItem. This happens on any success, whatever
     * the Boolean value, and on a failure only when errCode is 0; other error codes do nothing.
     */
    class PlayBackCallback(private val item: CourseItem) : ApiCallback<Boolean> {
        override fun onFailed(errCode: Int) {
            if (errCode == 0) {
                ARouter.getInstance().build("/select/PlayBackActivity")
                    .withSerializable("course", item)
                    .navigation()
            }
        }

        override fun onSucceeded(t: Boolean) {
            ARouter.getInstance().build("/select/PlayBackActivity")
                .withSerializable("course", item)
                .navigation()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        /* 监听子项组件 */
        if (view.id == ScheduleIds.course_btn) {
            // The button's own text chooses the action: "进入" or "准备" opens live, and "回放" opens
            // replay.
            if ((view as TextView).text.toString() == "进入" || view.text.toString() == "准备") {
                // For event-type courses, a lecturer (lecturerId matched by ValueMatcher) only
                // gets a toast, while everyone else goes through the enrollment check. All other
                // course types set liveUserType to "z" and open MainActivity directly.
                if (schedules[position].courseType == LiveEventType.EVENT.code) {
                    if (ValueMatcher.matches(schedules[position].lecturerId)) showToast("主讲人请在pc端登录") else {
                        AppSettings.currentCourseType = schedules[position].courseType!!
                        checkCourseEnroll(schedules[position])
                    }
                } else {
                    // The current course id is set and the row is stamped with the current time
                    // before being converted to ClassBean, so the object handed over carries both.
                    AppSettings.liveUserType = "z"
                    // Request code 100 matches onActivityResult, so a result code of 100 from
                    // MainActivity reloads the list.
                    startActivityForResult(Intent(this, MainActivity::class.java).apply {
                        AppSettings.currentCourseId = schedules[position].courseId!!
                        schedules[position].longNowTime = DateUtils.nowMillis()
                        putExtra("thisClassBean", GsonUtil.modelA2B(schedules[position], ClassBean::class.java))
                    }, 100)
                }
            } else if (view.text.toString() == "回放") {
                // Replay is offered only when the row has a recording URL; rows without one do
                // nothing.
                if (StringUtils.isNotEmpty(schedules[position].chapterRecordingUrl)) {
                    playBack(position)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        /* 跳转老师课程管理详情界面 */
        val bean: ScheduleBean.ListBean = schedules[position]
        // Only rows whose lecturerId passes ValueMatcher open the detail screen; taps on other
        // rows are ignored.
        if (ValueMatcher.matches(bean.lecturerId)) {
            TeacherCourseDetailActivity()
            startActivity(Intent(this, TeacherCourseDetailActivity::class.java).apply { putExtra("ListBean", bean) })
        }
    }

    /**
     * Each page request goes through loadSchedules, which sends pageNo at the time of the call, so
     * the increment must happen first.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        /* 加载更多 */
        if (hasMore) {
            pageNo++
            loadSchedules()
        } else {
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Clearing old rows happens in loadSchedules when pageNo is 1, so setting it here makes a
     * refresh replace the list rather than extend it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        /* 刷新 */
        pageNo = 1
        loadSchedules()
    }

    override fun onClick(v: View) {
        // Runs the base class's handling before the calendar's own buttons are handled.
        super.onClick(v)
        /* 监听点击行为 */
        when (v.id) {
            ScheduleIds.iv_pre -> findViewById<CalendarView>(ScheduleIds.calendarView).scrollToPre(true)
            ScheduleIds.iv_next -> findViewById<CalendarView>(ScheduleIds.calendarView).scrollToNext(true)
            ScheduleIds.back_today -> findViewById<CalendarView>(ScheduleIds.calendarView).scrollToCurrent(true)
            // Toggles the calendar between expanded and shrunk; onViewChange then swaps the icon.
            ScheduleIds.unfold_calendar -> if (findViewById<CalendarLayout>(ScheduleIds.calendarLayout).isExpand()) {
                findViewById<CalendarLayout>(ScheduleIds.calendarLayout).shrink()
            } else {
                findViewById<CalendarLayout>(ScheduleIds.calendarLayout).expand()
            }
        }
    }

    /**
     * Path for an enrolled user: fetches course detail and opens EventLiveActivity with no stream
     * URL, taking the course name from the detail response.
     */
    private fun openCourseLive(bean: ScheduleBean.ListBean) {
        NetworkApi.factory.getInstance().getCourseDetail(bean.courseId!!, ApiObserver(this, true, object : ApiCallback<CourseDetailBean> {
            override fun onSucceeded(t: CourseDetailBean) {
                startActivityForResult(Intent(this@CalendarActivity, EventLiveActivity::class.java).apply {
                    putExtra("chapterId", bean.chapterId)
                    putExtra("teacherId", bean.lecturerId)
                    putExtra("courseDetails", t.courseDetails)
                    putExtra("courseName", t.courseName)
                    putExtra("starTime", bean.chapterRealStartTime)
                    putExtra("courseID", t.courseId)
                }, 100)
            }

            override fun onFailed(errCode: Int) {}
        }))
    }

    private fun openChapterLive(bean: ScheduleBean.ListBean) {
        // Looks up the FLV address under this row's chapterId; a failed request still opens live
        // through openLiveUrl, with an empty URL.
        NetworkApi.factory.getInstance().getBoardUrls(bean.chapterId!!, ApiObserver(this, true, object : ApiCallback<Map<String, BoardUrl>> {
            override fun onSucceeded(t: Map<String, BoardUrl>) {
                val flvUrl = t[bean.chapterId]!!.flv
                openLiveUrl(flvUrl, bean)
            }
            override fun onFailed(errCode: Int) {
                openLiveUrl("", bean)
            }
        }))
    }

    /**
     * Fetches course detail and opens EventLiveActivity with the given URL, taking the course name
     * from the row rather than from the detail response.
     */
    private fun openLiveUrl(flvUrl: String, bean: ScheduleBean.ListBean) {
        NetworkApi.factory.getInstance().getCourseDetail(bean.courseId!!, ApiObserver(this, true, object : ApiCallback<CourseDetailBean> {
            override fun onSucceeded(t: CourseDetailBean) {
                startActivityForResult(
                    Intent(this@CalendarActivity, EventLiveActivity::class.java).apply {
                        putExtra("url", flvUrl)
                        putExtra("teacherId", bean.lecturerId)
                        putExtra("chapterId", bean.chapterId)
                        putExtra("courseName", bean.courseName)
                        putExtra("starTime", bean.chapterRealStartTime)
                        putExtra("courseDetails", t.courseDetails)
                        putExtra("courseID", t.courseId)
                    }, 100
                )
            }

            override fun onFailed(errCode: Int) {}
        }))
    }

    private fun checkCourseEnroll(bean: ScheduleBean.ListBean) {
        // userId comes from stored preferences, with an empty string as the default when none is
        // stored.
        val params = mapOf("courseId" to bean.courseId!!, "enrollWay" to "1", "userId" to BaseApplication.getPreferences().getString(AppSettings.userIdKey, ""))
        NetworkApi.factory.getInstance().getJBInfo(params, ApiObserver(this, false, object : ApiCallback<JBInfo> {
            override fun onSucceeded(t: JBInfo) {
                // Set before branching, so both live paths see the chosen course.
                AppSettings.currentCourseId = bean.courseId!!
                // An empty enrollment list sets liveUserType to "s" and takes the live-URL path. A
                // non-empty list sets "z" and opens the course detail path.
                if (t.list.isEmpty()) {
                    AppSettings.liveUserType = "s"
                    openChapterLive(bean)
                } else {
                    AppSettings.liveUserType = "z"
                    openCourseLive(bean)
                }
            }

            override fun onFailed(errCode: Int) {}
        }))
    }

    /**
     * First step of replay: fetches the CourseItem for the row's course, then submitPlayback
     * checks enrollment with it.
     */
    fun playBack(position: Int) {
        NetworkApi.factory.getInstance().getCourseItem(schedules[position].courseId!!, ApiObserver(this, true, object : ApiCallback<CourseItem> {
            override fun onSucceeded(t: CourseItem) {
                submitPlayback(t, position)
            }

            override fun onFailed(errCode: Int) {}
        }))
    }

    private fun submitPlayback(item: CourseItem, position: Int) {
        // Sends the row's chapter and its viewSecond with the course id; PlayBackCallback decides
        // whether to open playback.
        val params = mapOf("courseId" to item.courseId, "chapterId" to schedules[position].chapterId!!, "second" to schedules[position].viewSecond)
        NetworkApi.factory.getInstance().isEnrolled(params, ApiObserver(this, true, PlayBackCallback(item)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a screen that returned result code 100 to request 100 triggers the reload, which
        // restarts from page 1.
        if (requestCode == 100 && resultCode == 100) findViewById<SmartRefreshLayout>(ScheduleIds.smart_refresh).autoRefresh()
    }
}
