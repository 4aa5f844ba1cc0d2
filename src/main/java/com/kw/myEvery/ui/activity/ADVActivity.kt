/*
 * Shows the stored launch advertisement as a banner with a five-second skip countdown, then moves
 * on to the guide or the main screen. loadData parses the stored JSON, sizes the banner to the
 * screen, fills it through setupBanner and starts the timer. When the timer finishes, or when the
 * countdown text is tapped, enterMainScreen cancels the timer, starts the next screen and finishes
 * this activity. onDestroy cancels the timer as well.
 */
package com.kw.myEvery.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.lib_common.banner.ImageBannerAdapter
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BannerBean
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GsonUtil
import com.lfs.afltd.R
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * 倒计时页面
 */
class ADVActivity : BaseActivity() {

    /**
     * Filled in loadData before setupBanner reads its list.
     */
    private lateinit var bannerBean: BannerBean
    private lateinit var countDownTimer: CountDownTimer

    override fun initParams() {
        hideTitleBar()
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun onResultOk() {
    }

    override fun getLayoutId(): Int {
        return R.layout.act_launch
    }

    override fun initViews() {
        // 跳过按钮点击事件
        findViewById<TextView>(R.id.act_launch_time).setOnClickListener(this)
    }

    override fun loadData() {
        // 加载启动广告配置
        val jsonStr = BaseApplication.sharedPrefs.getString(AppSettings.launchAdvKey, "")
        // Parses the JSON that LaunchActivity's BannerCallback stored; LaunchActivity opens this
        // screen only when that string is not empty.
        bannerBean = GsonUtil.GsonToBean<BannerBean>(jsonStr, BannerBean::class.java)

        // 根据屏幕比例调整Banner大小
        val params = findViewById<View>(R.id.act_launch_banner).layoutParams as LinearLayout.LayoutParams
        // screenAspectRatio is asserted non-null; a null value throws here.
        val scale = AppSettings.screenAspectRatio!! // 屏幕长宽比

        // 0.5625 is 9/16. The banner is given width screenWidth and height width / 0.5625, e.g.
        // 1080 gives 1920. That size is used only on screens narrower than 9:16 where
        // screenHeight exceeds that height by more than 150 (here above 2070).
        if (scale < 0.5625 && AppSettings.screenHeight - (AppSettings.screenWidth / 0.5625).toInt() > 150) {
            // 调整为16:9比例
            params.width = AppSettings.screenWidth
            params.height = (AppSettings.screenWidth / 0.5625).toInt()
            findViewById<Banner<*, *>>(R.id.act_launch_banner).layoutParams = params
        } else {
            // 全屏显示
            findViewById<ImageView>(R.id.act_launch_logo).visibility = View.GONE
            // Otherwise the logo is hidden and the banner gets fresh params: MATCH_PARENT with
            // weight 1 lets it take all the space left in its LinearLayout parent.
            val banLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            banLayoutParams.weight = 1f
            findViewById<Banner<*, *>>(R.id.act_launch_banner).layoutParams = banLayoutParams
        }

        setupBanner()

        // 启动5秒倒计时
        countDownTimer = object : CountDownTimer(5000, 1000) {
            // Shows whole seconds left, rounded down: with 4999 ms left, 4999 / 1000 = 4 and the
            // label reads 跳过广告4s.
            override fun onTick(millis: Long) {
                val totalSeconds = millis / 1000
                val hours = totalSeconds / 60 / 60
                val minutes = totalSeconds / 60 % 60
                val seconds = totalSeconds % 60
                findViewById<TextView>(R.id.act_launch_time).text = "跳过广告${seconds}s"
            }

            override fun onFinish() {
                enterMainScreen()
            }
        }.start()
    }

    override fun initData() {
    }

    override fun onDestroy() {
        // Guarded because the timer is only assigned at the end of loadData.
        if (::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        super.onDestroy()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.act_launch_time -> enterMainScreen()
        }
    }

    private fun enterMainScreen() {
        // A tap can arrive while the timer runs; without this cancel, onFinish would still fire
        // and call this method a second time.
        countDownTimer.cancel()
        // A missing flag counts as a first launch and opens GuideActivity. GuideActivity sets the
        // flag, so later launches go to MainActivity.
        if (!BaseApplication.sharedPrefs.getBoolean(AppSettings.firstLaunchKey, false)) {
            startActivity(Intent(this, GuideActivity::class.java))
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    private fun setupBanner() {
        val bannerList = bannerBean.list
        val adapter = ImageBannerAdapter(this, bannerList)
        findViewById<Banner<Any, ImageBannerAdapter>>(R.id.act_launch_banner)?.run {
            addBannerLifecycleObserver(this@ADVActivity)
            setIndicator(CircleIndicator(this@ADVActivity))
            setAdapter(adapter)
        }
    }
}
