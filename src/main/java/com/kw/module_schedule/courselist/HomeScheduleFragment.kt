/*
 * Teacher home screen that puts a live tab and a video tab in a ViewPager, each holding a
 * CourseListFragment, and shows today's and total teaching statistics. attachView builds
 * everything through setupViews; the login-state event runs it again. Tab text style follows the
 * selected page, using 16sp bold for the current tab and 14sp normal for the rest. Header taps
 * either post a filter event carrying the current tab's type, or open RecordActivity with the last
 * loaded statistics.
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

import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.StudyData
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.api2.NetworkApi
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

class HomeScheduleFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    /**
     * 当前选中的标签下标，0是直播，1是视频
     */
    private var currentTab = 0

    /**
     * Assigned in setupViews before setupViewPager, because the custom tab provider inflates tab
     * views with it.
     */
    private var inflater: LayoutInflater? = null
    private val tabTitles = arrayOf("直播", "视频")

    /**
     * Last statistics loaded successfully; null until the first load succeeds. It is passed to
     * RecordActivity as allRecord.
     */
    private var studyData: StudyData? = null

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Resets the old tab to the normal style before highlighting the new one, so only one tab
        // is bold at a time.
        setTabStyle(currentTab, 14f)
        setTabStyle(position, 16f)
        currentTab = position
    }

    private fun setupViewPager() {
        val pages = FragmentPagerItems(hostContext())
        tabTitles.forEachIndexed { index, title ->
            val bundle = Bundler()
            //在这里传值
            bundle.putInt("clueType2", index + 6)//6直播，7录播
            pages.add(
                    FragmentPagerItem.of(
                            title,
                            CourseListFragment::class.java,
                            bundle.get()
                    )
            )
        }
        val adapter = FragmentPagerItemAdapter(childFragmentManager, pages)
        val viewpager = requireView().findViewById<ViewPager>(ScheduleIds.fragment_home_viewpager2)
        viewpager.adapter = adapter
        // The custom tab provider is installed before setViewPager, which builds the tab views.
        // setTabStyle below needs those tabs to exist, so it comes after.
        setupTabLayout()
        requireView().findViewById<SmartTabLayout>(ScheduleIds.home_tab_layout)
                .setViewPager(requireView().findViewById(ScheduleIds.fragment_home_viewpager2))
        currentTab = 0
        setTabStyle(currentTab, 16F)
        requireView().findViewById<ViewPager>(ScheduleIds.fragment_home_viewpager2).currentItem = currentTab
    }


    private fun setupViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // activity!! throws if the fragment is not attached when this runs.
        inflater = activity!!.layoutInflater
        requireView().findViewById<TextView>(ScheduleIds.today_type).text = "今日教学"
        requireView().findViewById<TextView>(ScheduleIds.all_type).text = "累计教学"
        //录播 直播viewpoget
        setupViewPager()
        loadStudyStats()

        // The fragment itself receives these clicks; they are handled in onClick.
        requireView().findViewById<TextView>(ScheduleIds.filter_view).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ScheduleIds.total_record_layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ScheduleIds.today_record_layout).setOnClickListener(this)
    }

    private fun setupTabLayout() {
        requireView().findViewById<SmartTabLayout>(ScheduleIds.home_tab_layout).setCustomTabView(object :
                SmartTabLayout.TabProvider {
            override fun createTabView(
                    container: ViewGroup, position: Int,
                    adapter: PagerAdapter
            ): View {
                val tabItem = inflater!!.inflate(ScheduleLayouts.item_tab_detail, container, false)
                val title = tabItem.findViewById<TextView>(ScheduleIds.tab_title)
                // The modulo keeps the title index inside the two-entry array even if the adapter
                // reports more positions.
                title.text = tabTitles[position % tabTitles.size]
                return tabItem
            }
        })
        requireView().findViewById<SmartTabLayout>(ScheduleIds.home_tab_layout).setOnPageChangeListener(this)
    }

    private fun setTabStyle(position: Int, textSize: Float) {
        // Bold is chosen only when the size passed is exactly 16f, so size and weight always
        // change together.
        requireView().findViewById<SmartTabLayout>(ScheduleIds.home_tab_layout).getTabAt(position).findViewById<TextView>(ScheduleIds.tab_title).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            setTypeface(
                    Typeface.defaultFromStyle(if (textSize == 16f) Typeface.BOLD else Typeface.NORMAL)
            )
        }
    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun getLayoutId() = ScheduleLayouts.fragment_home_schedule

    override fun attachView() {
        setupViews()
    }

    fun loadStudyStats() {
        NetworkApi.getService()
                .getStudyData(
                        UserRole.TEACHER.code,
                        ApiObserver(context as Activity?,
                                false,
                                object : ApiCallback<StudyData> {
                                    override fun onSucceeded(t: StudyData) {
                                        view?.findViewById<TextView>(ScheduleIds.study_today)?.text =
                                                (t.zbDay + t.lbDay).toString()
                                        view?.findViewById<TextView>(ScheduleIds.study_all)?.text =
                                                String.format(
                                                        "%.1f",
                                                        (t.lbTotal + t.zbTotal) / 60.0
                                                )
                                        // Stored only on success; if a load fails, the previous
                                        // value stays.
                                        studyData = t
                                    }

                                    override fun onFailed(code: Int) {
                                    }

                                })
                )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            ScheduleIds.filter_view -> {
                EventBus.getDefault().post(MessageEvent().apply {
                    data = "筛选2"
                    // Gives 6 or 7 depending on the selected tab, matching the type handed to the
                    // child fragments.
                    num = currentTab + 6//6直播，7录播  筛选类型
                })
            }
            ScheduleIds.total_record_layout -> {
                val intentTotal = Intent(hostContext(), RecordActivity::class.java)
                intentTotal.putExtra("identity", UserRole.TEACHER.identity)
                intentTotal.putExtra("allRecord", studyData)
                // page 3 is sent only for the total view; the today view starts RecordActivity
                // without it.
                intentTotal.putExtra("page", 3)
                startActivity(intentTotal)
            }

            ScheduleIds.today_record_layout -> {
                val intentToday = Intent(hostContext(), RecordActivity::class.java)
                intentToday.putExtra("identity", UserRole.TEACHER.identity)
                intentToday.putExtra("allRecord", studyData)
                startActivity(intentToday)
            }
        }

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
            "登录状态" -> {
                // Rebuilds the whole screen: the pager is set up again and the statistics are
                // reloaded. Registration is not repeated because setupViews checks it first.
                if (view != null) attachView()
            }

            "刷新教学数据2" -> {
                loadStudyStats()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
