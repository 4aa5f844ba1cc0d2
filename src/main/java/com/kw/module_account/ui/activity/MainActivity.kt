/*
 * Shows the account screen as the only page of a ViewPager with the title bar hidden; initViews
 * gives the pager a SingleFragmentPagerAdapter holding one AccountFragment.
 */
package com.kw.module_account.ui.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.banner.SingleFragmentPagerAdapter
import com.kw.lib_common.base.BaseActivity
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.fragment.AccountFragment

class MainActivity : BaseActivity() {
    /**
     * Builds the AccountFragment on first use in getAccountPager and returns that same instance on
     * later calls within this activity.
     */
    private val pagerLazy:Lazy<AccountFragment> = lazy { AccountFragment() }
    override fun initParams() {
        hideTitleBar()
    }

    override fun loadData() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
          return true
    }

    override fun initViews() {
        val viewPager = findViewById<ViewPager>(AccountViewIds.account_viewpager)
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter report visibility to the fragment
        // through setUserVisibleHint.
        viewPager.adapter = SingleFragmentPagerAdapter(getAccountPager(),supportFragmentManager,androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
    }


    private fun getAccountPager():AccountFragment{
        return pagerLazy.value
    }

    override fun onResultOk() {

    }

    override fun initData() {

    }

    override fun getLayoutId() = LayoutIds.activity_main
}
