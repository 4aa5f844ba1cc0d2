/*
 * Runs the launch flow. It requests the launch-ad config in the background, then on window focus
 * either follows a deep link straight to MainActivity or handles privacy consent and routing.
 * Until consent is stored, a ProtocolPop is shown. After consent, a delayed runnable checks the
 * saved token and refreshes it over the network when one is present. navigateNext then picks
 * ADVActivity or MainActivity depending on whether ad JSON is stored. resumeCount, protocolPop and
 * the single pending routeRunnable are the state these steps share.
 */
package com.kw.myEvery.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BannerBean
import com.kw.lib_common.bean.Coustom
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GsonUtil
import com.kw.myEvery.pop.ProtocolPop
import com.lfs.afltd.R

/**
 * 启动页面
 */
class LaunchActivity : Activity(), View.OnClickListener {

    private var protocolPop: ProtocolPop? = null
    /**
     * Counts focus gains. showProtocol uses it to choose delayed over immediate routing, and the
     * focus handler uses it to decide when to rerun the check once the popup exists.
     */
    private var resumeCount = 0

    /**
     * Runs on the thread that created the activity; onDestroy removes the pending route so it
     * cannot start another screen after this one is gone.
     */
    private val routeHandler = Handler()
    private val routeRunnable = Runnable { checkLoginAndRoute() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_no_act)
        // 请求启动配置
        requestConfig()
    }

    override fun onDestroy() {
        routeHandler.removeCallbacks(routeRunnable)
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Before the popup exists, every focus gain runs the check; once it has been created,
            // only the second and later gains do.
            resumeCount++
            if (protocolPop == null || resumeCount > 1) {
                handleDeepLink()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 401, result code 401 continues to the next screen and result code 100 closes
        // the launch screen.
        if (requestCode == 401 && resultCode == 401) {
            navigateNext()
        }
        if (requestCode == 401 && resultCode == 100) {
            finish()
        }
    }

    /**
     * 处理深度链接跳转
     */
    private fun handleDeepLink() {
        val intent = intent
        if (intent != null) {
            intent.dataString
            val data = intent.data
            // A link with data skips the protocol check and opens MainActivity with its courseId
            // query value, which is null when the link has none.
            if (data != null) {
                data.scheme
                data.authority
                data.host
                val port = data.port.toString()
                data.path
                val queryParameter = data.query
                val courseId = data.getQueryParameter("courseId")
                val jumpIntent = Intent(this, MainActivity::class.java)
                jumpIntent.putExtra("courseId", courseId)
                startActivity(jumpIntent)
                finish()
            } else {
                showProtocol()
            }
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    private fun showProtocol() {
        if (!BaseApplication.sharedPrefs.getBoolean(AppSettings.protocolKey, false)) {
            // Created once and reused, so the same instance is shown again on later focus gains.
            if (protocolPop == null) {
                protocolPop = ProtocolPop(this, this)
            }
            protocolPop!!.showAtLocation(findViewById<LinearLayout>(R.id.root_layout), Gravity.CENTER, 0, 0)
        } else {
            // Already agreed, so the route runs after 3000 ms; removing it first keeps only one
            // pending runnable even if this branch and the agree tap both post it.
            if (resumeCount >= 1) {
                routeHandler.removeCallbacks(routeRunnable)
                routeHandler.postDelayed(routeRunnable, 3000)
            } else {
                navigateNext()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pop_protocol_agree -> {
                protocolPop!!.dismiss()
                // Consent is saved before routing, so the next showProtocol call takes the agreed
                // branch instead of reopening the popup.
                BaseApplication.sharedPrefs.putBoolean(AppSettings.protocolKey, true)
                // 同意协议后延迟3秒跳转
                routeHandler.removeCallbacks(routeRunnable)
                routeHandler.postDelayed(routeRunnable, 3000)
            }
            R.id.pop_protocol_exit -> {
                protocolPop!!.dismiss()
                finish()
            }
        }
    }

    /**
     * 检查登录状态并决定跳转
     */
    private fun checkLoginAndRoute() {
        val token = BaseApplication.sharedPrefs.getString(AppSettings.tokenKey, "")
        if (!StringUtils.isEmpty(token)) {
            // 已登录，获取最新token
            fetchToken()
        } else {
            // 未登录，跳转到下一页
            navigateNext()
        }
    }

    /**
     * 跳转到下一页面
     */
    private fun navigateNext() {
        val bannerJson = BaseApplication.sharedPrefs.getString(AppSettings.launchAdvKey, "")
        // Reads whatever ad JSON is stored at this moment, which may come from an earlier launch
        // if requestConfig has not answered yet.
        if (StringUtils.isNotEmpty(bannerJson)) {
            // 显示广告页
            startActivity(Intent(this, ADVActivity::class.java))
        } else {
            // 直接进入主页
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    /**
     * 获取最新用户token
     */
    private fun fetchToken() {
        NetworkApi.getService().getCustomInfo(
            ApiObserver(this, false, object : ApiCallback<Coustom> {
                override fun onSucceeded(coustom: Coustom) {
                    // The token is stored when the reply carries one; navigation goes on either
                    // way.
                    if (coustom.token != null) {
                        BaseApplication.sharedPrefs.putString(AppSettings.tokenKey, coustom.token)
                    }
                    navigateNext()
                }

                override fun onFailed(code: Int) {
                    // Code 0 is also what comes when ApiObserver has sent the user to log in or
                    // shows the other-device notice; those steps go on from there.
                    if (code != 0) {
                        navigateNext()
                    }
                }
            })
        )
    }

    /**
     * 请求启动配置信息
     */
    private fun requestConfig() {
        NetworkApi.getService().getBanner(
            "300411",
            ApiObserver(this, false, BannerCallback())
        )
    }

    /**
     * Banner回调处理
     */
    class BannerCallback : ApiCallback<BannerBean> {
        override fun onSucceeded(bannerBean: BannerBean) {
            // An empty list stores an empty string, so navigateNext skips ADVActivity; a failed
            // request leaves the previous value in place.
            if (bannerBean.list.isNotEmpty()) {
                BaseApplication.sharedPrefs.putString(
                    AppSettings.launchAdvKey,
                    GsonUtil.toJson(bannerBean)
                )
            } else {
                BaseApplication.sharedPrefs.putString(AppSettings.launchAdvKey, "")
            }
        }

        override fun onFailed(code: Int) {
        }
    }
}
