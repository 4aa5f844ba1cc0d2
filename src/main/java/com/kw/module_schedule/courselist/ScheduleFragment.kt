package com.kw.module_schedule.courselist

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.module_select.adapter.CourseListAdapter
import com.kw.lib_common.bean.CourseBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.module_select.ui.activity.CourseDetailActivity

/**
 * 学习页中的课程列表，一页一种线索：clueType 0 直播 / 1 视频 / 2 收藏（由 StudyFragment 通过参数传入）。
 * 没有布局文件，视图在代码中构建：RecyclerView + 空数据提示。
 */
class ScheduleFragment : BaseFragment() {

    private var clueType = 0
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private val courseItems: MutableList<CourseItem> = ArrayList()
    private val adapter by lazy {
        CourseListAdapter().apply { setOnItemClickListener { _, _, position -> openCourse(courseItems[position]) } }
    }

    // 不使用布局资源，onCreateView 自己构建视图
    override fun getLayoutId(): Int = 0

    override fun initParams() {
        clueType = arguments?.getInt("clueType", 0) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 与基类一致：先记下 context，再读参数（不调用基类的 inflate）
        mContext = activity
        initParams()
        val context = requireContext()
        val root = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ScheduleFragment.adapter
        }
        root.addView(
            recyclerView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        emptyView = TextView(context).apply {
            text = "暂无课程"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(0xFF999999.toInt())
            visibility = View.GONE
        }
        root.addView(
            emptyView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        return root
    }

    // 视图已在 onCreateView 中构建
    override fun initViews() {}

    // 打开课程详情，详情页按 "couse" 读取课程
    private fun openCourse(item: CourseItem) {
        val context = mContext ?: return
        val intent = Intent(context, CourseDetailActivity::class.java)
        intent.putExtra("couse", item)
        startActivity(intent)
    }

    // 每次视图创建后都重新请求（ViewPager 会销毁离屏页的视图）
    override fun initData() {
        loadCourses()
    }

    private fun loadCourses() {
        val activity = activity ?: return
        val map = mutableMapOf<String, String?>(
            "cluePage" to clueType.toString(),
            "pageNo" to "1",
            "pageSize" to "20",
            "vip" to "0",
            "vip1" to "0",
            "userId" to BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, "")
        )
        NetworkApi.getService().getCourseByClue(map, ApiObserver(activity, false, object : ApiCallback<CourseBean> {
            override fun onSucceeded(data: CourseBean) {
                // 视图已销毁时丢弃结果
                if (recyclerView == null) return
                courseItems.clear()
                // Gson 可能把缺失的 list 置为 null
                courseItems.addAll(data.list ?: emptyList())
                showCourses()
            }

            override fun onFailed(code: Int) {
                if (recyclerView == null) return
                showCourses()
            }
        }))
    }

    private fun showCourses() {
        adapter.setList(ArrayList(courseItems))
        val empty = courseItems.isEmpty()
        emptyView?.visibility = if (empty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun releaseViews() {
        recyclerView?.adapter = null
        recyclerView = null
        emptyView = null
    }
}
