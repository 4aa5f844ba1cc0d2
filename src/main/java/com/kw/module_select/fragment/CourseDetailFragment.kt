/*
 * Shows one course's header and its HTML description in a `WebView`, all built in `initViews` from
 * the "course" and "showTitle" arguments. The remark is wrapped by `wrapHtml` in a page with
 * viewport and styling, then loaded as data with no base URL. `DetailWebClient` keeps link
 * navigation in the same `WebView`, cancels loads that hit SSL errors and, after each page
 * finishes, allows images to load.
 */
package com.kw.module_select.fragment

import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.CourseItem
import com.kw.module_select.R

class CourseDetailFragment : BaseFragment() {
    private var course: CourseItem? = null
    private var showTitle: Boolean = false

    override fun getLayoutId(): Int = R.layout.select_fragment_detail

    override fun initViews() {
        // Requires the arguments and a "course" entry; `course!!` throws otherwise.
        val arg = arguments!!
        course = arg.getSerializable("course") as CourseItem?
        showTitle = arg.getBoolean("showTitle")

        val rlHeadView = requireView().findViewById<LinearLayout>(R.id.detail_L)
        val ivLeft = requireView().findViewById<TextView>(R.id.detail_title)
        val tvCount = requireView().findViewById<TextView>(R.id.detail_teacher)
        // `getBoolean` returns false when "showTitle" is absent, so the header is hidden by
        // default.
        rlHeadView.visibility = if (showTitle) View.VISIBLE else View.GONE
        ivLeft.text = course!!.courseName
        // For example, `allNumber23` 3, `allNumber` 12 and lecturer "T" give "共3章12节      T".
        tvCount.text = "共" + course!!.allNumber23 + "章" + course!!.allNumber + "节" + "      " + course!!.lecturerName

        // Despite its name, this is the `WebView` that renders the course remark.
        val tvDesc = requireView().findViewById<WebView>(R.id.select_fragment_detail_web)
        val webSettings = tvDesc.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true

        // 自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.blockNetworkImage = false
        tvDesc.webViewClient = DetailWebClient(webSettings)
        // `TEXT_AUTOSIZING` exists only from KitKat on; older devices fall back to `NORMAL`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        } else {
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a `WebView` blocks mixed content by default; compatibility mode
            // lets some insecure-origin content load.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // An empty remark yields a page with an empty body.
        tvDesc.loadDataWithBaseURL(
            null, wrapHtml(if (StringUtils.isEmpty(course!!.courseRemark)) "" else course!!.courseRemark),
            "text/html;charset=utf-8", "utf-8", null
        )
    }

    private fun wrapHtml(body: String): String {
        // `max-width:100%` with auto size keeps images within the screen width, and the `html`
        // padding gives a 15px margin.
        val h = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>html{padding:15px;} body{word-wrap:break-word;font-size:15px;padding:0px;margin:0px} p{padding:0px;margin:0px;font-size:15px;color:#222222;line-height:1.3;} img{padding:0px,margin:0px;max-width:100%; width:auto; height:auto;}</style></head><body>"
        return "$h$body</body></html>"
    }

    /**
     * Keeps the settings so that `onPageFinished` can turn image loading back on.
     */
    private class DetailWebClient(val webSettings: WebSettings) : WebViewClient() {

        /**
         * Returning true after `loadUrl` marks the navigation as handled, so links open inside
         * this same view.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(
            view: WebView?, handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Any SSL error stops that load instead of proceeding.
            handler!!.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Runs after every page, so images stay enabled even if a setting turned them off.
            webSettings.blockNetworkImage = false
            if (!webSettings.loadsImagesAutomatically) {
                webSettings.loadsImagesAutomatically = true
            }
            super.onPageFinished(view, url)
        }
    }


    fun bindClickListeners() {

    }

    override fun initData() {

    }

    /**
     * Only delegates to `super`; no view state is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
