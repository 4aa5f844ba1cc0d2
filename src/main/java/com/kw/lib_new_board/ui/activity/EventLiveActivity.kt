/*
 * Runs a live class screen that either plays a stream URL in a video player or, when no URL is
 * passed in, joins a real-time audio and video channel and places camera surfaces for the teacher
 * and an on-stage student. Room events arrive through onItemChanged, move onto the UI thread and
 * are routed by numeric type in handleMessage. That routing updates shared state (stageType,
 * displayType, currentUserId, teacherBean, eventData, messages), which refreshPreview,
 * handleMenuState and loadWare then read to decide which frame shows which camera or image.
 * initViews reads chapterId, teacherId and videoUrl with non-null assertions or branches, so
 * initParams must have filled them first. One Handler drives both the title auto-hide and the
 * class clock, and onDestroy cancels both.
 */
package com.kw.lib_new_board.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.aliPlayer.AliyunVodPlayerView
import com.kw.lib_common.aliPlayer.manager.DialogSize
import com.kw.lib_common.aliPlayer.manager.PlayerConfigApplier
import com.kw.lib_common.aliPlayer.manager.PlayerConstants
import com.kw.lib_common.aliPlayer.manager.RefreshListener
import com.kw.lib_common.aliPlayer.manager.ScreenUtils
import com.kw.lib_common.aliPlayer.manager.TipsView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BoardUrl
import com.kw.lib_common.bean.EventImage
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.ArgsFormatter
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.wedget.FadingEdgeTopRecyclerView
import com.kw.lib_common.wedget.MDrawerLayout
import com.kw.lib_new_board.R
import com.kw.lib_new_board.bean.ChartUserBean
import com.kw.lib_new_board.bean.CutBoardOrWareBean
import com.kw.lib_new_board.bean.EventLoadData
import com.kw.lib_new_board.bean.MenuStateOpen
import com.kw.lib_new_board.bean.MessageBean
import com.kw.lib_new_board.k.BoardCallback
import com.kw.lib_new_board.controller.ChartUserListener
import com.kw.lib_new_board.controller.JsonMessageBuilder
import com.kw.lib_new_board.custom.BlackboardManager
import com.kw.lib_new_board.n.LayoutSizer
import com.kw.lib_new_board.popup.ClassFinishPop
import com.kw.lib_new_board.presenterImpl.EventPresenterImpl
import com.kw.lib_new_board.rtc.RtcManager
import com.kw.lib_new_board.ui.adapter.ChatBubbleAdapter
import me.jessyan.autosize.internal.CancelAdapt
import org.webrtc.sdk.SophonSurfaceView

@Route(path = "/class/EventLiveActivity")
class EventLiveActivity : BaseActivity(), CancelAdapt, BoardCallback, ChartUserListener, BlackboardManager.BoardListener, DrawerLayout.DrawerListener, IPlayer.OnPreparedListener, RefreshListener, TipsView.OnTipClickListener, IPlayer.OnErrorListener, IPlayer.OnRenderingStartListener
{
    // Room identifier: used as the channel name in initRtc, passed to selectChapter, and used as
    // the key into the URL map in fetchPlayUrl.
    private var chapterId: String? = null
    private var teacherId: String? = null
    private var courseName: String? = null
    private var courseDetails: String? = null
    private var imageUrl: String? = null
    // Camera holder for the teacher; onUserStateChanged replaces it when the teacher's id is
    // reported, so later showCameraIn calls move that reported surface.
    private var teacherBean: ChartUserBean? = null
    // Room snapshot from event 1001; its path list is replaced by event 1020 and indexed by page
    // in showUserImage and applyEventData.
    private var eventData: EventLoadData? = null
    private var rtcController: RtcManager? = null

    // The init block touches this lazy value, so the presenter is created and attached while the
    // activity is being constructed, before any lifecycle callback.
    private val presenter: EventPresenterImpl by lazy { EventPresenterImpl(this) }
    private val chatAdapter: ChatBubbleAdapter by lazy { ChatBubbleAdapter() }
    private var jsonHelper: JsonMessageBuilder? = JsonMessageBuilder()
    private var chatDialog: BlackboardManager? = null
    private var popupWindow: ClassFinishPop? = null
    // Backing list for the chat adapter: 1022 appends, 1016 and 1017 remove entries, and 1023
    // swaps in a whole new list.
    private var messages: MutableList<MessageBean> = ArrayList()


    // Both values are in milliseconds; startTime comes first from the intent and is overwritten by
    // applyEventData once room data arrives.
    private var nowTime: Long = 0
    private var startTime: Long = 0

    private var videoUrl: String? = null
    // Saved from PlayerConstants.currentPlayType in onStop and written back in onResume, so the
    // play type survives a trip to the background.
    private var playerMode = PlayerConstants.currentPlayType
    // Empty means no student is on stage and the preview_big/preview_small layout is used; a user
    // id switches to the preview_1 (teacher) and preview_2 (student) layout.
    private var currentUserId = ""
    // Set by event 1002; "user" puts the teacher camera in the big frame, any other value puts it
    // in the small frame.
    private var stageType = ""
    // "img" when the current courseware has file type "6", "ware" otherwise; decides whether
    // refreshPreview adds a courseware thumbnail.
    private var displayType = "img"
    private val layoutHelper = LayoutSizer()

    // Countdown in milliseconds before the title bar hides; reset to 3000 whenever the user taps
    // outside the drawer.
    private var hideDelay = 3000
    private val handler = Handler()
    // Ticks once a second: from 3000 the runs go 3000→2000, 2000→1000, 1000→0, and the fourth run
    // fades the title out over 500 ms and hides it. The first run is posted one second after
    // initViews, so the title disappears about four seconds in.
    private val hideTitleTask = object : Runnable {
        override fun run() {
            if (hideDelay == 0) {
                val animation = AlphaAnimation(1f, 0f)
                animation.duration = 500
                findViewById<LinearLayout>(R.id.event_title_L).startAnimation(animation)
                findViewById<LinearLayout>(R.id.event_title_L).visibility = View.GONE
            } else {
                handler.postDelayed(this, 1000)
                hideDelay -= 1000
            }
        }
    }

    override fun initData()
    {
        // initData hands off to presenter.release().
        presenter.release()
    }

    // Rebuilds the page and asks the presenter for the chapter again; chapterId must already be
    // set or the assertion throws.
    override fun refresh() {
        initPage()
        presenter.selectChapter(chapterId!!)
    }

    init {
        presenter.attachView(this)
    }

    // A SurfaceView can have only one parent, so the camera surface is detached from its old
    // FrameLayout before it is added at full size (-1 is MATCH_PARENT). Detaching clears every
    // child of the old frame, not just the surface.
    private fun showCameraIn(layout: FrameLayout, bean: ChartUserBean) {
        layout.removeAllViews()
        bean.mCameraSurface?.let {
            if (it.parent != null) {
                (it.parent as? FrameLayout)?.removeAllViews()
                layout.removeAllViews()
            }
        }
        layout.addView(bean.mCameraSurface, FrameLayout.LayoutParams(-1, -1))
    }

    private fun showUserImage(bean: CutBoardOrWareBean) {
        // loadImage also stores this URL in imageUrl, so the thumbnail below shows the same page
        // as the background.
        loadImage(eventData!!.path[bean.page])
        // Only the "user" stage mirrors the page into the small preview, sized by the preview
        // params from layoutHelper and fitted without cropping.
        if (stageType == "user") {
            val imageView = ImageView(this)
            imageView.layoutParams = ViewGroup.LayoutParams(layoutHelper.getPreViewParams()!!.width, layoutHelper.getPreViewParams()!!.height)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            GlideHelper.getInstance().loadActivityImageAlt(this, imageUrl, imageView)
            findViewById<FrameLayout>(R.id.preview_small).removeAllViews()
            findViewById<FrameLayout>(R.id.preview_small).addView(imageView)
            findViewById<FrameLayout>(R.id.preview_small).setBackgroundColor(Color.WHITE)
        }
    }

    // In the "user" stage the teacher camera fills the big frame and the small frame gets a
    // courseware thumbnail only when displayType is "ware". In any other stage the big frame is
    // cleared, and the teacher moves to the small frame only while no student is on stage.
    private fun refreshPreview(s: String) {
        if (s == "user") {
            findViewById<FrameLayout>(R.id.preview_small).removeAllViews()

            if (displayType == "ware") {
                val imageView = ImageView(this)
                imageView.layoutParams = ViewGroup.LayoutParams(layoutHelper.getPreViewParams()!!.width, layoutHelper.getPreViewParams()!!.height)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                GlideHelper.getInstance().loadActivityImageAlt(this, imageUrl, imageView)
                findViewById<FrameLayout>(R.id.preview_small).addView(imageView)
            }
            // Reloads the last background URL so the main image matches the thumbnail just added.
            loadImage(imageUrl)
            showCameraIn(findViewById(R.id.preview_big), teacherBean!!)
        } else {
            findViewById<FrameLayout>(R.id.preview_big).removeAllViews()
            if (StringUtils.isEmpty(currentUserId))
                showCameraIn(findViewById(R.id.preview_small), teacherBean!!)
        }
    }

    private fun fetchPlayUrl() {
        // Fetches the URL map for this chapter and plays the FLV address stored under chapterId;
        // the map must contain that key or the assertion throws.
        NetworkApi.getInstance().getBoardUrls(chapterId!!, ApiObserver(this, false, object : ApiCallback<Map<String, BoardUrl>> {
            override fun onSucceeded(t: Map<String, BoardUrl>) {
                val boardUrl = t[chapterId]!!
                videoUrl = boardUrl.flv
                playVideo()
            }

            override fun onFailed(code: Int) {
                // On failure it retries every 3 seconds for as long as the activity is not
                // destroyed; onError also enters this loop, so playback errors keep refetching
                // until a URL loads.
                if (!isDestroyed)
                    Handler().postDelayed({ fetchPlayUrl() }, 3_000)
            }
        }))
    }

    // Returns the system brightness, 255 when the setting is absent, or 0 if reading it throws.
    private fun getScreenBrightness(): Int {
        val nowBrightnessValue = try {
            Settings.System.getInt(this.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        return nowBrightnessValue
    }

    // Ticks every second, showing a countdown before the start and elapsed time after it. Example:
    // a start at 10:00:00 and now 09:58:30 gives nowTime - startTime = -90000 ms, which is negated
    // and divided to 90 seconds for formatDuration.
    private val timeTask = object : Runnable {
        override fun run() {
            nowTime = DateUtils.now()
            if (nowTime < startTime)
                findViewById<TextView>(R.id.time).text = "离上课：" + DateUtils.formatDuration(-(nowTime - startTime) / 1000)
            else
                findViewById<TextView>(R.id.time).text = "已直播：" + DateUtils.formatDuration((nowTime - startTime) / 1000)
            handler.postDelayed(this, 1000)
        }
    }

    // 初始化音视频通话
    private fun initRtc() {
        rtcController = RtcManager(this)
        // Joins the channel named by chapterId as the locally stored user, with an expiry of now
        // plus 86,400,000 ms (24 hours) and the stored nickname.
        rtcController!!.joinChannel("YOUR_RTC_APP_ID", "YOUR_RTC_APP_KEY", chapterId, BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, ""), "AK-" + BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, ""), DateUtils.now() + 86_400_000, BaseApplication.sharedPrefs.getString(AppSettings.nicknameKey, ""))
        // Registers this activity with the manager and hands it teacherId through setRole.
        rtcController!!.setController(this)
        rtcController!!.setRole(teacherId)
    }

    private fun initVideoPlayer() {
        // Wires this activity in as the player's listener: prepare, first frame (hides the cover
        // image), error (refetches the URL) and retry tips. The player then goes to full size.
        findViewById<AliyunVodPlayerView>(R.id.event_video).let {
            it.keepScreenOn = true
            it.setAutoPlay(true)
            it.setOnPreparedListener(this)
            //返回按钮监听
            it.setOnTipsViewBackClickListener(this)
            it.setOnFirstFrameStartListener(this)
            it.setOnErrorListener(this)
            it.setOnTipClickListener(this) //重试
            it.refreshPlayState()
            //全屏
            it.setPlayerSize(DialogSize.Full, false)
            it.setNotErrView(true)
        }
    }


    private fun playVideo() {
        //选择视频源播放
        val urlSource = UrlSource()
        // The URL passes through the shared PlayerConstants.playUrl, so other code reading that
        // field sees the stream now playing.
        PlayerConstants.playUrl = videoUrl
        urlSource.setUri(PlayerConstants.playUrl)
        findViewById<AliyunVodPlayerView>(R.id.event_video).setSource(urlSource, "")
        findViewById<AliyunVodPlayerView>(R.id.event_video).refreshPlayState()
    }

    // Only when a video URL is already set does it read player params from the bundle and switch
    // brightness to manual. It returns false in every case.
    override fun isFirstCreate(intent: Bundle?): Boolean {
        videoUrl?.let {
            playerMode = PlayerConfigApplier.readPlayParams(intent)
            setAutoBrightnessOff()
            getScreenBrightness()
        }
        return false
    }

    fun setAutoBrightnessOff() {
        try {
            // Writing system settings needs the write-settings permission; without it the
            // exception is printed and brightness stays as it was.
            Settings.System.putInt(this.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTextInput(text: String?) {
        // Chat text is wrapped as a "txt" message and sent as event 22 through the presenter.
        presenter.dispatchEvent(22, jsonHelper!!.buildMessage("txt", text))
    }

    override fun onItemChanged(item: Any?, type: Int) {
        // handleMessage changes views, so it is posted to the UI thread whatever thread reports
        // the change.
        runOnUiThread {
            handleMessage(item, type)
        }
    }

    override fun initParams() {
        hideTitleBar()
        AndroidUtils.setFullscreen(this, true)

        // The "url" extra read at the end decides in initViews whether this screen plays a stream
        // or joins the live channel.
        chapterId = intent.getStringExtra("chapterId")
        teacherId = intent.getStringExtra("teacherId")
        courseDetails = intent.getStringExtra("courseDetails")
        courseName = intent.getStringExtra("courseName")
        // The extra key is spelled "starTime"; when it is missing, startTime stays 0 until
        // applyEventData sets it.
        intent.getStringExtra("starTime")?.apply {
            startTime = DateUtils.parse(this, "yyyy-MM-dd HH:mm:ss")
        }
        // courseID is required: a missing extra throws here.
        presenter.selectCourse(intent.getStringExtra("courseID")!!)
        videoUrl = intent.getStringExtra("url")
    }

    override fun notifyChange(vararg args: Any?) {
        // Result code 100 signals the caller that the user left the class; the kick-out path and
        // the exit buttons use the same code.
        setResult(100, Intent())
        finish()
    }

    override fun initViews() {
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The teacher holder must exist before any preview or user-state code runs, since those
        // read teacherBean with assertions.
        teacherBean = createTeacherBean(teacherId!!)

        findViewById<TextView>(R.id.class_event_title).text = courseName
        loadImage(courseDetails)

        initLayout()

        popupWindow = ClassFinishPop(this, this, "")
        handler.postDelayed(hideTitleTask, 1000)
        handler.postDelayed(timeTask, 1000)
        findViewById<MDrawerLayout>(R.id.drawer).apply {
            setScrimColor(Color.TRANSPARENT)
            // Gravity value 3 is LEFT, so the left drawer opens at start and its open/close state
            // toggles the draw_open button.
            openDrawer(3)
            setOnNoDrawerViewClickListener(object : MDrawerLayout.NoDrawerViewClickListener {
                override fun onNoDrawerViewClick() {
                    this@EventLiveActivity.findViewById<LinearLayout>(R.id.event_title_L).visibility = View.VISIBLE
                    // Reposts the hide task only if it had already stopped, so two tick chains
                    // never run at once; otherwise the reset countdown just keeps the running
                    // chain going.
                    if (hideDelay <= 0)
                        handler.postDelayed(hideTitleTask, 1000)
                    hideDelay = 3000
                }
            })
            addDrawerListener(this@EventLiveActivity)
        }

        findViewById<TextView>(R.id.get_chat).setOnClickListener(this)
        findViewById<ImageView>(R.id.draw_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.draw_open).setOnClickListener(this)
        findViewById<ImageView>(R.id.event_exit).setOnClickListener(this)
        findViewById<TextView>(R.id.event_hint_btn).setOnClickListener(this)

        chatDialog = BlackboardManager(this, R.style.ChatInputDialog)
        chatDialog!!.setBoardListener(this)
        findViewById<FadingEdgeTopRecyclerView>(R.id.chat_recy).layoutManager = LinearLayoutManager(this)
        findViewById<FadingEdgeTopRecyclerView>(R.id.chat_recy).adapter = chatAdapter
        // The adapter is told the teacher's id as the current user, which it uses when binding
        // bubbles.
        chatAdapter.setCurrentUserId(teacherId)

        // A URL from the intent means stream playback and hides the classroom panel; without one
        // the RTC channel is joined instead.
        if (videoUrl != null) {
            findViewById<AliyunVodPlayerView>(R.id.event_video).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.jb_R).visibility = View.GONE
            initVideoPlayer()
            PlayerConfigApplier.applyPlayerConfig(findViewById<AliyunVodPlayerView>(R.id.event_video), this)
            playVideo()
        } else {
            findViewById<AliyunVodPlayerView>(R.id.event_video).visibility = View.GONE
            initRtc()
        }
        findViewById<AliyunVodPlayerView>(R.id.event_video).refreshPlayState()
    }

    private fun initLayout() {
        layoutHelper.sizeClassRoom(findViewById<MDrawerLayout>(R.id.drawer))
        layoutHelper.sizePreView(findViewById<RelativeLayout>(R.id.preview_card_R))
        layoutHelper.layoutTwoViews(findViewById<RelativeLayout>(R.id.tow_L))
        layoutHelper.matchViewWidths(findViewById<FrameLayout>(R.id.preview_1), findViewById<FrameLayout>(R.id.preview_2))
        // The chat list starts 42.9% of the classroom height down, for example 700 px tall gives a
        // 300 px top margin.
        AndroidUtils.setViewMargins(findViewById<FadingEdgeTopRecyclerView>(R.id.chat_recy), 0, (layoutHelper.getClassRoomParams()!!.height * 0.429).toInt(), 0, 0)
    }

    private fun loadWare(id: String) {
        NetworkApi.getInstance().getEventImage(id, ApiObserver(this, false, object : ApiCallback<EventImage> {
            override fun onSucceeded(t: EventImage) {
                // File type "6" means image mode: with no student on stage the small frame is
                // cleared and the teacher takes the big frame. Any other type switches to "ware"
                // and lets refreshPreview rebuild for the current stage. A failed request leaves
                // displayType unchanged.
                if (t.wareFileType == "6") {
                    displayType = "img"
                    if (StringUtils.isEmpty(currentUserId)) {
                        findViewById<FrameLayout>(R.id.preview_small).removeAllViews()
                        showCameraIn(findViewById(R.id.preview_big), teacherBean!!)
                    }
                } else {
                    displayType = "ware"
                    refreshPreview(stageType)
                }
            }

            override fun onFailed(code: Int) {
            }
        }))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_event_live
    }

    override fun notifyRefresh(vararg args: Any?) {
        // Logs connection state only; it does not change the screen.
        Log.e(" --------------", "链接情况" + ArgsFormatter.format(args))
    }

    override fun onUserStateChanged(bean: ChartUserBean?, b: Boolean) {
        // A teacher update replaces teacherBean and places the camera by layout. With no student
        // on stage it goes to the big frame in image mode, or through refreshPreview in ware mode;
        // with a student on stage it goes to preview_1. A report for the on-stage student fills
        // preview_2, which is how a remote student's camera appears.
        if (bean!!.mUserId == teacherId) {
            teacherBean = bean
            if (StringUtils.isEmpty(currentUserId)) {
                if (displayType == "img")
                    showCameraIn(findViewById(R.id.preview_big), bean)
                else
                    refreshPreview(stageType)
            } else
                showCameraIn(findViewById(R.id.preview_1), teacherBean!!)
        } else if (currentUserId == bean.mUserId) {
            showCameraIn(findViewById(R.id.preview_2), bean)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The RTC manager is told after the default back handling; in stream mode it is null and
        // this is skipped.
        rtcController?.finishActivity()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // get_chat has its listener removed while chat is muted (events 1013 and
            // applyEventData), so this branch only fires when chatting is allowed.
            R.id.get_chat -> chatDialog!!.show()
            R.id.draw_open -> {
                findViewById<MDrawerLayout>(R.id.drawer).openDrawer(3)
            }
            R.id.draw_close -> {
                findViewById<MDrawerLayout>(R.id.drawer).closeDrawer(3)
            }
            R.id.event_exit -> {
                popupWindow!!.showAtLocation(findViewById<RelativeLayout>(R.id.event_root), Gravity.CENTER, 0, 0)
            }
            // Leaving from the finish popup dismisses it and returns result 100; cancelling only
            // dismisses it.
            R.id.finish_leave_T -> {
                popupWindow!!.dismiss()
                setResult(100, Intent())
                finish()
            }
            R.id.finish_cancel_T -> popupWindow!!.dismiss()
            R.id.event_hint_btn -> {
                setResult(100, Intent())
                finish()
            }
        }
    }

    // Shows or hides the full-screen hint banner with the given colour, icon and text, and
    // optionally its action button, which finishes with result 100 in onClick.
    private fun showHint(visibility: Boolean, color: Int, drawable: Int, hint: String, showText: Boolean,
                         text: String) {
        findViewById<LinearLayout>(R.id.event_hint_bg).visibility = if (visibility) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.event_hint_bg).setBackgroundColor(color)
        findViewById<ImageView>(R.id.event_hint_img).setBackgroundResource(drawable)
        findViewById<TextView>(R.id.event_hint_text).text = hint
        findViewById<TextView>(R.id.event_hint_btn).visibility = if (showText) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.event_hint_btn).text = text
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustOrientation()
    }

    override fun onDestroy() {
        // Both repeating tasks are cancelled so they stop posting and touching views after
        // destruction, then the channel and player are released.
        super.onDestroy()
        presenter.detachView()
        handler.removeCallbacks(hideTitleTask)
        handler.removeCallbacks(timeTask)
        rtcController?.release()
        if (findViewById<AliyunVodPlayerView>(R.id.event_video) != null) {
            findViewById<AliyunVodPlayerView>(R.id.event_video).onDestroy()
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerClosed(drawerView: View) {
        // The open button shows only while the drawer is closed.
        findViewById<ImageView>(R.id.draw_open).visibility = View.VISIBLE
    }

    override fun onDrawerOpened(drawerView: View) {
        findViewById<ImageView>(R.id.draw_open).visibility = View.GONE
    }

    override fun onDrawerStateChanged(newState: Int) {
    }


    // Routes room events by numeric type; the Chinese comments above each case name the event.
    // 1016 and 1017 edit the list in place and share the adapter refresh after the when block.
    private fun handleMessage(obj: Any?, type: Int) {
        when (type) {

            // 舞台类型变化
            1002 -> {
                stageType = obj as String
                // A new stage type rebuilds the preview frames right away using the current
                // displayType.
                refreshPreview(stageType)
            }

            // 拉取房间信息
            1001 -> {
                eventData = obj as EventLoadData
                // Full room data arrives here; applyEventData restores page, stage student, chat
                // permission and start time from it.
                applyEventData()
            }

            // 拉取在线人数
            1004 -> findViewById<TextView>(R.id.online_num).text = "在线人数  ${(obj as MenuStateOpen).count}"

            // 切换课件
            1020 -> {
                obj as CutBoardOrWareBean
                // Replaces the page list first so later page lookups in showUserImage index the
                // new courseware, then loadWare decides between image and ware mode.
                eventData!!.path = obj.path!!
                loadImage(obj.path!![obj.page])
                loadWare(obj.id!!)
            }

            // 切换动态图片
            1021 -> showUserImage(obj as CutBoardOrWareBean)

            // 禁言文字
            1013 -> {
                obj as MenuStateOpen
                // silent 0 allows chat; any other value removes the click listener, so tapping the
                // field opens nothing.
                findViewById<TextView>(R.id.get_chat).setOnClickListener(if (obj.silent == 0) this else null)
                findViewById<TextView>(R.id.get_chat).hint = if (obj.silent == 0) "聊天输入" else "禁止发言"
            }

            // 麦克风状态变化
            1012 -> {
                obj as MenuStateOpen
                // Only when ValueMatcher.matches accepts the user id does the RTC role change;
                // status 1 turns interactive mode on.
                if (ValueMatcher.matches(obj.userId))
                    rtcController!!.setInteractiveRole(obj.status == 1)
            }

            // 踢出房间
            1018 -> {
                // Shows a notice, then finishes with result 100 two seconds later through
                // notifyChange.
                if (ValueMatcher.matches(obj.toString())) {
                    showMessage2("你已经被踢出房间")
                    Handler().postDelayed({ notifyChange() }, 2000)
                }
            }

            // 移交学生权限
            1003 -> handleMenuState(obj as MenuStateOpen)

            // 上台学生状态变化
            1005 -> {
                obj as MenuStateOpen
                // Stage-state changes for anyone other than the current on-stage student are
                // ignored.
                if (currentUserId == obj.userId)
                    handleMenuState(obj)
            }

            // 活动结束提示
            1028 -> showHint(true, resources.getColor(R.color.event_over_bg), R.drawable.event_over, "活动已结束", true, "退出")


            // 添加信息
            1022 -> {
                obj as MessageBean
                // The message goes onto the list and the adapter at the same index, keeping both
                // in step before scrolling to the newest.
                messages.add(obj)
                chatAdapter.addData(messages.size - 1, obj)
                findViewById<FadingEdgeTopRecyclerView>(R.id.chat_recy).scrollToPosition(chatAdapter.itemCount - 1)
            }

            // 删除信息
            1016 ->
                for (i in messages.size - 1 downTo 0) {
                    // Walking backwards means removeAt never shifts an index still to be checked,
                    // so runs of matches are all removed.
                    if (messages[i].logId == obj.toString())
                        messages.removeAt(i)
                }

            // 删除学生全部信息
            1017 ->
                for (i in messages.size - 1 downTo 0) {
                    if (messages[i].userId == obj.toString())
                        messages.removeAt(i)
                }

            // 刷新聊天
            1023 -> {
                // The list reference is replaced, so later deletions edit this new list.
                messages = obj as MutableList<MessageBean>
                chatAdapter.setList(messages)
                findViewById<FadingEdgeTopRecyclerView>(R.id.chat_recy).scrollToPosition(chatAdapter.itemCount - 1)
            }
        }

        // After a deletion the adapter gets the edited list again and scrolls to the last item.
        if (type == 1016 || type == 1017) {
            chatAdapter.setList(messages)
            findViewById<FadingEdgeTopRecyclerView>(R.id.chat_recy).scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    // status 1 takes the student off stage: currentUserId is cleared, both student frames are
    // emptied, the single-teacher layout is rebuilt, and local publishing stops when
    // ValueMatcher.matches accepts the id. Any other status puts that user on stage: the big and
    // small frames are cleared and the teacher goes to preview_1. When ValueMatcher.matches
    // accepts the user, a new surface is previewed, published and shown in preview_2; otherwise
    // preview_2 waits for onUserStateChanged.
    private fun handleMenuState(bean: MenuStateOpen) {
        if (bean.status == 1) {
            currentUserId = ""
            findViewById<FrameLayout>(R.id.preview_1).removeAllViews()
            findViewById<FrameLayout>(R.id.preview_2).removeAllViews()
            refreshPreview(stageType)
            if (ValueMatcher.matches(bean.userId)) {
                rtcController!!.stopPublish()
            }
        } else {
            currentUserId = bean.userId
            findViewById<FrameLayout>(R.id.preview_big).removeAllViews()
            findViewById<FrameLayout>(R.id.preview_small).removeAllViews()
            val cameraBean = createTeacherBean(bean.userId)
            if (ValueMatcher.matches(bean.userId)) {
                cameraBean.mUserName = BaseApplication.sharedPrefs.getString(AppSettings.usernameKey, "")
                rtcController!!.setLocalView(cameraBean.mCameraSurface)
                rtcController!!.startPreview()
                rtcController!!.startPublish()
                showCameraIn(findViewById(R.id.preview_2), cameraBean)
            }
            showCameraIn(findViewById(R.id.preview_1), teacherBean!!)
        }
    }

    // Builds a camera holder for any user id, with a new surface drawn on top of the window so it
    // stays above the video and background views.
    private fun createTeacherBean(cameraId: String): ChartUserBean {
        val sophonSurfaceView = SophonSurfaceView(this)
        sophonSurfaceView.setZOrderOnTop(true)
        sophonSurfaceView.setZOrderMediaOverlay(true)
        val cameraBean = ChartUserBean()
        cameraBean.mUserId = cameraId
        cameraBean.mCameraSurface = sophonSurfaceView

        return cameraBean
    }

    private fun applyEventData() {
        // Restores the shown page from warePage, then lets loadWare decide image or ware mode.
        if (!eventData!!.path.isEmpty()) {
            loadImage(eventData!!.path[eventData!!.warePage])
            loadWare(eventData!!.wareId)
        }
        // Only the first stage entry is used; it goes through the same on-stage path as a live
        // event with status 0, and its audio flag 1 makes the RTC role interactive.
        if (eventData!!.stageId.isNotEmpty()) {
            val menStateChoose = MenuStateOpen()
            menStateChoose.status = 0
            menStateChoose.userId = eventData!!.stageId[0].userId
            handleMenuState(menStateChoose)
            rtcController?.setInteractiveRole(eventData!!.stageId[0].audio == 1)
        }

        // Chat permission comes from the first user entry accepted by ValueMatcher.matches;
        // userChat 0 allows chat.
        for (i in 0 until eventData!!.users.size) {
            if (ValueMatcher.matches(eventData!!.users[i].userId)) {
                findViewById<TextView>(R.id.get_chat).setOnClickListener(if (eventData!!.users[i].userChat == 0) this else null)
                findViewById<TextView>(R.id.get_chat).hint = if (eventData!!.users[i].userChat == 0) "聊天输入" else "禁止发言"
                break
            }
        }
        // The server start time replaces the intent value, so the clock task counts from it
        // afterwards.
        startTime = DateUtils.parse(eventData!!.startTime, "yyyy-MM-dd HH:mm:ss")
    }


    private fun loadImage(url: String?) {
        // Stores the URL so refreshPreview and showUserImage can reuse the current background
        // image.
        imageUrl = url
        GlideHelper.getInstance().loadActivityImageAlt(this, imageUrl, findViewById<ImageView>(R.id.event_bg))
    }

    // The remaining board, list and RTC callbacks below are deliberately empty.
    override fun onBoardReady() = Unit

    override fun onDataLoaded() = Unit

    override fun onNotice(text: String?) = Unit

    override fun onResultOk() = Unit

    override fun loadData() {
    }

    override fun onRefresh() = Unit

    override fun onLoadStart() = Unit

    override fun onLoadEnd() = Unit

    override fun onUserAudioChanged(userId: String?, isMuted: Boolean) = Unit

    override fun onUserVideoChanged(userId: String?, hasVideo: Boolean) = Unit

    override fun onAllUsersMuted(allMuted: Boolean) = Unit

    override fun onUserRoleChanged(userId: String?, newRole: Int) = Unit

    override fun onPrepared() {
        findViewById<AliyunVodPlayerView>(R.id.event_video)?.apply {
            mediaInfo?.videoId
        }
        findViewById<AliyunVodPlayerView>(R.id.event_video)?.apply {
            mediaInfo?.videoId
        }
    }

    override fun onError(error: ErrorInfo?) {
        // Any player error refetches the stream URL, which plays on success and retries every 3
        // seconds on failure.
        fetchPlayUrl()
    }

    override fun onRenderingStart() {
        // Hides the cover image once the first video frame renders.
        findViewById<ImageView>(R.id.event_bg).visibility = View.GONE
    }

    // Portrait shows system bars and sizes the player 16:9 to the screen width, for example 1080
    // px wide gives 1080 × 9 / 16 = 607.5, truncated to 607 px tall. Landscape goes
    // sticky-immersive fullscreen with the player filling its parent. The cast requires the player
    // to sit in a RelativeLayout.
    private fun adjustOrientation() {
        findViewById<AliyunVodPlayerView>(R.id.event_video)?.apply {
            when (this@EventLiveActivity.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        height = (ScreenUtils.getScreenWidth(this@EventLiveActivity) * 9f / 16).toInt()
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                    systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                    (layoutParams as RelativeLayout.LayoutParams).apply {
                        height = ViewGroup.LayoutParams.MATCH_PARENT
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                }
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars can come back when focus returns, so the orientation layout is reapplied.
        adjustOrientation()
    }

    override fun onResume() {
        super.onResume()
        adjustOrientation()
        // Unless background playback is enabled, the player resumes with autoplay and the saved
        // play type goes back into the shared PlayerConstants value.
        if (!PlayerConstants.bufferSettings.enablePlayBackground) {
            findViewById<AliyunVodPlayerView>(R.id.event_video)?.apply {
                refreshPlayState()
                setAutoPlay(true)
                onResume()
            }
            PlayerConstants.currentPlayType = playerMode
        }
    }


    override fun onStop() {
        super.onStop()
        // The mirror of onResume: autoplay is turned off, the player stops, and the shared play
        // type is saved into playerMode.
        if (!PlayerConstants.bufferSettings.enablePlayBackground) {
            findViewById<AliyunVodPlayerView>(R.id.event_video)?.apply {
                setAutoPlay(false)
                onStop()
            }
            playerMode = PlayerConstants.currentPlayType
        }
    }

    override fun onTipRetry(errorCode: Int) {
        // A loading timeout and any other error code both lead to reTry on the player.
        if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.value)
            findViewById<AliyunVodPlayerView>(R.id.event_video).reTry()
        else
            findViewById<AliyunVodPlayerView>(R.id.event_video)?.apply {
                reTry()
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The back key opens the leave confirmation popup and is consumed here, so leaving
                // goes through the popup buttons.
                popupWindow!!.showAtLocation(findViewById<RelativeLayout>(R.id.event_root), Gravity.CENTER, 0, 0)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
