/*
 * Shows the user's courses as a paged list that can be narrowed by a keyword search and by a
 * category picked on a separate filter screen. Every request goes through initData, which turns
 * the current keyword, filter fields and page into a query for the presenter. Answers come back
 * through onCourseLoaded or onCourseError, which close the refresh and load-more animations.
 * Pull-to-refresh sets the page back to 1, and load-more moves it forward while hasMore holds.
 * Search, cancel and a filter result each change the query fields and then call autoRefresh, so a
 * new query starts again from page 1.
 */
package com.kw.module_account.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.bean.SXBean
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_account.AccountColorIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.adapter.CourseAdapter
import com.kw.module_account.contract.CourseBaseView
import com.kw.module_account.presenterImpl.CoursePresenterImpl
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Registered under this path so ARouter can open the screen by path.
 */
@Route(path = "/account/MyCourseActivity")
class MyCourseActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, TextWatcher, CourseBaseView,
    TextView.OnEditorActionListener,
    OnItemClickListener {
    /**
     * Created on first use in the init block, so the presenter has this view attached before any
     * lifecycle callback runs; it is detached in onDestroy.
     */
    private val presenter: CoursePresenterImpl by lazy {
        CoursePresenterImpl(this)
    }
    private val courseAdapter :  CourseAdapter by lazy {
        CourseAdapter()
    }
    /**
     * Query fields read by initData. courseName changes only on a search action or cancel; the
     * three type fields change on a search, which clears them, or on a filter result.
     */
    private var courseName = ""
    private var subjectSmallType = ""
    private var subjectType = ""
    private var courseType = ""
    /**
     * The page requested next. Page 1 tells onCourseLoaded to drop the old items instead of
     * appending.
     */
    private var currentPage = 1
    /**
     * Sent as limitSize and also used to work out hasMore.
     */
    private var pageSize = 10
    /**
     * Starts true so the first load-more may run, and is recomputed after each successful load.
     */
    private var hasMore = true
    /**
     * Holds the items of every page loaded so far.
     */
    private var courseList = mutableListOf<CourseItem>()
    // The category last picked in the filter: its index in AppSettings.fitItems (-1: none yet).
    private var fitPoint = -1
    /**
     * In this class only subjectType and subjectName are written, from the picked fitItems entry;
     * subjectSmallType, courseType and their names are read as they stand.
     */
    private var selectedFilter: SXBean = SXBean()

    init {
        presenter.attachView(this)
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return LayoutIds.activity_my_course
    }

    override fun initParams() {
        hideTitleBar()
    }

    override fun initViews() {
        setImmerseTitle(findViewById<LinearLayout>(AccountViewIds.my_course_title_L))
        findViewById<RecyclerView>(AccountViewIds.select_main_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AccountViewIds.select_main_recycler).adapter = courseAdapter
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).setOnLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).setRefreshHeader(CustomClassicsHeader(this,resources.getColor(AccountColorIds.refresh_header)))
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).setFooterHeight(85F)
        courseAdapter.setOnItemClickListener(this)
        findViewById<EditText>(AccountViewIds.my_course_search).addTextChangedListener(this)
        findViewById<EditText>(AccountViewIds.my_course_search).setOnEditorActionListener(this)
        // The filter, cancel and back views use this activity as their click listener and are
        // handled in onClick.
        findViewById<TextView>(AccountViewIds.my_course_filter).setOnClickListener(this)
        findViewById<TextView>(AccountViewIds.my_course_search_cancel).setOnClickListener(this)
        findViewById<ImageView>(AccountViewIds.my_course_back).setOnClickListener(this)
        // Called last, after the listeners above are registered, because autoRefresh triggers
        // onRefresh, which makes the first request.
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).autoRefresh()
    }

    /**
     * Numbers are sent as strings, and empty filter strings are sent as they are.
     */
    override fun initData() {

        presenter.loadCourses(
            mapOf(
                "courseName" to courseName,
                "subjectSmallType" to subjectSmallType,
                "subjectType" to subjectType,
                "courseType" to courseType,
                "page" to currentPage.toString(),
                "limitSize" to pageSize.toString()
            )
        )
    }

    override fun onResultOk() {

    }

    override fun onCourseError() {
        // Steps back the page that onLoadMore advanced, so the next load-more asks for the same page again.
        currentPage--
        if (currentPage < 0){
            currentPage = 1
        }
        // Both finish calls are made because this one callback serves refresh and load-more
        // requests alike.
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).finishLoadMore()
    }

    /**
     * Only toggles the cancel button. Typing alone never starts a search; that waits for
     * onEditorAction.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s!!.isNotEmpty()) {
            findViewById<TextView>(AccountViewIds.my_course_search_cancel).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(AccountViewIds.my_course_search_cancel).visibility = View.GONE
        }
    }

    /**
     * courseList is the list handed to the adapter, so onItemClick can index it by adapter position.
     */
    override fun onCourseLoaded(course: CourseBean) {
        // Set on each successful load, so the empty layout can only appear once a result has
        // arrived.
        courseAdapter.setEmptyView(LayoutIds.layout_empty_view)
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).finishLoadMore()
        // Page 1 means a refresh or a new query, so earlier pages are dropped; later pages are
        // appended.
        if (currentPage == 1){
            courseList.clear()
        }
        // E.g. with pageSize 10, currPage 3 and totalCount 35 give hasMore true; currPage 4 and
        // totalCount 35 stop further page requests.
        hasMore = course.currPage * pageSize < course.totalCount
        courseList.addAll(course.list)
        courseAdapter.setList(courseList)
    }


    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes onCourseLoaded replace the list instead of adding to it.
        currentPage = 1
        initData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (hasMore) {
            ++currentPage
            initData()
        } else {
            // No request is made; the footer switches to its no-more-data state instead.
            refreshLayout.setNoMoreData(true)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // result of the filter screen opened with request code 100
        if (requestCode == 100 && resultCode == 100){
            // data must be non-null here; the filter answers the index of the category it picked
            // in the list it was handed.
            fitPoint = data!!.getIntExtra("selectPoint", 0)
            // fitItems must be non-null and fitPoint must be within its range. The entry's id
            // becomes the subject type sent in the next query.
            selectedFilter.subjectType = AppSettings.fitItems!![fitPoint].id
            selectedFilter.subjectName = AppSettings.fitItems!![fitPoint].subjectName
            subjectType = selectedFilter.subjectType
            subjectSmallType = selectedFilter.subjectSmallType
            courseType = selectedFilter.courseType
            // For example, a subjectType named A with an empty subjectSmallType gives "A-全部", and
            // both empty gives just "全部". A non-empty courseType then appends "-" and courseName.
            var showText = if (subjectType.isEmpty()) "全部" else selectedFilter.subjectName
            if (subjectSmallType.isEmpty()){
                showText = "$showText-全部"
            }else{
                showText = "$showText-${selectedFilter.subjectSmallName}"
            }
            if (subjectType.isEmpty() && subjectSmallType.isEmpty()){
                showText = "全部"
            }
            if(courseType.isNotEmpty()){
                showText = "$showText-${selectedFilter.courseName}"
            }
            findViewById<TextView>(AccountViewIds.my_course_result).text = showText
            // Starts a refresh, which resets to page 1 and reloads with the new filter.
            findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).autoRefresh()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            AccountViewIds.my_course_back->{
                finish()
            }

            AccountViewIds.my_course_search_cancel ->{
                // Emptying the box also makes afterTextChanged hide this button. Only the keyword
                // is dropped; the subject and course-type fields keep their values.
                findViewById<EditText>(AccountViewIds.my_course_search).setText(null)
                courseName = ""
                findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).autoRefresh()
            }

            AccountViewIds.my_course_filter->{
                // Opened with request code 100, which onActivityResult checks. The full category
                // list and fitPoint are passed so the filter screen can show the earlier pick.
                ARouter.getInstance().build("/select/FitActivity")
                    .withSerializable("allList",AppSettings.fitItems as ArrayList<ItemFitBean>)
                    .withInt("selectPoint",fitPoint)
                    .navigation(this,100)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in the init block.
        presenter.detachView()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // search on the keyboard's search action or the enter key
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER){
            // A keyword search clears the subject and course-type filters, but fitPoint and
            // selectedFilter keep their values, so the filter screen still opens with the earlier
            // selection.
            courseName = findViewById<EditText>(AccountViewIds.my_course_search).text.toString()
            // v is assumed non-null here. The keyboard is closed before the list refreshes.
            AndroidUtils.hideSoftInput(v!!.windowToken,this)
            findViewById<TextView>(AccountViewIds.my_course_result).text = "全部"
            subjectSmallType = ""
            subjectType = ""
            courseType = ""
            findViewById<SmartRefreshLayout>(AccountViewIds.my_course_refresh).autoRefresh()
            // Returning true consumes the action; any other action returns false and is left to
            // default handling.
            return true
        }
        return  false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // currentCourseId is set before navigating, so it is already in place when the detail
        // screen opens.
        AppSettings.currentCourseId = courseList[position].courseId
        // The whole course item is passed along with isAccount set to true.
        ARouter.getInstance().build("/select/CourseDetailActivity")
            .withBoolean("isAccount",true)
            .withSerializable("couse",courseList[position])
            .navigation()
    }
}
