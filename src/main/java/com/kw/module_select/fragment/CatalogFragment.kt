/*
 * Shows a course's chapter catalog in a RecyclerView and turns chapter taps into a login prompt, a
 * pay popup, recorded playback, replay or navigation to a live room. On each resume the presenter
 * reloads the catalog, and showCatalogs numbers the chapters, picks the current chapter and may
 * start playback at once. Taps reach onItemClick: for recorded courses it runs queryPlayPermission
 * before opening PlayActivity or PlayBackActivity, and for other courses it opens a live room
 * through openCatalogItem or asks for replay. State is shared through the companion's
 * currentChapter and catalogList and through static fields on CourseDetailActivity, PlayActivity
 * and AppSettings. Other screens are signalled, and signal back, with EventBus MessageEvents keyed
 * by their data string.
 */
package com.kw.module_select.fragment

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.alibaba.android.arouter.launcher.ARouter
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.BoardUrl
import com.kw.lib_common.bean.CatalogBean
import com.kw.lib_common.bean.CatalogItemBean
import com.kw.lib_common.bean.CourseDetailBean
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.JBInfo
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.mvp.ui.activity.LoginActivity
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.banner.CatalogAdapter
import com.kw.lib_common.catalog.adapter.CatalogItemProvider
import com.kw.module_select.R
import com.kw.module_select.popup.CoursePayHintPop
import com.kw.module_select.presenterImpl.CatalogPresenterImpl
import com.kw.module_select.ui.activity.CourseDetailActivity
import com.kw.module_select.ui.activity.PlayActivity
import com.kw.module_select.ui.activity.PlayBackActivity
import com.kw.module_select.view.CatalogView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements CatalogView so the presenter can hand it the catalog, and
 * CatalogItemProvider.ItemClickListener so the adapter reports chapter taps to onItemClick.
 */
class CatalogFragment : BaseFragment(), CatalogView, CatalogItemProvider.ItemClickListener {


    /**
     * Both values live in the companion, so they outlive any single fragment instance and every
     * instance reads and writes the same catalog and chapter.
     */
    companion object {
        /**
         * 当前播放的目录
         */
        var currentChapter: CatalogItemBean? = null

        /**
         * showCatalogs replaces the whole list and then it is changed in place: the click and
         * playback paths rewrite each chapter's isView flag and push the same list back into the
         * adapter.
         */
        var catalogList: ArrayList<CatalogBean> = ArrayList()
    }

    /**
     * Read from the "course" argument in initViews and setUserVisibleHint. Most methods
     * dereference it with !!, so it must be set before onResume or any click.
     */
    private var courseItem: CourseItem? = null
    /**
     * Lazy, so mContext must be non-null on first use, which happens in initViews through
     * attachView.
     */
    private val presenter by lazy {
        CatalogPresenterImpl(mContext!!)
    }


    /**
     * Passes this fragment as the click listener, so item taps arrive in onItemClick.
     */
    private val adapter: CatalogAdapter by lazy {
        CatalogAdapter(true, this)
    }

    /**
     * Tells subscribers to play the current chapter by posting a "播放" event with its chapterId,
     * videoId and name. currentChapter must be non-null.
     */
    private fun sendPlayEvent() {
        val a = MessageEvent()
        a.data = "播放"
        a.id = currentChapter!!.chapterId
        a.videoid = currentChapter!!.videoId
        a.name = currentChapter!!.chapterName
        EventBus.getDefault().post(a)
    }

    /**
     * For EVENT-type courses, a lecturer matched by ValueMatcher only gets a toast and nothing
     * opens, while other users go through the enrollment lookup. Every other course type opens the
     * chapter as a class room, with liveUserType fixed to "z".
     */
    private fun openCatalogItem(bean: CatalogItemBean) {

        if (CourseDetailActivity.course!!.courseType == LiveEventType.EVENT.code) {
            if (ValueMatcher.matches(bean.lecturerId)) {
                showToast("主讲人请在pc端登录")
                return
            }
            AppSettings.currentCourseType = CourseDetailActivity.course!!.courseType!!
            enrollAndOpen(bean)
        } else {
            AppSettings.liveUserType = "z"
            AppSettings.currentCourseId = CourseDetailActivity.course!!.courseId
            openClassMain(bean.chapterId)
        }
    }

    /**
     * Fetches the course detail, then routes to the event live screen with the given stream url
     * plus chapter and course fields, using request code 100. A failed fetch is ignored and
     * nothing opens.
     */
    private fun openEventLive(b: String, c: CatalogItemBean) {
        NetworkApi.instance.getCourseDetail(c.courseId, ApiObserver(activity, true, object : ApiCallback<CourseDetailBean> {
            override fun onSucceeded(t: CourseDetailBean) {
                ARouter.getInstance().build("/class/EventLiveActivity")
                    .withString("url", b)
                    .withString("chapterId", c.chapterId)
                    .withString("teacherId", t?.lecturer)
                    .withString("courseDetails", t?.courseDetails)
                    .withString("courseName", t?.courseName)
                    .withString("starTime", c.chapterStartTime)
                    .withString("courseID", CourseDetailActivity.course!!.courseId)
                    .navigation(activity, 100)
            }

            override fun onFailed(i: Int) {

            }
        }))
    }

    /**
     * The play event is posted right after the activity starts, so currentChapter must already
     * point at the chosen chapter.
     */
    private fun startPlayActivity() {
        val intent = Intent(context, PlayActivity::class.java)
        intent.putExtra("course", courseItem);
        startActivity(intent)
        sendPlayEvent()
    }

    /**
     * After launching the replay screen, marks the current chapter as viewed, which also redraws
     * the list and posts the chat-history event.
     */
    private fun startPlaybackActivity() {

        val intent = Intent(context, PlayBackActivity::class.java)
        intent.putExtra("course", courseItem)
        startActivity(intent)
        markChapterViewed(currentChapter!!)

    }

    /**
     * Looks up the board url entry stored under this chapter's own id and opens the live screen
     * with its flv address. If the request fails, the live screen still opens, with an empty url.
     */
    private fun fetchPlayUrlAndOpen(b: CatalogItemBean) {
        NetworkApi.instance.getBoardUrls(b.chapterId!!, ApiObserver(activity, true, object : ApiCallback<Map<String, BoardUrl>> {
            override fun onSucceeded(t: Map<String, BoardUrl>) {
                val urls = t[b.chapterId]!!
                openEventLive(urls.flv,b)
            }

            override fun onFailed(i: Int) {
                openEventLive("",b)
            }
        }))
    }

    /**
     * Same navigation as openEventLive but without a url extra. Reached when the enrollment lookup
     * returns a non-empty list.
     */
    private fun openLiveEntry(b: CatalogItemBean) {
        NetworkApi.instance.getCourseDetail(b.courseId, ApiObserver(activity, true, object : ApiCallback<CourseDetailBean> {
            override fun onSucceeded(t: CourseDetailBean) {
                ARouter.getInstance().build("/class/EventLiveActivity")
                    .withString("chapterId", b.chapterId)
                    .withString("teacherId", t?.lecturer)
                    .withString("courseDetails", t?.courseDetails)
                    .withString("courseName", t?.courseName)
                    .withString("starTime", b.chapterStartTime)
                    .withString("courseID", CourseDetailActivity.course!!.courseId)
                    .navigation(activity, 100)
            }

            override fun onFailed(i: Int) {

            }
        }))
    }

    /**
     * Requests enrollment info for the stored user id, which is empty when unset, with enrollWay
     * "1". An empty list sets liveUserType "s" and fetches a stream url first. A non-empty list
     * sets "z" and opens the live screen directly. Failures are ignored.
     */
    private fun enrollAndOpen(b: CatalogItemBean) {
        val params = mapOf(
            "courseId" to courseItem!!.courseId,
            "enrollWay" to "1",
            "userId" to BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, "")
        )
        NetworkApi.instance.getJBInfo(params, ApiObserver(mContext!! as Activity, false, object : ApiCallback<JBInfo> {
            override fun onSucceeded(t: JBInfo) {

                AppSettings.currentCourseId = courseItem!!.courseId
                if (t.list.isEmpty()) {
                    AppSettings.liveUserType = "s"
                    fetchPlayUrlAndOpen(b)

                } else {
                    AppSettings.liveUserType = "z"
                    openLiveEntry(b)
                }
            }

            override fun onFailed(i: Int) {

            }
        }))

    }





    /**
     * Walks every group, setting isView to 1 on chapters whose id matches and 0 on all others. The
     * event id ends as the last matching chapter's id and stays unset when nothing matches. Every
     * group's list must be non-null, since each is dereferenced with !!.
     */
    private fun markChapterViewed(bean: CatalogItemBean) {
        val a = MessageEvent()
        for (i in catalogList.indices) {
            for (j in catalogList[i].list!!.indices) {
                if (catalogList[i].list!![j].chapterId == bean.chapterId) {
                    catalogList[i].list!![j].isView = 1
                    a.id = catalogList[i].list!![j].chapterId
                } else {
                    catalogList[i].list!![j].isView = 0
                }
            }
        }
        adapter.setList(catalogList)
        a.data = "聊天记录"
        EventBus.getDefault().post(a)
    }

    /**
     * s is sent as the "second" parameter, b selects the branch and c supplies the follow-up
     * position. The Boolean the server returns is not read. With b true, a RECORD course opens
     * PlayActivity and any other type opens PlayBackActivity. With b false, a RECORD course
     * repeats the query using c's viewSecond and b true, so one tap costs two requests before
     * PlayActivity starts; other types go straight to replay.
     */
    private fun queryPlayPermission(s: String, b: Boolean, c: CatalogItemBean?) {

        // The chapter id comes from currentChapter at call time, not from c, so currentChapter has
        // to be set before calling.
        val params = mapOf(
            "courseId" to courseItem!!.courseId,
            "chapterId" to currentChapter!!.chapterId,
            "second" to s
        )

        NetworkApi.instance.isEnrolled(params,
            ApiObserver(mContext as Activity?, true,
                object : ApiCallback<Boolean> {
                    override fun onSucceeded(b1: Boolean) {
                        if (b) {
                            if (courseItem!!.courseType == LiveEventType.RECORD.code) {
                                startPlayActivity()
                            } else {
                                startPlaybackActivity()
                            }
                        } else {
                            if (courseItem!!.courseType == LiveEventType.RECORD.code) {
                                queryPlayPermission(c!!.viewSecond, true, null)
                            } else {
                                startPlaybackActivity()
                            }
                        }
                    }

                    // Any code other than 0 leaves the user where they are.
                    override fun onFailed(i: Int) {
                        // code 0 is handled the same way as a successful response
                        if (i == 0) {
                            if (b) {
                                if (courseItem!!.courseType == LiveEventType.RECORD.code) {
                                    startPlayActivity()
                                } else {
                                    startPlaybackActivity()
                                }
                            } else {
                                if (courseItem!!.courseType == LiveEventType.RECORD.code) {
                                    queryPlayPermission(c!!.viewSecond, true, null)

                                } else {
                                    startPlaybackActivity()
                                }
                            }
                        }
                    }
                }))
    }

    /**
     * The isRegistered guard is needed because EventBus rejects a second registration of the same
     * subscriber. The recycler gets its adapter before the course argument is read.
     */
    override fun initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        presenter.attachView(this)
        requireView().findViewById<RecyclerView>(R.id.catalog_recycler).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@CatalogFragment.adapter
        }
        courseItem = arguments!!.getSerializable("course") as CourseItem?

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_catalog
    }

    /**
     * Created in onItemClick when an unbought course is tapped. onClick dismisses it with !!, so
     * its buttons can only fire after it has been shown.
     */
    private var popup: CoursePayHintPop? = null

    /**
     * Converts the schedule detail into a ClassBean through GsonUtil, stamps it with the current
     * time in milliseconds and routes to the class main screen with request code 100. A failed
     * fetch does nothing.
     */
    fun openClassMain(id: String) {
        NetworkApi.instance.getScheduleDetail(id, ApiObserver(activity, true, object : ApiCallback<ScheduleDetailBean> {
            override fun onSucceeded(t: ScheduleDetailBean) {
                val data = GsonUtil.modelA2B(t, ClassBean::class.java)
                val bean = data as ClassBean
                bean.longNowTime = DateUtils.getNowMills()
                ARouter.getInstance().build("/class/MainActivity")
                    .withSerializable("thisClassBean", bean)
                    .navigation(activity, 100)
            }

            override fun onFailed(i: Int) {
            }
        }))
    }

    /**
     * Handles the pay popup's buttons. Buy dismisses the popup and sends users without a token to
     * login. Otherwise it posts a "去购买" event, unless the course's putawayState equals the fixed
     * code tested below.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.pop_hint_close -> {
                popup!!.dismiss()
            }
            R.id.pop_hint_buy -> {
                popup!!.dismiss()
                val token = BaseApplication.sharedPrefs.getString(AppSettings.tokenKey, "")
                if (StringUtils.isEmpty(token)) {
                    startActivityForResult(Intent(activity, LoginActivity::class.java), 100)
                } else {
                    if (CourseDetailActivity.course!!.putawayState != "300442") {
                        val a = MessageEvent()
                        a.data = "去购买"
                        EventBus.getDefault().post(a)
                    }
                }
            }
        }
    }


    /**
     * Unregisters from EventBus before the base teardown and detaches the presenter last.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Runs on the main thread. The first two tags only redraw from the shared catalogList. "直播回放"
     * also requests replay of currentChapter from its viewSecond, and "直播进入" opens currentChapter
     * again through openCatalogItem, so both need currentChapter set. Other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.data) {
            "录播刷新目录列表" -> {
                adapter.setList(catalogList)
            }
            "下一集" -> {
                adapter.setList(catalogList)
            }
            "直播回放" -> {
                adapter.setList(catalogList)
                queryPlayPermission(currentChapter!!.viewSecond, true, null)
            }
            "直播进入" -> {
                adapter.setList(catalogList)
                openCatalogItem(currentChapter!!)
            }
        }
    }


    /**
     * Requests the catalog on every resume, so the list is fetched again whenever the user returns
     * from a screen started here.
     */
    override fun onResume() {
        super.onResume()
        presenter.requestCatalog(courseItem!!.courseId);
    }

    /**
     * Builds a new empty view showing "暂无目录" on each call, then replaces the shared catalogList
     * with the new data.
     */
    override fun showCatalogs(catalogBeans: ArrayList<CatalogBean>) {
        val headView =
            LayoutInflater.from(mContext)
                .inflate(R.layout.common_empty_room, null)
        headView.findViewById<TextView>(R.id.tv_empty_tip).run {
            text = "暂无目录"
        }
        adapter.setEmptyView(headView)

        catalogList = catalogBeans;
        // flag records whether the server marked any chapter as viewed. tempBean is the fallback
        // first chapter of the first group, taken only for RECORD courses or when that chapter has
        // a recording url.
        var flag = false
        var tempBean: CatalogItemBean? = null;
        for (i in catalogBeans.indices) {
            val nodeList = arrayListOf<BaseNode>()

            if (StringUtils.isNotEmpty(catalogList[i].list)) {
                for (j in catalogList[i].list!!.indices) {
                    if (i == 0 && j == 0) {
                        if (courseItem!!.courseType == LiveEventType.RECORD.code) {
                            tempBean = catalogList[0].list!![0]
                        } else if (StringUtils.isNotEmpty(catalogList[0].list!![0].chapterRecordingUrl)) {
                            tempBean = catalogList[0].list!![0]
                        }
                    }
                    // Labels are 1-based "group-chapter" pairs: the third chapter of the second
                    // group gets "2-3".
                    catalogList[i].list!![j].chapterPosition = (i + 1).toString() + "-" + (j + 1)
                    catalogList[i].list!![j].courseType = courseItem!!.courseType
                    // If several chapters come back flagged, the last one in list order becomes
                    // currentChapter. currentChapter is not reset before the loop, so with no
                    // flagged chapter it keeps its earlier value.
                    if (catalogList[i].list!![j].isView == 1) {
                        currentChapter = catalogList[i].list!![j]
                        flag = true;
                    }
                }
                // Only groups with a non-empty list reach this point, so groups with a null or
                // empty list get no cNode or position assigned here.
                nodeList.addAll(catalogList[i].list!!)
                catalogList[i].cNode = nodeList
                catalogList[i].position = i
            }

        }

        // A bought course (isShop "1") with no viewed chapter falls back to tempBean and flags it.
        // Unless AppSettings.firstRun is set, it then starts playback at once from second "0".
        // Otherwise, in center mode with a server-flagged chapter, subscribers are told to play
        // that chapter.
        if (!flag && courseItem!!.isShop == "1" && tempBean != null) {
            currentChapter = tempBean
            catalogList[0].list!![0].isView = 1
            if (!AppSettings.firstRun) {
                queryPlayPermission("0", true, null)
            }
        } else {
            if (PlayActivity.isCenterMode && flag) {
                sendPlayEvent()
            }
        }
        adapter.setList(catalogList)

        // For courses other than RECORD, posts a "第一次直播回放" event whenever StringUtils reports
        // currentChapter as not empty.
        if (StringUtils.isNotEmpty(currentChapter)) {
            if (courseItem!!.courseType != LiveEventType.RECORD.code) {
                val a = MessageEvent()
                a.data = "第一次直播回放"
                EventBus.getDefault().post(a)
            }
        }
    }


    /**
     * Reads the course argument here too, so courseItem is also set when this hint is delivered
     * before initViews.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        courseItem = arguments!!.getSerializable("course") as CourseItem?
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
        } else {
        }
    }

    /**
     * Users without a token are sent to login with request code 100.
     */
    override fun onItemClick(itemBean: CatalogItemBean, view: View) {

        val token = BaseApplication.sharedPrefs.getString(AppSettings.tokenKey, "")
        if (StringUtils.isEmpty(token)) {
            startActivityForResult(Intent(mContext, LoginActivity::class.java), 100)
        } else {
            // Users who have not bought the course get the pay popup instead of playback, unless
            // PlayActivity.isCenterMode is set.
            if (!PlayActivity.isCenterMode && CourseDetailActivity.course!!.isShop == "0") {
                popup = CoursePayHintPop(mContext!!, this, CourseDetailActivity.course!!)
                popup!!.showAtLocation(activity!!.findViewById<View>(R.id.course_detail_root), Gravity.CENTER, 0, 0)
                return
            }
            // For a RECORD course: store the chapter id on PlayActivity, flag only the tapped
            // chapter, redraw, query permission from the player's current second, then post the
            // comment-list event. currentChapter changes before the query only when it is null or
            // belongs to another course, and it is set to itemBean unconditionally afterwards.
            if (courseItem!!.courseType == LiveEventType.RECORD.code) {

                PlayActivity.chapterId = itemBean.chapterId
                for (i in catalogList.indices) {
                    for (j in catalogList[i].list!!.indices) {
                        if (catalogList[i].list!![j].chapterId == itemBean.chapterId) {
                            catalogList[i].list!![j].isView = 1
                        } else {
                            catalogList[i].list!![j].isView = 0
                        }
                    }
                }
                adapter.setList(catalogList)
                if (currentChapter == null || currentChapter!!.courseId != itemBean.courseId) {
                    currentChapter = itemBean
                }
                queryPlayPermission(PlayActivity.playSecond.toString(), false, itemBean)
                val a = MessageEvent()
                a.data = "获取评论列表"
                EventBus.getDefault().post(a)
                currentChapter = itemBean

            } else {
                // Other course types act on the tapped view's text, so the view must be a
                // TextView. "进入" or "主讲进入" flags the chapter and opens the live room, and "回放"
                // requests replay, which for these types ends in PlayBackActivity. Any other text
                // does nothing.
                currentChapter = itemBean
                val b = view as TextView
                if (b.text.toString() == "进入" || b.text.toString() == "主讲进入") {
                    for (i in catalogList.indices) {
                        for (j in catalogList[i].list!!.indices) {
                            if (catalogList[i].list!![j].chapterId == itemBean.chapterId) {
                                catalogList[i].list!![j].isView = 1
                            } else {
                                catalogList[i].list!![j].isView = 0
                            }
                        }
                    }
                    openCatalogItem(itemBean)
                    adapter.setList(catalogList)
                } else if (b.text.toString() == "回放") {
                    queryPlayPermission(itemBean.viewSecond, true, null)
                }
            }
        }


    }

    fun onPageHidden() {

    }

    fun onPageShown() {
    }

}
