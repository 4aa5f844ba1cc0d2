/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the integer "type"
 * extra: 0 selects the agreement and any other value selects the privacy policy. initParams reads
 * the extra into pageType and sets the title. initViews runs after it, configures the WebView and
 * loads the matching page.
 */
package com.kw.lib_common.mvp.ui.activity

import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.base.BaseActivity

class ProtocolActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return LayoutIds.activity_protocol
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun initParams() {
        // A missing extra defaults to 0, so the agreement is shown.
        pageType = intent.getIntExtra("type", 0)
        if (pageType == 0) {
            setTitleText("用户协议")
        } else {
            setTitleText("隐私政策")
        }
    }

    override fun initData() {
    }

    override fun initViews() {
        val wv_text = findViewById<WebView>(ResourceIds.web)
        val webSettings = wv_text.getSettings()
        val sdkInt = Build.VERSION.SDK_INT
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true // 将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.blockNetworkImage = false

        // Keeps navigation inside this WebView: shouldOverrideUrlLoading loads the URL itself and
        // returns true, so the system does not hand it elsewhere.
        wv_text.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the load instead of proceeding.
                handler!!.cancel() // 拒绝无效证书
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // After each page finishes, network images are unblocked and automatic image
                // loading is switched on if it was off.
                webSettings.blockNetworkImage = false
                if (!webSettings.loadsImagesAutomatically) {
                    webSettings.loadsImagesAutomatically = true
                }
                super.onPageFinished(view, url)
            }
        }

        // TEXT_AUTOSIZING exists only from KitKat, so older versions fall back to NORMAL.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {  //5.0以上禁止混合内容加载
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (pageType == 0) {
            wv_text.loadUrl("https://app.example/agreement.html")
        } else {
            wv_text.loadUrl("https://app.example/privacy.html")
        }
    }

    override fun loadData() {
    }

    override fun onResultOk() {
    }

    /**
     * Initialised when the object is constructed, which is before initParams overwrites it from
     * the intent.
     */
    private var pageType = 0
}
