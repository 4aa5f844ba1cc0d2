/*
 * Shows a paged list of class records for one course type and opens the matching player when a
 * record is tapped. The first load waits until both the view exists and the page is visible to the
 * user; it then triggers the pull-to-refresh, which resets paging and fetches page one. Load-more
 * fetches later pages and appends them to chapterItems. lastDate carries across pages, so the date
 * header shows only on the first record of each day. A tap goes through a chain of calls: course
 * detail is fetched, progress is submitted, then the player opens. Viewing-progress events
 * arriving over EventBus update the last opened item.
 */
package com.kw.module_schedule.courselist

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.Charpter
import com.kw.lib_common.bean.CharpterItem
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_schedule.ScheduleColors
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts
import com.kw.module_schedule.adapter.ChapterAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassRecordFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, OnItemClickListener {


    /**
     * Set in onViewCreated; initData needs both this and visibleToUser before it starts the first
     * refresh.
     */
    private var viewCreated: Boolean = false     //判断view是否加载完成

    private var visibleToUser: Boolean = false     //判断用户是否看见

    private var clueType = 0
    private var selectedIndex = 0
    /**
     * Makes sure autoRefresh runs only once, however often initData is called again.
     */
    private var firstLoad = true        //是否是第一次加载的
    /**
     * Backing list for the adapter; every page is appended here and it is cleared only when page
     * one succeeds.
     */
    private val chapterItems = mutableListOf<CharpterItem>()
    private var pageNo = 1
    private var pageSize = 10
    private var hasMore: Boolean = true//是否还有更多数据
    private var identity = ""

    private val adapter: ChapterAdapter by lazy {
        ChapterAdapter()
    }


    override fun hideLoading() {

    }

    override fun showLoading() {
    }

    override fun getLayoutId() = ScheduleLayouts.fragment_class_record

    override fun attachView() {

    }
    /**
     * Looks up the full course for the tapped chapter, then hands it to submitProgress, which
     * opens the player.
     */
    private fun loadCourseDetail(postion: Int) {
        NetworkApi.getService()
                .getCourseItem(chapterItems[postion].courseId, ApiObserver(activity, true, object : ApiCallback<CourseItem> {
            override fun onFailed(code: Int) {
            }

            override fun onSucceeded(t: CourseItem) {
                submitProgress(t, postion)
            }

        }))
    }

    //章节数据
    private fun loadChapters() {
        // clueType chooses the courseType filter: 0 sends an empty value, 1 sends the live and
        // event codes joined by a comma, and any other value sends the record code.
        val params = mapOf(
                "courseType" to when (clueType) {
                    0-> ""
                    1 -> "${LiveEventType.LIVE.code},${LiveEventType.EVENT.code}"
                    else -> LiveEventType.RECORD.code
                },
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString()
        )
        NetworkApi.getService()
                .getChapter(identity,params,ApiObserver(hostContext() as Activity?,
                        false,
                        object : ApiCallback<Charpter> {
                            override fun onFailed(code: Int) {
                                // Rolls back the page counter after a failed request. On page one
                                // it is rebuilt from the item count by rounding up: 25 items with
                                // pageSize 10 give (25+9)/10 = 3. Otherwise it is decremented, so
                                // the next load-more asks for the same page again.
                                if (pageNo == 1) pageNo = (chapterItems.size + pageSize - 1) / pageSize else pageNo -= 1
                                view?.findViewById<SmartRefreshLayout>(ScheduleIds.refresh_layout)?.run {
                                    finishRefresh()
                                    finishLoadMore()
                                }
                            }

                            override fun onSucceeded(t: Charpter) {
                                // The empty view is built on every success, so the tip appears
                                // whenever the list ends up empty.
                                val view = LayoutInflater.from(hostContext())
                                        .inflate(ScheduleLayouts.common_empty_room, null)
                                view.findViewById<TextView>(ScheduleIds.tv_empty_tip)
                                        .text = "没有记录"
                                adapter.setEmptyView(view)
                                this@ClassRecordFragment.view?.findViewById<SmartRefreshLayout>(ScheduleIds.refresh_layout)?.run {
                                    finishRefresh()
                                    finishLoadMore()
                                }
                                //当第一页的时候  才进行清除操作
                                if (pageNo == 1) {
                                    chapterItems.clear()
                                    lastDate = ""
                                }
                                //同一天的记录只在第一条上显示日期标题
                                if (StringUtils.isNotEmpty(t.list)) {
                                    t.list.indices.forEach {
                                        // Teachers group records by the real start time and
                                        // everyone else by the real end time. Only the first 10
                                        // characters, the date part, are compared.
                                        val currentStr = (if (identity == UserRole.TEACHER.identity) {
                                            t.list[it].chapterRealStartTime
                                        } else {
                                            t.list[it].chapterRealEndTime
                                        }).substring(0, 10)
                                        // lastDate is a field, so it survives between pages. If
                                        // page two begins on the same day that page one ended, its
                                        // first record gets no header.
                                        if (lastDate != currentStr) {
                                            lastDate = currentStr
                                            t.list[it].showTitle = true
                                        } else {
                                            t.list[it].showTitle = false
                                        }
                                    }
                                    chapterItems.addAll(t.list)
                                }
                                adapter.setList(chapterItems)
                                // Paging stops once the loaded count reaches the server total. For
                                // example, with a total of 23, the third page brings the list to
                                // 23 items and hasMore becomes false.
                                hasMore = !(chapterItems.size >= t.totalCount)

                            }

                        }))
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint, whichever happens last starts
     * loading. It rereads the arguments each time; identity falls back to the student identity
     * when the argument is missing.
     */
    override fun initData() {
        val bundle = arguments
        clueType = bundle!!.getInt("clueType")
        identity = bundle.getString("identity", UserRole.STUDENT.identity)
        adapter.setRole(identity)
        if (viewCreated && visibleToUser) {
            if (firstLoad) {
                firstLoad = false
                // autoRefresh leads to onRefresh, which sets pageNo to 1 and calls loadChapters.
                view?.findViewById<SmartRefreshLayout>(ScheduleIds.refresh_layout)?.autoRefresh()
            }
        }
    }

    private fun loadData() {
        initData()
    }

    //上一条记录的日期
    private var lastDate = ""

    /**
     * Reports the chapter's saved viewSecond before playback. The player opens on success, and
     * also on a failure whose code is 0; any other failure code leaves the player closed.
     */
    private fun submitProgress(courseItem: CourseItem, position: Int) {
        val data = mapOf(
                "courseId" to courseItem.courseId,
                "chapterId" to chapterItems[position].chapterId,
                "second" to chapterItems[position].viewSecond//已经看到多少秒
        )
        NetworkApi.getService().isEnrolled(data, ApiObserver(activity,
                true,
                object : ApiCallback<Boolean> {
                    override fun onSucceeded(t: Boolean) {
                        openPlayer(courseItem, position)
                    }

                    override fun onFailed(code: Int) {
                        if (code == 0) openPlayer(courseItem, position)
                    }
                }))
    }

    private fun openPlayer(courseItem: CourseItem, position: Int) {
        // Remembered so that onMessageEvent knows which item's progress to update after playback.
        selectedIndex = position
        // Record-type chapters open PlayActivity with isCenter set; all other types open
        // PlayBackActivity.
        if (chapterItems[position].courseType == LiveEventType.RECORD.code) {
            ARouter.getInstance().build("/select/PlayActivity")
                    .withSerializable("course", courseItem)
                    .withBoolean("isCenter", true)
                    .navigation()
        } else {
            ARouter.getInstance().build("/select/PlayBackActivity")
                    .withSerializable("course", courseItem)
                    .navigation()
        }

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            pageNo++
            loadChapters()
        } else {
            // Once hasMore is false, the footer switches to its no-more-data state and pageNo
            // stays the same.
            refreshLayout.setNoMoreData(true)
        }
    }

    override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View, position: Int
    ) {
        // Record-type chapters always proceed. Other types proceed only if a recording URL exists;
        // otherwise a no-replay message is shown.
        if (chapterItems[position].courseType == LiveEventType.RECORD.code) {
            loadCourseDetail(position)//查看回放
        } else {
            if (StringUtils.isNotEmpty(chapterItems[position].chapterRecordingUrl)) {
                loadCourseDetail(position)
            } else {
                showMessage("没有回放")
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        loadChapters()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val rcWidth = requireView().findViewById<RecyclerView>(ScheduleIds.record_recyclerview)
        rcWidth.layoutManager = LinearLayoutManager(hostContext())
        requireView().findViewById<RecyclerView>(ScheduleIds.record_recyclerview).adapter = adapter
        adapter.setRole(identity)
        //注册event
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        requireView().findViewById<SmartRefreshLayout>(
                ScheduleIds.refresh_layout
        ).apply {
            setOnRefreshListener(this@ClassRecordFragment)
            setOnLoadMoreListener(this@ClassRecordFragment)
            //设置刷新头
            setRefreshHeader(CustomClassicsHeader(hostContext(), hostContext()!!.resources.getColor(ScheduleColors.refresh_header)))
            setRefreshFooter(ClassicsFooter(hostContext()))
            setFooterHeight(85f)
        }
        // The listener is attached after the adapter is set, so taps route to onItemClick with
        // positions in chapterItems.
        adapter.setOnItemClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        when (messageEvent.data) {
            //在章节更改观看进度的时候
            "改变观看进度" -> {
                // alpha is checked against clueType so that only the fragment whose type matches
                // updates its progress. The next submitProgress for that item then sends the new
                // seconds.
                if (clueType == messageEvent.alpha) {
                    chapterItems[selectedIndex].viewSecond = messageEvent.num.toString()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        initData()
    }


    //可见时加载数据
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Marks the page visible and tries the first load. Hiding the page only clears the flag;
        // it does not cancel anything.
        if (userVisibleHint) {//检测用户是否看到
            visibleToUser = true
            loadData()
        } else {
            visibleToUser = false
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
