/*
 * Base screen that first shows a shared shell layout, activity_base, with a title bar, then adds
 * the subclass layout into its base_root container. onCreate sets the shell and pads the title bar
 * by the stored status bar height. It then calls initParams and either builds the page through
 * initPage (addContentView, initViews, loadData) or, when isFirstCreate returns false, only calls
 * initData; clicks are bound in both cases. initTitleBar measures the bar and stores heights in
 * AppSettings, which initImmersive and setImmerseTitle read back. Results for request 401 go to
 * onResultOk or onResultCancel, and a finger-up outside the focused view hides the keyboard.
 */
package com.kw.lib_common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.kw.lib_common.R
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.ToastUtils

/**
 * 功能：通用Activity基类
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    private var contentView: View? = null
    /**
     * Set to true only by initPage, so isInitialized stays false when onCreate takes the initData
     * branch.
     */
    private var mIsinitPage = false

    abstract fun onResultOk()
    open fun onResultCancel() {}
    abstract fun initParams()
    abstract fun initViews()
    abstract fun loadData()
    abstract fun initData()
    /**
     * onCreate uses this to choose between building the full page (true) and running initData
     * alone (false).
     */
    abstract fun isFirstCreate(savedInstanceState: Bundle?): Boolean
    abstract fun getLayoutId(): Int

    open fun getBackButton(): ImageView? {
        return findViewById(R.id.toolbar_back)
    }

    open fun getTitleTextView(): TextView? {
        return findViewById(R.id.common_act_title_main_content)
    }

    /**
     * Declared non-null, so reading it on a layout without common_act_title_main_right fails
     * instead of giving null.
     */
    open val titleRightText: TextView
        get() = findViewById(R.id.common_act_title_main_right)

    open fun getTitleBar(): View? {
        return findViewById<View>(R.id.common_act_title_main_R)
    }

    // The first load of a screen that shows a loading state ends it here; the base shows none.
    open fun hideLoading() {}

    open fun hideTitleBar() {
        findViewById<View>(R.id.common_act_title_main_R).visibility = View.GONE
    }

    open fun setTitleText(strTitle: String?) {
        val titleView = findViewById<View>(R.id.common_act_title_main_content) as TextView
        titleView.text = strTitle
    }

    override fun setTitle(idStr: Int) {
        val titleView = findViewById<View>(R.id.common_act_title_main_content) as TextView
        titleView.text = getString(idStr)
    }

    open fun showToast(strMesage: String?) {
        Toast.makeText(applicationContext, strMesage, Toast.LENGTH_SHORT).show()
    }

    open fun showMessage2(message: String?) {
        val toast: ToastUtils = ToastUtils.getInstance()
        toast.show(applicationContext, message)
    }

    /**
     * 完全结束当前activity回传数据，带参数输入
     */
    open fun finishWithResult(iResult: Int) {
        // Sets only a result code, with no data Intent, before finishing; the back button reaches
        // this with RESULT_OK.
        setResult(iResult)
        finish()
    }

    /**
     * 添加自己的view到布局中 ，子类通过重写getLayoutId()方法设置自定义View
     */
    private fun addContentView() {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent, so the layout root's own params are dropped and replaced by
        // the MATCH_PARENT params set below.
        contentView = layoutInflater.inflate(getLayoutId(), null)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentView?.layoutParams = params
        // base_root belongs to activity_base, so this works only after setContentView has run in
        // onCreate.
        val layout = findViewById<LinearLayout>(R.id.base_root)
        layout.addView(contentView)
    }

    /** A view of this screen by id, as the screens that cache their lookups call it. */
    fun <T : View> getCachedView(id: Int): T = findViewById(id)

    fun isInitialized(): Boolean {
        return mIsinitPage
    }

    /**
     * 沉浸式设置
     */
    private fun initImmersive() {
        // AppSettings.statusBarHeight holds the status bar height stored by initTitleBar; until that
        // runs, this padding uses whatever value it currently has.
        StatusBarUtils.setStatusBarDarkMode(this, true)
        // On KITKAT and later, the title bar is pushed below the status bar by padding its top
        // edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val toolbar: LinearLayout = findViewById(R.id.common_act_title_main_R)
            toolbar.setPadding(0, AppSettings.statusBarHeight, 0, 0)
        }
    }

    /**
     * 为沉浸式留出状态栏高度
     * @param titleView
     */
    fun setImmerseTitle(titleView: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleView.setPadding(0, AppSettings.statusBarHeight, 0, 0)
        }
    }

    /**
     * 初始化toolbar 高度
     */
    fun initTitleBar() {
        // Passing 0 for both specs means UNSPECIFIED with size 0, so the measured height is what
        // the bar asks for rather than its laid-out height.
        findViewById<LinearLayout>(R.id.common_act_title_main_R).measure(0, 0)
        //代码测量XML中toolBar的高度
        var mToolbarheight: Int = findViewById<LinearLayout>(R.id.common_act_title_main_R).measuredHeight
        //获取状态栏高度
        var statusBarHeight = -1
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resId)
        }
        // Example: a measured bar of 112 px plus a status bar of 63 px passes 175 to
        // AppSettings.reserveSlot.
        mToolbarheight = mToolbarheight + statusBarHeight
        AppSettings.reserveSlot(mToolbarheight)
        // Stored for initImmersive and setImmerseTitle, which use it as top padding in this screen
        // and in later ones.
        AppSettings.statusBarHeight = statusBarHeight
    }

    /**
     * 界面初始化
     **/
    fun initPage() {
        // The flag is set before the content is added, so isInitialized already returns true while
        // initViews and loadData run.
        mIsinitPage = true
        addContentView()
        initViews()
        loadData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the back button has a default action; the other three views bound in bindClick
            // do nothing here unless a subclass overrides onClick.
            R.id.toolbar_back -> finishWithResult(Activity.RESULT_OK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // The shell layout must be set first, because initImmersive and bindClick look up views
        // that exist only inside it.
        initImmersive()
        initParams()
        // Both branches bind the clicks, but only the true branch adds the subclass layout; on
        // false the screen keeps just the shell while initData runs.
        if (isFirstCreate(savedInstanceState)) {
            initPage()
            bindClick()
        } else {
            bindClick()
            initData()
        }
    }

    private fun bindClick() {
        findViewById<View>(R.id.toolbar_back).setOnClickListener(this)
        findViewById<View>(R.id.toolbar_title).setOnClickListener(this)
        findViewById<View>(R.id.common_act_title_main_right).setOnClickListener(this)
        findViewById<View>(R.id.common_act_title_main_content).setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both cases need requestCode 401: result 401 calls onResultOk, result 100 calls
        // onResultCancel, and any other pair is ignored.
        if (requestCode == 401 && resultCode == 401) {
            onResultOk()
        } else if (requestCode == 401 && resultCode == 100) {
            onResultCancel()
        }
    }

    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        if (me.action == MotionEvent.ACTION_UP) {
            // Checked only when the finger lifts; the !! below relies on isTouchOutside returning
            // false when nothing has focus.
            val focusedView = currentFocus
            if (AndroidUtils.isTouchOutside(focusedView, me)) {
                AndroidUtils.hideSoftInput(focusedView!!.windowToken, this)
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(me)
    }

}
