/*
 * Shows a paged list of courses in a fragment. SmartRefreshLayout pull-to-refresh and load-more
 * trigger requests through SchedulePresenterImpl, whose results come back through showCourse or
 * onCourseError. The fields page, hasMore, isSelectAll and phaseStart are shared by onRefresh,
 * onLoadMore, loadCourses and showCourse, which together page two course sets one after the other
 * into the single courseItems list. The first load waits until the view exists and the fragment is
 * visible, and it runs only once. An SXView filter panel sets the subject fields and then
 * refreshes, and EventBus messages toggle that panel or reset the list.
 */
package com.kw.module_schedule.courselist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.ui.other.SXView
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.banner.SubjectFilterAdapter
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.lib_new_board.MainActivity
import com.kw.module_schedule.R
import com.kw.module_schedule.presenterImpl.SchedulePresenterImpl
import com.kw.module_schedule.adapter.ScheduleAdapter
import com.kw.module_schedule.view.CourseView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseListFragment : BaseFragment(), OnItemClickListener, OnRefreshListener, OnLoadMoreListener, CourseView, OnItemChildClickListener,
    SubjectFilterAdapter.OnSubjectSelectListener {

    /**
     * isViewCreated and isVisible are set by onViewCreated and setUserVisibleHint, which can
     * arrive in either order, so each of them retries loadIfVisible.
     */
    private var isViewCreated = false
    private var isVisible = false
    private lateinit var filterView: SXView
    private var filterItems: MutableList<ItemFitBean> = arrayListOf()
    private val adapter by lazy { ScheduleAdapter() }
    /**
     * Forced to false before the first load when clueType is 1 or 7, so those lists begin with the
     * second set.
     */
    private var isSelectAll = true     // 第一次加载全部的课程（包括往期课程）
    private var subjectSmallType = ""
    private var subjectType = ""

    private val presenter by lazy { SchedulePresenterImpl(getMContext()!!) }
    /**
     * The page is 1-based. onCourseError steps it back after a failed request.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Besides meaning "more pages remain", a false value while a page-1 request is in flight tells
     * showCourse to clear the list first.
     */
    private var hasMore = true
    /**
     * Holds the number of items loaded before the current phase, so hasMore counts only this
     * phase's items against totalCount.
     */
    private var phaseStart = 0

    private var courseItems: MutableList<CourseItem> = arrayListOf()
    private var userRole = ""
    private var clueType = 0
    override fun getLayoutId() = R.layout.course_list_layout

    /**
     * Caches view lookups by id. It is emptied in onDestroyView so views from an old hierarchy are
     * not returned.
     */
    private var viewCache: HashMap<Int, View?>? = hashMapOf()

    private var isFirstLoad = true

    /**
     * Type 0 picks a top-level subject: it stores the id, clears the small type, checks only the
     * chosen row and resets every child list to its first entry. Any other type sets only the
     * small type. Both paths end in autoRefresh, which reloads from page 1 through onRefresh.
     */
    override fun onSubjectSelected(type: Int, index: Int, id: String) {
        if (type == 0) {
            subjectType = id
            subjectSmallType = ""
            for (i in filterItems.indices) {
                filterItems[i].check = i == index
                for (j in filterItems[i].list!!.indices) {
                    filterItems[i].list!![j].check = false
                    // This runs inside the inner loop, so a row whose child list is empty is left
                    // untouched instead of failing on index 0.
                    filterItems[i].list!![0].check = true
                }
            }
            filterView.updateChildList(filterItems)
        } else {
            subjectSmallType = id
        }
        findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)?.autoRefresh()
    }

    /**
     * Records visibility, and on becoming visible tries the deferred first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            isVisible = true
            lazyLoad()
        } else {
            isVisible = false
        }
    }

    private fun lazyLoad() {
        loadIfVisible()
    }

    private fun loadIfVisible() {
        val args = arguments
        // clueType is read from the arguments on every call, so a fragment created without
        // arguments throws here.
        clueType = args!!.getInt("clueType2")

        // isFirstLoad makes this fire once. Later visibility changes do not reload.
        if (isViewCreated && isVisible && isFirstLoad) {
            if (clueType == 1 || clueType == 7) {
                isSelectAll = false
            }
            isFirstLoad = false
            val refreshLayoutView = findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)
            refreshLayoutView?.autoRefresh()
        }
    }


    /**
     * Marks the view as ready and retries the load in case visibility arrived first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewCreated = true
        loadIfVisible()
    }

    override fun attachView() {
        presenter.attachView(this)
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showCourse(bean: CourseBean) {
        // The empty view is inflated again on every response.
        val emptyView = LayoutInflater.from(getMContext()).inflate(R.layout.common_empty_room, null)
        val tv: TextView = emptyView.findViewById(R.id.tv_empty_tip)
        tv.text = "没有课程"

        adapter.setEmptyView(emptyView)
        val refreshLayoutView = findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)
        // Both indicators are finished because the response may answer either a refresh or a
        // load-more.
        refreshLayoutView?.finishRefresh()
        refreshLayoutView?.finishLoadMore()

        // onRefresh sets hasMore to false before asking for page 1, so only a pull-to-refresh clears
        // the list; the second phase's page 1 appends.
        if (page == 1 && !hasMore) {
            courseItems.clear()
        }
        if (StringUtils.isNotEmpty(bean.list)) {
            for (i in bean.list.indices) {
                // Only the newly received items are tagged: 0 for clueType 6, 1 otherwise.
                bean.list[i].type = if (clueType == 6) 0 else 1
            }
            courseItems.addAll(bean.list)
        }
        // The scan covers the whole list and stops at the first match, so each call flags at most
        // one item, the earliest whose endNumber equals allNumber.
        if (clueType == 0 || clueType == 6) {
            for (i in courseItems.indices) {
                if (courseItems[i].endNumber == courseItems[i].allNumber) {
                    courseItems[i].showHint = true
                    break
                }
            }
        }

        adapter.setList(courseItems)

        // Example: phase one left 25 items and phaseStart is 25. The second phase reports
        // totalCount 8, and its first page brings the size to 33. Since 33 - 25 = 8 is not below
        // 8, hasMore becomes false.
        hasMore = courseItems.size - phaseStart < bean.totalCount
        // A teacher on clueType 1 or 7 never enters the second phase here.
        if (userRole == UserRole.TEACHER.code && (clueType == 1 || clueType == 7)) {
            return
        }

        // Two-phase load: the full set ("12"/"14") is paged first, then this switch pages the
        // other set ("11"/"13"). page = 0 makes onLoadMore bump it to 1, and hasMore = true keeps
        // page 1 from clearing the items already shown.
        if (!hasMore && isSelectAll) {
            page = 0
            isSelectAll = false
            phaseStart = courseItems.size
            // For clueType 2, hasMore stays false, so the next load-more only marks no more data.
            if (clueType != 2) {
                hasMore = true
                refreshLayoutView?.let { onLoadMore(it) }
            }
        }
    }

    override fun onCourseError() {
        // Undoes the page increment so a retry asks for the same page. Example: a failed page 3
        // becomes 2, and a failed page 0 goes to -1 and then 1.
        if (--page < 0) page = 1
        val refreshLayoutView = findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)
        refreshLayoutView?.finishRefresh()
        refreshLayoutView?.finishLoadMore()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Requires the view to exist, since each lookup is force-unwrapped.
        findCachedViewById<RecyclerView>(R.id.schedule_recyclerview)!!.layoutManager = LinearLayoutManager(getMContext())
        findCachedViewById<RecyclerView>(R.id.schedule_recyclerview)!!.adapter = adapter

        findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)!!.setOnRefreshListener(this)
        findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)!!.setOnLoadMoreListener(this)
        findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)!!.setRefreshHeader(CustomClassicsHeader(this.getMContext(), getMContext()!!.resources.getColor(R.color.themeColor)))
        findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)!!.setRefreshFooter(ClassicsFooter(this.getMContext()))
        findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)!!.setFooterHeight(85f)

        adapter.setOnItemClickListener(this)

        adapter.addChildClickViewIds(R.id.enterButton)
        adapter.setOnItemChildClickListener(this)

        filterItems.clear()
        // AppSettings.fitItems must be set before this runs. The list is copied into filterItems
        // and reversed there, so the panel shows the rows in reverse order.
        filterItems.addAll(AppSettings.fitItems!!)
        filterView = SXView(getMContext()!!)
        filterItems.reverse()
        filterView.bindData(filterItems, this, false)

        findCachedViewById<FrameLayout>(R.id.shaixuan)!!.addView(filterView)

        // Any scroll of the list hides the filter panel.
        findCachedViewById<RecyclerView>(R.id.schedule_recyclerview)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                findCachedViewById<FrameLayout>(R.id.shaixuan)!!.visibility = View.GONE
            }
        })
    }

    /**
     * Resets all paging state to the start of phase one. hasMore = false is the marker showCourse
     * uses to clear the old items. A MessageEvent is then posted for other subscribers to refresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        isSelectAll = true
        hasMore = false
        phaseStart = 0
        loadCourses()
        //通知教学模块刷新数据
        val event = MessageEvent()
        event.data = "刷新教学数据2"
        EventBus.getDefault().post(event)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // When no pages remain, onLoadMore asks for no further request.
        if (hasMore) {
            page += 1
            loadCourses()
        } else {
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Builds the query from clueType. 0 and 6 use the live and event types with selectState "12"
     * or "11". 1 and 7 use the record type with "14" or "13". Any other value uses the record type
     * with an empty selectState. The page and size are sent under two names each.
     */
    private fun loadCourses() {
        var liveType = ""
        var select = ""
        when (clueType) {
            0, 6 -> {
                liveType = LiveEventType.LIVE.code + "," + LiveEventType.EVENT.code
                select = if (isSelectAll) "12" else "11"
            }
            1, 7 -> {
                liveType = LiveEventType.RECORD.code
                select = if (isSelectAll) "14" else "13"
            }
            else -> {
                liveType = LiveEventType.RECORD.code
            }
        }

        val map = if (clueType != 2) {
            mapOf(
                "courseType" to liveType,
                "page" to page.toString(),
                "limitSize" to pageSize.toString(),
                "pageNo" to page.toString(),
                "pageSize" to pageSize.toString(),
                "subjectType" to subjectType,
                "subjectSmallType" to subjectSmallType,
                "selectState" to select,
                "cluePage" to clueType.toString()
            )
        } else {
            // clueType 2 sends no paging or subject fields, only the stored userId and fixed vip
            // flags.
            mapOf(
                "userId" to BaseApplication.getPreferences().get(AppSettings.userIdKey, ""),
                "cluePage" to clueType.toString(),
                "vip" to "0",
                "vip1" to "0"
            )
        }
        presenter.loadSchedule(map)
    }

    override fun onResume() {
        super.onResume()
        // The role is set to the teacher code on every resume, so the teacher-only branches in
        // showCourse and onItemChildClick apply after the first resume.
        userRole = UserRole.TEACHER.code
        adapter.userRole = userRole
    }

    /**
     * Sends the course, the chapter and a second count of 0 to isEnrolled. BooleanCallback ignores
     * both success and failure.
     */
    private fun reportLearnProgress(courseId: String, chapterId: String) {
        val params = mapOf(
            "courseId" to courseId,
            "chapterId" to chapterId,
            "second" to "0"
        )
        NetworkApi.getService().isEnrolled(params, ApiObserver(getMContext() as Activity, true, BooleanCallback()))
    }

    private class BooleanCallback : ApiCallback<Boolean?> {
        override fun onSucceeded(data: Boolean?) {
        }

        override fun onFailed(code: Int) {
        }
    }

    /**
     * Acts only when the button text is "进入". EVENT courses stop with a toast. chapterIdNumber is
     * checked before waitChapterIdNumber: a count of exactly 1 opens the classroom directly, a
     * larger count opens the detail page with position 1, and zero in both does nothing. position
     * indexes courseItems, the same list given to adapter.setList.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.enterButton) {
            if ((view as TextView).text.toString() == "进入") {
                if(courseItems[position].courseType== LiveEventType.EVENT.code){
                    this.showToast("主讲人请在pc端登录")
                    return
                }
                AppSettings.liveUserType = "z"
                val courseId = courseItems[position].courseId
                AppSettings.currentCourseId = courseId
                if (courseItems[position].chapterIdNumber > 0) {
                    if (courseItems[position].chapterIdNumber == 1) {
                        // startChapterId is assumed to be non-null when the count is 1.
                        val chapterId = courseItems[position].startChapterId!!
                        startClassroom(chapterId)
                        if (userRole == UserRole.TEACHER.code) {
                            reportLearnProgress(courseId, chapterId)
                        }
                    } else {
                        ARouter.getInstance().build("/select/CourseDetailActivity")
                            .withSerializable("couse", courseItems[position]).withInt("position", 1).navigation()
                    }
                } else if (courseItems[position].waitChapterIdNumber > 0) {
                    if (courseItems[position].waitChapterIdNumber == 1) {
                        val chapterId = courseItems[position].waitChapterId
                        startClassroom(chapterId)
                        if (userRole == UserRole.TEACHER.code) {
                            reportLearnProgress(courseId, chapterId)
                        }
                    } else {
                        ARouter.getInstance().build("/select/CourseDetailActivity")
                            .withSerializable("couse", courseItems[position]).withInt("position", 1).navigation()
                    }
                }
            }
        }
    }

    /**
     * Fetches the schedule detail, converts it to a ClassBean through GsonUtil, stamps the current
     * time and starts MainActivity with request code 100. A failed fetch does nothing. context
     * must be an Activity for the cast to succeed.
     */
    fun startClassroom(id: String) {
        NetworkApi.getService().getScheduleDetail(
            id,
            ApiObserver((context as Activity), true, object : ApiCallback<ScheduleDetailBean> {

                override fun onFailed(code: Int) {

                }

                override fun onSucceeded(data: ScheduleDetailBean) {
                    val intent = Intent(getMContext(), MainActivity::class.java)
                    val classBean = GsonUtil.modelA2B(data, ClassBean::class.java)
                    classBean.longNowTime = DateUtils.getNowTime()
                    intent.putExtra("thisClassBean", classBean)
                    startActivityForResult(intent, 100)
                }
            })
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of 100 from the classroom started in startClassroom reloads the list.
        if (requestCode == 100 && resultCode == 100) {
            findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)!!.autoRefresh()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A whole-row click opens the detail page without the position extra.
        ARouter.getInstance().build("/select/CourseDetailActivity").withSerializable("couse", courseItems[position]).navigation()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter, stops the adapter's timers and unregisters from EventBus, so no
        // later callbacks reach a destroyed fragment.
        presenter.detachView()
        adapter.cancelAllTimers()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Several instances can share the bus, so the filter toggle only responds when event.num
        // matches this fragment's clueType. A login-state change empties the list at once and then
        // refreshes.
        when (event.data) {
            "筛选", "筛选2" -> {
                if (clueType == event.num) {
                    if (findCachedViewById<FrameLayout>(R.id.shaixuan)!!.visibility == View.VISIBLE) {
                        findCachedViewById<FrameLayout>(R.id.shaixuan)!!.visibility = View.GONE
                    } else {
                        findCachedViewById<FrameLayout>(R.id.shaixuan)!!.visibility = View.VISIBLE
                    }
                }
            }
            "登录状态" -> {
                courseItems.clear()
                adapter.setList(courseItems)
                val refreshLayoutView = findCachedViewById<SmartRefreshLayout>(R.id.s_refreshLayout)
                refreshLayoutView?.autoRefresh()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached views so the next lookup searches the new view.
        clearViewCache()
    }

    /**
     * Recreates the map if needed and caches a found view. A null lookup is not cached and is
     * retried on the next call. It returns null while the fragment has no view, and the cast to V
     * is unchecked.
     */
    fun <V : View?> findCachedViewById(i: Int): V? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var t = viewCache!![i]
        if (t == null) {
            val view = view
            if (view != null) {
                t = view.findViewById(i)
                viewCache!![i] = t
            }
        }
        return t as V?
    }

    /**
     * Empties the cache but keeps the map.
     */
    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

}
