/*
 * Builds the study or teaching record screen from two tabbed pagers. The upper pager holds day,
 * week and month record pages plus a totals page. The lower pager filters class records by all,
 * live or video. The caller's intent supplies the identity, the totals data and a start page.
 * Identity and totals are copied into every page's arguments, so initParams and initViews must
 * fill them before the tabs are built. EventBus messages can jump the upper pager to the start
 * page, or re-broadcast a progress event that carries the currently selected type tab.
 */
package com.kw.module_schedule.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.StudyData
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.wedget.WrapContentHeightViewPager
import com.kw.module_schedule.ScheduleColors
import com.kw.module_schedule.ScheduleDrawables
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts
import com.kw.module_schedule.courselist.ClassRecordFragment
import com.kw.module_schedule.courselist.StudyRecordFragment
import com.kw.module_schedule.courselist.StudyTimeFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 学习记录页
 */
class RecordActivity : BaseActivity() {
    /**
     * Index of the bold type tab. updateTabStyle uses it to restore the previous tab to normal
     * style when the page changes.
     */
    private var selectedIndex = 0
    private val periodTitles = arrayOf("日", "周", "月", "总")
    private val typeTitles = arrayOf("全部", "直播", "视频")
    /**
     * Must be set before either setup method runs, because the tab providers dereference it with a
     * non-null assertion while SmartTabLayout builds its tabs.
     */
    private var inflater: LayoutInflater? = null
    private var studyData: StudyData? = null
    /**
     * Page of the upper pager to show when the "记录页切换" event arrives; it defaults to 0 when the
     * intent has no "page" extra.
     */
    private var page = 0
    private var identity = ""
    /**
     * 学习时长、日周月学习记录
     */
    private fun setupPeriodTabs() {
        val adapter = FragmentPagerItems(this)
        // Covers only indices 0 to 2 (day, week, month). Each gets a StudyRecordFragment whose
        // clueType equals its index. The fourth title is handled separately below.
        for (i in 0..2) {
            adapter.add(
                FragmentPagerItem.of(
                    periodTitles[i],
                    StudyRecordFragment::class.java,
                    Bundler().apply {
                        putInt("clueType", i)
                        putString("identity", identity)
                    }.get()
                )
            )
        }
        //总
        adapter.add(
            FragmentPagerItem.of(
                periodTitles[3],
                StudyTimeFragment::class.java,
                Bundler().apply {
                    // This is the same StudyData the activity received. It may be null, in which
                    // case StudyTimeFragment leaves its numbers unset.
                    putSerializable("allRecord", studyData)
                    putString("identity", identity)
                }.get()
            )
        )
        val pageAdapter = FragmentPagerItemAdapter(supportFragmentManager, adapter)
        val viewPager = findViewById<WrapContentHeightViewPager>(ScheduleIds.tab_viewpager)
        viewPager.adapter = pageAdapter
        // The custom tab view is installed before setViewPager below, so the tabs are created from
        // item_period_tab.
        initPeriodTabView()
        // Keeps all four pages alive, so switching tabs does not recreate the fragments or lose
        // their state.
        viewPager.offscreenPageLimit = pageAdapter.count
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Forces the wrap-content-height pager to measure again, so its height fits the
                // newly selected page rather than the previous one.
                viewPager.requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        val sbtLayout = findViewById<SmartTabLayout>(ScheduleIds.tab_layout)
        sbtLayout.setViewPager(viewPager)
    }
    /**
     * 直播、录播记录
     */
    private fun setupTypeTabs() {
        val adapter = FragmentPagerItems(this)
        // Three ClassRecordFragment pages whose clueType is 0 for all, 1 for live and 2 for video.
        for (i in typeTitles.indices) {
            adapter.add(
                FragmentPagerItem.of(typeTitles[i], ClassRecordFragment::class.java,
                    Bundler().apply {
                        putInt("clueType", i)
                        putString("identity", identity)
                    }.get())
            )
        }
        val pageAdapter = FragmentPagerItemAdapter(
            supportFragmentManager, adapter
        )
        val viewPager = findViewById<ViewPager>(ScheduleIds.list_viewpager)
        viewPager.adapter = pageAdapter
        // Must come before setViewPager on the next lines, because the tab views are created when
        // the pager is attached. updateTabStyle depends on those views containing tab_title.
        initTypeTabView()
        val sbtLayout = findViewById<SmartTabLayout>(ScheduleIds.list_tab_layout)
        sbtLayout.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Example: going from tab 0 to tab 2 shrinks tab 0 to 14sp normal, enlarges tab 2
                // to 16sp bold, and then records 2 as selected.
                updateTabStyle(selectedIndex, 14f)
                updateTabStyle(position, 16f)
                selectedIndex = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Styles the first selected tab, since onPageSelected does not fire for the starting page.
        updateTabStyle(selectedIndex, 16f)
    }

    /**
     * 直播、录播记录
     */
    private fun initTypeTabView() {
        val sbtLayout = findViewById<SmartTabLayout>(ScheduleIds.list_tab_layout)
        sbtLayout.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                val tabView: View = inflater!!.inflate(ScheduleLayouts.item_type_tab, container, false)
                (tabView.findViewById<View>(ScheduleIds.tab_title) as TextView).text =
                    typeTitles[position % typeTitles.size]
                return tabView
            }
        })
    }
    /**
     * 学习时长、日周月学习记录
     */
    private fun initPeriodTabView() {
        val sbtLayout = findViewById<SmartTabLayout>(ScheduleIds.tab_layout)
        sbtLayout.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                val tabView: View = inflater!!.inflate(ScheduleLayouts.item_period_tab, container, false)
                (tabView.findViewById<View>(ScheduleIds.tab_title) as TextView).text =
                    periodTitles[position % periodTitles.size]
                return tabView
            }
        })
    }

    private fun updateTabStyle(position: Int, textSize: Float) {
        val sbtLayout = findViewById<SmartTabLayout>(ScheduleIds.list_tab_layout)
        // Only the lower type tab layout is restyled. The period tabs keep the look of their own
        // layout.
        val tabView = sbtLayout.getTabAt(position)
        val textView = tabView.findViewById<TextView>(ScheduleIds.tab_title)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            textSize
        )
        // Bold is tied to the 16sp size, so callers choose the style only through the text size.
        textView.typeface = Typeface.defaultFromStyle(if (textSize == 16f) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun getLayoutId(): Int {
        return ScheduleLayouts.activity_record
    }

    override fun initParams() {
        // Throws if the intent has no "identity" extra. The value is later copied into every tab's
        // arguments.
        identity = intent.getStringExtra("identity")!!
        if (identity == UserRole.TEACHER.code) {
            setTitleText("教学记录")
        } else {
            setTitleText("学习记录")
        }
        getBackButton()!!.setImageResource(ScheduleDrawables.ic_back)
        getTitleBar()!!.setBackgroundResource(ScheduleColors.record_title_bar)
        // -0x1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        getTitleTextView()!!.setTextColor(-0x1)
        StatusBarUtils.setStatusBarDarkMode(this, false)
    }

    override fun initViews() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        studyData = intent.getSerializableExtra(
            "allRecord"
        ) as StudyData?
        page = intent.getIntExtra("page", 0)
        // Assigned before the two setup calls, which need it when the tab views are inflated.
        inflater = layoutInflater
        setupPeriodTabs()
        setupTypeTabs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.data) {
            "记录页切换" -> {
                val viewPager = findViewById<WrapContentHeightViewPager>(ScheduleIds.tab_viewpager)
                // Moves the upper pager to the page from the launching intent, for example 3 for
                // the totals tab.
                viewPager.currentItem = page
            }
            "通知学习记录" -> {
                // Re-posts a new event that carries the same num. The currently selected type tab
                // index travels in the alpha field, so listeners know which filter is active.
                val messageEvent = MessageEvent()
                messageEvent.data = "改变观看进度"
                messageEvent.num = event.num
                messageEvent.alpha = selectedIndex
                EventBus.getDefault().post(messageEvent)
            }
        }
    }

    override fun initData() {
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun onResultOk() {
    }

    override fun loadData() {
    }
}
