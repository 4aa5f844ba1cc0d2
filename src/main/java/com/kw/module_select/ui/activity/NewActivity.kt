/*
 * Shows a paged, pull-to-refresh course list whose title and query depend on the "type" extra.
 * initParams reads the type and sets the filter fields. initViews wires the list and the
 * SmartRefreshLayout and starts an auto refresh, and onRefresh and onLoadMore then set pageNo and
 * call loadPage. Types 0 to 2 go through ClassListPresenterImpl, whose results come back through
 * onCourseLoaded or onLoadStart, while types 3 and 4 call NetworkApi directly in loadRecommend and
 * replace the whole list. courses mirrors the adapter's rows so that item clicks can index it.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import com.kw.lib_common.codes.BannerTag
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.codeutils.utils.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.RecomendItem
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_select.R
import com.kw.module_select.adapter.CourseListAdapter
import com.kw.module_select.presenterImpl.ClassListPresenterImpl
import com.kw.module_select.view.CourseView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class NewActivity : BaseActivity(), OnRefreshListener, CourseView, OnLoadMoreListener ,OnItemClickListener{

    /**
     * 0 表示最新上架  1，表示免费必看   2，表示直播推荐  3，表示最新推荐   4 表示精选
     */
    private  var type =0
    private val adapter by lazy {
        CourseListAdapter()
    }
    private val presenter by lazy {
        ClassListPresenterImpl(this)
    }


    /**
     * Rows shown by the adapter, in the same order; onItemClick reads the clicked CourseItem from
     * here by position.
     */
    private var courses = mutableListOf<CourseItem>()
    private var pageNo = 1
    private var pageSize = 10
    /**
     * Set from the last presenter result and checked by onLoadMore before it increments pageNo.
     */
    private var hasMore = true

    /**
     * Filter values sent with every presenter request; initParams sets at most one of them, and a
     * type with no case there leaves all three empty.
     */
    private var selectState = ""
    private var putawayState = ""
    private var courseType = ""

    init {
        presenter.attachView(this)

    }

    /**
     * Moves pageNo back one step. A failed page 1 goes back to the pages still shown.
     */
    override fun onLoadStart() {
        // Example: a failed page 3 moves pageNo back to 2. A failed refresh with 25 rows still
        // listed gives (25 + 9) / 10 = 3, and with no rows it gives 0.
        pageNo--
        if (pageNo < 1) {
            pageNo = (courses.size + pageSize - 1) / pageSize
        }
        findViewById<SmartRefreshLayout>(R.id.new_refresh)?.let {
            it.finishRefresh()
            it.finishLoadMore()
        }
    }

    override fun onCourseLoaded(course: CourseBean) {
        // Set here rather than in initViews, so the empty view is installed only once a result has
        // arrived.
        adapter.setEmptyView(R.layout.empty_view)
        findViewById<SmartRefreshLayout>(R.id.new_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.new_refresh).finishLoadMore()
        // Page 1 means a refresh, so the earlier rows are dropped before the new ones are added.
        if (pageNo == 1) {
            courses.clear()
        }
        if (StringUtils.isNotEmpty(course.list)) {
            courses.addAll(course.list)
        }
        adapter.setList(courses)
        // Example: 20 rows held and a totalCount of 25 leave hasMore true; at 25 of 25 it turns
        // false.
        hasMore = courses.size < course.totalCount
    }

    override fun isFirstCreate(savedInstanceState: Bundle?) = true

    override fun initData() {

    }

    override fun onResultOk() {

    }

    override fun loadData() {
    }

    override fun initParams() {
       // Defaults to 0 when the extra is missing; a value outside 0 to 4 sets no title and no
       // filters.
       type = intent.getIntExtra("type",0)
        when(type){
            0->{
                setTitleText("最新上架")
                selectState = "1"
            }
            1->{
                setTitleText("免费必看")
                putawayState = "300443"
            }
            2->{
                setTitleText("直播推荐")
                courseType = "300456,300458"
            }
            3->{
                setTitleText("最新推荐")
            }
            4->{
                setTitleText("精选")
            }
        }

    }

    override fun initViews() {
        findViewById<RecyclerView>(R.id.new_recycler).apply {
            layoutManager = LinearLayoutManager(this@NewActivity)
            adapter = this@NewActivity.adapter
            this@NewActivity.adapter.setOnItemClickListener(this@NewActivity)
        }

        findViewById<SmartRefreshLayout>(R.id.new_refresh).run {
            setOnRefreshListener(this@NewActivity)
            // Types 3 and 4 ignore pageNo, so only the other types register this activity as the
            // load-more listener.
            if (type == 3||type == 4) {
                setEnableLoadMore(false)
            } else {
                setOnLoadMoreListener(this@NewActivity)
            }
            setRefreshHeader(CustomClassicsHeader(this@NewActivity, resources.getColor(R.color.refresh_header)))
            setRefreshFooter(ClassicsFooter(this@NewActivity))
            setFooterHeight(85f)
            // Starts the first load through the refresh path, which calls onRefresh and so
            // loadPage with pageNo 1.
            findViewById<SmartRefreshLayout>(R.id.new_refresh)?.autoRefresh()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        Intent(this,CourseDetailActivity::class.java).run{
            putExtra("couse",courses[position])
            startActivity(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo=1
        loadPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Once hasMore is false, no request is made and the footer switches to its no-more-data
        // state.
        if (hasMore){
            pageNo++
            loadPage()
        }else{
            refreshLayout.setNoMoreData(true)

        }

    }

    private fun loadPage(){
        // Types 3 and 4 take the recommendation path, which ignores pageNo and pageSize.
        if (type == 3 || type == 4){
            loadRecommend()

        }else{
            val pms = mapOf(
                "selectState" to selectState,
                "putawayState" to putawayState,
                "courseType" to courseType,
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString(),
                "vip" to "0",
                "vip1" to "0"
            )
            presenter.requestClassList(pms)
        }
    }

    private fun loadRecommend(){
        // imageType picks the recommendation set: BannerTag.NEW for type 3, and BannerTag.NICE for
        // any other type that reaches here, which is type 4.
        val pms = mutableMapOf<String, String?>(
            "imageType" to (if (type == 3)BannerTag.NEW.code else BannerTag.NICE.code) ,
            "vip" to "0",
            "vip1" to "0"
        )
        NetworkApi.getApi().getHotItems(pms, ApiObserver(this,false,object : ApiCallback<List<RecomendItem>>{
            // Only the refresh indicator is finished; courses and the adapter keep their previous
            // rows.
            override fun onFailed(code: Int) {
                findViewById<SmartRefreshLayout>(R.id.new_refresh)?.finishRefresh()
            }

            override fun onSucceeded(data: List<RecomendItem>) {
                findViewById<SmartRefreshLayout>(R.id.new_refresh).finishRefresh()
                // Only the first element's maps is used, and it replaces courses entirely. An
                // empty list or a null maps leaves courses empty.
                courses = data.firstOrNull()?.maps?.toMutableList() ?: mutableListOf()
                adapter.setList(courses)

            }

        }))
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
