/*
 * Shows three guide images in a banner and reveals the enter button only on the last page; tapping
 * it opens MainActivity and finishes this activity. initViews records that the guide has been
 * shown. setupPages registers this activity as the page listener that drives the button.
 */
package com.kw.myEvery.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kw.lib_common.banner.ImageBannerAdapter
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.lfs.afltd.R
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

/**
 * 引导页面
 */
class GuideActivity : BaseActivity(), OnPageChangeListener {

    /**
     * The last index of this list (2 for three images) is the page that shows the enter button.
     */
    private val guideImages = listOf(
        R.mipmap.guide1,
        R.mipmap.guide2,
        R.mipmap.guide3
    )

    override fun initParams() {
        hideTitleBar()
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun onResultOk() {
    }

    override fun getLayoutId(): Int {
        return R.layout.act_guide
    }

    /**
     * The first-launch flag is written as soon as the views are set up, before the last page is
     * reached, so ADVActivity will not route here again even if the user leaves early.
     */
    override fun initViews() {
        // 标记首次启动完成
        BaseApplication.sharedPrefs.putBoolean(AppSettings.firstLaunchKey, true)
        findViewById<TextView>(R.id.enter_in).setOnClickListener(this)
    }

    override fun loadData() {
        setupPages()
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // 进入主页面
            R.id.enter_in -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * With three images, position 2 makes the button visible, and positions 0 and 1 hide it again
     * when paging back.
     */
    override fun onPageSelected(position: Int) {
        if (position == guideImages.size - 1) {
            findViewById<TextView>(R.id.enter_in).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.enter_in).visibility = View.GONE
        }
    }

    private fun setupPages() {
        val adapter = ImageBannerAdapter(this, guideImages)
        findViewById<Banner<Any, ImageBannerAdapter>>(R.id.guide_banner)?.run {
            addBannerLifecycleObserver(this@GuideActivity)
            setIndicator(CircleIndicator(this@GuideActivity))
            setAdapter(adapter)
        }
        findViewById<Banner<*, *>>(R.id.guide_banner).addOnPageChangeListener(this)
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
}
