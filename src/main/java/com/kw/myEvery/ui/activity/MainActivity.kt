/*
 * Runs the app's main screen. It first fetches the subject categories, turns them into a two-level
 * list cached in AppSettings.fitItems, and builds tab titles in subjectNames. It then hosts three
 * bottom tabs whose fragments are created lazily and switched by hiding and showing. Tabs 2 and 3
 * need a saved token; without one, the chosen tab is kept in pendingTab, the login screen is
 * opened with request code 100, and onActivityResult moves the selection when it returns. EventBus
 * login and logout events reset the tab bar, a one-second Handler loop posts an elapsed-time
 * event, and course ids arriving by intent or activity result open the course detail route.
 */
package com.kw.myEvery.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentTransaction
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.CourseDetailBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.FitBean
import com.kw.lib_common.bean.FitIDBean
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.SelectClass
import com.kw.lib_common.bean.VerSionBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.ui.activity.LoginActivity
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.utils.FloatWindowUtil
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.UpdateManager
import com.kw.lib_common.utils.integral.FloatWindow
import com.kw.lib_common.wedget.IntegralAnimView
import com.kw.module_account.fragment.AccountFragment
import com.kw.module_schedule.courselist.ScheduleFragment2
import com.kw.module_select.fragment.SelectFragment
import com.lfs.afltd.R
import com.alibaba.android.arouter.launcher.ARouter
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/MainActivity")
class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    /**
     * Each tab fragment stays null until its tab is first shown; after that it stays added and is
     * only hidden, so its state survives tab switches.
     */
    private var courseFragment: SelectFragment? = null
    private var homeFragment: ScheduleFragment2? = null
    private var accountFragment: AccountFragment? = null
    private lateinit var transaction: FragmentTransaction
    /**
     * Filled by loadFitData with one title per top-level entry and handed to SelectFragment; stays
     * null until that request succeeds.
     */
    private var subjectNames: Array<String?>? = null
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms
     * finishes the activity.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Keeps the floating counter view from being added twice; holds what showFloatWindow returned
     * and is reset in onDestroy.
     */
    private var isAddView = false
    // 累计时间（单位：毫秒）
    private var elapsedTime: Long = 0
    private var courseId: String? = null//如果启动完成需要进去课程,这里放入参数
    /**
     * Built by loadFitData: the "推荐" and "全部大类" entries come first, then every tier-1 category,
     * each with its own sub-list.
     */
    private val arrayList1: MutableList<ItemFitBean> = ArrayList()
    /**
     * The tab currently shown, from 1 to 3; showTab and updateTabSelection act only on these
     * values.
     */
    private var currentTab = 1
    // 存储用户尝试登录时要跳转的目标Tab
    private var pendingTab = 1

    //请求权限：外置储存
    private val permissionModel = arrayOf(
        "android.permission.WRITE_EXTERNAL_STORAGE",
    )

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        loadFitData()
    }

    /**
     * 拉取大分类
     */
    private fun loadFitData() {
        val ids = FitIDBean()
        // Any failure finishes the activity, and so does a response with an empty list, so the
        // main screen never opens without categories.
        NetworkApi.getApiService().getFitness(ids, ApiObserver(this,true,object : ApiCallback<FitBean> {
            override fun onFailed(code: Int) {finish()}
            override fun onSucceeded(t: FitBean) {
                if (StringUtils.isNotEmpty(t.list)){
                    val bun = t.list
                    // Items are split by tier: tier-1 items become top-level entries and tier-2
                    // items become sub-entries, matched to a parent through pid.
                    val list1: MutableList<ItemFitBean> = ArrayList()//一级推荐
                    bun.forEach {
                        if (it.tier==1)list1.add(it)
                    }
                    val list2: MutableList<ItemFitBean> = ArrayList()//二级推荐
                    t.list.forEach {
                        if (it.tier==2)   list2.add(it)
                    }

                    // "推荐" gets tier -1, so its sub-list ends up as "全部小类" plus any tier-2 items
                    // whose pid equals its id.
                    val data= ItemFitBean()
                    data.subjectName = "推荐"
                    data.tier = -1
                    data.check = true
                    arrayList1.add(data)

                    // "全部大类" starts with every tier-2 item, so after the loop its list is "全部小类",
                    // then all tier-2 items, then any tier-2 items whose pid matches its own id.
                    val alls = ItemFitBean()
                    alls.subjectName = "全部大类"
                    alls.tier = 1
                    alls.check = true
                    alls.list!!.addAll(list2)
                    arrayList1.add(alls)

                    arrayList1.addAll(list1)

                    subjectNames = arrayOfNulls(arrayList1.size)
                    // Example: tier-1 A(id 10) and B(id 20) with tier-2 x(pid 10) and y(pid 20)
                    // give the entries [推荐, 全部大类, A, B]. A's list becomes [全部小类, x], B's becomes
                    // [全部小类, y], and subjectNames becomes [推荐, 全部, A, B].
                    for (i in 0 until arrayList1.size) {
                        val list3: MutableList<ItemFitBean> = ArrayList()
                        list2.forEach {
                            if (it.pid==arrayList1[i].id) list3.add(it)
                        }
                        val all = ItemFitBean()
                        all.subjectName = "全部小类"
                        all.tier = 2
                        all.check = true
                        arrayList1[i].list!!.add(0,all)
                        arrayList1[i].list!!.addAll(list3)
                        // Index 1 is always the "全部大类" entry, whose tab title is shortened to
                        // "全部".
                        if (i==1){
                            subjectNames!![1]="全部"
                        }else {
                            subjectNames!![i] = arrayList1[i].subjectName
                        }
                    }
                    // The cache is written before initPage, so later readers of
                    // AppSettings.fitItems see the full tree, including the inserted "全部小类"
                    // entries.
                    AppSettings.fitItems = arrayList1//缓存科目
                    initPage()
                }else{
                    finish()
                }
            }

        }))
    }

    override fun initParams() {
        initTitleBar()
        hideTitleBar()

        // 获取Intent参数
        courseId = intent.getStringExtra("courseId")
        // courseId is cleared after use so this field cannot open the same course again.
        if (StringUtils.isNotEmpty(courseId)) {
            openCourse(courseId!!)
            courseId = null
        }
    }

    override fun initViews() {
        // EventBus throws if an object is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) { //获取状态,判断是否已经订阅了EventBus
            EventBus.getDefault().register(this) //订阅
        }
        if (!isAddView){
            val counterView = IntegralAnimView(this)
            counterView.setBackgroundResource(R.drawable.common_integral_bg)
            isAddView = FloatWindowUtil.showFloatWindow(this, counterView)
        }
        checkVersion()//检查更新
        // Starts the elapsed-time loop. The Handler and Runnable fields are initialised during
        // construction, so they can be used here even though they are declared at the end of the
        // class.
        handler.postDelayed(timerTask, 1000)
    }

    /**
     * The listener is attached only after the first tab and its radio button are set, so checking
     * the button here does not trigger a second showTab through onCheckedChanged.
     */
    override fun loadData() {
        refreshLiveEntry()
        requestStoragePermission()

        // 显示初始Tab
        showTab(currentTab)

        // 确保RadioButton状态与currentTab一致
        updateTabSelection()

        //底部tab绑定监听器
        findViewById<RadioGroup>(R.id.main_rg).setOnCheckedChangeListener(this)
    }

    override fun onResultOk() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // The login screen (request 100) returned result 401, so the stored target tab is
            // selected and shown. showTab is called directly because the target button was already
            // checked when the user tapped it, and checking a checked button fires no change.
            requestCode == 100 && resultCode == 401 -> {
                // 切换到pendingTab
                currentTab = pendingTab
                updateTabSelection()
                showTab(currentTab)
            }

            // Checking tab 1's button fires onCheckedChanged, because the tapped button is still
            // the checked one, and that calls showTab(1). Without this, the bar would highlight
            // the tapped tab while the previous content stayed on screen.
            requestCode == 100 && resultCode == 100 -> {
                // 切换回默认Tab
                currentTab = 1
                updateTabSelection()
            }

            // Both the pending and the current tab fall back to 1.
            requestCode == 401 && resultCode == 100 -> {
                pendingTab = 1
                currentTab = 1
                updateTabSelection()
            }

            // Result 200 carries a course id in the "courseId" extra, which is fetched and opened
            // through openCourse.
            requestCode == 200 && resultCode == 200 -> {
                val courseId = data!!.getStringExtra("courseId")
                openCourse(courseId!!)
            }
        }
    }

    private fun showTab(tabPosition: Int) {
        // 更新当前Tab状态
        currentTab = tabPosition

        // Each switch needs a new transaction, because a committed FragmentTransaction cannot be
        // reused.
        transaction = supportFragmentManager.beginTransaction()
        hideFragments(transaction)

        // A value outside 1..3 only hides every fragment.
        when (tabPosition) {
            1 -> {
                if (courseFragment != null) {
                    transaction.show(courseFragment!!)
                } else {
                    courseFragment = SelectFragment()
                    // Needs subjectNames to be filled, so tab 1 must first be shown after
                    // loadFitData has succeeded.
                    courseFragment!!.setTitles(subjectNames!!)
                    transaction.add(R.id.fragment_controller, courseFragment!!)
                }
            }
            2 -> {
                if (homeFragment != null) {
                    transaction.show(homeFragment!!)
                    // Showing the schedule tab again also refreshes the live entry icon.
                    refreshLiveEntry()
                } else {
                    homeFragment = ScheduleFragment2()
                    transaction.add(R.id.fragment_controller, homeFragment!!)
                }
            }
            3 -> {
                if (accountFragment != null) {
                    transaction.show(accountFragment!!)
                } else {
                    accountFragment = AccountFragment()
                    transaction.add(R.id.fragment_controller, accountFragment!!)
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, where commit would throw.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Fragments that have not been created yet are skipped.
     */
    private fun hideFragments(transaction: FragmentTransaction) {
        courseFragment?.let { transaction.hide(it) }
        homeFragment?.let { transaction.hide(it) }
        accountFragment?.let { transaction.hide(it) }
    }

    private fun refreshLiveEntry() {
        val sp = BaseApplication.getSharedPrefs()
        val m = sp.getString(AppSettings.tokenKey, "")
        // Without a saved token, no request is made and the live icon keeps its current
        // visibility.
        if (StringUtils.isEmpty(m)) return
        
        NetworkApi.getApiService().getSelectClass(ApiObserver(this,false,object : ApiCallback<SelectClass> {
            override fun onSucceeded(t: SelectClass) {
                // The icon is hidden only when both counts are below 1; for example, stu 0 and tea
                // 2 shows it.
                if (t.stu <1 && t.tea <1){
                    findViewById<ImageView>(R.id.main_live).visibility = View.GONE
                }else {
                    findViewById<ImageView>(R.id.main_live).visibility = View.VISIBLE
                    GlideHelper.getInstance().loadImageWithListener(this@MainActivity,R.mipmap.ic_live, findViewById<ImageView>(R.id.main_live))
                }
            }

            override fun onFailed(code: Int) {
            }
        }))
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits one Permission per requested name, so this consumer runs once for the
        // storage permission.
        rxPermissions.requestEach(*permissionModel).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                // Both denial paths show the same hint; a granted permission does nothing.
                if (!permission.granted)
                //如果未获取权限
                    if(permission.shouldShowRequestPermissionRationale){//无权限，并且没点不再提示时
                        showToast("用户拒绝了权限可能导致部分功能无法使用");
                    }else{//无权限，并且点了不再提示时
                        showToast("用户拒绝了权限可能导致部分功能无法使用");
                    }
            }
        })
    }

    fun showUpdateDialog(bean: VerSionBean) {
        // Clears the download directory before the new download URL is built.
        UpdateManager.deleteFileOrDir(File(UpdateManager.downloadDir));
        val msg: String = "更新内容：\n" + bean.version_remark
        // The download URL joins the file host with the firm source id, the returned file path and
        // its app version as query parameters.
        var url =
            AppSettings.fileHost + "/file/file/pDownLoadFile?firm_source_id=" + AppSettings.firmSourceId + "&url=" + bean.url + "&app_version=" + bean.app_version
        val updateManager = UpdateManager(this)
        updateManager.checkForUpdate(
            this,
            msg,
            url,
            bean.app_version
        );
    }

    fun checkVersion() {
        val params: MutableMap<String, String> = hashMapOf()
        params["app_type"] = "300427"
        params["version"] = AndroidUtils.getVersionName(this)
        // Sends the current version name with the fixed app type. Every successful response goes
        // to showUpdateDialog, and failures are ignored.
        NetworkApi.getApiService().getVersion(params, ApiObserver(this,true,object : ApiCallback<VerSionBean> {
            override fun onSucceeded(t: VerSionBean) {
                showUpdateDialog(t)
            }

            override fun onFailed(code: Int) {
            }
        }))
    }

    /**
     * p1 is the id of the newly checked button. Tab 1 always opens, while tabs 2 and 3 need a
     * non-empty token.
     */
    override fun onCheckedChanged(p0: RadioGroup?, p1: Int) {
        when (p1) {
            R.id.include_main_rb1 -> {
                showTab(1)
            }

            R.id.include_main_rb2 -> {
                val sp = BaseApplication.getSharedPrefs()
                if (StringUtils.isNotEmpty(sp.getString(AppSettings.tokenKey, ""))){
                    showTab(2)
                }else{
                    // 设置目标tab并启动登录页面
                    requestLoginForTab(2)
                }
            }

            R.id.include_main_rb3 -> {
                val sp = BaseApplication.getSharedPrefs()
                if (StringUtils.isNotEmpty(sp.getString(AppSettings.tokenKey, ""))){
                    showTab(3)
                }else{
                    // 设置目标tab并启动登录页面
                    requestLoginForTab(3)
                }
            }
        }
    }

    // 启动登录页面，并设置目标tab
    private fun requestLoginForTab(targetTab: Int) {
        // Stored so onActivityResult can switch to this tab when the login screen returns with
        // request code 100.
        pendingTab = targetTab
        val intent = Intent(this, LoginActivity::class.java)
        startActivityForResult(intent, 100)
    }

    // 更新UI选中状态
    private fun updateTabSelection() {
        // Once the main_rg listener is set, checking a button that was not checked also runs
        // onCheckedChanged, and through it showTab.
        when (currentTab) {
            1 -> findViewById<RadioButton>(R.id.include_main_rb1).isChecked = true
            2 -> findViewById<RadioButton>(R.id.include_main_rb2).isChecked = true
            3 -> findViewById<RadioButton>(R.id.include_main_rb3).isChecked = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer callback must also be removed, or the Handler keeps posting events after the
        // activity is destroyed.
        if (EventBus.getDefault().isRegistered(this)) { //获取状态,判断是否已经订阅了EventBus
            EventBus.getDefault().unregister(this) //取消订阅
        }
        isAddView = false
        FloatWindow.dismiss()
        // 移除定时任务回调
        handler.removeCallbacks(timerTask)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Example: a press at 10000 ms, with the last one at 0, shows the hint and records 10000;
        // a press at 11500 is within 2000 ms and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出")
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish()
            }
        }
        return false
    }

    /**
     * Runs on the main thread. Events are told apart by their data text and isTeacher; the timer's
     * own "当前时间计时" events also reach this method and match none of the branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if(event.isTeacher && event.data=="登录状态"){//已经登录教师身份，更新UI
            showTab(1)
            updateTabSelection()
        }
        else if(!event.isTeacher && event.data=="登录状态"){//已经登录学生身份，更新UI
            val checkedRbBtn = findViewById<RadioButton>(R.id.include_main_rb1)
            checkedRbBtn.isChecked = true
            // Checking tab 1 shows it through the listener; the titles are then passed to the
            // course fragment again.
            courseFragment!!.setTitles(subjectNames)
        }
        else if(!event.isTeacher && event.data=="退出登录"){//退出学生身份
            val checkedRbBtn = findViewById<RadioButton>(R.id.include_main_rb1)
            checkedRbBtn.isChecked = true
            // The live icon is hidden because a logged-out user has no live entry to refresh.
            findViewById<ImageView>(R.id.main_live).visibility = View.GONE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this new intent rather than the one that
        // launched the activity.
        setIntent(intent)
        
        // 获取Intent参数
        courseId = intent.getStringExtra("courseId")
        if (StringUtils.isNotEmpty(courseId)) {
            openCourse(courseId!!)
            courseId = null
        }
    }

    override fun onResume() {
        super.onResume()
        val sp = BaseApplication.getSharedPrefs()
        sp.getString(AppSettings.identityKey, "")
        // Refreshes only when a user id is saved and the activity reports that it is initialised.
        if (StringUtils.isNotEmpty(sp.getString(AppSettings.userIdKey, "")) && this.isInitialized()) {
            refreshLiveEntry()//学生直播入口
        }
    }

    fun openCourse(id: String) {
        // Called for the launch intent, onNewIntent and result 200. On failure nothing opens.
        NetworkApi.getApiService().getCourseItem(id, ApiObserver(this,true,object : ApiCallback<CourseItem> {
            override fun onSucceeded(t: CourseItem) {
                val data = GsonUtil.modelA2B(t, CourseItem::class.java)
                // Opens the course detail route with the fetched course converted to a CourseItem
                // under "couse", the key the detail screen reads.
                ARouter.getInstance()
                    .build("/select/CourseDetailActivity")
                    .withSerializable("couse", data)
                    .navigation()
            }

            override fun onFailed(code: Int) {
            }
        }))
    }

    // 定时任务
    private val handler = Handler()
    /**
     * Each run adds 1000 ms and posts the total, for example 3000 after three runs, then schedules
     * itself again one second later. The count starts from zero only in a new instance of the
     * activity.
     */
    private val timerTask = object : Runnable {
        override fun run() {
            // 累计时间（单位：毫秒）
            elapsedTime += 1000 // 每秒增加1000毫秒（1秒）

            val event = MessageEvent()
            event.data = "当前时间计时"
            event.time = elapsedTime
            EventBus.getDefault().post(event)

            // 每隔1秒执行一次
            handler.postDelayed(this, 1000)
        }
    }

}
