/*
 * Hosts SelectFragment as the only page of a ViewPager, using the shared BaseActivity hooks;
 * initViews builds the pager adapter around that fragment.
 */
package com.kw.module_select.ui.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.banner.SingleFragmentPagerAdapter
import com.kw.module_select.R
import com.kw.module_select.fragment.SelectFragment

class MainActivity : BaseActivity() {



    /**
     * Created on first use in initViews and kept for the activity's life, so the pager is given
     * the same fragment instance.
     */
    private val pageAdapter by lazy {
        SelectFragment()
    }
    override fun isFirstCreate(savedInstanceState: Bundle?)=true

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

        findViewById<ViewPager>(R.id.select_viewpager).apply {
            adapter = SingleFragmentPagerAdapter(pageAdapter,supportFragmentManager,0)
        }
    }



    override fun getLayoutId(): Int {

        return R.layout.activity_select_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_main)
    }
}
