/*
 * Shows one list of courses, fetched once through ClassListPresenterImpl, under a stretchable
 * header, and opens CourseDetailActivity for a tapped row. The presenter is attached when the
 * activity object is built and detached in onDestroy. initViews wires the list, the header and the
 * back button, then sends a single request for page 1. Results arrive in onCourseLoaded, which
 * fills the adapter and also appends to courses, the list that item clicks index into.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.wedget.flexible.FlexibleLayout
import com.kw.lib_common.wedget.flexible.callback.StateChecker
import com.kw.module_select.R
import com.kw.module_select.adapter.CourseAdapter
import com.kw.module_select.presenterImpl.ClassListPresenterImpl
import com.kw.module_select.view.CourseView

class HotActivity : BaseActivity(), CourseView, OnItemClickListener {


    private val adapter by lazy {
        CourseAdapter()
    }
    private val presenter by lazy {
        ClassListPresenterImpl(this)
    }
    /**
     * Backs item clicks: onItemClick reads the CourseItem at the clicked position from here, so it
     * must hold the same rows, in the same order, as the adapter.
     */
    private var courses = mutableListOf<CourseItem>()
    private var pageNo = 1
    private var pageSize = 30

    /**
     * Runs during construction and is the first use of the lazy presenter, so it creates the
     * presenter with this activity and then attaches it.
     */
    init {
        presenter.attachView(this)

    }

    override fun onLoadStart() {

    }

    /**
     * Appends the page to courses while the adapter gets only this page; because initViews makes a
     * single request, both end up holding the same rows.
     */
    override fun onCourseLoaded(course: CourseBean) {
        courses.addAll(course.list)
        adapter.setList(course.list)
    }

    override fun isFirstCreate(savedInstanceState: Bundle?) = true

    override fun initData() {

    }

    override fun onResultOk() {

    }

    override fun loadData() {
    }

    override fun initParams() {
        hideTitleBar()

    }

    override fun initViews() {
        findViewById<LinearLayout>(R.id.title_L).apply {
            setImmerseTitle(this)
        }

        findViewById<FlexibleLayout>(R.id.fv).apply {
            setImmerseTitle(this)
        }
        StatusBarUtils.setStatusBarDarkMode(this, false)

        val view = findViewById<View>(R.id.head_image)
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.hot_recycler).apply {
            layoutManager = linearLayoutManager
            adapter = this@HotActivity.adapter
            this@HotActivity.adapter.setOnItemClickListener(this@HotActivity)
        }

        findViewById<FlexibleLayout>(R.id.fv).apply {

            // the layout may only stretch while the list is scrolled to its top
            setStateChecker(object : StateChecker {
                override fun isReady(): Boolean {
                    return linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                }
            })
            setHeaderView(view)
        }

        // Fixed query for the single request: page 1 of 30 rows, since nothing here ever changes
        // pageNo or pageSize.
        val pms = mapOf(
            "selectState" to "2", "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "vip" to "0",
            "vip1" to "0"
        )
        presenter.requestClassList(pms)


        findViewById<ImageView>(R.id.hot_back).setOnClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        Intent(this, CourseDetailActivity::class.java).run {
            putExtra("couse", courses[position])
            startActivity(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hot
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.hot_back -> {
                finish()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
