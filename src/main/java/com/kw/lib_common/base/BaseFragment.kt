/*
 * Base fragment that inflates the subclass layout, runs a fixed chain of empty hooks once the
 * activity exists, and turns lifecycle and show/hide events into visibility callbacks.
 * onCreateView stores the host activity as mContext and calls initParams before inflating.
 * onActivityCreated then calls the view, listener, presenter, data and binding hooks in a set
 * order. visible() runs onFirstVisible and onLazyLoad only the first time and onVisible every
 * time; onResume and onHiddenChanged(false) lead to it, while onPause and onHiddenChanged(true)
 * call onInvisible. onDestroyView calls releaseViews and then clearViewCache.
 */
package com.kw.lib_common.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.kw.lib_common.settings.AppSettings

/**
 * 功能：Fragment 基类
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    open fun initParams() {}
    open fun initViews() {}
    abstract fun getLayoutId(): Int
    open fun initListeners() {}
    open fun initData() {}
    open fun releaseViews() {}

    private var rootView: View? = null
    /**
     * Assigned from activity in onCreateView, so it is null before that and is never cleared;
     * every accessor below returns this same field.
     */
    @JvmField protected var mContext: Context? = null
    open fun getHostContext(): Context? {
        return mContext
    }

    // The host context under the names the subclasses use.
    fun getAttachedContext() = mContext
    fun getMContext() = mContext
    fun getActivityContext() = mContext
    fun hostContext() = mContext
    val hostContext @JvmName("hostContextOf") get() = mContext

    // Hooks of the subclasses written against the lazy-loading base: views, listeners and
    // presenter once the view exists; the first time the page is visible, and each show and hide.
    open fun initView() {}
    open fun initListener() {}
    open fun attachView() {}
    open fun attachPresenter() {}
    open fun onFirstVisible() {}
    open fun onLazyLoad() {}
    open fun onVisible() {}
    open fun onInvisible() {}
    open fun showLoading() {}
    open fun hideLoading() {}
    open fun onNetworkError() {}
    open fun onNoDataClick() {}
    open fun clearViewCache() {}
    // Pages that show what they were handed: their labels (updateTitles) and data (bindData),
    // once the view exists; and the start and end of a load.
    open fun updateTitles() {}
    open fun bindData() {}
    open fun onLoadStart() {}
    open fun onLoadEnd() {}
    /**
     * Cleared on the first visible() call and never reset, even when the view is destroyed and
     * created again.
     */
    private var firstVisible = true

    fun initTitleBar(titleView: View) = setImmerseTitle(titleView)

    fun showMessage(message: String?) = showToast(message)

    /**
     * Example: first resume gives onFirstVisible, onLazyLoad, then onVisible; a later hide gives
     * onInvisible; showing again gives only onVisible.
     */
    private fun visible() {
        if (firstVisible) {
            firstVisible = false
            onFirstVisible()
            onLazyLoad()
        }
        onVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onInvisible() else visible()
    }

    override fun onPause() {
        super.onPause()
        // Skipped while hidden, because onHiddenChanged(true) has already called onInvisible.
        if (!isHidden) onInvisible()
    }

    /**
     * 功能：顶部偏移
     */
    fun setImmerseTitle(titleView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleView.setPadding(0, AppSettings.statusBarHeight, 0, 0)
        }
    }

    /**
     * 功能：提示信息
     */
    open fun showToast(strMesage: String?) {
        // Uses mContext, so this must run after onCreateView has set it.
        Toast.makeText(mContext, strMesage, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each pair of names (initViews/initView, initListeners/initListener) runs both in order,
        // so a subclass may override either one.
        initViews()
        initView()
        attachView()
        attachPresenter()
        initListeners()
        initListener()
        initData()
        updateTitles()
        bindData()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mContext = activity
        initParams()
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment gets its visible() call from onHiddenChanged(false) instead.
        if (!isHidden) visible()
    }

    /**
     * No default action; subclasses override this for the views they register.
     */
    override fun onClick(v: View) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
        clearViewCache()
    }
}
