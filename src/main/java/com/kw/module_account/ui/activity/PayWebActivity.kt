/*
 * Loads a payment page in a WebView from the qr_code extra, sending a fixed Referer header on the
 * first load and on every navigation it takes over. Links that start with the app pay scheme are
 * passed to another app through an ACTION_VIEW intent. Leaving for that app pauses this activity,
 * so onResume counts resumes. From the second resume on, it returns result code 100 and finishes.
 */
package com.kw.module_account.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.kw.lib_common.base.BaseActivity
import com.kw.module_account.R

class PayWebActivity : BaseActivity() {

     // The layout's views, looked up by id as the synthetic properties did.
     private val web get() = findViewById<WebView>(R.id.web)
     private val act_web_progress get() = findViewById<ProgressBar>(R.id.act_web_progress)
     private var payUrl: String? = null
     /**
      * Launch brings this to 1; coming back from the external pay app brings it to 2, which closes
      * the screen.
      */
     private var resumeCount: Int = 0
     private val referer = "https://www.payments.example/"

     override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
          return true
     }

     override fun getLayoutId(): Int {
          return R.layout.activity_pay_web
     }

     override fun initData() {

     }

     override fun loadData() {

     }

     override fun initParams() {
          setTitleText("充值")
     }

     @SuppressLint("SetJavaScriptEnabled")
     override fun initViews() {
          web.settings.javaScriptEnabled = true
          web.settings.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
          web.settings.defaultTextEncodingName = "UTF-8"//设置编码格式
          web.settings.loadWithOverviewMode = true

          // A missing extra leaves payUrl null.
          payUrl = intent.getStringExtra("qr_code")

          val headers = mutableMapOf("Referer" to referer)
          web.loadUrl(payUrl, headers)

          web.webViewClient = object : WebViewClient() {

               override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Also launches the pay app when a page starts on the scheme URL, but this
                    // does not stop the WebView from going on, and any failure is only logged.
                    try {
                         val wxUrl = "weixin://wap/pay?"
                         if (url!!.startsWith(wxUrl)) {// 检测到微信支付链接
                              val intent = Intent().apply {
                                   action = Intent.ACTION_VIEW
                                   data = Uri.parse(url)
                              }
                              startActivity(intent)
                         }
                    } catch (e: Exception) {
                         e.printStackTrace()
                    }
                    super.onPageStarted(view, url, favicon)
               }

               override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    // Cancelling stops loading any page that has a certificate error.
                    handler!!.cancel()
               }

               override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    try {
                         val wxUrl = "weixin://wap/pay?"
                         if (url!!.startsWith(wxUrl)) {// 检测到微信支付链接
                              val intent = Intent().apply {
                                   action = Intent.ACTION_VIEW
                                   data = Uri.parse(url)
                              }
                              startActivity(intent)
                              return true
                         } else {
                              // Other URLs are loaded again by hand so each navigation carries the
                              // Referer header; returning true keeps the WebView from loading them
                              // a second time.
                              view!!.loadUrl(url, mutableMapOf("Referer" to referer))
                              return true
                         }
                    } catch (e: Exception) {
                         // Reached when startActivity throws, for example when no app handles the
                         // scheme; the method then falls back to the default behaviour.
                         showToast("未安装微信")
                    }
                    return super.shouldOverrideUrlLoading(view, url)
               }
          }
          web.webChromeClient = object : WebChromeClient() {
               override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // The bar is hidden at 100 and is not shown again here.
                    if (newProgress == 100) {
                         act_web_progress.setVisibility(View.GONE)
                    } else {
                         act_web_progress.progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)
               }
          }
     }

     override fun onResume() {
          super.onResume()
          // Pre-increment: the first resume makes the count 1 and is skipped; every later resume
          // ends the screen.
          if (++resumeCount > 1) {
               setResult(100, Intent())
               finish()
          }
     }

     override fun onResultOk() {

     }

}
