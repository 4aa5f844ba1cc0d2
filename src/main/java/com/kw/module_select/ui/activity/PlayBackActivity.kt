/*
 * Plays course recordings in an Aliyun player view above a three-tab pager of catalog, detail and
 * chat fragments. A "直播回放" or "第一次直播回放" EventBus message runs initData, which picks the catalog
 * item marked isView == 1 from the shared CatalogFragment.catalogList and asks the presenter for
 * its playback. onMessage then receives the URL and loadVideo hands it to the player.
 * onProgressUpdate keeps the watched second in playSecond, and saveLearningRecord sends it when
 * the item is switched, when playback completes and on exit. Item clicks and next() change the
 * shared catalog state and post messages that lead back into initData.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.UrlSource
import com.example.codeutils.utils.ObjectUtils
import com.kw.lib_common.aliPlayer.AliyunVodPlayerView
import com.kw.lib_common.aliPlayer.manager.AlivcSwitchDialog
import com.kw.lib_common.aliPlayer.manager.BrightnessUtils
import com.kw.lib_common.aliPlayer.manager.ControlView
import com.kw.lib_common.aliPlayer.manager.MoreView
import com.kw.lib_common.aliPlayer.manager.PlayerConfigApplier
import com.kw.lib_common.aliPlayer.manager.PlayerConstants
import com.kw.lib_common.aliPlayer.manager.NetworkState
import com.kw.lib_common.aliPlayer.manager.RefreshListener
import com.kw.lib_common.aliPlayer.manager.DialogSize
import com.kw.lib_common.aliPlayer.manager.ScreenUtils
import com.kw.lib_common.aliPlayer.manager.TipsView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.CatalogItemBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.catalog.adapter.CatalogItemProvider
import com.kw.module_select.R
import com.kw.module_select.fragment.CatalogFragment
import com.kw.module_select.fragment.ChatFragment
import com.kw.module_select.fragment.CourseDetailFragment
import com.kw.module_select.presenterImpl.PlayBackPresenterImpl
import com.kw.module_select.view.MessageView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//直播回放
@Route(path = "/select/PlayBackActivity")
class PlayBackActivity : BaseActivity(), MessageView, ViewPager.OnPageChangeListener, IPlayer.OnRenderingStartListener,
    ControlView.OnShowMoreClickListener, ControlView.OnVideoProgressListener, CatalogItemProvider.ItemClickListener,
    AliyunVodPlayerView.OnOrientationChangeListener, ControlView.OnNextListener {

    //当前fragment
    private var currentTab = 0

    /**
     * Built in initViewPager. Its count also sets the offscreen page limit, so all three tabs stay
     * alive.
     */
    private var pagerAdapter: FragmentPagerItemAdapter? = null
    /**
     * The order matches the pages added in initViewPager. The custom tab view picks a title by
     * position modulo this size.
     */
    private val tabTitles = arrayOf(
        "目录",
        "详情",
        "聊天")

    private lateinit var pages: FragmentPagerItems
    /**
     * Read from the "course" intent extra. It is passed to every fragment, and its courseId is
     * used in record saving and in the evaluation intent.
     */
    private var course: CourseItem? = null
    private var inflater: LayoutInflater? = null
    /**
     * Null until initData finds an item. loadVideo, onRenderingStart and saveLearningRecord all
     * read it.
     */
    private var catalogItem: CatalogItemBean? = null// 需要学习记录到的目录
    /**
     * Whole seconds watched in the current item, taken from onProgressUpdate. loadVideo and
     * onPlaybackCompleted reset it to 0. It is sent to the server as "second".
     */
    private var playSecond: Int = 0

    /**
     * Snapshot of PlayerConstants.currentPlayType. It is set from saved params in isFirstCreate
     * and refreshed in onStop, and onResume writes it back to the shared constant.
     */
    private var playerState: PlayerConstants.PlayType = PlayerConstants.currentPlayType
    /**
     * Lazy, but the init block below touches it, so the presenter is built when the activity
     * object is constructed.
     */
    private val presenter: PlayBackPresenterImpl by lazy {
        PlayBackPresenterImpl(this)
    }

    /**
     * The NetStateListener callbacks switch it between UnConnectInternet and Normal.
     */
    private var playMode = NetworkState.Normal// 默认播放模式

    //视频地址
    private var videoUrl: String = ""
    /**
     * A new dialog is created on each onShowMoreClick. onOrientationChanged dismisses it when the
     * player shrinks to Small.
     */
    private var switchDialog: AlivcSwitchDialog? = null
    /**
     * Assigned only in onShowMoreClick. onItemClick dereferences it with !!, so it must exist by
     * then.
     */
    private var moreView: MoreView? = null
    /**
     * The system brightness setting, on a 0 to 255 scale, cached in isFirstCreate. initPlayer
     * scales it to a percentage.
     */
    private var systemBrightness: Int = 0

    /**
     * Counts rendering starts so that only the first one seeks to the saved position.
     */
    private var renderCount = 0

    /**
     * Runs before onCreate, so the view is attached before any lifecycle callback can reach the
     * presenter.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId() = R.layout.activity_play_back

    override fun loadData() {

    }

    override fun onResultOk() {

    }

    /**
     * Reads the saved player parameters, switches brightness to manual mode and caches the current
     * level before initPlayer uses it.
     */
    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        // 读取播放参数
        val state = PlayerConfigApplier.readPlayParams(savedInstanceState)
        // The restored state is written back to PlayerConstants.currentPlayType in onResume.
        playerState = state

        // 禁用系统亮度自动调节，并获取系统亮度
        disableAutoBrightness()
        // Defaults to 255 when the setting is absent and to 0 when reading it throws.
        systemBrightness = getSystemBrightness()

        return false
    }

    override fun initParams() {
        // The cast gives null when the extra is missing. Later course!! calls then throw.
        course = intent.getSerializableExtra("course") as CourseItem?
        hideTitleBar()
    }

    /**
     * The inflater is stored before initViewPager, because the tab view factory dereferences it.
     * The player is created before its configuration is applied.
     */
    override fun initViews() {
        //设置状态栏模式
        StatusBarUtils.setStatusBarDarkMode(this, false)
        // 注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard keeps a second registration from throwing if this method runs again.
            EventBus.getDefault().register(this)
        }
        // 获取inflater
        inflater = layoutInflater
        // 初始化播放器
        initPlayer()

        // 应用播放器配置
        PlayerConfigApplier.applyPlayerConfig(
            findViewById<AliyunVodPlayerView>(R.id.video_view),
            this
        )

        // ViewPager 初始化
        initViewPager()
    }
    /**
     * Stores the delivered URL, prepares the page if isInitialized() reports false, then starts
     * playback.
     */
    override fun onMessage(str: String) {
        this.videoUrl = str
        if (!isInitialized()) {
            initPage()
        }
        loadVideo()
    }
    /**
     * The break leaves only the inner loop, so when several sections hold an item with isView ==
     * 1, the one in the last such section wins. For example, if section 0 item 2 and section 1
     * item 0 are both marked, catalogItem ends as section 1 item 0.
     */
    override fun initData() {
        for (i in 0 until CatalogFragment.catalogList.size) {
            for (j in 0 until CatalogFragment.catalogList[i].list!!.size) {
                if (CatalogFragment.catalogList[i].list!![j].isView == 1) {
                    catalogItem = CatalogFragment.catalogList[i].list!![j]
                    break
                }
            }
        }
        // If a marked item was found, the playback for its chapterId is requested and onMessage
        // continues the flow. If not, only the page is initialized and nothing is played.
        if (ObjectUtils.isNotEmpty(catalogItem)) {
            presenter.requestPlayback(catalogItem!!.chapterId)
        } else {
            initPage()
        }
    }

    /**
     * Looks for the next item with a non-empty chapterRecordingUrl after
     * CatalogFragment.currentChapter. isOk is reset for each section, so the search stays inside
     * the section that holds the current chapter. For example, with [A current, B without URL, C
     * with URL], C becomes current. If A is the last playable item of its section, the "没有下一集"
     * toast is shown.
     */
    override fun next() {
        var isNext = false
        for (i in 0 until CatalogFragment.catalogList.size) {
            if (!isNext) {
                var isOk = false
                var isIndex = 0
                for (j in 0 until CatalogFragment.catalogList[i].list!!.size) {
                    // currentChapter must be set before next() is called, because the !! throws on
                    // null.
                    if (CatalogFragment.currentChapter!!.chapterId == CatalogFragment.catalogList[i].list!![j].chapterId) {
                        isOk = true
                        isIndex = j
                        //当前目录
                    } else if (isOk && j > isIndex) {
                        //有地址
                        if (ObjectUtils.isNotEmpty(CatalogFragment.catalogList[i].list!![j].chapterRecordingUrl)) {
                            CatalogFragment.currentChapter =
                                CatalogFragment.catalogList[i].list!![j]
                            //找到下一集
                            isNext = true
                            break
                        }
                    }
                }
            } else {
                break
            }
        }
        // No later item with a URL was found, so nothing is posted.
        if (!isNext) {
            showToast("没有下一集")
            return
        }

        //切换状态
        val messageEvent = MessageEvent()
        messageEvent.data = "下一集"
        // This activity's subscriber ignores "下一集". Only other subscribers act on it.
        EventBus.getDefault().post(messageEvent)

        // moreView is assigned only in onShowMoreClick, so the list is passed on only once that
        // dialog has been opened.
        moreView?.setCatalogList(CatalogFragment.catalogList)

        //播放状态
        val messageEvent2 = MessageEvent()
        // This activity receives the message on the main thread and runs initData again.
        messageEvent2.data = "直播回放"
        EventBus.getDefault().post(messageEvent2)
    }

    /**
     * The record is saved first, while catalogItem still points to the old item. Then the clicked
     * item becomes the only one with isView == 1 across all sections.
     */
    override fun onItemClick(
        itemBean: CatalogItemBean,
        view: View?
    ) {
        // 学习记录
        saveLearningRecord(false)

        // view must be a non-null TextView. Its label chooses which message is posted below.
        val textView = view as TextView
        CatalogFragment.currentChapter = itemBean

        for (i in 0 until CatalogFragment.catalogList.size) {
            for (j in 0 until CatalogFragment.catalogList[i].list!!.size) {
                if (CatalogFragment.catalogList[i].list!![j].chapterId == itemBean.chapterId) {
                    CatalogFragment.catalogList[i].list!![j].isView = 1
                } else {
                    CatalogFragment.catalogList[i].list!![j].isView = 0
                }
            }
        }

        // The updated list is pushed into the open MoreView dialog.
        moreView!!.setCatalogList(CatalogFragment.catalogList)

        //播放状态
        val messageEvent = MessageEvent()
        // A label of "进入" posts "直播进入", which this activity ignores. "回放" posts "直播回放", which
        // reloads through initData. Any other label posts a message whose data was never set.
        if (textView.text.toString() == "进入") {
            messageEvent.data = "直播进入"
        } else if (textView.text.toString() == "回放") {
            messageEvent.data = "直播回放"
        }
        EventBus.getDefault().post(messageEvent)
    }

    /**
     * Both playback messages reload the same way. The subscriber runs on the main thread because
     * initData ends in UI and player calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.data) {
            "直播回放" -> {
                initData()
            }
            "第一次直播回放" -> {
                initData()
            }
        }
    }

    /**
     * The player listeners hold the activity only through WeakReference, so the player keeping
     * them does not keep a finished activity reachable. They return silently once it is collected.
     */
    private fun initPlayer() {
        val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view)
        playerView.keepScreenOn = true
        playerView.setAutoPlay(true)
        // 配置播放器基本监听
        playerView.setOnPreparedListener(PreparedListener(this))
        playerView.setNetConnectedListener(NetStateListener(this))
        playerView.setOnCompletionListener(CompletionListener(this))
        playerView.setOnFinishListener(FinishListener(this))
        playerView.setOnScreenBrightness(BrightnessListener(this))
        playerView.setOnTipClickListener(TipClickListener(this))
        playerView.setOnTipsViewBackClickListener(TipsBackClickListener(this))
        playerView.setOrientationChangeListener(this)
        playerView.setOnShowMoreClickListener(this)
        playerView.setOnFirstFrameStartListener(this)
        playerView.setVideoProgressListener(this)
        playerView.setNextListener(this)

        //亮度回复
        playerView.setScreenBrightness(BrightnessUtils.getScreenBrightness(this))
        playerView.enableNativeLog()
        // This overrides the value set two lines up. For example, a system brightness of 128 gives
        // 128 * 100 / 255 = 50 with integer division.
        playerView.setScreenBrightness(systemBrightness * 100 / 255)
        // Network watching drives the NetStateListener callbacks.
        playerView.startNetWatch()
    }

    //播放视频
    private fun loadVideo() {
        // Resets the watched seconds for the new source. It also writes the URL to the shared
        // PlayerConstants.playUrl. catalogItem!! requires initData to have found an item.
        this.playSecond = 0
        val urlSource = UrlSource()
        PlayerConstants.playUrl = this.videoUrl
        urlSource.setUri(PlayerConstants.playUrl)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setSource(urlSource, catalogItem!!.chapterName)
    }

    /**
     * 功能说明:禁用系统亮度自动调节
     */
    fun disableAutoBrightness() {
        // Writing system settings throws a SecurityException when the app lacks the write-settings
        // permission. The exception is caught and printed, and the mode is left unchanged.
        try {
            Settings.System.putInt(
                contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getSystemBrightness(): Int {
        return try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Each click builds a fresh dialog and MoreView. Assigning moreView is what lets next() and
     * onItemClick update the list shown in the dialog.
     */
    override fun onShowMoreClick() {
        switchDialog = AlivcSwitchDialog(this)
        moreView = MoreView(this, this)
        switchDialog!!.setContentView(moreView!!)
        switchDialog!!.show()
        moreView!!.setCatalogList(CatalogFragment.catalogList)
    }

    /**
     * The position is in milliseconds. For example, 65400 stores 65. Zero positions are ignored,
     * and so is any update while duration / 1000 is not below 1500000.
     */
    override fun onProgressUpdate(position: Int) {
        val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view)
        if (playerView.duration / 1000 < 1500000 && position != 0) {
            this.playSecond = position / 1000
        }
    }

    /**
     * Closes the catalog dialog when the player returns to the small layout.
     */
    override fun onOrientationChanged(from: Boolean, currentMode: DialogSize?) {
        if (switchDialog != null && currentMode == DialogSize.Small) {
            switchDialog!!.dismiss()
        }
    }

    /**
     * Forwards to the activity only while it is still reachable.
     */
    private class PreparedListener(skinActivity: PlayBackActivity) : IPlayer.OnPreparedListener {
        private val activityRef = WeakReference(skinActivity)
        override fun onPrepared() {
            val activity = activityRef.get() ?: return
            activity.onPrepared()
        }
    }

    /**
     * Relays disconnects and reconnects to the activity, which only updates playMode.
     */
    private class NetStateListener(activity: PlayBackActivity) : AliyunVodPlayerView.NetConnectedListener {
        private val activityRef = WeakReference(activity)
        override fun onNetDisconnected() {
            val activity = activityRef.get() ?: return
            activity.onNetDisconnected()
        }

        override fun onNetReconnected(isReconnect: Boolean) {
            val activity = activityRef.get() ?: return
            activity.onNetReconnected(isReconnect)
        }
    }

    /**
     * Routes the end of playback to onPlaybackCompleted.
     */
    private class CompletionListener(skinActivity: PlayBackActivity) :
        IPlayer.OnCompletionListener {
        private val activityRef = WeakReference(skinActivity)
        override fun onCompletion() {
            val activity = activityRef.get() ?: return
            activity.onPlaybackCompleted()
        }
    }

    private class FinishListener(activity: PlayBackActivity) : AliyunVodPlayerView.OnFinishListener {
        private val activityRef = WeakReference(activity)
    }

    /**
     * brightness is a percentage. It is applied both to the window, on a 0 to 1 scale, and to the
     * player's own brightness display.
     */
    private class BrightnessListener(activity: PlayBackActivity) : AliyunVodPlayerView.OnScreenBrightnessListener {
        private val activityRef = WeakReference(activity)
        override fun onBrightnessChanged(brightness: Int) {
            val activity = activityRef.get() ?: return
            activity.setWindowBrightness(brightness)
            val playerView = activity.findViewById<AliyunVodPlayerView>(R.id.video_view)
            if (playerView != null) {
                playerView.setScreenBrightness(brightness)
            }
        }
    }

    /**
     * A loading timeout is retried directly on the view. Any other action goes through retryPlay,
     * which also calls reTry. The remaining tip callbacks do nothing.
     */
    private class TipClickListener(activity: PlayBackActivity) : TipsView.OnTipClickListener {
        private val activityRef = WeakReference(activity)
        override fun onTipRetry(action: Int) {
            val activity = activityRef.get() ?: return
            if (action == ErrorCode.ERROR_LOADING_TIMEOUT.value) {
                val errorPlayerView =
                    activity.findViewById<AliyunVodPlayerView>(R.id.video_view)
                errorPlayerView.reTry()
            } else {
                activity.retryPlay(false)
            }
        }

        override fun onContinuePlay() {}
        override fun onStopPlay() {}
        override fun onReplay() {}
        override fun onExit() {}
    }

    /**
     * The tips view's back button takes the same save-and-exit path as the hardware back key.
     */
    private class TipsBackClickListener(activity: PlayBackActivity) : RefreshListener {
        private val activityRef = WeakReference(activity)
        override fun onRefresh() {
            val activity = activityRef.get() ?: return
            activity.exitOrSave()
        }
    }

    // 初始化 ViewPager 与 Tabs
    private fun initViewPager() {
        // Every page gets the course. Only the detail page also gets showTitle = true.
        pages = FragmentPagerItems(this)
        pages.add(
            FragmentPagerItem.of(
                tabTitles[0],
                CatalogFragment::class.java,
                Bundler().putSerializable("course", course).get()
            )
        )
        pages.add(
            FragmentPagerItem.of(
                tabTitles[1],
                CourseDetailFragment::class.java,
                Bundler().putSerializable("course", course).putBoolean("showTitle", true).get()
            )
        )
        pages.add(
            FragmentPagerItem.of(
                tabTitles[2],
                ChatFragment::class.java,
                Bundler().putSerializable("course", course).get()
            )
        )
        pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        findViewById<ViewPager>(R.id.play_viewpager).adapter = pagerAdapter
        // The custom tab view must be installed before setViewPager creates the tabs.
        // setTabTextSize then looks them up through getTabAt.
        initTabs()
        findViewById<SmartTabLayout>(R.id.play_tab_layout).setViewPager(findViewById<ViewPager>(R.id.play_viewpager))
        setTabTextSize(currentTab, 16f)
        // With three pages, the limit of 3 keeps every fragment alive while the user switches
        // tabs.
        findViewById<ViewPager>(R.id.play_viewpager).offscreenPageLimit = pagerAdapter!!.count
    }

    /**
     * The factory needs inflater, which initViews assigns before initViewPager runs.
     */
    private fun initTabs() {
        findViewById<SmartTabLayout>(R.id.play_tab_layout).setCustomTabView { container, position, _ ->
            val view: View = inflater!!.inflate(
                R.layout.tab_course_detail,
                container,
                false
            )
            val textView = view.findViewById<View>(R.id.tv_tab_title) as TextView
            textView.text = tabTitles[position % tabTitles.size]
            view
        }
        // Page changes reach onPageSelected, which keeps the emphasized tab in sync.
        findViewById<SmartTabLayout>(R.id.play_tab_layout).setOnPageChangeListener(this)
    }

    //修改tab标题字号与粗细
    private fun setTabTextSize(position: Int, size: Float) {
        // position must be a valid tab index, or the lookup fails.
        val firstTab = findViewById<SmartTabLayout>(R.id.play_tab_layout).getTabAt(position)
        val tabTitle = firstTab.findViewById<TextView>(R.id.tv_tab_title)
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        // Bold is chosen only for exactly 16f. The 14f used for deselected tabs gives normal
        // weight.
        tabTitle.typeface = Typeface.defaultFromStyle(if (size == 16f) Typeface.BOLD else Typeface.NORMAL)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The previous tab is reset before currentTab is overwritten, because currentTab still holds
     * the old index at this point.
     */
    override fun onPageSelected(position: Int) {
        setTabTextSize(currentTab, 14f)
        setTabTextSize(position, 16f)
        currentTab = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Only the first frame seeks to the saved viewSecond, converted to milliseconds, for example
     * 90 to 90000. reTry then applies the seek. renderCount grows on every call, so later starts,
     * including the one caused by reTry, skip the seek.
     */
    override fun onRenderingStart() {
        if (renderCount < 1) {
            val startSecond = if (ObjectUtils.isNotEmpty(catalogItem!!.viewSecond)) {
                catalogItem!!.viewSecond.toInt()
            } else {
                0
            }
            if (startSecond > 0) {
                findViewById<AliyunVodPlayerView>(R.id.video_view).setMoveTo(startSecond * 1000)
                findViewById<AliyunVodPlayerView>(R.id.video_view).reTry()
            }
        }
        renderCount++
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies the layout for the new orientation.
        updateLayoutForOrientation()
    }

    /**
     * Unregisters from EventBus and releases the player before super.onDestroy. The presenter is
     * detached last.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        findViewById<AliyunVodPlayerView>(R.id.video_view)?.onDestroy()
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * The player sees the key first. If the player returns false, the event is reported as
     * unhandled. Back then saves and exits, and the event is consumed. Without a player view, the
     * default handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view)
        if (playerView != null) {
            if (!playerView.onKeyDown(keyCode, event)) {
                return false
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitOrSave()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // 重新加载视频并关闭自动播放
    private fun pausePlayer() {
        // Reloads the current source and turns autoplay off, so the video sits ready without
        // playing.
        val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view) ?: return
        loadVideo()
        playerView.setAutoPlay(false)
    }
    // 播放完成：保存学习记录，未评价时进入评价页
    private fun onPlaybackCompleted() {
        // The watched seconds are reset before saving, so the record sent on completion carries
        // second 0.
        playSecond = 0
        saveLearningRecord(false)
        pausePlayer()
        // For any play type other than DEFAULT, the source is loaded again with autoplay off.
        if (PlayerConstants.currentPlayType != PlayerConstants.PlayType.DEFAULT) {
            val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view)
            if (playerView != null) {
                loadVideo()
                // 设置自动播放属性为false，防止视频自动播放
                playerView.setAutoPlay(false)
            }
        }
        //尚未评价
        if (CourseDetailActivity.course!!.isEvaluation == 0) {
            val intent = Intent(this, EvaPostActivity::class.java)
            intent.putExtra("courseId", course!!.courseId)
            startActivity(intent)
        }
    }

    // 网络断开：切换到离线模式
    private fun onNetDisconnected() {
        playMode = NetworkState.UnConnectInternet
    }

    // 网络重连：恢复正常模式
    @Suppress("UNUSED_PARAMETER")
    private fun onNetReconnected(reconnect: Boolean) {
        playMode = NetworkState.Normal
    }

    // 保存播放记录到服务器，并在需要时退出页面
    private fun saveLearningRecord(isExit: Boolean) {
        // Does nothing before initData has chosen an item. The server call receives courseId,
        // chapterId and the seconds as a string.
        if (catalogItem == null) return
        val mp = mapOf(
            "courseId" to course!!.courseId,
            "chapterId" to catalogItem!!.chapterId,
            "second" to "$playSecond"
        )
        NetworkApi.getApi()
            .isEnrolled(mp, ApiObserver(this, true, object : ApiCallback<Boolean> {
                override fun onSucceeded(data: Boolean) {
                    // Only an exit request posts "通知学习记录" with playSecond and finishes. This
                    // happens whether the call succeeds or fails.
                    if (isExit) {
                        val messageEvent = MessageEvent()
                        messageEvent.data = "通知学习记录"
                        messageEvent.num = playSecond
                        EventBus.getDefault().post(messageEvent)
                        finish()
                    }
                }

                override fun onFailed(errCode: Int) {
                    if (isExit) {
                        finish()
                        val messageEvent = MessageEvent()
                        messageEvent.data = "通知学习记录"
                        messageEvent.num = playSecond
                        EventBus.getDefault().post(messageEvent)
                    }
                }
            }))
    }

    // 通知播放器错误或提示点击的重试逻辑
    @Suppress("UNUSED_PARAMETER")
    private fun retryPlay(isContinue: Boolean) {
        // isContinue is ignored. Every retry simply reloads the current source.
        findViewById<AliyunVodPlayerView>(R.id.video_view)?.reTry()
    }
    override fun onStop() {
        super.onStop()
        // While PlayerConstants.bufferSettings.enablePlayBackground is set, the player is left as is and its state
        // is not saved.
        if (!PlayerConstants.bufferSettings.enablePlayBackground) {
            val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view)
            if (playerView != null) {
                playerView.setAutoPlay(false)
                playerView.onStop()
            }
            // This is saved here and restored into PlayerConstants.currentPlayType in onResume.
            playerState = PlayerConstants.currentPlayType
        }
    }
    override fun onResume() {
        super.onResume()
        // firstRun is cleared on every resume, not only the first one.
        AppSettings.firstRun = false
        updateLayoutForOrientation()
        // This mirrors onStop: it runs only when background playback is off, turning autoplay back
        // on and restoring the play type.
        if (!PlayerConstants.bufferSettings.enablePlayBackground) {
            val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view)
            if (playerView != null) {
                playerView.setAutoPlay(true)
                playerView.onResume()
            }
            PlayerConstants.currentPlayType = playerState
        }
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Re-applies fullscreen flags after focus returns, because system UI visibility can be
        // reset while focus is lost.
        updateLayoutForOrientation()
    }

    // 根据屏幕方向更新播放器布局
    private fun updateLayoutForOrientation() {
        // The player must sit in a LinearLayout, because the casts below assume
        // LinearLayout.LayoutParams.
        val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view) ?: return

        val orientation = resources.configuration.orientation
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // 竖屏模式
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                playerView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                val lp = playerView.layoutParams as LinearLayout.LayoutParams
                // Gives a 16:9 box. For example, a screen width of 1080 gives 1080 * 9 / 16 =
                // 607.5, truncated to 607.
                lp.height = (ScreenUtils.getScreenWidth(this) * 9f / 16).toInt()
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                // 横屏模式
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // Hides the status and navigation bars, and the sticky immersive flag lets them
                // reappear only briefly on swipe.
                playerView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                val lp = playerView.layoutParams as LinearLayout.LayoutParams
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT
            }
        }
    }

    // 播放器准备完成
    private fun onPrepared() {
        val playerView = findViewById<AliyunVodPlayerView>(R.id.video_view) ?: return
        // 准备完成时,可以获取视频相关信息
        val mediaInfo = playerView.mediaInfo
        val vid = mediaInfo?.videoId
    }

    /**
     * 功能说明:设置窗口亮度
     */
    private fun setWindowBrightness(brightness: Int) {
        // Maps a 0 to 100 percentage onto the window's 0 to 1 scale. For example, 50 becomes 0.5.
        val window: Window = window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.screenBrightness = brightness / 100f
        window.attributes = lp
    }

    private fun exitOrSave() {
        // With a chosen item, the record is saved and the screen finishes in the callback.
        // Otherwise the screen closes at once.
        if (ObjectUtils.isNotEmpty(catalogItem))
            saveLearningRecord(true)
         else {
            finish()
        }
    }
}
