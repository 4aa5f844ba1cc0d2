/*
 * Shows StudyFragment as the single page of a ViewPager, with the title bar hidden. The other
 * lifecycle hooks from BaseActivity are left empty, so loading and displaying data is left to the
 * fragment itself.
 */
package com.kw.module_schedule.ui.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.banner.SingleFragmentPagerAdapter
import com.kw.lib_common.base.BaseActivity
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts
import com.kw.module_schedule.courselist.StudyFragment

class MainActivity : BaseActivity() {
    /**
     * Lazy, so the same fragment instance is handed to the adapter whenever initViews runs.
     */
    private val studyFragment by lazy { StudyFragment() }
    override fun initParams() {
        hideTitleBar()
    }

    override fun initViews() {
        val viewPager = findViewById<ViewPager>(ScheduleIds.store_viewpager)
        // The adapter serves only this one fragment. The trailing 0 is passed to
        // SingleFragmentPagerAdapter as given.
        viewPager.adapter = SingleFragmentPagerAdapter(
            studyFragment,
            supportFragmentManager, 0
        )
    }

    override fun getLayoutId(): Int {
        return ScheduleLayouts.activity_schedule_main
    }

    override fun loadData() {
    }

    override fun onResultOk() {
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun initData() {
    }

}
