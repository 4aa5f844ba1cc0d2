package com.kw.module_account.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.base.BaseActivity
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.fragment.IntegralFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter

/**
 * A points screen with the standard title bar hidden and two tabs. Each tab is an IntegralFragment
 * that receives its tab index under "clueType". initViews builds the pager items from tabTitles
 * and attaches the adapter. It then sets the custom tab view through setupTabs before linking the
 * tab strip to the pager. A back image closes the screen.
 */
class IntegralActivity : BaseActivity() {

    private val tabTitles = arrayOf("获得积分", "使用积分")
    /**
     * Assigned in initViews before setupTabs runs, since the tab factory reads it with !!.
     */
    private var inflater: LayoutInflater? = null
    private lateinit var pagerAdapter: FragmentPagerItemAdapter

    override fun onResultOk() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = true

    override fun getLayoutId(): Int = LayoutIds.account_activity_integral

    override fun initData() {

    }

    override fun initParams() {
        hideTitleBar()
    }

    override fun initViews() {
        setImmerseTitle(findViewById<LinearLayout>(AccountViewIds.account_act_integral_main))

        inflater = layoutInflater
        val pages = FragmentPagerItems(this).also {pages ->
            tabTitles.forEachIndexed { index, title ->
                pages.add(FragmentPagerItem.of(title, IntegralFragment::class.java, Bundle().also {
                    // 0 for the first title and 1 for the second, following the order of
                    // tabTitles.
                    it.putInt("clueType", index)
                }))
            }
        }
        pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        findViewById<ViewPager>(AccountViewIds.account_act_integral_viewpager).adapter = pagerAdapter

        // The custom tab view has to be set before setViewPager, which builds the tab views for
        // the pager's pages.
        setupTabs()
        findViewById<SmartTabLayout>(AccountViewIds.account_act_integral_tab).setViewPager(findViewById(AccountViewIds.account_act_integral_viewpager))
        findViewById<ImageView>(AccountViewIds.account_act_integral_back).setOnClickListener(this)
    }

    private fun setupTabs() {
        findViewById<SmartTabLayout>(AccountViewIds.account_act_integral_tab).setCustomTabView { container, position, _ ->
            inflater!!.inflate(LayoutIds.account_integral_item_tab, container, false).also {
                // The modulo keeps the index inside tabTitles; with two pages, positions 0 and 1
                // map straight to the two titles.
                it.findViewById<TextView>(AccountViewIds.tab_title).text = tabTitles[position % tabTitles.size]
            }
        }
    }


    override fun loadData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Only the back image is handled here; other ids fall through after the base class's
        // onClick.
        when (v.id) {
            AccountViewIds.account_act_integral_back -> {
                finish()
            }
        }
    }
}
