/*
 * Shows a list of courses related to the course passed in the fragment's arguments. The list is
 * requested through a presenter only once the view exists and the fragment is visible.
 * `onViewCreated` and `setUserVisibleHint` each set one flag and call `loadArguments`, which
 * checks both flags before asking for the list. Results arrive in the `CourseView` callback
 * `onCourseLoaded`, which fills the adapter and keeps the list so a tap can open the detail screen
 * for that item. The presenter is attached in `onActivityCreated` and detached in `onDestroy`.
 */
package com.kw.module_select.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseItem
import com.kw.module_select.R
import com.kw.module_select.presenterImpl.ClassListPresenterImpl
import com.kw.module_select.ui.activity.CourseDetailActivity
import com.kw.module_select.adapter.CourseListAdapter
import com.kw.module_select.view.CourseView

class ClassListFragment : BaseFragment(), CourseView, com.chad.library.adapter.base.listener.OnItemClickListener {
    /**
     * Set in `onViewCreated`; together with `visibleToUser`, it gates the request in
     * `loadArguments`.
     */
    private var viewCreated: Boolean = false
    private var visibleToUser: Boolean = false
    private var courseItem: CourseItem? = null
    private var courseList: List<CourseItem>? = null
    /**
     * A third condition checked in `loadArguments`; the shown code only ever assigns true.
     */
    private var pendingLoad = true

    /**
     * Sent as strings with each request; nothing here changes `pageNo` from 1.
     */
    private var pageNo = 1
    private var pageSize = 10

    private val adapter by lazy { CourseListAdapter() }

    /**
     * `getMContext()!!` throws if the fragment has no context, so first use must happen while
     * attached; `onActivityCreated` touches it first via `attachView`.
     */
    private val presenter by lazy { ClassListPresenterImpl(getMContext()!!) }

    override fun getLayoutId(): Int {
        return R.layout.select_fragment_catalog
    }

    private fun refreshOnVisible() {
        loadArguments()
    }

    private fun loadArguments() {
        // The arguments must exist and should hold a "course" entry, since `requestCourseList`
        // dereferences `courseItem` with `!!`.
        val arg = arguments!!
        courseItem = arg.getSerializable("course") as CourseItem?
        if (viewCreated && visibleToUser && pendingLoad) {
            pendingLoad = true
            requestCourseList()
        }
    }
    /**
     * 加载课程列表
     */
    private fun requestCourseList(){
        // The current course's id goes out as `notCourseId`, alongside its `subjectSmallType` and
        // the paging values.
        val map = mapOf(
            "notCourseId" to courseItem!!.courseId,
            "subjectSmallType" to courseItem!!.subjectSmallType,
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "vip" to "0",
            "vip1" to "0"
        )

        presenter.requestClassList(map)

    }

    override fun initViews() {

    }

    fun bindClickListeners() {

    }

    override fun initData() {
    }

    override fun onCourseLoaded(course: CourseBean) {
        // The empty view is rebuilt on every result, so an empty list shows the tip text.
        val footview = LayoutInflater.from(getMContext()).inflate(R.layout.common_empty_room, null)
        (footview.findViewById<TextView>(R.id.tv_empty_tip) as TextView).text = "暂无推荐"
        adapter.setEmptyView(footview)

        // Kept so that `onItemClick` can map an adapter position back to the item.
        courseList = course.list
        adapter.setList(courseList)
    }

    override fun onLoadStart() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter.attachView(this)

        // The view exists here because `onViewCreated` has already run.
        val rvCourseList = requireView().findViewById<RecyclerView>(R.id.catalog_recycler)
        rvCourseList.layoutManager = LinearLayoutManager(getMContext())
        rvCourseList.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.catalog_recycler).setBackgroundColor(Color.WHITE)

        adapter.setOnItemClickListener(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * `position` indexes `courseList`, the same list given to the adapter. The item is passed
     * under the extra key "couse".
     */
    override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
        val intent = Intent(context, CourseDetailActivity::class.java)
        intent.putExtra("couse", courseList!![position])
        context!!.startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.viewCreated = true
        loadArguments()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads the hint back after `super` has stored it, then records visibility and, when
        // shown, retries the load.
        if (userVisibleHint) {
            this.visibleToUser = true
            refreshOnVisible()
        } else {
            this.visibleToUser = false
        }
    }

}
