/*
 * Loads the student's study totals from the network, fills the today and total labels, and builds
 * a pager bound to a SmartTabLayout with custom tab views. The selected tab title is 16sp bold,
 * and a title that loses selection becomes 14sp normal. The filter button broadcasts the current
 * tab index over EventBus. The two record layouts open RecordActivity with the last loaded data.
 * Incoming events can reload the data or rerun initView. Call order matters: inflater must be set
 * before the tab provider runs, and the tab views must exist before their text is restyled.
 */
package com.kw.module_schedule.courselist

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.StudyData
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts
import com.kw.module_schedule.ui.activity.RecordActivity
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows today's and total study values plus a three-page ViewPager of CourseListFragment. Each page
 * gets clueType2 set to its index in tabTitles (0, 1 or 2).
 */
class StudyFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    /**
     * Assigned in initView before setupViewPager, because the tab provider inflates with it.
     */
    private lateinit var inflater: LayoutInflater
    /**
     * Index of the selected pager page, sent with the filter event and updated in onPageSelected.
     */
    private var tabPosition = 0
    private val tabTitles = arrayOf("直播", "视频", "收藏")
    /**
     * Last successful response, or null until one arrives; it is passed to RecordActivity as it
     * stands.
     */
    private var studyData: StudyData? = null
    /**
     * The registration check lets a repeated call, such as the one from the login event, avoid
     * registering twice, which EventBus rejects.
     */
    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        inflater = activity!!.layoutInflater
        requireView().findViewById<TextView>(ScheduleIds.todayType).text = "今日学习"
        requireView().findViewById<TextView>(ScheduleIds.allType).text = "累计学习"

        setupViewPager()
        loadStudyData()
        requireView().findViewById<TextView>(ScheduleIds.filterButton).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ScheduleIds.recordTodayLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ScheduleIds.recordTotalLayout).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return ScheduleLayouts.studyFragment
    }

    override fun onFirstVisible() {

    }

    override fun onLazyLoad() {

    }


    private fun setupViewPager() {
        val fragmentItems = FragmentPagerItems(getActivityContext())
        for (title in tabTitles) {
            val bundle =
                Bundler().apply {
                    // indexOf relies on the titles being distinct; a repeated title would get the
                    // index of its first occurrence.
                    putInt("clueType2",tabTitles.indexOf(title))
                }.get()
            fragmentItems.add(
                FragmentPagerItem.of(
                    title,
                    CourseListFragment::class.java,
                    bundle
                )
            )
        }

        // The adapter uses childFragmentManager, so the page fragments belong to this fragment.
        val adapter = FragmentPagerItemAdapter(childFragmentManager, fragmentItems)
        requireView().findViewById<ViewPager>(ScheduleIds.viewPager).adapter = adapter

        // 设置自定义 Tab 视图
        setupTabs()
        // 设置ViewPager并绑定到SmartTabLayout进行联动
        requireView().findViewById<SmartTabLayout>(ScheduleIds.smartTabLayout).setViewPager(requireView().findViewById(ScheduleIds.viewPager))
        // The tab views exist once setViewPager has built them through the provider, so the first
        // one can be restyled here. Tabs that are not selected keep their layout size until they
        // have been selected once.
        tabPosition = 0
        updateTabTextSize(0, 16.0f) // 当前选中状态字体大小16
        requireView().findViewById<ViewPager>(ScheduleIds.viewPager).currentItem = 0
    }


    private fun setupTabs() {
        requireView().findViewById<SmartTabLayout>(ScheduleIds.smartTabLayout).setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                val view = inflater.inflate(ScheduleLayouts.tabItem, container, false)
                val textView = view.findViewById<TextView>(ScheduleIds.tabTitle)
                // The modulo keeps the index inside the three titles.
                textView.text = tabTitles[position % tabTitles.size]
                return view
            }
        })

        // SmartTabLayout passes the pager's page changes on to this listener.
        requireView().findViewById<SmartTabLayout>(ScheduleIds.smartTabLayout).setOnPageChangeListener(this)
    }

    private fun updateTabTextSize(position: Int, size: Float) {
        // getTabAt returns the view built by the tab provider, so the title is found by its id
        // inside it.
        val tabView = requireView().findViewById<SmartTabLayout>(ScheduleIds.smartTabLayout).getTabAt(position).findViewById<TextView>(ScheduleIds.tabTitle)
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        tabView.typeface = Typeface.defaultFromStyle(if (size == 16.0f) Typeface.BOLD else Typeface.NORMAL)
    }

    fun loadStudyData() {
        NetworkApi.getApi().getStudyData(UserRole.STUDENT.code, ApiObserver(context as Activity?, false, object :
            ApiCallback<StudyData> {
            override fun onSucceeded(t: StudyData) {
                // The response can arrive after the view is destroyed, and then nothing is
                // updated.
                if (view == null) return
                requireView().findViewById<TextView>(ScheduleIds.studyToday).text = (t.zbDay + t.lbDay).toString()
                // The total sums both totals and divides by 60 with one decimal. For example, 70 +
                // 30 = 100 gives 1.666…, shown as "1.7". String.format follows the default
                // locale's decimal separator.
                val values = (t.lbTotal + t.zbTotal) / 60.0
                val fixValue = String.format("%.1f", values)

                requireView().findViewById<TextView>(ScheduleIds.studyAll).text = fixValue
                // Saved only on success; a failure leaves the labels and studyData unchanged.
                studyData = t
            }

            override fun onFailed(code: Int) {

            }
        }))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            ScheduleIds.filterButton->{
                // This fragment's own subscriber does not handle "筛选", so the event only matters
                // to other subscribers.
                val messageEvent = MessageEvent()
                messageEvent.data = "筛选"
                messageEvent.num = tabPosition
                EventBus.getDefault().post(messageEvent)
            }
            ScheduleIds.recordTodayLayout->{
                val intent = Intent(getActivityContext(),RecordActivity::class.java)
                intent.putExtra("identity",UserRole.STUDENT.code)
                intent.putExtra("allRecord",studyData)
                startActivity(intent)
            }
            ScheduleIds.recordTotalLayout->{
                val intent = Intent(getActivityContext(),RecordActivity::class.java)
                intent.putExtra("identity",UserRole.STUDENT.code)
                intent.putExtra("allRecord",studyData)
                // This differs from the today case only by the extra "page" value of 3.
                intent.putExtra("page",3)
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens in onDestroy rather than onDestroyView, so events can arrive while
        // the view is gone; the null check below covers that.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    // 接收事件时，必须在方法上写上这个注解
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        if (view == null) return
        when(messageEvent.data){
            "刷新教学数据" ->{
                loadStudyData()
            }
            "登录状态" ->{
                // Rerunning initView skips the registration, rebuilds the pager with a new
                // adapter, reattaches the listeners and reloads the data.
                initView()
            }
        }
    }



    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // The old tab is restyled before tabPosition is overwritten, because that is the only
        // record of which tab was selected.
        updateTabTextSize(tabPosition, 14.0f) // 未选中状态字体大小14
        updateTabTextSize(position, 16.0f) // 当前选中状态字体大小16
        tabPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
