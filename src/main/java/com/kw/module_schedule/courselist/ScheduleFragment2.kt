/*
 * Hosts two child fragments, StudyFragment and HomeScheduleFragment, in one container and switches
 * between them from two tab buttons. It also opens the search screen through an ARouter path and
 * the calendar screen through an Intent. On lazy load the study child is shown. Each switch runs
 * one transaction that hides both existing children and then shows or creates the chosen one, so
 * each child is built once and then kept. Tab clicks also restyle the titles (24sp bold for the
 * selected tab, 20sp normal for the other) and move the underline.
 */
package com.kw.module_schedule.courselist

import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.kw.lib_common.base.BaseFragment
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts
import com.kw.module_schedule.ui.activity.CalendarActivity

class ScheduleFragment2 : BaseFragment(), ViewPager.OnPageChangeListener {
    /**
     * Index of the child being shown: 0 is study, 1 is timetable; written by switchTab and
     * onPageSelected.
     */
    private var currentPage = 0
    /**
     * Holds a fresh transaction for each switchTab call and is used only until that call commits
     * it.
     */
    private lateinit var transaction: FragmentTransaction
    /**
     * Created on the first switch to its tab and reused afterwards; null means it has never been
     * shown.
     */
    private var studyFragment: StudyFragment? = null
    private var timetableFragment: HomeScheduleFragment? = null

    override fun initView() {
        val topLayout: LinearLayout = requireView().findViewById(ScheduleIds.courseMain)
        initTitleBar(topLayout)
        activity!!.layoutInflater
        initTabs()
        requireView().findViewById<ImageView>(ScheduleIds.search).setOnClickListener(this)
        requireView().findViewById<ImageView>(ScheduleIds.calendar).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ScheduleIds.bt1Layout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ScheduleIds.bt2Layout).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return ScheduleLayouts.courseListFragment
    }

    /**
     * Shows the study child by default; title styles and underlines stay as the layout defines
     * them until a tab is clicked.
     */
    override fun onLazyLoad() {
        switchTab(0)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            ScheduleIds.search -> {
                // The target screen is reached by route path, so no class from that module is
                // referenced here.
                ARouter.getInstance().build("/select/SearchActivity").navigation(getActivityContext())
            }
            ScheduleIds.calendar -> {
                val intent = Intent(getActivityContext(), CalendarActivity::class.java)
                startActivity(intent)
            }
            ScheduleIds.bt1Layout -> {
                switchTab(0)
                val tab1Title = requireView().findViewById<TextView>(ScheduleIds.bt1Text)
                setTabTextStyle(tab1Title, 24.0f) // 当前选中状态字体大小24
                val tab2Title = requireView().findViewById<TextView>(ScheduleIds.bt2Text)
                setTabTextStyle(tab2Title, 20.0f) // 未选中状态字体大小20
                requireView().findViewById<View>(ScheduleIds.bt1Line).visibility = View.VISIBLE
                requireView().findViewById<View>(ScheduleIds.bt2Line).visibility = View.INVISIBLE
            }
            ScheduleIds.bt2Layout -> {
                switchTab(1)
                val tab1Title = requireView().findViewById<TextView>(ScheduleIds.bt1Text)
                setTabTextStyle(tab1Title, 20.0f) // 未选中状态字体大小20
                val tab2Title = requireView().findViewById<TextView>(ScheduleIds.bt2Text)
                setTabTextStyle(tab2Title, 24.0f) // 当前选中状态字体大小24
                requireView().findViewById<View>(ScheduleIds.bt1Line).visibility = View.INVISIBLE
                requireView().findViewById<View>(ScheduleIds.bt2Line).visibility = View.VISIBLE
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * The old index must be restyled before currentPage is overwritten, or the previous tab could
     * not be found.
     */
    override fun onPageSelected(position: Int) {
        updateTabStyle(currentPage, 20.0f) // 未选中状态字体大小20
        updateTabStyle(position, 24.0f) // 当前选中状态字体大小24
        currentPage = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun initTabs() {
    }

    private fun updateTabStyle(position: Int, size: Float) {
    }

    /**
     * Bold is chosen by an exact size match: 24f gives bold, and 20f or any other size gives
     * normal.
     */
    private fun setTabTextStyle(tabText: TextView, size: Float) {
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        tabText.typeface = Typeface.defaultFromStyle(if (size == 24.0f) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * For example, when study is showing, switchTab(1) hides study, finds timetableFragment null,
     * creates it and adds it to the container. A later switchTab(0) hides both and shows the
     * existing study child. Positions other than 0 and 1 hide both children and show nothing.
     */
    private fun switchTab(position: Int) {
        currentPage = position
        transaction = childFragmentManager.beginTransaction()
        // Hiding comes first so that, within this same transaction, only the chosen child ends up
        // visible.
        hideFragments(transaction)

        when(position){
            0 -> {
                if (studyFragment != null) {
                    transaction.show(studyFragment!!)
                } else {
                    studyFragment = StudyFragment()
                    transaction.add(ScheduleIds.container, studyFragment!!)
                }
            }
            1 -> {
                if (timetableFragment != null) {
                    transaction.show(timetableFragment!!)
                } else {
                    timetableFragment = HomeScheduleFragment()
                    transaction.add(ScheduleIds.container, timetableFragment!!)
                }
            }
        }
        // commit schedules the transaction on the FragmentManager instead of running it at once.
        transaction.commit()
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        studyFragment?.let { transaction.hide(it) }
        timetableFragment?.let { transaction.hide(it) }
    }

    override fun onFirstVisible() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
