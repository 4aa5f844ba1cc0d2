/*
 * Drives the horizontal strip of participant video tiles for a board session and owns the
 * RtcController behind it. Construction joins the channel, wires the screen view and callbacks,
 * and installs a tap handler where a double tap moves a participant to the main view. Membership
 * lives in two structures, userIds for tile order and userMap for per-user state. Each mutation
 * updates both, then hands both to the adapter before refreshing rows. RtcController can call the
 * ChartUserListener overrides to change audio, video and role state, while the current user is
 * taken out of the strip and reported through canvasListener.
 */
package com.kw.lib_new_board.controller

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_new_board.bean.ChartUserBean
import com.kw.lib_new_board.ui.adapter.StudentVideoAdaper

import org.webrtc.sdk.SophonSurfaceView

class StudentVideoController constructor(
    context: Activity, recyclerView: RecyclerView,
    screenCanvas: SophonSurfaceView, canvasListner: RtcController.RtcCallback, teacherId: String
) :
    ChartUserListener {
    /**
     * This is separate from the constructor's callback, which goes only to rtcManager, and it
     * stays null until setCanvasListener. The double tap, onAllUsersMuted and onUserStateChanged
     * dereference it with !!, so any of them throws if it was never set.
     */
    private var canvasListener: RtcController.RtcCallback? = null
    /**
     * clickCount and lastClickTime together tell a single tap from a double tap in the click
     * listener set up in init.
     */
    private var clickCount = 0
    private var lastClickTime: Long = 0
    /**
     * Row order of the strip: the teacher is inserted at index 0, others are appended, and addUser
     * stops at 16 entries. Each id here is expected to have an entry in userMap, which the !!
     * lookups below rely on.
     */
    private val userIds = mutableListOf<String>()
    private val userMap = LinkedHashMap<String, ChartUserBean>() //用户映射Map
    /**
     * Id of the user shown outside the strip, empty until setCurrentUserId. addUser skips this id
     * and onUserStateChanged removes its tile.
     */
    private var currentUserId: String = ""
    private val adapter by lazy { StudentVideoAdaper() }
    private val recyclerView: RecyclerView
    private val teacherId: String
    private val rtcManager: RtcController

    /**
     * Set to true as the last step of init; startPush checks it before starting the preview.
     */
    private var initialized = false
    /**
     * 构造函数
     * @param recyclerView
     * @param screenCanvas 屏幕画布
     */
    init {
        this.recyclerView = recyclerView
        this.teacherId = teacherId
        adapter.role = teacherId
        rtcManager = RtcController(context)
        rtcManager.setLocalUserId(teacherId)
        val chapterId = BaseApplication.getSharedPrefs()
            .getString(AppSettings.chapterIdKey, "")
        val attributeId = BaseApplication.getSharedPrefs()
            .getString(AppSettings.userIdKey, "") //用户id
        // The channel gets two forms of the same stored id: attributeId is the raw id and userId
        // carries the "AK-" prefix. updateSelfState and reset later look up the local tile by the
        // raw id.
        val userId = "AK-" + BaseApplication.getSharedPrefs()
            .getString(AppSettings.userIdKey, "") //用户userId
        // The timestamp is 86,400,000 past DateUtils.now(), one day if that clock counts
        // milliseconds.
        val timestamp = DateUtils.now() + 24 * 60 * 60 * 1000
        val userName = BaseApplication.getSharedPrefs()
            .getString(AppSettings.nicknameKey, "") //用户名称
        rtcManager.joinChannel(
            "YOUR_APP_ID",
            "YOUR_APP_KEY",
            chapterId,
            attributeId,
            userId,
            timestamp,
            userName
        )
        rtcManager.setScreenView(screenCanvas)
        rtcManager.setCallback(canvasListner)
        // Registers this controller with rtcManager, so rtcManager can call the ChartUserListener
        // overrides below.
        rtcManager.setChartController(this)
        //初始化LinearLayout
        val streamLayoutManager = LinearLayoutManager(context)
        streamLayoutManager.orientation = LinearLayoutManager.HORIZONTAL //横向滑动
        //初始化RecyclerView
        this.recyclerView.layoutManager = streamLayoutManager
        this.recyclerView.adapter = adapter
        adapter.setList(userIds)

        //设置点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener { //设置事件点击
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Taps do nothing unless ValueMatcher.matches accepts the teacher id.
                if (!ValueMatcher.matches(teacherId)) return
                // Trace: a tap at t=0 sets clickCount to 1 and schedules a check at t=900. A
                // second tap at t=300 falls within 800 ms and resets clickCount to 0 in the else
                // branch. The check at t=900 then sees 0 and runs the double-tap branch. With no
                // second tap, it sees 1 and only clears it.
                if (System.currentTimeMillis() - lastClickTime > 800) {
                    clickCount += 1
                    lastClickTime = System.currentTimeMillis()
                    val tappedUserId = userIds.getOrNull(position)
                    // Handler() binds to the calling thread's looper, here the UI thread that
                    // delivered the click, so the delayed check runs on that thread too.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            if (clickCount == 1) { //单击
                                clickCount = 0
                            } else if (clickCount == 0) { //双击
                                // The user is the one under the first tap, taken when it was made.
                                // The double tap turns this user into the current user and takes
                                // the tile out of the strip. canvasListener is only assigned
                                // through setCanvasListener and must be set by then.
                                val userChartInfoBean = userMap.get(tappedUserId) ?: return
                                setCurrentUserId(userChartInfoBean.mUserId!!)
                                removeUser(userChartInfoBean.mUserId, true)
                                canvasListener!!.onUserUpdated(userChartInfoBean)
                                clickCount = 0
                                // Clearing lastClickTime lets the next tap start a fresh count at
                                // once.
                                lastClickTime = 0
                            }
                        }
                    }, 900)
                } else {
                    clickCount = 0
                }
            }
        })
        initialized = true
    }

    /**
     * Changes the stored bean in place and refreshes only that row. Ids not in the strip, such as
     * the current user's, are ignored.
     */
    override fun onUserAudioChanged(userId: String?, state: Boolean) {
        if (userIds.contains(userId)) {
            val index = userIds.indexOf(userId)
            val bean = userMap.get(userId)!!

            bean.isAudioStatus = state
            userMap.put(bean.mUserId!!, bean)
            adapter.userIds = userIds
            adapter.usersById = userMap
            adapter.setData(index, userIds.get(index))

            val isTeacher: Boolean = ValueMatcher.matches(teacherId)
        }
    }

    override fun onAllUsersMuted(state: Boolean) {
        canvasListener!!.onMutedChanged(state)
    }

    override fun onUserRoleChanged(userId: String?, roleType: Int) {
        if (userIds.contains(userId)) {
            val position: Int = userIds.indexOf(userId)
            // roleType is passed as a change payload, so the adapter gets it as a partial update
            // for that row.
            adapter.notifyItemChanged(position, roleType)
        }
    }

    /**
     * 增加一个用户
     * @param userChartInfoBean
     */
    fun addUser(
        userChartInfoBean: ChartUserBean,
        isAdapterNotify: Boolean
    ) {
        // The capacity check runs before the duplicate check, so with 16 tiles even an update for
        // a user already in the strip is dropped.
        if (userIds.size >= 16) { //最大容纳16人
            return
        }
        // For a known user, the incoming bean keeps its own id but takes the stored name, surface,
        // video value and mute flags. It then replaces the stored bean through onUserStateChanged,
        // which also refreshes the row.
        if (userIds.contains(userChartInfoBean.mUserId)) { //如果已经包含这个用户
            val mContainUser: ChartUserBean? = userMap.get(userChartInfoBean.mUserId)
            userChartInfoBean.isVideoStatus = mContainUser!!.isVideoStatus
            userChartInfoBean.isAudioStatus = mContainUser!!.isAudioStatus
            userChartInfoBean.isKeepQuiet = mContainUser!!.isKeepQuiet
            userChartInfoBean.mUserName = mContainUser!!.mUserName
            userChartInfoBean.mCameraSurface = mContainUser!!.mCameraSurface
            userChartInfoBean.video = mContainUser!!.video
            onUserStateChanged(userChartInfoBean, true)
        } else { //列表中不包含这个用户
            //插入这个用户的数据
            if (userChartInfoBean.mUserId != currentUserId) {
                // Reached only for ids other than currentUserId, so a bean for the current user is
                // ignored without notice. The teacher's tile goes first.
                if (userChartInfoBean.mUserId == teacherId) { //如果是老师
                    userIds.add(0, userChartInfoBean.mUserId!!) //在第一个位置保存这个用户id
                } else {
                    userIds.add(userChartInfoBean.mUserId!!) //保存这个用户id
                }
                //插入userMap
                userMap.put(userChartInfoBean.mUserId!!, userChartInfoBean) //放入这个对应的bean
                //插入adapter
                adapter.userIds = userIds
                adapter.usersById = userMap
                // With isAdapterNotify false, the list and map change but no row is inserted in
                // the adapter.
                if (isAdapterNotify) {
                    if (userChartInfoBean.mUserId == teacherId) {
                        adapter.addData(0, userChartInfoBean.mUserId!!)
                    } else {
                        // The new id was just appended, so size - 1 is its index. With two ids
                        // already present, the third goes to position 2.
                        val position = if (userIds.size == 0) 0 else userIds.size - 1
                        adapter.addData(position, userChartInfoBean.mUserId!!)
                    }
                }
            }
        }
    }

    fun getUserIds(): List<String> {
        return userIds
    }

    fun getCanvasListener(): RtcController.RtcCallback? {
        return canvasListener
    }

    /**
     * Returns a new bean copied field by field, so callers can change it without touching userMap.
     * An unknown id yields an empty ChartUserBean rather than null.
     */
    fun getUserInfo(userId: String?): ChartUserBean {
        val newBean = ChartUserBean()
        if (userIds.contains(userId)) { //如果包含这个用户id
            val userBean = userMap.get(userId)!!
            newBean.mUserId = userBean.mUserId
            newBean.mUserName = userBean.mUserName
            newBean.mCameraSurface = userBean.mCameraSurface
            newBean.isAudioStatus = userBean.isAudioStatus
            newBean.isVideoStatus = userBean.isVideoStatus
            newBean.isKeepQuiet = userBean.isKeepQuiet
            newBean.video = userBean.video
        }
        return newBean
    }

    fun getCurrentUserId(): String {
        return currentUserId
    }

    override fun onUserStateChanged(userBean: ChartUserBean?, isNotify: Boolean) {
        // A null userBean throws here through !!.
        if (userIds.contains(userBean!!.mUserId)) { //如果包含这个用户id
            val index = userIds.indexOf(userBean.mUserId)
            val saveBean = userMap.get(userBean.mUserId)!!
            // Stored video, audio, quiet, name and video-value fields override the incoming ones.
            // mCameraSurface is not copied back, so the incoming surface replaces the stored one.
            userBean.isVideoStatus = saveBean.isVideoStatus
            userBean.isAudioStatus = saveBean.isAudioStatus
            userBean.isKeepQuiet = saveBean.isKeepQuiet
            userBean.mUserName = saveBean.mUserName
            userBean.video = saveBean.video

            userMap.put(userBean.mUserId!!, userBean) //放入这个对应的bean
            adapter.userIds = userIds //重置这个用户id
            adapter.usersById = userMap //保存用户bean

            if (isNotify) {
                adapter.setData(index, userIds.get(index))
            }

            val isTeacher: Boolean = ValueMatcher.matches(teacherId)
            // When the current user is in the strip, its tile is removed and the caller's bean
            // goes to canvasListener.
            if (userBean.mUserId == currentUserId) { //如果是当前用户 就把这个用户移除
                removeUser(currentUserId, true)
                canvasListener!!.onUserUpdated(userBean)
            }
        } else {  //没有这个用户id
            // An unknown user is marked as having video. It is added only when it is the teacher
            // and no current user has been picked yet; anyone else stays out of the strip.
            userBean.isVideoStatus = true
            if (userBean.mUserId == teacherId && currentUserId.isEmpty()) {
                addUser(userBean, true)
            }
            // In this branch the id is not in userIds, so removeUser returns at once, but
            // canvasListener still gets the updated bean.
            if (userBean.mUserId == currentUserId) { //如果是当前用户 就把这个用户移除
                removeUser(currentUserId, true)
                canvasListener!!.onUserUpdated(userBean)
            }
        }
    }


    /**
     * 更新自己界面
     *
     * @param isRunning
     */
    fun updateSelfState(isRunning: Boolean) {
        // The same isRunning goes to muteCamera and to the adapter's voiceEnabled. It is also the
        // payload for refreshing the local tile, found by the raw stored user id.
        rtcManager.muteCamera(isRunning)
        adapter.voiceEnabled = isRunning
        val userId = BaseApplication.getSharedPrefs()
            .getString(AppSettings.userIdKey, "")
        if (userIds.contains(userId)) {
            val index = userIds.indexOf(userId)
            adapter.notifyItemChanged(index, isRunning)
        }
    }

    /**
     * 设置麦克风静音
     *
     * @param isMuted
     */
    fun setCameraEnabled(isMuted: Boolean) {
        rtcManager.muteMic(isMuted)
    }

    /** Switches between the speaker and the earphone; true when the speaker is on. */
    fun switchSpeaker(): Boolean {
        return rtcManager.switchSpeaker()
    }

    /**
     * 释放资源
     */
    fun release() {
        rtcManager.release()
    }

    fun setKeepQuiet(userId: String?, isKeepQuiet: Boolean) {
        // An empty or null id applies the flag to every tile by recursing once per id. Iterating
        // userIds directly works here because the recursion adds or removes no ids.
        if (StringUtils.isEmpty(userId)) {
            for (id in userIds) {
                setKeepQuiet(id, isKeepQuiet)
            }
        } else { //不为空
            if (userIds.contains(userId)) {
                val index = userIds.indexOf(userId)
                val bean = userMap.get(userId)!!
                bean.isKeepQuiet = isKeepQuiet

                userMap.put(bean.mUserId!!, bean) //放入这个对应的bean
                adapter.userIds = userIds //重置这个用户id
                adapter.usersById = userMap //保存用户bean
                adapter.setData(index, userIds.get(index))

                // set mute mic
                if (ValueMatcher.matches(userId)) {
                    // Besides the tile flag, the microphone is muted or unmuted when
                    // ValueMatcher.matches accepts this user id.
                    rtcManager.muteMic(isKeepQuiet)
                }
            }
        }
    }

    /**
     * 移除这个用户
     * @param userId 用户id
     * @param isNotify 是否刷新界面
     */
    fun removeUser(userId: String?, isNotify: Boolean) {
        if (StringUtils.isEmpty(userId)) { //如果传入用户id为空,就移除所有用户
            // Iterates a copy because each recursive call removes from userIds; removing while
            // walking the live list would throw ConcurrentModificationException.
            for (userId in ArrayList<String>(userIds)) {
                removeUser(userId, isNotify) //移除用户
            }
        } else { //如果不为空,就按照用户id-移除对应用户
            // The index is taken before removal so adapter.removeAt drops the same row. Unknown
            // ids return without touching anything.
            val mIndex: Int = userIds.indexOf(userId)
            if (mIndex < 0) {
                return
            }
            userIds.remove(userId)
            userMap.remove(userId)

            adapter.userIds = userIds
            adapter.usersById = userMap
            if (isNotify) {
                adapter.removeAt(mIndex)
            }
        }
    }

    /**
     * 设置用户视频状态
     * @param userId 用户id
     * @param state 状态
     */
    override fun onUserVideoChanged(userId: String?, state: Boolean) {
        if (userIds.contains(userId)) {
            val index = userIds.indexOf(userId)
            val bean = userMap.get(userId)!!
            bean.isVideoStatus = state
            userMap.put(bean.mUserId!!, bean)
            adapter.userIds = userIds
            adapter.usersById = userMap
            adapter.setData(index, userIds.get(index))

            val isTeacher: Boolean = ValueMatcher.matches(teacherId)
        }
    }

    /**
     * Calls release on rtcManager when StringUtils.isNotNull accepts it, and does nothing else.
     */
    fun startLive() {
        if (StringUtils.isNotNull(rtcManager)) {
            rtcManager.release()
        }
    }

    fun setActiveUser(userId: String?, eventType: Int) {
        // When the active user changes, every row first gets a "0" payload, then the new user's
        // row gets eventType as a string. Switching to the user at index 2 with eventType 3
        // refreshes all rows with "0" and row 2 with "3".
        if (userId != adapter.currentUserId) {
            val itemCount = userIds.size
            for (i in 0 until itemCount) {
                adapter.notifyItemChanged(i, "0")
            }
        }
        // adapter.currentUserId is separate from this controller's currentUserId and is set here.
        adapter.currentUserId = userId
        adapter.status = eventType
        if (userIds.contains(userId)) {
            val index = userIds.indexOf(userId)
            adapter.notifyItemChanged(index, eventType.toString())
        }
    }

    fun setCanvasListener(canvasListener: RtcController.RtcCallback?) {
        this.canvasListener = canvasListener
    }

    fun setUserVideo(uid: String, video: Int, refresh: Boolean = false) {
        if (userIds.contains(uid)) {
            val save = userMap.get(uid)!!
            save.video = video
            userMap.put(save.mUserId!!, save)
            if (refresh) {
                val index = userIds.indexOf(uid)
                // The payload is true when video is 0. Without refresh the value is stored but no
                // row change is sent to the adapter.
                adapter.notifyItemChanged(index, video == 0)
            }
        }
    }

    /**
     * Only records the id. It does not remove an existing tile; onUserStateChanged and the double
     * tap do that.
     */
    fun setCurrentUserId(currentUserId: String) {
        this.currentUserId = currentUserId
    }


    /**
     * 开始推流
     */
    fun startPush(localCanvas: SophonSurfaceView?, needNotify: Boolean) {
        // The local view is handed over even when initialized is false; only the preview and
        // interactive mode depend on it.
        rtcManager.setLocalView(localCanvas)
        //视频
        if (initialized) {
            rtcManager.startPreview()
            rtcManager.enableInteractive(true, needNotify)
        } else {
            Log.d("TAG-VideoMenager", "starPush: 推流失败")
        }
    }

    /**
     * 停止推流
     */
    fun reset() {
        // Stops publishing, then removes the local user's tile by the raw stored id and refreshes
        // the row.
        rtcManager.stopPublish()
        removeUser(
            BaseApplication.getSharedPrefs()
                .getString(AppSettings.userIdKey, ""), true
        )
    }
}
