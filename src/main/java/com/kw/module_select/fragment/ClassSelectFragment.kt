/*
 * Shows one tab's paged and filterable course list and opens a course's live or class screen when
 * its enter button is tapped. A refresh resets the page to 1 and calls loadCourses, which hands a
 * tab-specific parameter map to the presenter. Results come back through onCourseLoaded, which
 * appends or replaces rows and decides whether more pages exist; onLoadStart rolls the page back
 * instead. The SXView filter bar moves between the list header and the sx_container overlay as the
 * list scrolls or hint_L is tapped. Filter picks, EventBus SEARCH/TAB events and a result code of
 * 100 from launched screens all change the query fields and call autoRefresh.
 */
package com.kw.module_select.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.BoardUrl
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseDetailBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.bean.JBInfo
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.ui.other.SXView
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.banner.SubjectFilterAdapter
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_select.R
import com.kw.module_select.adapter.CourseListAdapter
import com.kw.module_select.presenterImpl.ClassListPresenterImpl
import com.kw.module_select.ui.activity.CourseDetailActivity
import com.kw.module_select.view.CourseView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选课中课程Fragment
 */
class ClassSelectFragment : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener, CourseView, OnItemClickListener,
    SubjectFilterAdapter.OnSubjectSelectListener, OnItemChildClickListener {

    /**
     * Set from the "index" argument. In loadCourses, -6 and -5 select their own parameter sets; in
     * a SEARCH event, -9, -8 and -7 decide courseType. EventBus events are handled only when their
     * num equals this value.
     */
    private var mTabIndex = 0
    /**
     * Lazy, so mContext is read on first use; the !! throws if the context is null at that moment.
     */
    private val presenter by lazy { ClassListPresenterImpl(mContext!!) }      //课程列表Presenter
    private val adapter by lazy { CourseListAdapter() }                                 //课程列表适配器

    /**
     * Cleared when page 1 arrives and appended for later pages; click positions index straight
     * into it, so it must keep the order given to adapter.setList.
     */
    private var courseItems: MutableList<CourseItem> = ArrayList()                     //课程列表数据
    /**
     * Replaced by the "item" argument; when it is non-empty, a filter bar is built on view setup
     * and the first visible load takes the checked entry as subjectSmallType.
     */
    private var filterItems: List<ItemFitBean>? = ArrayList()                           //筛选TAG数据
    /**
     * Built only when filterItems is non-empty at onActivityCreated; it is either an adapter
     * header or a child of sx_container.
     */
    private var filterView: SXView? = null                                              //筛选TAG

    /**
     * Keeps the last non-zero measured height of the filter bar, so a zero height while it is
     * detached does not reset the scroll threshold.
     */
    private var filterHeight = 0
    /**
     * Running sum of vertical scroll deltas, compared with filterHeight; reset on refresh and
     * whenever page 1 loads.
     */
    private var recyclerScrolledHeight = 0
    /**
     * Makes the lazy auto-refresh in readArguments run at most once.
     */
    private var isFirstLoad = true           //是否初始化加载
    private var pageNo = 1
    private var pageSize = 10
    /**
     * True while more rows exist. With totalCount 25 and pageSize 10, 20 loaded rows leave it
     * true; after page 3 brings 25, it turns false, and the next load-more only marks no more
     * data.
     */
    private var noData = true                //是否还能加载更多

    /**
     * subjectType, courseType, subjectSmallType and keyword go into the request; subjectName and
     * typeName only build the sx_content label.
     */
    private var subjectType: String = ""
    private var courseType: String = ""
    private var subjectSmallType: String = ""
    private var keyword: String = ""        //查询关键字
    private var subjectName: String = ""
    private var typeName: String = ""

    /**
     * The lazy load needs both this flag and isUserVisible. Either callback can come first, so
     * both onViewCreated and setUserVisibleHint call readArguments.
     */
    private var isViewCreated = false                   //是否绑定完视图
    private var isUserVisible = false             //Fragment是否可见

    /**
     * Picks the chapter to ask a play url for. With exactly one started chapter it uses
     * startChapterId. With no started chapter and exactly one waiting chapter it uses
     * waitChapterId. Any other count sends an empty id.
     */
    private fun loadPlayUrl(model: CourseItem) {
        val chapterIds = if (model.chapterIdNumber > 0) {
            if (model.chapterIdNumber == 1) {  //一节课
                model.startChapterId!!
            } else {                        //多节课
                ""
            }
        } else {
            if (model.waitChapterIdNumber > 0) {
                if (model.waitChapterIdNumber == 1) {
                    model.waitChapterId
                } else {
                    ""
                }
            } else {
                ""
            }
        }

        // Reads the flv url from the returned map under startChapterId. A missing entry or a
        // failed request still opens the live screen, with an empty url.
        val getBoardPlayUrlObserver =
            ApiObserver<MutableMap<String, BoardUrl>?>(context as Activity, true, object : ApiCallback<Map<String, BoardUrl>> {
                override fun onSucceeded(t: Map<String, BoardUrl>) {
                    openLiveEventWithUrl(t[model.startChapterId]?.flv ?: "", model)
                }

                override fun onFailed(code: Int) {
                    openLiveEventWithUrl("", model)
                }
            })
        NetworkApi.instance.getBoardUrls(chapterIds, getBoardPlayUrlObserver)
    }

    /**
     * Fetches the course detail and then routes to the live screen with no url extra; request code
     * 100 lets onActivityResult refresh on return. A failed detail request opens nothing.
     */
    private fun openLiveEvent(model: CourseItem) {
        val courseDetailObserver =
            ApiObserver<CourseDetailBean?>(context as Activity?, true, object : ApiCallback<CourseDetailBean> {
                override fun onSucceeded(t: CourseDetailBean) {
                    ARouter.getInstance().build("/class/EventLiveActivity")
                        .withString("chapterId", model.startChapterId)
                        .withString("teacherId", t.lecturer)
                        .withString("courseDetails", t.courseDetails)
                        .withString("courseName", t.courseName)
                        .withString("starTime", model.chapterStartTime)
                        .withString("courseID", model.courseId)
                        .navigation(activity, 100)
                }

                override fun onFailed(code: Int) {
                }
            })
        NetworkApi.instance.getCourseDetail(model.courseId, courseDetailObserver)
    }

    /**
     * Same route as openLiveEvent, plus the "url" extra; it is used on the path that fetches a
     * play url first.
     */
    private fun openLiveEventWithUrl(
        playUrl: String,
        model: CourseItem
    ) {
        NetworkApi.instance.getCourseDetail(
            model.courseId,
            ApiObserver<CourseDetailBean?>(context as Activity?, true, object : ApiCallback<CourseDetailBean> {
                override fun onSucceeded(t: CourseDetailBean) {
                    ARouter.getInstance().build("/class/EventLiveActivity")
                        .withString("url", playUrl)
                        .withString("chapterId", model.startChapterId)
                        .withString("teacherId", t.lecturer)
                        .withString("courseDetails", t.courseDetails)
                        .withString("courseName", t.courseName)
                        .withString("starTime", model.chapterStartTime)
                        .withString("courseID", model.courseId)
                        .navigation(activity, 100)
                }

                override fun onFailed(code: Int) {
                }
            })
        )
    }

    /**
     * Sends courseId, enrollWay "1" and the stored userId (empty when none is saved); the reply's
     * list decides the live user type and which opening path is used.
     */
    private fun enrollCourse(model: CourseItem) {

        val enrollMap = mapOf<String, String?>(
            Pair("courseId", model.courseId),
            Pair("enrollWay", "1"),
            Pair(
                "userId",
                BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, "")
            )
        )
        NetworkApi.instance.getJBInfo(
            enrollMap,
            ApiObserver(
                context as Activity?,
                false,
                object : ApiCallback<JBInfo> {
                    override fun onSucceeded(t: JBInfo) {
                        // An empty list sets user type "s" and fetches a play url before opening.
                        // A non-empty list sets "z" and opens without a url. currentCourseId is
                        // stored before either path navigates.
                        val state = t.list.isEmpty()
                        AppSettings.currentCourseId = model.courseId
                        if (state) {
                            AppSettings.liveUserType = "s"
                            loadPlayUrl(model)
                        } else {
                            AppSettings.liveUserType = "z"
                            openLiveEvent(model)
                        }

                    }

                    override fun onFailed(code: Int) {
                    }
                })
        )
    }

    //按TAB下标组装请求参数，请求课程列表
    private fun loadCourses() {
        // Default tabs send paged parameters named pageNo and pageSize; tab -5 sends no paging, so
        // every load asks for the same data; tab -6 names its paging page and limitSize and adds
        // cluePage.
        if (mTabIndex != -6 && mTabIndex != -5) {
            val params = mapOf<String, String?>(
                Pair("keyword", keyword),
                Pair("subjectSmallType", subjectSmallType),
                Pair("subjectType", subjectType),
                Pair("courseType", courseType),
                Pair("pageNo", pageNo.toString()),
                Pair("pageSize", pageSize.toString()),
                Pair("vip", "0"),
                Pair("vip1", "0")
            )
            presenter.requestClassList(params)
        } else if (mTabIndex == -5) {
            val params = mapOf<String, String?>(
                Pair("keyword", keyword),
                Pair(
                    "userId",
                    BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, "")
                ),
                Pair("cluePage", mTabIndex.toString()),
                Pair("vip", "0"),
                Pair("vip1", "0")
            )
            presenter.requestClassList(params)
        } else {
            val params = mapOf<String, String?>(
                Pair("keyword", keyword),
                Pair("courseType", courseType),
                Pair("page", pageNo.toString()),
                Pair("limitSize", pageSize.toString()),
                Pair("subjectType", subjectType),
                Pair("subjectSmallType", subjectSmallType),
                Pair("cluePage", mTabIndex.toString()),
                Pair("vip", "0"),
                Pair("vip1", "0")
            )

            presenter.requestClassList(params)
        }
    }

    /**
     * getInt gives 0 when "index" is missing. Inside the try, a missing subjectType throws at the
     * !! before filterItems is read, so the earlier filterItems stay in use; that exception, like
     * a failed cast, is swallowed.
     */
    private fun readArguments() {
        val arguments = arguments
        mTabIndex = arguments!!.getInt("index")    //TAB下标 -6：演示id    -5：每日听课

        try {
            subjectType = arguments.getString("subjectType")!!
            filterItems = arguments.getSerializable("item") as ArrayList<ItemFitBean>
        } catch (e: Exception) {
        }

        // The first call made once the view exists and the tab is visible does the one-time setup;
        // later calls only re-read the arguments.
        if (isViewCreated && isUserVisible && isFirstLoad) {
            isFirstLoad = false

            // The auto-refresh sits inside this branch, so a tab without filter items gets no
            // automatic first load here.
            if (StringUtils.isNotEmpty(filterItems)) {
                // first throws NoSuchElementException if no item has isCheck set.
                val filterItem =
                    filterItems!!.first { item -> item.isCheck }
                subjectSmallType = filterItem.id
                //自动刷新
                view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.autoRefresh()
            }
        }
    }

    /**
     * Delegates entirely; the readiness check happens inside readArguments.
     */
    private fun readArgumentsIfReady() {
        readArguments()
    }

    /**
     * Acts only when the tapped view is enter_tv, its text reads exactly "进入", and the row has a
     * non-empty startChapterId.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        //点击进入
        if (view.id == R.id.enter_tv && (view as TextView).text.toString() == "进入" && StringUtils.isNotEmpty(
                courseItems[position].startChapterId
            )
        ) {
            // Event-type courses go through enrollment and the live screen; every other type goes
            // to the class main screen.
            if (courseItems[position].courseType == LiveEventType.EVENT.code) {
                // When ValueMatcher accepts the row's lecturer, only a toast is shown and nothing
                // opens.
                if (ValueMatcher.matches(courseItems[position].lecturer)) {
                    showToast("主讲人请在pc端登录")
                    return
                }
                AppSettings.currentCourseType = courseItems[position].courseType!!
                enrollCourse(courseItems[position])
            } else {
                // Non-event courses always join with user type "z" and open by startChapterId.
                AppSettings.liveUserType = "z"
                AppSettings.currentCourseId = courseItems[position].courseId
                openClassMain(courseItems[position].startChapterId!!)
            }
        }
    }

    override fun attachPresenter() {
        presenter.attachView(this)
        // The check avoids registering twice, which EventBus rejects with an exception; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    //加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Increments the page before requesting it; if the request fails, onLoadStart steps the
        // page back.
        if (noData) {
            pageNo++
            loadCourses()
        } else {
            refreshLayout.setNoMoreData(true)
        }
    }

    override fun getLayoutId() = R.layout.fragment_class_select

    //加载失败，回退页码并结束刷新
    override fun onLoadStart() {
        // Steps back the page that failed, so a failed load of page 3 leaves pageNo at 2 and the
        // next load-more asks for page 3 again.
        pageNo--
        if (pageNo < 0) pageNo = 1
        view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    //加载完成
    override fun onCourseLoaded(course: CourseBean) {
        // Both indicators are finished because either a refresh or a load-more may have started
        // the request. The empty layout is set only once a response arrives, so it cannot show
        // before the first load.
        view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.let {
            it.finishRefresh()
            it.finishLoadMore()
            adapter.setEmptyView(R.layout.empty_class_list)
        }

        // Page 1 replaces the list; later pages append.
        if (pageNo == 1) courseItems.clear()
        //课程列表
        if (StringUtils.isNotEmpty(course.list)) {
            if (StringUtils.isNotEmpty(course.list)) {
                for (i in 0 until course.list.size)
                    // Rows from tab -6 get type 1 and all other tabs get 0, before the rows are
                    // added.
                    course.list[i].type = if (mTabIndex == -6) 1 else 0
            }
            courseItems.addAll(course.list)

        }
        adapter.setList(courseItems)
        //筛选条TAG
        if (pageNo == 1) {
            recyclerScrolledHeight = 0
            // On a fresh first page, a filter bar floated in sx_container is moved back as the
            // list header; the container is emptied first because a view can have only one parent.
            if (filterView != null && courseItems.size > 0 && !adapter.hasHeaderLayout()) {
                requireView().findViewById<FrameLayout>(R.id.sx_container).removeAllViews()

                filterView!!.line!!.visibility = View.VISIBLE
                adapter.addHeaderView(filterView!!)
            }
        }

        if (courseItems.size > 0 && pageNo == 1)
            // A new first page always starts at the top.
            requireView().findViewById<RecyclerView>(R.id.select_recyclerview).scrollToPosition(0)
        //是否还能加载更多
        noData = courseItems.size < course.totalCount
    }

    /**
     * The row goes under the key "couse", which CourseDetailActivity must read with the same
     * spelling.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(mContext, CourseDetailActivity::class.java)
        intent.putExtra("couse", courseItems[position])
        startActivity(intent)
    }

    /**
     * 获取课程详情
     *
     * @param id
     */
    fun openClassMain(id: String) {
        // Converts the schedule detail to a ClassBean through GsonUtil, stamps the current time on
        // it, and routes with request code 100 so a return can refresh the list. A failed request
        // opens nothing.
        val scheduleDetailObserver =
            ApiObserver<ScheduleDetailBean?>(context as Activity?, true, object : ApiCallback<ScheduleDetailBean> {
                override fun onSucceeded(t: ScheduleDetailBean) {
                    val classBean: ClassBean = GsonUtil.modelA2B(t, ClassBean::class.java)
                    classBean.longNowTime = DateUtils.getLongNowTime()
                    ARouter.getInstance().build("/class/MainActivity")
                        .withSerializable("thisClassBean", classBean)
                        .navigation(activity, 100)
                }

                override fun onFailed(code: Int) {
                }
            })
        NetworkApi.instance.getScheduleDetail(id, scheduleDetailObserver)
    }

    //刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resets the scroll sum and the page, so the response clears the list in onCourseLoaded.
        recyclerScrolledHeight = 0
        pageNo = 1
        loadCourses()
    }

    //CreateView完成
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.select_recyclerview).layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.select_recyclerview).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.select_refresh).apply {
            setOnRefreshListener(this@ClassSelectFragment)
            setOnLoadMoreListener(this@ClassSelectFragment)
            setRefreshHeader(
                CustomClassicsHeader(
                    mContext,
                    mContext!!.resources.getColor(R.color.colorPrimary)
                )
            )
            setRefreshFooter(ClassicsFooter(mContext))
            setFooterHeight(85f)
        }

        adapter.apply {
            // enter_tv must be registered here, or onItemChildClick is never called.
            addChildClickViewIds(R.id.enter_tv)
            setOnItemClickListener(this@ClassSelectFragment)
            setOnItemChildClickListener(this@ClassSelectFragment)
        }

        // No filter bar, scroll listener or floating behaviour is set up when filterItems is
        // empty.
        if (StringUtils.isNotEmpty(filterItems)) {
            filterView = SXView(mContext!!)
            filterView!!.bindData(filterItems, this@ClassSelectFragment, true)

            if (!adapter.hasHeaderLayout()) {
                filterView!!.line!!.visibility = View.VISIBLE
            }

            // After the bar's height is known, each scroll empties sx_container. For example, with
            // filterHeight 120, a scroll sum of 150 shows hint_L and puts the bar back as a header
            // if it is missing, while a sum of 60 hides hint_L. An empty list always shows hint_L.
            requireView().findViewById<RecyclerView>(R.id.select_recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {   //推荐列表滚动监听
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    recyclerScrolledHeight += dy
                    // The height is 0 while the bar is in neither parent, so the last non-zero
                    // value is kept.
                    if (filterView!!.height != 0) {
                        filterHeight = filterView!!.height
                    }
                    if (filterHeight != 0) {
                        requireView().findViewById<FrameLayout>(R.id.sx_container).removeAllViews()
                        if (courseItems.size < 1) {
                            requireView().findViewById<LinearLayout>(R.id.hint_L).visibility = View.VISIBLE
                        } else if (recyclerScrolledHeight >= filterHeight) {
                            requireView().findViewById<LinearLayout>(R.id.hint_L).visibility = View.VISIBLE
                            if (!adapter.hasHeaderLayout()) {
                                filterView!!.line!!.visibility = View.VISIBLE
                                adapter.addHeaderView(filterView!!)
                            }
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.hint_L).visibility = View.GONE
                        }
                    }
                }
            })
        }

        // hint_L taps reach onClick, which floats the filter bar.
        requireView().findViewById<LinearLayout>(R.id.hint_L).setOnClickListener(this)
    }

    /**
     * 从上一个页面返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 100: launches from this fragment use request code 100, and the opened
        // screen has to return result code 100.
        if (requestCode == 100 && resultCode == 100) {
            //自动刷新
            view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.autoRefresh()
        }
    }

    //绑定点击
    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.hint_L) {
            //把筛选栏从列表头部移到悬浮容器
            requireView().findViewById<FrameLayout>(R.id.sx_container).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.hint_L).visibility = View.GONE
            // The header is removed before the view is added to sx_container, because a view can
            // have only one parent; the divider is hidden while the bar floats.
            adapter.removeAllHeaderView()
            filterView!!.line!!.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.sx_container).addView(filterView!!)
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()

        // Detaches the presenter and unregisters from EventBus, reversing attachPresenter.
        presenter.detachView()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    //EventBus ######################################################################
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.data) {
            "SEARCH" -> {
                // Only the tab whose index equals event.num reacts. Alpha 1 or 2 replaces the
                // keyword; any other alpha keeps the old keyword but still resets courseType and
                // refreshes.
                if (mTabIndex == event.num) {
                    if (event.alpha == 1) {
                        keyword = event.name!!
                    } else if (event.alpha == 2) {
                        keyword = event.name!!
                    }

                    // Each search resets courseType from the tab index alone, which replaces any
                    // type chosen earlier in the filter bar.
                    courseType = when (mTabIndex) {
                        -9 -> {
                            ""
                        }
                        -8 -> {
                            //直播
                            LiveEventType.LIVE.code + "," + LiveEventType.EVENT.code
                        }
                        -7 -> {
                            //视屏
                            LiveEventType.RECORD.code
                        }
                        else -> {
                            ""
                        }
                    }

                    // The adapter gets the same keyword used in the request.
                    adapter.keyword = keyword
                    //自动刷新
                    view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.autoRefresh()
                }
            }
            "TAB" -> {
                //自动刷新
                if (mTabIndex == event.num)
                    // A TAB event for this tab reloads with the current query unchanged.
                    view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.autoRefresh()
            }
        }
    }

    /**
     * 视图初始化完成
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before readArguments so the lazy-load check can pass when the tab is already
        // visible.
        isViewCreated = true

        readArguments()
    }

    /**
     * Fragment切换可见-不可见回调
     * 判断Fragment是否对用户可见，可见时触发懒加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Reads the property after super has stored the new value, so it matches isVisibleToUser.
        if (userVisibleHint) {
            isUserVisible = true
            readArgumentsIfReady()
        } else {
            isUserVisible = false
        }
    }

    /**
     * 筛选TAG选中  type: 0-学科筛选  1-类型筛选
     */
    override fun onSubjectSelected(type: Int, position: Int, id: String) {
        // Position indexes filterItems directly, so SXView must report positions in the same order
        // as the list it was bound with.
        if (type == 0) {
            subjectSmallType = filterItems!![position].id

            subjectName =
                if (!StringUtils.isEmpty(subjectSmallType)) filterItems!![position].subjectName else ""
        } else if (type == 1) {
            // Position 0 clears the type, 1 selects live plus event, and any other position
            // selects recorded courses.
            courseType = if (position == 0)
                ""
            else if (position == 1)
                LiveEventType.LIVE.code + "," + LiveEventType.EVENT.code
            else LiveEventType.RECORD.code

            typeName = if (!StringUtils.isEmpty(courseType)) (if (position == 1) "直播" else "视频") else ""
        }

        // The label joins whichever names are set; for example, a chosen subject plus type
        // position 1 shows the subject name, " · ", then "直播", and nothing chosen shows "展开筛选".
        if (StringUtils.isEmpty(subjectName)) {
            if (StringUtils.isEmpty(typeName)) {
                requireView().findViewById<TextView>(R.id.sx_content).text = "展开筛选"
            } else {
                requireView().findViewById<TextView>(R.id.sx_content).text = typeName
            }
        } else {
            if (StringUtils.isEmpty(typeName)) {
                requireView().findViewById<TextView>(R.id.sx_content).text = subjectName
            } else {
                requireView().findViewById<TextView>(R.id.sx_content).text = "$subjectName · $typeName"
            }
        }

        //自动刷新
        view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)?.autoRefresh()
    }

    override fun onNetworkError() {

    }

    override fun onNoDataClick() {

    }
}
