/*
 * Plays one course chapter at a time in an Aliyun player view, with a tab pager of catalog, detail
 * and comment fragments below it. Each chapter change goes the same way: fetch the watch log into
 * totalViewRecord, request a play URL, then set the source. Progress ticks fill a per-second
 * viewRecord and upload both records whenever the watched percentage rises. Chapter identity lives
 * partly in static state (the companion fields and CatalogFragment.currentChapter/catalogList),
 * which this class reads and rewrites. Study progress is saved through saveStudyRecord before a
 * chapter switch and when the page is left.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.source.UrlSource
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.aliPlayer.AliyunVodPlayerView
import com.kw.lib_common.aliPlayer.manager.AlivcSwitchDialog
import com.kw.lib_common.aliPlayer.manager.BrightnessUtils
import com.kw.lib_common.aliPlayer.manager.ControlView
import com.kw.lib_common.aliPlayer.manager.DialogSize
import com.kw.lib_common.aliPlayer.manager.MoreView
import com.kw.lib_common.aliPlayer.manager.NetworkState
import com.kw.lib_common.aliPlayer.manager.PlayerConfigApplier
import com.kw.lib_common.aliPlayer.manager.PlayerConstants
import com.kw.lib_common.aliPlayer.manager.RefreshListener
import com.kw.lib_common.aliPlayer.manager.ScreenUtils
import com.kw.lib_common.aliPlayer.manager.TipsView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.CatalogItemBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.WatchLog
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.catalog.adapter.CatalogItemProvider
import com.kw.module_select.R
import com.kw.module_select.fragment.CatalogFragment
import com.kw.module_select.fragment.ChatFragment
import com.kw.module_select.fragment.CourseDetailFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen reachable by the ARouter path below; it also acts as the player's next, play-state,
 * progress, first-frame and catalog-click listener.
 */
@Route(path = "/select/PlayActivity")
class PlayActivity : BaseActivity(), ControlView.OnNextListener, ControlView.OnPlayStateBtnClickListener,
    ViewPager.OnPageChangeListener, ControlView.OnVideoProgressListener, CatalogItemProvider.ItemClickListener,
    IPlayer.OnRenderingStartListener {
    /**
     * Set in initViews and used by the custom tab provider; setupTabs must run after initViews has
     * assigned it.
     */
    private var inflater: LayoutInflater? = null
    private var pagerAdapter: FragmentPagerItemAdapter? = null
    private lateinit var pages: FragmentPagerItems
    /**
     * Index of the tab drawn bold at 16sp; onPageSelected uses it to reset the previously selected
     * tab.
     */
    private var currentPage: Int = 0
    private var moreView: MoreView? = null
    /**
     * System brightness read in isFirstCreate, on the setting's 0–255 scale; initPlayer converts
     * it to 0–100.
     */
    private var originalBrightness: Int = 0
    private var switchDialog: AlivcSwitchDialog? = null
    /**
     * Highest whole watched percentage seen for the current source; an upload fires only when a
     * tick beats it.
     */
    private var maxWatchRate: Int = 0
    /**
     * Per-second watched marks kept across sessions, one slot per second, filled from the watch
     * log and merged with viewRecord on upload.
     */
    var totalViewRecord: Array<Int?>? = null
    /**
     * Per-second marks for the current playback session only; slot n is 1 once the tick at (n+1)
     * seconds arrives.
     */
    var viewRecord: Array<Int?>? = null
    /**
     * Progress ticks since the last reset; the first tick sizes the record arrays.
     */
    var tickCount: Int = 0
    /**
     * Rendering-start callbacks since the last reset; only the first one seeks to the saved
     * position.
     */
    var renderCount: Int = 0
    /**
     * Tab titles; createTabView indexes them modulo their size, so any position maps to one of
     * these three.
     */
    private val tabTitles: Array<String> = arrayOf("目录", "详情", "评论")
    private var videoId: String = ""
    private var chapterName: String = ""
    private var playUrl2: String = ""
    /**
     * Holds PlayerConstants.currentPlayType while stopped; onResume restores it and onStop
     * refreshes it, but only when background play is off.
     */
    private var savedScreenMode: PlayerConstants.PlayType = PlayerConstants.currentPlayType
    private var networkState: NetworkState = NetworkState.Normal
    private var lastChapterId: String = ""
    /**
     * Comes from the "course" intent extra; many methods dereference it with !!, so the extra must
     * be present.
     */
    private var course: CourseItem? = null

    companion object {
        /**
         * Static so it outlives the instance; a true value skips reading the current chapter in
         * initViews.
         */
        var isCenterMode = false
            private set
        /**
         * Last played position in whole seconds, written by onProgressUpdate and sent by
         * saveStudyRecord.
         */
        var playSecond: Int = 0
            private set
        /**
         * Static id of the chapter being played; onDestroy clears it.
         */
        var chapterId: String = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play
    }

    override fun initParams() {
        StatusBarUtils.setStatusBarDarkMode(this, false)
        hideTitleBar()
    }

    override fun initViews() {
        // The guard avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        inflater = layoutInflater
        initPlayer()
        PlayerConfigApplier.applyPlayerConfig(findViewById<AliyunVodPlayerView>(R.id.video_view), this)
        // Read after the player is set up but before the pager, because every tab's arguments
        // carry this course.
        course = intent.getSerializableExtra("course") as CourseItem?
        isCenterMode = intent.getBooleanExtra("isCenter", false)
        if (!isCenterMode) {
            // If CatalogFragment.currentChapter is null the !! throws and the catch swallows it,
            // so no watch log is loaded and nothing plays from here.
            try {
                chapterId = CatalogFragment.currentChapter!!.chapterId
                // viewSecond is the saved position as a string; for example "95" gives playSecond
                // 95, and an empty value gives 0.
                playSecond = if (!StringUtils.isEmpty(CatalogFragment.currentChapter!!.viewSecond))
                    CatalogFragment.currentChapter!!.viewSecond.toInt()
                else 0
                // loadWatchLog is what eventually starts playback, so a chapter without a videoId
                // is never played from here.
                if (StringUtils.isNotEmpty(CatalogFragment.currentChapter!!.videoId)) {
                    videoId = CatalogFragment.currentChapter!!.videoId
                    loadWatchLog()
                }
            } catch (ignored: Exception) {
            }
        }
        setupViewPager()
    }

    override fun initData() {}

    override fun loadData() {}

    override fun onResultOk() {}

    override fun onItemClick(itemBean: CatalogItemBean, vew: View) {
        // Runs before chapterId changes, since the request parameters are built at once from the
        // old chapterId and playSecond, which saves progress for the chapter being left.
        saveStudyRecord(false)
        // Only record courses switch chapters on click; for other course types the click does
        // nothing here.
        if (course!!.courseType == LiveEventType.RECORD.code) {
            chapterId = itemBean.chapterId
            videoId = itemBean.videoId
            chapterName = itemBean.chapterName
            CatalogFragment.currentChapter = itemBean
            // Mark only the clicked chapter as the one being viewed
            for (sectionIndex in 0 until CatalogFragment.catalogList.size) {
                for (itemIndex in 0 until CatalogFragment.catalogList[sectionIndex].list!!.size) {
                    if (CatalogFragment.catalogList[sectionIndex].list!![itemIndex].chapterId == itemBean.chapterId) {
                        CatalogFragment.catalogList[sectionIndex].list!![itemIndex].isView = 1
                    } else {
                        CatalogFragment.catalogList[sectionIndex].list!![itemIndex].isView = 0
                    }
                }
            }
            // moreView is created only in showMoreDialog, so this line expects the dialog to have
            // been opened at least once.
            moreView!!.setCatalogList(CatalogFragment.catalogList)
            // Tells subscribers to refresh the catalog list and, with the second event, the
            // comment list for the new chapter.
            val messageEvent = MessageEvent()
            messageEvent.data = "录播刷新目录列表"
            EventBus.getDefault().post(messageEvent)
            val messageEvent2 = MessageEvent()
            messageEvent2.data = "获取评论列表"
            EventBus.getDefault().post(messageEvent2)
            // Starts the new chapter: watch log, then play URL, then source.
            loadWatchLog()
        }
    }

    /**
     * Builds the three fragments, each given the same course, and binds the tab strip to the
     * pager.
     */
    private fun setupViewPager() {
        pages = FragmentPagerItems(this)
        val catalogArgs = Bundler()
        catalogArgs.putSerializable("course", course)
        pages.add(FragmentPagerItem.of(tabTitles[0], CatalogFragment::class.java, catalogArgs.get()))
        val detailArgs = Bundler()
        detailArgs.putSerializable("course", course)
        detailArgs.putBoolean("showTitle", true)
        pages.add(FragmentPagerItem.of(tabTitles[1], CourseDetailFragment::class.java, detailArgs.get()))
        val commentArgs = Bundler()
        commentArgs.putSerializable("course", course)
        pages.add(FragmentPagerItem.of(tabTitles[2], ChatFragment::class.java, commentArgs.get()))
        pagerAdapter = FragmentPagerItemAdapter(this.supportFragmentManager, pages)
        this.findViewById<ViewPager>(R.id.play_viewpager).adapter = pagerAdapter
        this.setupTabs()
        this.findViewById<SmartTabLayout>(R.id.play_tab_layout).setViewPager(
            this.findViewById<ViewPager>(R.id.play_viewpager)
        )
        // Marks the initially selected tab with the larger bold style.
        this.setTabTextSize(currentPage, 16.0F)
        // Keeps every page alive off screen; with three pages the limit is 3, so no fragment is
        // destroyed when switching tabs.
        this.findViewById<ViewPager>(R.id.play_viewpager).offscreenPageLimit = pagerAdapter!!.count
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Shrinks the old tab to 14sp, enlarges the new one to 16sp and remembers the new index for
     * the next switch.
     */
    override fun onPageSelected(position: Int) {
        setTabTextSize(currentPage, 14.0F)
        setTabTextSize(position, 16.0F)
        currentPage = position
    }

    private fun setupTabs() {
        // Each tab is inflated from item_tab_detail, with its title taken from tabTitles.
        this.findViewById<SmartTabLayout>(R.id.play_tab_layout).setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
                val tabView = inflater!!.inflate(R.layout.item_tab_detail, container, false)
                (tabView.findViewById<View>(R.id.tab_title) as TextView).text = tabTitles[position % tabTitles.size]
                return tabView
            }
        })
        this.findViewById<SmartTabLayout>(R.id.play_tab_layout).setOnPageChangeListener(this)
    }

    /**
     * Bold applies only when size is exactly 16; any other size is drawn normal.
     */
    private fun setTabTextSize(tabIndex: Int, size: Float) {
        val tabLayout = findViewById<SmartTabLayout>(R.id.play_tab_layout)
        val titleView = tabLayout.getTabAt(tabIndex).findViewById<View>(R.id.tab_title) as TextView
        val style = if (size == 16.0F) {
            Typeface.BOLD
        } else {
            Typeface.NORMAL
        }
        titleView.setTextSize(2, size)
        titleView.setTypeface(Typeface.defaultFromStyle(style))
    }

    /**
     * Wires each callback through a small wrapper that holds the activity in a WeakReference, so
     * the player view does not keep a finished activity reachable.
     */
    private fun initPlayer() {
        findViewById<AliyunVodPlayerView>(R.id.video_view).setKeepScreenOn(true)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setAutoPlay(true)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnPreparedListener(PreparedListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnFirstFrameStartListener(this)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setNetConnectedListener(NetStateListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnCompletionListener(CompletionListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnFinishListener(FinishListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnScreenBrightness(ScreenBrightnessListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnTipClickListener(TipClickListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnShowMoreClickListener(ShowMoreClickListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnTipsViewBackClickListener(TipsBackClickListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOrientationChangeListener(OrientationChangeListener(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).setNextListener(this)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setOnPlayStateBtnClickListener(this)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setVideoProgressListener(this)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setScreenBrightness(BrightnessUtils.getScreenBrightness(this))
        findViewById<AliyunVodPlayerView>(R.id.video_view).enableNativeLog()
        // Rescales the 0–255 setting to 0–100; for example 128 gives 128*100/255 = 50. If
        // isFirstCreate has not run yet, the field is still 0.
        findViewById<AliyunVodPlayerView>(R.id.video_view).setScreenBrightness(originalBrightness * 100 / 255)
        findViewById<AliyunVodPlayerView>(R.id.video_view).startNetWatch()
    }

    /**
     * Each wrapper below forwards a player callback to the activity only while the WeakReference
     * still resolves; otherwise the callback is dropped.
     */
    private class PreparedListener(activity: PlayActivity) : IPlayer.OnPreparedListener {
        private val activityRef: WeakReference<PlayActivity?> = WeakReference<PlayActivity?>(activity)

        override fun onPrepared() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onPrepared()
            }
        }
    }

    private class NetStateListener(activity: PlayActivity) : AliyunVodPlayerView.NetConnectedListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        override fun onNetDisconnected() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onNetDisconnected()
            }

        }

        override fun onNetReconnected(isReconnect: Boolean) {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onNetConnected(isReconnect)
            }

        }
    }

    private class CompletionListener(activity: PlayActivity) : IPlayer.OnCompletionListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        override fun onCompletion() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onPlaybackFinished()
            }

        }
    }

    private class FinishListener(activity: PlayActivity) : AliyunVodPlayerView.OnFinishListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)
    }

    private class ScreenBrightnessListener(activity: PlayActivity) : AliyunVodPlayerView.OnScreenBrightnessListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        /**
         * brightness is on a 0–100 scale; the window gets it as a fraction and the player view as
         * the same integer.
         */
        override fun onBrightnessChanged(brightness: Int) {
            val activity = activityRef.get()
            if (activity != null) {
                activity.setWindowBrightness(brightness)
                val vodPlayerView: AliyunVodPlayerView? =
                    activity.findViewById<AliyunVodPlayerView>(R.id.video_view)
                vodPlayerView?.setScreenBrightness(brightness)
            }

        }
    }

    private class TipClickListener(activity: PlayActivity) : TipsView.OnTipClickListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        /**
         * A loading timeout is retried on the player directly; every other error code goes to
         * onErrorRetry.
         */
        override fun onTipRetry(errorCode: Int) {
            val activity = activityRef.get()
            if (activity != null) {
                if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.value) {
                    activity.findViewById<AliyunVodPlayerView>(R.id.video_view).reTry()
                } else {
                    activity.onErrorRetry(false)
                }
            }

        }

        override fun onContinuePlay() {
        }

        override fun onStopPlay() {
        }

        override fun onReplay() {
        }

        override fun onExit() {
        }
    }

    private class TipsBackClickListener(activity: PlayActivity) : RefreshListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        /**
         * Leaving from the tips view goes through finishAndSave, so the study record is posted
         * before the page finishes.
         */
        override fun onRefresh() {
            activityRef.get()!!.finishAndSave()
        }
    }

    private class OrientationChangeListener(activity: PlayActivity) : AliyunVodPlayerView.OnOrientationChangeListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        override fun onOrientationChanged(fromPort: Boolean, currentMode: DialogSize) {
            val activity = activityRef.get()
            if (activity != null) {
                activity.onSmallModeChanged(fromPort, currentMode)
            }

        }
    }

    private class ShowMoreClickListener(activity: PlayActivity) : ControlView.OnShowMoreClickListener {
        private val activityRef: WeakReference<PlayActivity> = WeakReference<PlayActivity>(activity)

        override fun onShowMoreClick() {
            val activity = activityRef.get()
            if (activity != null) {
                activity.showMoreDialog(activity)
            }

        }
    }

    /**
     * Saves the URL in playUrl2 so stopPlayback and onPlaybackFinished can reload the same source
     * later, and also publishes it in PlayerConstants.playUrl.
     */
    private fun playUrl(url: String, name: String) {
        playUrl2 = url
        val source = UrlSource()
        PlayerConstants.playUrl = url
        source.setUri(url)
        findViewById<AliyunVodPlayerView>(R.id.video_view).setSource(source, name)
    }

    override fun onPlayerEvent(state: Int) {}

    override fun onProgressUpdate(position: Int) {
        if (StringUtils.isNotEmpty(totalViewRecord)) {
            val sb = java.lang.StringBuffer()
            var index = 0
            val size = totalViewRecord!!.size

            while (index < size) {
                if (index == totalViewRecord!!.size - 1) {
                    sb.append(totalViewRecord!![index].toString() + "")
                } else {
                    sb.append(totalViewRecord!![index].toString() + ",")
                }

                ++index
            }
        }

        // getDuration is in milliseconds, so this is whole seconds; a 600000 ms video gives 600.
        val duration: Int = findViewById<AliyunVodPlayerView>(R.id.video_view)
            .getDuration() / 1000
        // Nothing is recorded for position 0 or when the duration reaches 1500000 seconds.
        if (duration < 1500000 && position != 0) {
            playSecond = position / 1000
            ++tickCount
            // On the first tick, one slot per second of the video is prepared
            if (tickCount == 1) {
                // A fresh session array of duration slots, for example 600 slots for a 10-minute
                // video.
                viewRecord = arrayOfNulls<Int>(duration)
                if (!StringUtils.isEmpty(totalViewRecord)) {
                    // A history array of another length is dropped and rebuilt, so both arrays
                    // always have one slot per second of this video.
                    if (viewRecord!!.size != totalViewRecord!!.size) {
                        totalViewRecord = arrayOfNulls(duration)
                    }
                } else {
                    totalViewRecord = arrayOfNulls(duration)
                }

                // Session slots start at 0, and history slots that were empty in the log become 0
                // while kept marks stay.
                for (second in 0 until duration) {
                    viewRecord!![second] = 0
                    if (StringUtils.isEmpty(totalViewRecord!![second])) {
                        totalViewRecord!![second] = 0
                    }
                }
            } else if (playSecond - 1 > -1) {
                // Marks the second just finished; for example position 12500 ms sets slot 11. A
                // position past the array end throws and is ignored.
                try {
                    viewRecord!![position / 1000 - 1] = 1
                } catch (ignored: Exception) {
                }
            }
        }

        // lastChapterId takes chapterId from the first progress tick that finds it empty.
        // requestPlay clears it when the new chapter's source is set.
        if (lastChapterId.length == 0) {
            lastChapterId = chapterId
        }

        // Percentage of the duration reached, truncated; for example 30000 of 600000 ms gives 5,
        // so an upload fires about once per new whole percent.
        if ((position / findViewById<AliyunVodPlayerView>(R.id.video_view)
                .getDuration().toDouble() * 100.0).toInt() > maxWatchRate
        ) {
            maxWatchRate = (position / findViewById<AliyunVodPlayerView>(R.id.video_view)
                .getDuration()
                .toDouble() * 100.0).toInt()
            // Skips uploads while chapterId already names a new chapter but the old video is still
            // reporting, which is the gap between a chapter switch and requestPlay clearing
            // lastChapterId.
            if (lastChapterId == chapterId) {
                uploadViewRecord()
            }
        }

    }

    /**
     * Resets all per-source counters first, so the next progress tick and the next rendering start
     * act as the first ones for the new chapter.
     */
    private fun loadWatchLog() {
        totalViewRecord = null
        viewRecord = null
        maxWatchRate = 0
        tickCount = 0
        renderCount = 0
        val params = mutableMapOf<String, String?>(
            "userId" to BaseApplication.preferences.getString(AppSettings.userIdKey, ""),
            "chapterId" to chapterId
        )

        NetworkApi.getService().getWatchLog(params, ApiObserver(this, true, object : ApiCallback<WatchLog> {
            override fun onSucceeded(data: WatchLog) {
                // The log is a comma list; for example "1,0,2," yields four slots [1, 0, 0, null],
                // since the trailing empty entry is left null.
                if (StringUtils.isNotEmpty(data.totalViewRecord)) {
                    val strings = data.totalViewRecord.split(",")
                    totalViewRecord = arrayOfNulls(strings.size)
                    val count = strings.size
                    var index = 0

                    // Only "0" and "1" are valid marks, anything else counts as not watched
                    while (index < count) {
                        if (StringUtils.isNotEmpty(strings[index])) {
                            totalViewRecord!![index] =
                                Integer.parseInt(if (strings[index] == "0" || strings[index] == "1") strings[index] else "0")
                        }

                        ++index
                    }

                    if (StringUtils.isNotEmpty(totalViewRecord)) {
                        val sb = java.lang.StringBuffer()
                        var recordIndex = 0
                        val recordCount = totalViewRecord!!.size

                        while (recordIndex < recordCount) {
                            if (recordIndex == totalViewRecord!!.size - 1) {
                                sb.append(totalViewRecord!![recordIndex].toString() + "")
                            } else {
                                sb.append(totalViewRecord!![recordIndex].toString() + ",")
                            }

                            ++recordIndex
                        }
                    }
                }

                // Playback is requested only after the history request returns. On failure it is
                // requested without history.
                this@PlayActivity.requestPlay()
            }

            override fun onFailed(code: Int) {
                this@PlayActivity.requestPlay()
            }
        }))
    }

    /**
     * Clears session state and saves the final position before the source is reloaded paused.
     */
    private fun onPlaybackFinished() {
        playSecond = 0
        viewRecord = null
        maxWatchRate = 0
        tickCount = 0
        renderCount = 0
        saveStudyRecord(false)
        stopPlayback()
        // For any play type other than DEFAULT the source is loaded a second time, again with
        // autoplay off.
        if (PlayerConstants.currentPlayType != PlayerConstants.PlayType.DEFAULT) {
            if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
                playUrl(playUrl2, chapterName)
                findViewById<AliyunVodPlayerView>(R.id.video_view).setAutoPlay(false)
            }
        }

        // Reads the course from CourseDetailActivity rather than this page's extra; when
        // isEvaluation is 0 it opens EvaPostActivity for this courseId.
        if (CourseDetailActivity.course!!.isEvaluation == 0) {
            val postIntent = Intent(this, EvaPostActivity::class.java)
            postIntent.putExtra("courseId", course!!.courseId)
            startActivity(postIntent)
        }

    }

    private fun onNetDisconnected() {
        networkState = NetworkState.UnConnectInternet
    }

    private fun onNetConnected(isReconnect: Boolean) {
        networkState = NetworkState.Normal
    }

    /**
     * Dismisses the switch dialog if it is showing, then reloads the current URL with autoplay
     * off, so the player stays on this video without playing.
     */
    private fun stopPlayback() {
        if (switchDialog != null && switchDialog!!.isShowing) {
            switchDialog!!.dismiss()
        }

        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            playUrl(playUrl2, chapterName)
            findViewById<AliyunVodPlayerView>(R.id.video_view).setAutoPlay(false)
        }

    }

    /**
     * The parameters are captured when the call is made; with finishPage true the page finishes
     * and posts the study-record event carrying playSecond whether the request succeeds or fails.
     */
    private fun saveStudyRecord(finishPage: Boolean) {
        val params = mapOf<String, String>(
            "courseId" to course!!.courseId,
            "chapterId" to chapterId,
            "second" to playSecond.toString()
        )

        NetworkApi.getService().isEnrolled(params, ApiObserver(this, true, object : ApiCallback<Boolean> {
            override fun onFailed(code: Int) {
                if (finishPage) {
                    this@PlayActivity.finish()
                    val messageEvent = MessageEvent()
                    messageEvent.data = "通知学习记录"
                    messageEvent.num = playSecond
                    EventBus.getDefault().post(messageEvent)
                    finish()
                }
            }

            override fun onSucceeded(data: Boolean) {
                if (finishPage) {
                    this@PlayActivity.finish()
                    val messageEvent = MessageEvent()
                    messageEvent.data = "通知学习记录"
                    messageEvent.num = playSecond
                    EventBus.getDefault().post(messageEvent)
                    finish()
                }
            }
        }))
    }

    private fun onErrorRetry(isRetry: Boolean) {
        val vodPlayerView: AliyunVodPlayerView? =
            this@PlayActivity.findViewById<AliyunVodPlayerView>(R.id.video_view)
    }

    /**
     * Only courses with isShop or isShop2 equal to "1" fetch a play URL; for any other course
     * nothing is played.
     */
    private fun requestPlay() {
        if (course!!.isShop == "1" || course!!.isShop2 == "1") {
            val map = mapOf(
                "videoId" to videoId,
                "userId" to BaseApplication.preferences.getString(AppSettings.userIdKey, ""),
                "chapterId" to chapterId
            )
            NetworkApi.getService().getVideoPlayUrlByUser(map, ApiObserver(this, true, object : ApiCallback<String> {
                // Session state is reset again and lastChapterId cleared just before the new
                // source is set, so the first tick of this source adopts the current chapterId.
                override fun onSucceeded(data: String) {
                    viewRecord = null
                    maxWatchRate = 0
                    tickCount = 0
                    renderCount = 0
                    lastChapterId = ""
                    findViewById<AliyunVodPlayerView>(R.id.video_view).setAutoPlay(true)
                    this@PlayActivity.playUrl(data, this@PlayActivity.chapterName)
                }

                override fun onFailed(code: Int) {
                }
            }))
        }
    }

    /**
     * Runs on resume, focus change and configuration change, so the player size follows the
     * current orientation.
     */
    private fun adjustVideoLayout() {
        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            val configuration = getResources().getConfiguration()
            if (configuration.orientation == 1) {
                this@PlayActivity.getWindow().clearFlags(1024)
                this@PlayActivity.findViewById<AliyunVodPlayerView>(R.id.video_view)
                    .setSystemUiVisibility(0)
                val portraitParams = this@PlayActivity
                    .findViewById<AliyunVodPlayerView>(R.id.video_view)
                    .getLayoutParams() as LinearLayout.LayoutParams
                // 16:9 player in portrait
                portraitParams.height = (ScreenUtils.getScreenWidth(this@PlayActivity) * 9.0F / 16).toInt()
                portraitParams.width = -1
            } else if (configuration.orientation == 2) {
                // The second orientation branch sets window and view flags, and sizes the view
                // with -1 for both dimensions.
                this@PlayActivity.getWindow().setFlags(1024, 1024)
                this@PlayActivity.findViewById<AliyunVodPlayerView>(R.id.video_view)
                    .setSystemUiVisibility(5894)
                val landscapeParams =
                    this@PlayActivity.findViewById<AliyunVodPlayerView>(
                        R.id.video_view
                    ).getLayoutParams() as LinearLayout.LayoutParams
                landscapeParams.height = -1
                landscapeParams.width = -1
            }
        }

    }

    private fun finishAndSave() {
        saveStudyRecord(true)
    }

    private fun setWindowBrightness(brightness: Int) {
        val activityWindow = getWindow()
        val layoutParams = activityWindow.getAttributes()
        // Maps the 0–100 scale to the window's fraction; for example 60 becomes 0.6.
        layoutParams.screenBrightness = brightness.toFloat() / 100.0F
        activityWindow.attributes = layoutParams
    }

    private fun onSmallModeChanged(fromPort: Boolean, currentMode: DialogSize) {
        // Closes the switch dialog once the player reports the Small mode.
        if (switchDialog != null && currentMode == DialogSize.Small) {
            switchDialog!!.dismiss()
        }

    }

    /**
     * Returns the system value, 255 when the setting is missing, and 0 if reading throws.
     */
    private fun readScreenBrightness(): Int {
        val resolver = contentResolver
        var brightness = 0
        try {
            brightness = Settings.System.getInt(resolver, "screen_brightness", 255)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return brightness
    }

    /**
     * Writes the system brightness mode setting; any exception, such as a refused write, is
     * printed and ignored.
     */
    fun disableAutoBrightness() {
        try {
            Settings.System.putInt(contentResolver, "screen_brightness_mode", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onRenderingStart() {
        // Seeks only on the first render after a reset, because reTry triggers further rendering
        // starts; for example viewSecond "95" seeks to 95000 ms.
        if (renderCount < 1) {
            val seekSecond =
                if (StringUtils.isNotEmpty(CatalogFragment.currentChapter!!.viewSecond)) CatalogFragment.currentChapter!!
                    .viewSecond.toInt() else 0
            if (seekSecond > 0) {
                findViewById<AliyunVodPlayerView>(R.id.video_view).setMoveTo(seekSecond * 1000)
                findViewById<AliyunVodPlayerView>(R.id.video_view).reTry()
            }
        }

        ++renderCount
    }

    /**
     * Walks the catalog to find the current chapterId and moves to the item after it, crossing
     * into the next section when needed; for sections [[a, b], [c]], b moves to c.
     */
    override fun next() {
        val sectionCount = CatalogFragment.catalogList.size
        var found = false
        var sectionIndex = 0

        while (sectionIndex < sectionCount && !found) {
            val itemCount = CatalogFragment.catalogList[sectionIndex].list!!.size
            var itemIndex = 0

            while (itemIndex < itemCount) {
                if (chapterId == CatalogFragment.catalogList[sectionIndex].list!![itemIndex].chapterId) {
                    // Next chapter in the same section
                    if (itemIndex != CatalogFragment.catalogList[sectionIndex].list!!.size - 1) {
                        CatalogFragment.catalogList[sectionIndex].list!![itemIndex].isView = 0
                        // The break just below is needed because chapterId now equals this item's
                        // id and would match again on the next pass, skipping ahead.
                        itemIndex++
                        chapterId = CatalogFragment.catalogList[sectionIndex].list!![itemIndex].chapterId
                        CatalogFragment.catalogList[sectionIndex].list!![itemIndex].isView = 1
                        videoId = CatalogFragment.catalogList[sectionIndex].list!![itemIndex].videoId
                        chapterName = CatalogFragment.catalogList[sectionIndex].list!![itemIndex].chapterName
                        CatalogFragment.currentChapter = CatalogFragment.catalogList[sectionIndex].list!![itemIndex]
                        found = true
                        break
                    }

                    // Last chapter of the section: continue with the first chapter of the next section
                    if (sectionIndex != CatalogFragment.catalogList.size - 1) {
                        val nextSection = sectionIndex + 1
                        if (StringUtils.isNotEmpty(CatalogFragment.catalogList[nextSection].list)) {
                            CatalogFragment.catalogList[sectionIndex].list!![itemIndex].isView = 0
                            chapterId = CatalogFragment.catalogList[nextSection].list!![0].chapterId
                            CatalogFragment.catalogList[nextSection].list!![0].isView = 1
                            videoId = CatalogFragment.catalogList[nextSection].list!![0].videoId
                            chapterName = CatalogFragment.catalogList[nextSection].list!![0].chapterName
                            CatalogFragment.currentChapter = CatalogFragment.catalogList[nextSection].list!![0]
                            found = true
                        }
                    }
                }

                itemIndex++
            }

            sectionIndex++
        }

        // The toast covers the last chapter of the last section and a chapterId absent from the
        // catalog.
        if (!found) {
            showToast("没有下一集")
            return
        }

        // Loads history and then plays the new chapter, and announces the switch to subscribers.
        this.loadWatchLog()
        val messageEvent = MessageEvent()
        messageEvent.data = "下一集"
        EventBus.getDefault().post(messageEvent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustVideoLayout()
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        // Restores the saved play type, then tries to turn off automatic brightness before reading
        // the current level.
        savedScreenMode = PlayerConfigApplier.readPlayParams(savedInstanceState)
        disableAutoBrightness()
        originalBrightness = readScreenBrightness()
        return true
    }

    protected override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Clears the static chapterId so a later screen does not inherit this chapter.
        chapterId = ""
        findViewById<AliyunVodPlayerView>(R.id.video_view).onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            // If the player view does not report the key as handled, the key is not consumed here.
            if (!findViewById<AliyunVodPlayerView>(R.id.video_view).onKeyDown(keyCode, event)) {
                return false
            }
            // For keyCode 4 the record is saved with finishPage true, so the page finishes only
            // after that request returns.
            if (keyCode == 4) {
                saveStudyRecord(true)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Another component asks to play a chapter; id, videoid and name must all be set, or !!
        // throws.
        if (messageEvent.data != null && messageEvent.data == "播放") {
            chapterId = messageEvent.id!!
            videoId = messageEvent.videoid!!
            chapterName = messageEvent.name!!
            loadWatchLog()
        }

    }

    protected override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    protected override fun onResume() {
        super.onResume()
        AppSettings.firstRun = false
        adjustVideoLayout()
        // With background play off, the player resumes without autoplay, and the play type saved
        // in onStop is restored.
        if (!PlayerConstants.bufferSettings.enablePlayBackground) {
            val vodPlayerView: AliyunVodPlayerView? =
                this@PlayActivity.findViewById<AliyunVodPlayerView>(R.id.video_view)
            if (vodPlayerView != null) {
                vodPlayerView.setAutoPlay(false)
                vodPlayerView.onResume()
            }

            PlayerConstants.currentPlayType = savedScreenMode
        }

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        adjustVideoLayout()
    }

    protected override fun onStop() {
        super.onStop()
        // Mirrors onResume: stops the player and keeps the current play type for restoring later.
        if (!PlayerConstants.bufferSettings.enablePlayBackground) {
            val vodPlayerView: AliyunVodPlayerView? =
                this@PlayActivity.findViewById<AliyunVodPlayerView>(R.id.video_view)
            if (vodPlayerView != null) {
                vodPlayerView.setAutoPlay(false)
                vodPlayerView.onStop()
            }

            savedScreenMode = PlayerConstants.currentPlayType
        }

    }

    /**
     * Builds a new dialog and MoreView on every call, so moreView always points at the latest one.
     */
    private fun showMoreDialog(activity: PlayActivity) {
        switchDialog = AlivcSwitchDialog(this)
        moreView = MoreView(activity, this)
        switchDialog!!.setContentView(moreView!!)
        switchDialog!!.show()
        moreView!!.setCatalogList(CatalogFragment.catalogList)
        findViewById<AliyunVodPlayerView>(R.id.video_view).hideControlView()
    }

    private fun onPrepared() {
        if (findViewById<AliyunVodPlayerView>(R.id.video_view) != null) {
            val mediaInfo: MediaInfo = findViewById<AliyunVodPlayerView>(R.id.video_view).mediaInfo
            mediaInfo?.videoId
        }
    }

    /**
     * Expects viewRecord to have been sized by the first progress tick; every session slot equal
     * to 1 is also set to 1 in totalViewRecord before both are serialised.
     */
    private fun uploadViewRecord() {
        val viewBuffer = java.lang.StringBuffer()
        val totalBuffer = java.lang.StringBuffer()
        var watchedSeconds = 0
        val recordSize = viewRecord!!.size

        for (index in 0 until recordSize) {
            val mark = viewRecord!![index]
            if (mark != null && mark == 1) {
                ++watchedSeconds
                if (StringUtils.isNotEmpty(totalViewRecord)) {
                    totalViewRecord!![index] = 1
                }
            }

            if (index == viewRecord!!.size - 1) {
                viewBuffer.append(viewRecord!![index].toString() + "")
            } else {
                viewBuffer.append(viewRecord!![index].toString() + ",")
            }
        }

        if (StringUtils.isNotEmpty(totalViewRecord)) {
            val totalSize = totalViewRecord!!.size
            for (index in 0 until totalSize) {
                if (index == totalViewRecord!!.size - 1) {
                    totalBuffer.append(totalViewRecord!![index].toString() + "")
                } else {
                    totalBuffer.append(totalViewRecord!![index].toString() + ",")
                }
            }
        }

        // For 120 marked seconds of a 600-slot video, duration is 120/60 = 2 and durationRate is
        // 120/600*100 = 20.
        val params = mutableMapOf<String?, String?>(
            "chapterId" to chapterId,
            "duration" to (watchedSeconds / 60).toString(),
            "durationRate" to (watchedSeconds.toDouble() / viewRecord!!.size.toDouble() * 100.0).toInt().toString(),
            "userId" to BaseApplication.preferences.getString(AppSettings.userIdKey, ""),
            "totalViewRecord" to totalBuffer.toString(),
            "viewRecord" to viewBuffer.toString()
        )

        // Sends the records through getCouponCode; both outcomes are ignored, so a failed upload
        // is not retried.
        NetworkApi.getService().getCouponCode(params, ApiObserver(this, false, object : ApiCallback<String> {
            override fun onSucceeded(data: String) {
            }

            override fun onFailed(code: Int) {
            }
        }))
    }
}
