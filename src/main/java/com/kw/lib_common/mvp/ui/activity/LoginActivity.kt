/*
 * Hosts the login screen as a ViewPager with one CachedLoginFragment page under a SmartTabLayout
 * strip whose tabs are inflated from a custom layout. The base activity drives setup: initParams
 * hides the title bar, then initViews builds the page list, adapter and tabs. The back image and
 * the hardware back key both finish with result code 100 and an empty Intent.
 */
package com.kw.lib_common.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.login.ui.CachedLoginFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

class LoginActivity : BaseActivity() {
    /**
     * Tab labels indexed by page position; only index 0 backs a page, but the array size also sets
     * the offscreen page limit.
     */
    private val titles = arrayOf("欢迎登录", "老师登录")
    /**
     * Assigned in initViews before initTabs runs, because the tab view factory inflates each tab
     * through it.
     */
    private lateinit var inflater: LayoutInflater
    private lateinit var pagerAdapter: FragmentPagerItemAdapter
    override fun getLayoutId(): Int {
        return LayoutIds.activity_login
    }

    override fun initParams() {
        hideTitleBar()
    }

    override fun initViews() {
        setImmerseTitle(findViewById<LinearLayout>(ResourceIds.common_login_back_L))
        inflater = layoutInflater
        val pages = FragmentPagerItems(this)
        pages.add(
            FragmentPagerItem.of(
                titles[0],
                CachedLoginFragment::class.java
            )
        )
        pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        findViewById<ViewPager>(ResourceIds.common_login_viewpager).adapter = pagerAdapter
        // The custom tab provider must be set before setViewPager, which is where SmartTabLayout
        // populates the tab strip.
        initTabs()
        findViewById<SmartTabLayout>(ResourceIds.common_login_tab).setViewPager(findViewById(ResourceIds.common_login_viewpager))
        findViewById<ViewPager>(ResourceIds.common_login_viewpager).offscreenPageLimit = titles.size
        findViewById<ImageView>(ResourceIds.common_login_back).setOnClickListener(this)
    }

    override fun initData() {}
    override fun loadData() {}
    override fun onResultOk() {}
    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    private fun initTabs() {
        findViewById<SmartTabLayout>(ResourceIds.common_login_tab).setCustomTabView { container, position, _ ->
            val view = inflater.inflate(LayoutIds.item_tab_login, container, false)
            val tab = view.findViewById<TextView>(ResourceIds.tab_title)
            // Modulo keeps the index inside the array: with two titles, position 0 gives titles[0]
            // and a position of 2 would wrap back to titles[0].
            tab.text = titles[position % titles.size]
            view
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == ResourceIds.common_login_back) {
            setResult(100, Intent())
            finish()
        }
    }

    /**
     * The back key finishes with result 100 first, and the event is still passed on to the base
     * handler afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100, Intent())
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
