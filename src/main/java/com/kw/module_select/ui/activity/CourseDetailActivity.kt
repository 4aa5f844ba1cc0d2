/*
 * Shows one course's detail screen: initParams puts the course from the intent into the shared
 * companion field course, loadCourseInfo replaces it with fresh server data, and bindUi renders
 * the header, price, share badge and bottom button, storing the chosen CourseAction in buttonState
 * for onClick to act on. Network replies arrive through ApiObserver callbacks that change course
 * and call bindUi again. updateListener stays false until the first user-driven refresh; after
 * that, refreshes rebind without rebuilding the four tabs and post a MessageEvent instead. WeChat
 * sharing fetches a status string, then sends a webpage request whose thumbnail comes from the
 * blurred cover that the inner Handler stores in bitmap. Entering a live chapter branches by
 * course type into enroll, loadFlv and openEventLive, or openScheduleDetail, and each of these
 * ends in an ARouter navigation with request code 100, which onActivityResult uses to reload or
 * finish.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.BoardUrl
import com.kw.lib_common.bean.CourseDetailBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.JBInfo
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.Order
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.callbacks.AppBarStateListener
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.mvp.ui.activity.LoginActivity
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.utils.MathUtils
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.utils.ThumbnailLoader
import com.kw.module_select.R
import com.kw.module_select.action.CourseAction
import com.kw.module_select.fragment.CatalogFragment
import com.kw.module_select.fragment.ClassListFragment
import com.kw.module_select.fragment.CourseDetailFragment
import com.kw.module_select.fragment.CourseEvaluateFragment
import com.kw.module_select.popup.CoursePayHintPop
import com.kw.module_select.popup.ExplainPop
import com.kw.module_select.popup.ShareExplainPop
import com.kw.module_select.popup.SharePop
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.example.codeutils.utils.BlurUtils
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 课程详情。
 * 4 个 Tab：详情（CourseDetailFragment） / 目录（CatalogFragment） /
 * 评价（CourseEvaluateFragment） / 推荐（ClassListFragment）。
 * 底栏按钮（[buttonState]）依据课程类型 + 购买/报名/直播状态切换：
 *   去观看 / 去购买 / 回看 / 进入直播，或不可点击。
 */
@Route(path = "/select/CourseDetailActivity")
class CourseDetailActivity : BaseActivity(), WbShareCallback, ViewPager.OnPageChangeListener {

    // The views of activity_course_detail, looked up under the names the screen uses.
    private val toolbar: View get() = findViewById(R.id.toolbar)
    /**
     * Each of these is a getter, so every read runs findViewById again; none of the views is
     * cached in a field.
     */
    private val title_share: ImageView get() = findViewById(R.id.title_share)
    private val share_explain: View get() = findViewById(R.id.share_explain)
    private val detail_back: ImageView get() = findViewById(R.id.detail_back)
    private val detail_explain: TextView get() = findViewById(R.id.detail_explain)
    private val collect_layout: View get() = findViewById(R.id.collect_layout)
    private val collect_img: ImageView get() = findViewById(R.id.collect_img)
    private val collect: TextView get() = findViewById(R.id.collect)
    private val play: View get() = findViewById(R.id.play)
    private val app_bar: AppBarLayout get() = findViewById(R.id.app_bar)
    private val title_content: TextView get() = findViewById(R.id.title_content)
    private val detail_status: TextView get() = findViewById(R.id.detail_status)
    private val detail_title_gif: ImageView get() = findViewById(R.id.detail_title_gif)
    private val detail_img: ImageView get() = findViewById(R.id.detail_img)
    private val course_name: TextView get() = findViewById(R.id.course_name)
    private val buy_num: TextView get() = findViewById(R.id.buy_num)
    private val course_teacher: TextView get() = findViewById(R.id.course_teacher)
    private val rmb: View get() = findViewById(R.id.rmb)
    private val item_h: View get() = findViewById(R.id.item_h)
    private val item_jf: TextView get() = findViewById(R.id.item_jf)
    private val price: TextView get() = findViewById(R.id.price)
    private val detail_buy_layout: View get() = findViewById(R.id.detail_buy_layout)
    private val detail_buy_btn: TextView get() = findViewById(R.id.detail_buy_btn)
    private val detail_gif: ImageView get() = findViewById(R.id.detail_gif)
    private val detail_viewpager: ViewPager get() = findViewById(R.id.detail_viewpager)
    private val detail_tab: SmartTabLayout get() = findViewById(R.id.detail_tab)
    private val detail_root: View get() = findViewById(R.id.detail_root)

    /**
     * The order must match the pages added in setupTabs: index 1 is the catalog tab that enterLive
     * switches to, and createTabView takes titles from here by position modulo the array size.
     */
    private val tabTitles = arrayOf("详情", "目录", "评价", "推荐")

    /**
     * Assigned in initViews and read with !! in createTabView, so setupTabStrip only works after
     * initViews has run.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Assigned only in setupTabs, which runs only while updateListener is false, so it holds the
     * pages built by the first bindUi.
     */
    private lateinit var pages: FragmentPagerItems
    private var pagerAdapter: FragmentPagerItemAdapter? = null

    private var sharePopup: SharePop? = null
    private var actionPopup: ExplainPop? = null
    private var qrPopup: ShareExplainPop? = null
    private var recordPopup: CoursePayHintPop? = null
    /**
     * bindUi assigns this only in branches that also attach the click listener. Disabled branches
     * keep the earlier value but remove the listener, so onClick's detail_buy_layout case is not
     * reached with it.
     */
    private var buttonState: CourseAction? = null
    /**
     * Index of the selected tab. It starts from the "position" extra (default 0) and must lie
     * within 0..3 because setTabTextSize looks up that tab; onPageSelected uses the old value to
     * shrink the previous title.
     */
    private var position = 0
    /**
     * While false, loadCourseInfo hides the loading view and bindUi builds the tabs. It becomes
     * true before a collect toggle, after a free enrolment, and after results 100 or 401; no shown
     * code sets it back to false.
     */
    private var updateListener = false
    /**
     * Snapshot taken in onPause and put back into the shared course in onResume, so if another
     * instance of this activity overwrites the companion field meanwhile, this screen gets its own
     * course back.
     */
    private var ownCourse: CourseItem? = null

    companion object {
        /**
         * Kept in the companion object, so all instances share it. Almost every method here reads
         * it with !!, so initParams must have set it before initData runs.
         */
        var course: CourseItem? = null
    }

    private var weiboShareHandler: WbShareHandler? = null
    private var wxApi: IWXAPI? = null

    override fun initViews() {
        StatusBarUtils.setStatusBarDarkMode(this, false)
        // Created before any bindUi runs, so ThumbnailLoader.load receives a non-null handler; the
        // 5 passed there matches the msg.what that Handler checks.
        handler = Handler(this)
        hideTitleBar()
        // EventBus throws when the same subscriber is registered twice, so the check guards a
        // second initViews; onDestroy unregisters with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Share is hidden when wechatAppId is empty, equals "11" or has fewer than 15 characters;
        // bindUi applies the same three-part test to share_explain on every bind.
        if (StringUtils.isEmpty(AppSettings.wechatAppId) || AppSettings.wechatAppId == "11" || AppSettings.wechatAppId.length < 15) {
            title_share.visibility = View.INVISIBLE
            share_explain.setOnClickListener(null)
        } else {
            // The listener is attached only here; in the hidden case above the click is cleared
            // instead.
            share_explain.setOnClickListener(this)
        }
        setImmerseTitle(toolbar)

        // 初始化分享 SDK（QQ / Weibo / WeChat）
        Tencent.createInstance(AppSettings.qqAppId, this, AndroidUtils.getFileProviderAuthority(this))
        // Weibo auth info built from the app key, a redirect URL and scope "all". install runs
        // before the share handler is created and registered.
        val ssoAuth = AuthInfo(
            this,
            AppSettings.weiboAppKey,
            "https://api.weibo.com/oauth2/default.html",
            "all"
        )
        WbSdk.install(this, ssoAuth)
        weiboShareHandler = WbShareHandler(this)
        weiboShareHandler!!.registerApp()
        // The WeChat API is created with signature checking on and registered with the same app
        // id; shareWebpage later sends through it with !!.
        wxApi = WXAPIFactory.createWXAPI(this, AppSettings.wechatAppId, true)
        wxApi!!.registerApp(AppSettings.wechatAppId)

        inflater = layoutInflater
        detail_back.setOnClickListener(this)
        detail_explain.setOnClickListener(this)
        title_share.setOnClickListener(this)
        collect_layout.setOnClickListener(this)
        play.setOnClickListener(this)
        initPopups()
        // Expanded shows white icons, an empty title and a light status bar. Collapsed shows the
        // course name and black icons and switches the status bar to dark mode. Intermediate
        // states reset the icons to white but leave the status bar mode as it was.
        app_bar.addOnOffsetChangedListener(object : AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: AppBarStateListener.State?) {
                when (state) {
                    AppBarStateListener.State.EXPANDED -> {
                        title_content.text = ""
                        detail_back.setImageResource(R.mipmap.back_white)
                        title_share.setImageResource(R.mipmap.share_white)
                        StatusBarUtils.setStatusBarDarkMode(this@CourseDetailActivity, false)
                    }
                    AppBarStateListener.State.COLLAPSED -> {
                        title_content.text = course!!.courseName
                        detail_back.setImageResource(R.mipmap.back_black)
                        title_share.setImageResource(R.mipmap.share_black)
                        StatusBarUtils.setStatusBarDarkMode(this@CourseDetailActivity, true)
                    }
                    else -> {
                        title_content.text = ""
                        detail_back.setImageResource(R.mipmap.back_white)
                        title_share.setImageResource(R.mipmap.share_white)
                    }
                }
            }
        })
    }

    override fun initParams() {
        // The extra is read under the key "couse", so senders must use exactly that key. A launch
        // without it leaves course null, and the first course!! in loadCourseInfo then throws.
        course = intent.getSerializableExtra("couse") as CourseItem?
        position = intent.getIntExtra("position", 0)
    }

    override fun initData() {
        // The only work done here is the network refresh; the UI is filled once its reply arrives.
        loadCourseInfo()
    }

    // ---------- 分享 / 收藏 / 直播 URL 流程 ----------

    private fun shareWeChat(scene: Int) {
        // Only the two WeChat scenes pass through this guard. It checks only empty and "11", not
        // the length rule used in initViews. Other scene values reach the request but are ignored
        // in onSucceeded.
        if (scene == SendMessageToWX.Req.WXSceneSession || scene == SendMessageToWX.Req.WXSceneTimeline) {
            if (StringUtils.isEmpty(AppSettings.wechatAppId) || AppSettings.wechatAppId == "11") {
                showToast("暂未申请微信相关功能")
                return
            }
        }
        // The status string returned for the course is embedded in the shared URL. onFailed is
        // empty, so a failed lookup sends nothing and shows no message.
        NetworkApi.instance.getCourseStatus(course!!.courseId,
            ApiObserver(this, true, object : ApiCallback<String> {
                override fun onSucceeded(status: String?) {
                    when (scene) {
                        SendMessageToWX.Req.WXSceneSession -> shareWebpage(status, scene)
                        SendMessageToWX.Req.WXSceneTimeline -> shareWebpage(status, scene)
                    }
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    private fun shareWebpage(status: String?, scene: Int) {
        val webPage = WXWebpageObject()
        // For a courseShareUrl of "S" and a status of "k=1" the link becomes
        // "S/actionMoblieClass?k=1___"; a null status is concatenated as the text "null".
        webPage.webpageUrl = course!!.courseShareUrl + "/actionMoblieClass?" + status + "___"
        val msg = WXMediaMessage(webPage)
        msg.title = course!!.courseName
        // Logged-out users (empty token) are named by the app name; logged-in users are named by
        // their stored nickname. Both are followed by the fixed recommendation text.
        msg.description = (if (StringUtils.isEmpty(BaseApplication.getSpUtils().getString(AppSettings.tokenKey, ""))) getString(R.string.app_name) else BaseApplication.getSpUtils().getString(AppSettings.nicknameKey, "")) + "向你推荐课程"
        // bitmap is filled asynchronously by Handler once the blurred cover arrives. A share
        // tapped before that, or after a failed decode, finds null and is sent without a
        // thumbnail. The 50x50 scale keeps the PNG thumbnail small.
        val cover = bitmap
        if (cover != null) {
            // Scaling into a new bitmap leaves the stored cover itself untouched, so later shares
            // can reuse it.
            val thumb = Bitmap.createScaledBitmap(cover, 50, 50, true)
            msg.thumbData = bitmapToBytes(thumb!!, true)
            thumb.recycle()
        }
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // Any scene other than a chat session is sent as a timeline post; only these two values
        // reach this method from shareWeChat.
        req.scene = if (scene == SendMessageToWX.Req.WXSceneSession) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        wxApi!!.sendReq(req)
    }

    /**
     * PNG is lossless, so the quality argument 100 has no effect. The source is recycled when
     * needRecycle is true, and the bytes are copied out before the stream is closed.
     */
    private fun bitmapToBytes(src: Bitmap, needRecycle: Boolean): ByteArray {
        val outStream = ByteArrayOutputStream()
        src.compress(Bitmap.CompressFormat.PNG, 100, outStream)
        if (needRecycle) src.recycle()
        val result = outStream.toByteArray()
        try { outStream.close() } catch (e: Exception) { e.printStackTrace() }
        return result
    }

    /**
     * Produces the type followed by the current millisecond count, for example "webpage" plus that
     * count; with a null type only the count is returned.
     */
    private fun buildTransaction(type: String?): String =
        if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()

    /**
     * The current isCollection value is passed to queryByType along with userId and courseId. On
     * success the flag flips locally (1 becomes 0, any other value becomes 1) and bindUi redraws
     * the icon and label. onClick has already set updateListener, so the tabs are not rebuilt.
     */
    private fun toggleCollect() {
        val map = mutableMapOf<String, String?>(
            "userId" to BaseApplication.getSpUtils().getString(AppSettings.userIdKey, ""),
            "courseId" to course!!.courseId
        )
        NetworkApi.instance.queryByType(course!!.isCollection, map,
            ApiObserver(this, true, object : ApiCallback<Boolean> {
                override fun onSucceeded(t: Boolean?) {
                    if (course!!.isCollection == 1) course!!.isCollection = 0
                    else course!!.isCollection = 1
                    bindUi()
                }
                override fun onFailed(code: Int) {
                    // A failure with code 0 is handled like a success and flips the flag; any
                    // other code leaves the collect state unchanged.
                    if (code == 0) {
                        if (course!!.isCollection == 1) course!!.isCollection = 0
                        else course!!.isCollection = 1
                        bindUi()
                    }
                }
            })
        )
    }

    /**
     * Fetches the full course detail to supply lecturer, details and name, then opens the live
     * screen with no url extra. Request code 100 sends the result to onActivityResult.
     */
    private fun openEventLive(chapterId: String) {
        NetworkApi.instance.getCourseDetail(course!!.courseId,
            ApiObserver(this, true, object : ApiCallback<CourseDetailBean> {
                override fun onSucceeded(t: CourseDetailBean) {
                    ARouter.getInstance()
                        .build("/class/EventLiveActivity")
                        .withString("chapterId", chapterId)
                        .withString("teacherId", t.lecturer)
                        .withString("courseDetails", t.courseDetails)
                        .withString("courseName", t.courseName)
                        .withString("starTime", course!!.courseStartTime)
                        .withString("courseID", course!!.courseId)
                        .navigation(this@CourseDetailActivity, 100)
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    /**
     * Same as openEventLive but with the stream url added; loadFlv calls it with an empty string
     * when the board lookup fails.
     */
    private fun openEventLiveUrl(url: String?, chapterId: String) {
        NetworkApi.instance.getCourseDetail(course!!.courseId,
            ApiObserver(this, true, object : ApiCallback<CourseDetailBean> {
                override fun onSucceeded(t: CourseDetailBean) {
                    ARouter.getInstance()
                        .build("/class/EventLiveActivity")
                        .withString("url", url)
                        .withString("chapterId", chapterId)
                        .withString("teacherId", t.lecturer)
                        .withString("courseDetails", t.courseDetails)
                        .withString("courseName", t.courseName)
                        .withString("starTime", course!!.courseStartTime)
                        .withString("courseID", course!!.courseId)
                        .navigation(this@CourseDetailActivity, 100)
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    /**
     * The reply maps chapter ids to board urls. The entry for chapterId is read with !!, so a
     * reply without that key throws. A failed call still opens the live screen with an empty url.
     */
    private fun loadFlv(chapterId: String) {
        NetworkApi.instance.getBoardUrls(chapterId,
            ApiObserver(this, true, object : ApiCallback<Map<String, BoardUrl>> {
                override fun onSucceeded(t: Map<String, BoardUrl>) {
                    val board = t[chapterId]!!
                    openEventLiveUrl(board.flv, chapterId)
                }
                override fun onFailed(code: Int) {
                    openEventLiveUrl("", chapterId)
                }
            })
        )
    }

    private fun loadCourseInfo() {
        NetworkApi.instance.getCourseItem(course!!.courseId,
            ApiObserver(this, true, object : ApiCallback<CourseItem> {
                // The reply replaces the shared course object, so earlier references such as
                // ownCourse or fragment arguments keep the old instance.
                override fun onSucceeded(t: CourseItem) {
                    course = t
                    // isShop is normalised to "1" when either flag is "1": isShop "0" with isShop2
                    // "1" becomes "1", while "0" with "0" stays "0". The else branch leaves an
                    // existing "1" unchanged.
                    if (course!!.isShop != "1") {
                        if (course!!.isShop2 == "1") {
                            course!!.isShop = "1"
                        }
                    } else {
                        course!!.isShop = "1"
                    }
                    // The first load hides the loading view and lets bindUi build the tabs. Later
                    // loads rebind and post "查询购买" so that other EventBus subscribers can react;
                    // onMessageEvent here does not match that text.
                    if (!updateListener) {
                        hideLoading()
                        bindUi()
                    } else {
                        bindUi()
                        val event = MessageEvent()
                        event.data = "查询购买"
                        EventBus.getDefault().post(event)
                    }
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    // ---------- 绑定 UI ----------

    private fun bindUi() {
        // These two are cleared first because the branches below set them only for live or
        // upcoming chapters, so a rebind does not keep a stale badge.
        detail_status.text = ""
        detail_title_gif.visibility = View.GONE
        collect_img.setImageResource(if (course!!.isCollection == 1) R.mipmap.collect_on else R.mipmap.collect_off)
        collect.text = if (course!!.isCollection == 1) "已收藏" else "收藏"

        GlideHelper.getInstance().loadActivityImageNoTransform(this, course!!.courseImg, detail_img)
        // Each bind starts a new thumbnail load, and its reply replaces bitmap through Handler.
        ThumbnailLoader.load(handler, course!!.courseImg, 5)

        course_name.text = course!!.courseName
        buy_num.text = (course!!.buyBase + course!!.courseBuyNumber).toString() + "人已报名"

        // 标题图 / 章节信息
        if (LiveEventType.RECORD.code == course!!.courseType) {
            play.visibility = View.VISIBLE
            detail_explain.text = "视频"
            // With allNumber23 of 3 and allNumber of 12 this reads "共3章12节" followed by five
            // spaces and the lecturer name.
            course_teacher.text = "共" + course!!.allNumber23 + "章" + course!!.allNumber + "节     " + course!!.lecturerName
        } else {
            play.visibility = View.GONE
            detail_explain.text = if (LiveEventType.LIVE.code == course!!.courseType) "互动直播" else "视频直播"
            // The first matching branch wins: chapterIdNumber 1 with waitChapterIdNumber 2 shows
            // "正在直播", and the start time is used only when both counts are zero or less.
            when {
                course!!.chapterIdNumber > 0 -> {
                    detail_status.text = "正在直播"
                    detail_title_gif.visibility = View.VISIBLE
                    GlideHelper.getInstance().loadImageWithListener(this, R.mipmap.living_title_gif, detail_title_gif)
                    course_teacher.text = "共" + course!!.allNumber23 + "章" + course!!.allNumber + "节     " + course!!.lecturerName
                }
                course!!.waitChapterIdNumber > 0 -> {
                    detail_status.text = "即将直播"
                    detail_title_gif.visibility = View.VISIBLE
                    GlideHelper.getInstance().loadImageWithListener(this, R.mipmap.living_title_gif, detail_title_gif)
                    course_teacher.text = "共" + course!!.allNumber23 + "章" + course!!.allNumber + "节     " + course!!.lecturerName
                }
                StringUtils.isNotEmpty(course!!.chapterStartTime) -> {
                    // The indices assume a layout of yyyy-MM-dd HH:mm: characters 5 to 9 give the
                    // month and day with "-" turned into ".", and characters 11 to 15 give the
                    // hours and minutes. A string shorter than 16 characters throws.
                    var date = course!!.chapterStartTime.substring(5, 10)
                    date = date.replace("-", ".")
                    val startTime = course!!.chapterStartTime.substring(11, 16)
                    course_teacher.text = "共" + course!!.allNumber23 + "章" + course!!.allNumber + "节     " + course!!.lecturerName + "  " + date + " " + startTime + " 直播"
                }
                else -> {
                    course_teacher.text = "共" + course!!.allNumber23 + "章" + course!!.allNumber + "节     " + course!!.lecturerName
                }
            }
        }

        // 价格
        if (course!!.putawayState == "300442") {
            rmb.visibility = View.GONE
            item_h.visibility = View.GONE
            item_jf.visibility = View.GONE
            price.text = "不对外售卖"
            price.setTextColor(resources.getColor(R.color.text_gray))
        } else if (course!!.putawayState == "300443") {
            showFreePrice()
        } else {
            showPrice()
        }

        // share_explain is hidden when isIntegralPromote is "1"; otherwise it is hidden or shown
        // by the same wechatAppId test used in initViews.
        if (course!!.isIntegralPromote == "1") {
            share_explain.visibility = View.GONE
        } else {
            if (StringUtils.isEmpty(AppSettings.wechatAppId) || AppSettings.wechatAppId == "11" || AppSettings.wechatAppId.length < 15) {
                share_explain.visibility = View.GONE
            } else {
                share_explain.visibility = View.VISIBLE
            }
        }

        // 底栏主按钮
        if (LiveEventType.RECORD.code == course!!.courseType) {
            // Record courses: an owned course plays; an unowned course with "300442" is disabled;
            // any other unowned course becomes TOBUY, labelled "立即报名" for "300443" and "立即购买"
            // otherwise.
            if (course!!.isShop == "1") {
                buttonState = CourseAction.TOPLAY
                detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                detail_buy_layout.setOnClickListener(this)
                detail_gif.visibility = View.VISIBLE
                detail_buy_btn.text = "已报名 去观看"
                GlideHelper.getInstance().loadActivityImageAlt(this, R.mipmap.enrolled_gif, detail_gif)
            } else {
                if (course!!.putawayState == "300442") {
                    price.text = "不对外售卖"
                    price.setTextColor(resources.getColor(R.color.text_gray))
                    detail_buy_btn.text = "不对外售卖"
                    detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_disabled_bg)
                    detail_buy_layout.setOnClickListener(null)
                } else {
                    buttonState = CourseAction.TOBUY
                    if (course!!.putawayState == "300443") detail_buy_btn.text = "立即报名" else detail_buy_btn.text = "立即购买"
                    detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                    detail_buy_layout.setOnClickListener(this)
                }
            }
        } else {
            if (course!!.isShop == "1") {
                // Owned live course with endNumber equal to allNumber: a recordNumber of 0
                // disables the button as ended; any other recordNumber offers replay through
                // TOREPLAY.
                if (course!!.endNumber == course!!.allNumber) {
                    detail_gif.visibility = View.VISIBLE
                    if (course!!.recordNumber == 0) {
                        detail_buy_btn.text = "已报名 直播结束"
                        GlideHelper.getInstance().loadActivityImageAlt(this, R.mipmap.enrolled_gif, detail_gif)
                        detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_disabled_bg)
                        detail_buy_layout.setOnClickListener(null)
                    } else {
                        buttonState = CourseAction.TOREPLAY
                        detail_buy_btn.text = "已报名 有回看"
                        GlideHelper.getInstance().loadActivityImageAlt(this, R.mipmap.enrolled_gif, detail_gif)
                        detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                        detail_buy_layout.setOnClickListener(this)
                    }
                } else {
                    // Only the live and upcoming branches set TOLIVE and keep the button
                    // clickable. The last two branches render the same disabled "等待直播" state.
                    when {
                        course!!.chapterIdNumber > 0 -> {
                            detail_buy_btn.text = "正在直播 立即进入"
                            detail_gif.visibility = View.VISIBLE
                            GlideHelper.getInstance().loadImageWithListener(this, R.mipmap.living_gif, detail_gif)
                            detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                            detail_buy_layout.setOnClickListener(this)
                            buttonState = CourseAction.TOLIVE
                        }
                        course!!.waitChapterIdNumber > 0 -> {
                            detail_buy_btn.text = "即将直播 立即进入"
                            detail_gif.visibility = View.VISIBLE
                            GlideHelper.getInstance().loadImageWithListener(this, R.mipmap.living_gif, detail_gif)
                            detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                            detail_buy_layout.setOnClickListener(this)
                            buttonState = CourseAction.TOLIVE
                        }
                        course!!.allNumber > course!!.endNumber -> {
                            detail_buy_btn.text = "已报名 等待直播"
                            detail_gif.visibility = View.VISIBLE
                            detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_disabled_bg)
                            detail_buy_layout.setOnClickListener(null)
                            GlideHelper.getInstance().loadActivityImageAlt(this, R.mipmap.enrolled_gif, detail_gif)
                        }
                        else -> {
                            detail_buy_btn.text = "已报名 等待直播"
                            detail_gif.visibility = View.VISIBLE
                            detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_disabled_bg)
                            detail_buy_layout.setOnClickListener(null)
                            GlideHelper.getInstance().loadActivityImageAlt(this, R.mipmap.enrolled_gif, detail_gif)
                        }
                    }
                }
            } else {
                // Unowned live course: "300442" is disabled as not for sale. When endNumber equals
                // allNumber, a recording still allows buying and none disables the button.
                // Otherwise the next branch always allows buying.
                if (course!!.putawayState == "300442") {
                    price.text = "不对外售卖"
                    price.setTextColor(resources.getColor(R.color.text_gray))
                    detail_buy_btn.text = "不对外售卖"
                    detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_disabled_bg)
                    detail_buy_layout.setOnClickListener(null)
                } else if (course!!.endNumber == course!!.allNumber) {
                    detail_gif.visibility = View.GONE
                    if (course!!.recordNumber == 0) {
                        detail_buy_btn.text = "直播结束"
                        detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_disabled_bg)
                        detail_buy_layout.setOnClickListener(null)
                    } else {
                        if (course!!.putawayState == "300443") detail_buy_btn.text = "立即报名" else detail_buy_btn.text = "立即购买"
                        detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                        detail_buy_layout.setOnClickListener(this)
                        buttonState = CourseAction.TOBUY
                    }
                } else {
                    // The listener and TOBUY are set before the when, so every sub-branch stays
                    // buyable and differs only in label prefix and gif.
                    detail_buy_layout.setBackgroundResource(R.drawable.btn_buy_bg)
                    detail_buy_layout.setOnClickListener(this)
                    buttonState = CourseAction.TOBUY
                    when {
                        course!!.chapterIdNumber > 0 -> {
                            if (course!!.putawayState == "300443") detail_buy_btn.text = "正在直播 立即报名" else detail_buy_btn.text = "正在直播 立即购买"
                            detail_gif.visibility = View.VISIBLE
                            GlideHelper.getInstance().loadImageWithListener(this, R.mipmap.living_gif, detail_gif)
                        }
                        course!!.waitChapterIdNumber > 0 -> {
                            if (course!!.putawayState == "300443") detail_buy_btn.text = "即将直播 立即报名" else detail_buy_btn.text = "即将直播 立即购买"
                            detail_gif.visibility = View.VISIBLE
                            GlideHelper.getInstance().loadImageWithListener(this, R.mipmap.living_gif, detail_gif)
                        }
                        course!!.allNumber > course!!.endNumber -> {
                            if (course!!.putawayState == "300443") detail_buy_btn.text = "立即报名" else detail_buy_btn.text = "立即购买"
                            detail_gif.visibility = View.GONE
                        }
                        else -> {
                            if (course!!.putawayState == "300443") detail_buy_btn.text = "立即报名" else detail_buy_btn.text = "立即购买"
                            detail_gif.visibility = View.GONE
                        }
                    }
                }
            }
        }

        // Tabs are built only on the first bind. The fragments keep the course instance they
        // received as arguments, so later refreshes do not replace it.
        if (!updateListener) setupTabs()
    }

    /**
     * The text size is set here and in showPrice because both can run on the same view across
     * rebinds.
     */
    private fun showFreePrice() {
        rmb.visibility = View.GONE
        item_h.visibility = View.GONE
        item_jf.visibility = View.GONE
        price.text = "免费"
        price.textSize = 17f
    }

    private fun showPrice() {
        price.textSize = 20f
        if (course!!.cashPay == "0") {
            // Whole prices drop the decimals, so 99.0 shows "99" while 99.5 shows "99.5". rmb is
            // made visible only in the whole-number branch and otherwise keeps its previous
            // visibility.
            if (MathUtils.isWhole(course!!.courseTotalPrice)) {
                rmb.visibility = View.VISIBLE
                price.text = course!!.courseTotalPrice.toInt().toString()
            } else {
                price.text = course!!.courseTotalPrice.toString()
            }
            if (course!!.integralPay == "0") {
                item_h.visibility = View.VISIBLE
                item_jf.visibility = View.VISIBLE
                // Points of 10000 or more are shown in units of 10000, truncated to one decimal:
                // 15999 gives 1.5999, shown as "1.5万积分", while 9999 shows "9999积分".
                if (course!!.integralPrice >= 10000) {
                    val df = DecimalFormat("0.0")
                    df.roundingMode = RoundingMode.DOWN
                    item_jf.text = df.format(course!!.integralPrice.toDouble() / 10000) + "万积分"
                } else {
                    item_jf.text = course!!.integralPrice.toString() + "积分"
                }
            } else {
                item_h.visibility = View.GONE
                item_jf.visibility = View.GONE
            }
        } else {
            // With cashPay not "0", the points price takes the main price slot in a gold color. If
            // integralPay is not "0" either, this method changes nothing but the text size.
            if (course!!.integralPay == "0") {
                rmb.visibility = View.GONE
                if (course!!.integralPrice >= 10000) {
                    val df = DecimalFormat("0.0")
                    df.roundingMode = RoundingMode.DOWN
                    price.text = df.format(course!!.integralPrice.toDouble() / 10000) + "万积分"
                } else {
                    price.text = course!!.integralPrice.toString() + "积分"
                }
                price.setTextColor(Color.parseColor("#C49047"))
                item_h.visibility = View.GONE
                item_jf.visibility = View.GONE
            }
        }
    }

    private fun setupTabs() {
        pages = FragmentPagerItems(this)
        // All four fragments receive the same course under the "course" key; the order matches
        // tabTitles.
        pages.add(FragmentPagerItem.of(tabTitles[0], CourseDetailFragment::class.java, Bundler().putSerializable("course", course!!).get()))
        pages.add(FragmentPagerItem.of(tabTitles[1], CatalogFragment::class.java, Bundler().putSerializable("course", course!!).get()))
        pages.add(FragmentPagerItem.of(tabTitles[2], CourseEvaluateFragment::class.java, Bundler().putSerializable("course", course!!).get()))
        pages.add(FragmentPagerItem.of(tabTitles[3], ClassListFragment::class.java, Bundler().putSerializable("course", course!!).get()))
        // Clears the pager's child views before the new adapter is attached.
        detail_viewpager.removeAllViews()
        pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pages)
        detail_viewpager.adapter = pagerAdapter
        // The custom tab view is set before setViewPager because the tab views are created when
        // the pager is attached, and setTabTextSize needs getTabAt to find them.
        setupTabStrip()
        detail_tab.setViewPager(detail_viewpager)
        setTabTextSize(position, 16f)
        // Keeping every page alive means switching to the catalog tab from enterLive does not
        // recreate it.
        detail_viewpager.offscreenPageLimit = pagerAdapter!!.count
        detail_viewpager.currentItem = position
    }

    private fun setupTabStrip() {
        detail_tab.setCustomTabView(object : SmartTabLayout.TabProvider {
            // Each tab inflates item_tab_detail and takes its title from tabTitles; the modulo
            // keeps the index in range if more tabs are ever requested.
            override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
                val tabView = inflater!!.inflate(R.layout.item_tab_detail, container, false)
                val tv = tabView.findViewById<View>(R.id.tab_title) as TextView
                tv.text = tabTitles[position % tabTitles.size]
                return tabView
            }
        })
        // Page changes are routed through the tab layout to this activity's onPageSelected, which
        // restyles the titles.
        detail_tab.setOnPageChangeListener(this)
    }

    private fun setTabTextSize(position: Int, fontSize: Float) {
        val titleView = detail_tab.getTabAt(position).findViewById<TextView>(R.id.tab_title)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        // A size of exactly 16 marks the selected tab and makes it bold; any other size is drawn
        // normal. Sizes are in sp.
        titleView.setTypeface(Typeface.defaultFromStyle(if (fontSize == 16f) Typeface.BOLD else Typeface.NORMAL))
    }

    // ---------- 点击处理 ----------

    override fun onClick(v: View) {
        // Clicks from the popups' buttons arrive here too, which is why popup ids such as
        // pop_share_wechat appear alongside the screen's own views.
        super.onClick(v)
        when (v.id) {
            R.id.detail_buy_layout -> {
                // An empty stored token counts as logged out. Login opens with request code 100,
                // and a result of 100 or 401 reloads the course.
                if (StringUtils.isEmpty(BaseApplication.getSpUtils().getString(AppSettings.tokenKey, ""))) {
                    startActivityForResult(Intent(this@CourseDetailActivity, LoginActivity::class.java), 100)
                } else {
                    when (buttonState) {
                        CourseAction.TOPLAY -> {
                            val intent = Intent(this@CourseDetailActivity, PlayActivity::class.java)
                            intent.putExtra("course", course)
                            startActivity(intent)
                        }
                        CourseAction.TOBUY -> buy()
                        CourseAction.TOREPLAY -> {
                            val intent = Intent(this@CourseDetailActivity, PlayBackActivity::class.java)
                            intent.putExtra("course", course)
                            startActivity(intent)
                        }
                        CourseAction.TOLIVE -> enterLive()
                        else -> {}
                    }
                }
            }
            R.id.detail_back -> finish()

            R.id.title_share -> {
                sharePopup!!.showAtLocation(findViewById<View>(R.id.detail_root), Gravity.BOTTOM, 0, 0)
            }
            // The WeChat entries start the share and then close the popup; the QQ, Qzone and Weibo
            // entries only close it.
            R.id.pop_share_wechat -> { shareWeChat(SendMessageToWX.Req.WXSceneSession); sharePopup!!.dismiss() }
            R.id.pop_share_moments -> { shareWeChat(SendMessageToWX.Req.WXSceneTimeline); sharePopup!!.dismiss() }
            R.id.pop_share_qq -> sharePopup!!.dismiss()
            R.id.pop_share_qzone -> sharePopup!!.dismiss()
            R.id.pop_share_weibo -> sharePopup!!.dismiss()
            R.id.pop_share_cancel -> sharePopup!!.dismiss()
            R.id.detail_explain -> {}

            R.id.pop_explain_confirm -> actionPopup!!.dismiss()
            R.id.share_explain -> showQrPopup()
            R.id.share_explain_copy -> qrPopup!!.dismiss()
            // The QR explanation popup is dismissed before the share popup opens, so only one is
            // visible at a time.
            R.id.share_explain_share -> { qrPopup!!.dismiss(); sharePopup!!.showAtLocation(findViewById<View>(R.id.detail_root), Gravity.BOTTOM, 0, 0) }

            R.id.collect_layout -> {
                if (StringUtils.isEmpty(BaseApplication.getSpUtils().getString(AppSettings.tokenKey, ""))) {
                    startActivityForResult(Intent(this@CourseDetailActivity, LoginActivity::class.java), 100)
                } else {
                    // Set before toggling so the bindUi that follows the reply keeps the existing
                    // tabs.
                    updateListener = true
                    toggleCollect()
                }
            }
            R.id.play -> {
                // 封面上的播放按钮：未购买的录播课先弹出购买提示
                if (course!!.courseType == LiveEventType.RECORD.code && course!!.isShop == "0") {
                    recordPopup = CoursePayHintPop(this@CourseDetailActivity, this@CourseDetailActivity, course!!)
                    recordPopup!!.showAtLocation(detail_root, Gravity.CENTER, 0, 0)
                } else {
                    val intent = Intent(this@CourseDetailActivity, PlayActivity::class.java)
                    intent.putExtra("course", course)
                    startActivity(intent)
                }
            }
            R.id.pop_hint_close -> recordPopup!!.dismiss()
            R.id.pop_hint_buy -> {
                recordPopup!!.dismiss()
                // Buying from the hint is skipped for "300442", matching the disabled bottom
                // button for that state.
                if (course!!.putawayState != "300442") buy()
            }
        }
    }

    private fun buy() {
        // For "300443" all three money fields are "0"; otherwise each is courseTotalPrice as text,
        // so 99.0 is sent as "99.0". goodType, isIos and orderSource are fixed values.
        val params = mutableMapOf<String, String?>(
            "courseId" to course!!.courseId,
            "goodType" to "课程",
            "isIos" to "0",
            "orderSource" to "600142",
            "actualMoney" to (if (course!!.putawayState == "300443") "0" else course!!.courseTotalPrice.toString()),
            "shouldMoney" to (if (course!!.putawayState == "300443") "0" else course!!.courseTotalPrice.toString()),
            "orderMoney" to (if (course!!.putawayState == "300443") "0" else course!!.courseTotalPrice.toString())
        )
        NetworkApi.instance.getOrder(params,
            ApiObserver(this, true, object : ApiCallback<Order> {
                override fun onSucceeded(t: Order) {
                    // Only a "300443" order with a null orderId skips payment: it shows a toast
                    // and reloads with updateListener set. Every other order opens the payment
                    // screen.
                    if (course!!.putawayState == "300443") {
                        if (t.orderId == null) {
                            showToast("购买成功")
                            updateListener = true
                            loadCourseInfo()
                        } else {
                            openPayType(t)
                        }
                    } else {
                        openPayType(t)
                    }
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    private fun enterLive() {
        when {
            // Exactly one live chapter opens it at once, using startChapterId, which must be
            // non-null. Several switch the pager to the catalog tab at index 1 to pick one.
            // Upcoming chapters follow the same rule, except that the report is sent before the
            // chapter is started.
            course!!.chapterIdNumber > 0 -> {
                if (course!!.chapterIdNumber == 1) {
                    startChapter(course!!.startChapterId!!)
                    reportChapterView(course!!.startChapterId!!)
                } else {
                    detail_viewpager.currentItem = 1
                }
            }
            course!!.waitChapterIdNumber > 0 -> {
                if (course!!.waitChapterIdNumber == 1) {
                    reportChapterView(course!!.waitChapterId)
                    startChapter(course!!.waitChapterId)
                } else {
                    detail_viewpager.currentItem = 1
                }
            }
            else -> {}
        }
    }

    private fun startChapter(chapterId: String) {
        // EVENT-type courses stop with a toast when ValueMatcher matches the lecturer; otherwise
        // they record the course type and go through enroll. Other types are set to user type "z"
        // and open the schedule screen.
        if (course!!.courseType == LiveEventType.EVENT.code) {
            if (ValueMatcher.matches(course!!.lecturer)) {
                showToast("主讲人请在pc端登录")
                return
            }
            AppSettings.currentCourseType = course!!.courseType!!
            enroll(chapterId)
        } else {
            AppSettings.liveUserType = "z"
            AppSettings.currentCourseId = course!!.courseId
            openScheduleDetail(chapterId)
        }
    }

    private fun openPayType(o: Order) {
        val intent = Intent(this@CourseDetailActivity, ChoosePayTypeActivity::class.java)
        intent.putExtra("order", o)
        intent.putExtra("goodsName", course!!.courseName)
        startActivityForResult(intent, 100)
    }

    /**
     * The text returned by getCourseTip is given to the QR popup before it is shown; a failed call
     * shows nothing.
     */
    private fun showQrPopup() {
        NetworkApi.instance.getCourseTip(course!!.courseId,
            ApiObserver(this, true, object : ApiCallback<String> {
                override fun onSucceeded(t: String) {
                    qrPopup!!.setNum(t)
                    qrPopup!!.showAtLocation(findViewById<View>(R.id.detail_root), Gravity.CENTER, 0, 0)
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    /**
     * An empty list in the reply sets user type "s" and takes the stream-url path through loadFlv.
     * A non-empty list sets "z" and opens the live screen without a url.
     */
    private fun enroll(chapterId: String) {
        val params = mapOf(
            "courseId" to course!!.courseId,
            "enrollWay" to "1",
            "userId" to BaseApplication.getSpUtils().getString(AppSettings.userIdKey, "")
        )
        NetworkApi.instance.getJBInfo(params,
            ApiObserver(this, false, object : ApiCallback<JBInfo> {
                override fun onSucceeded(t: JBInfo) {
                    AppSettings.currentCourseId = course!!.courseId
                    if (t.list.isEmpty()) {
                        AppSettings.liveUserType = "s"
                        loadFlv(chapterId)
                    } else {
                        AppSettings.liveUserType = "z"
                        openEventLive(chapterId)
                    }
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    /**
     * Sends the course, the chapter and "0" seconds. Both callbacks are empty, so the reply never
     * affects the navigation that startChapter starts alongside it.
     */
    private fun reportChapterView(chapterId: String) {
        val map = mapOf(
            "courseId" to course!!.courseId,
            "chapterId" to chapterId,
            "second" to "0"
        )
        NetworkApi.instance.isEnrolled(map,
            ApiObserver(this, true, object : ApiCallback<Boolean> {
                override fun onSucceeded(t: Boolean?) {}
                override fun onFailed(code: Int) {}
            })
        )
    }

    fun openScheduleDetail(id: String) {
        NetworkApi.instance.getScheduleDetail(id,
            ApiObserver(this, true, object : ApiCallback<ScheduleDetailBean> {
                override fun onSucceeded(t: ScheduleDetailBean) {
                    // The schedule bean is converted to ClassBean through a Gson round trip, then
                    // stamped with the current time before it is passed to the class screen with
                    // request code 100.
                    val thisClassBean = GsonUtil.modelA2B(t, ClassBean::class.java) as ClassBean
                    thisClassBean.setLongNowTime(DateUtils.now())
                    ARouter.getInstance().build("/class/MainActivity").withSerializable("thisClassBean", thisClassBean).navigation(this@CourseDetailActivity, 100)
                }
                override fun onFailed(code: Int) {}
            })
        )
    }

    // ---------- 分享 SDK 回调 ----------

    override fun onWbShareFail() { showToast("分享失败") }
    override fun onWbShareSuccess() { showToast("分享成功") }
    override fun onWbShareCancel() { showToast("取消") }

    // ---------- 生命周期/事件 ----------

    override fun onResume() {
        super.onResume()
        // Puts back the course saved in onPause, undoing any overwrite of the shared companion
        // field while this screen was in the background. firstRun is set to true on every resume.
        ownCourse?.let { course = it }
        AppSettings.firstRun = true
    }

    override fun onPause() {
        super.onPause()
        ownCourse = course
    }

    override fun onDestroy() {
        super.onDestroy()
        // CatalogFragment keeps its chapter state in static fields, which are cleared so the next
        // detail screen starts without them.
        CatalogFragment.currentChapter = null
        CatalogFragment.catalogList = ArrayList()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Delivered on the main thread because both cases touch the course or start UI flows: "刷新详情"
     * marks the course as evaluated, and "去购买" runs buy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.data) {
            "刷新详情" -> course!!.isEvaluation = 1
            "去购买" -> buy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-null result data is offered to the Weibo handler first, whatever the request
        // code.
        if (weiboShareHandler != null && data != null) {
            weiboShareHandler!!.doResultIntent(data, this)
        }
        // Request 100 with result 401 or 100 reloads the course without rebuilding the tabs;
        // result 300 closes this screen. Requests 10103 and 10104 are passed to Tencent with
        // weiboListener.
        if (requestCode == 100 && resultCode == 401) {
            updateListener = true
            loadCourseInfo()
        } else if (requestCode == 100 && resultCode == 100) {
            updateListener = true
            loadCourseInfo()
        } else if (requestCode == 100 && resultCode == 300) {
            finish()
        } else if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, weiboListener)
        } else if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, weiboListener)
        }
    }

    /**
     * Receives the Tencent share results forwarded from onActivityResult and reports each outcome
     * as a toast.
     */
    private val weiboListener = object : IUiListener {
        override fun onCancel() { showToast("取消") }
        override fun onError(error: UiError) { showToast("分享失败： " + error.errorMessage) }
        override fun onComplete(response: Any) { showToast("分享成功") }
    }

    // ---------- 弹窗 ----------

    private fun initPopups() {
        actionPopup = ExplainPop(this, this)
        qrPopup = ShareExplainPop(this, this)
        sharePopup = SharePop(this, this)
    }

    /**
     * Re-runs the full network load and keeps the current updateListener value.
     */
    fun onReload() {
        initData()
    }

    override fun getLayoutId(): Int = R.layout.activity_course_detail

    fun setListener() {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Moving from tab 0 to tab 2 sets tab 0 to 14sp normal, sets tab 2 to 16sp bold, and stores 2
     * in position.
     */
    override fun onPageSelected(position: Int) {
        setTabTextSize(this.position, 14f)
        setTabTextSize(position, 16f)
        this.position = position
    }

    override fun onPageScrollStateChanged(state: Int) {}

    private var handler: Handler? = null

    // 接收封面图数据，模糊处理后留作分享缩略图
    private class Handler(activity: CourseDetailActivity) : android.os.Handler() {
        private val mActivity = WeakReference<CourseDetailActivity>(activity)
        override fun handleMessage(msg: Message) {
            // Only what 5 carrying "imgdata" bytes is used: they are decoded, blurred with radius
            // 30 and stored. Any exception, including a cleared reference hitting activity!!, is
            // swallowed and leaves bitmap as it was.
            if (msg.what == 5) {
                val data = msg.data
                try {
                    val buffer = data.getByteArray("imgdata")
                    if (buffer != null) {
                        val activity = mActivity.get()
                        val decoded = BitmapFactory.decodeByteArray(buffer, 0, buffer.size)
                        activity!!.bitmap = BlurUtils.blur(decoded, 30)
                    }
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * Written only by Handler and read only by shareWebpage; each bindUi starts a load whose reply
     * replaces it.
     */
    private var bitmap: Bitmap? = null

    // The base adds this screen's layout and runs initViews and loadData only on a first create.
    override fun isFirstCreate(bundle: Bundle?) = true

    /**
     * Runs the same network refresh as initData.
     */
    override fun loadData() = initData()

    override fun onResultOk() {}
}
