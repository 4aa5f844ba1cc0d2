/*
 * MainModel joins a classroom over a socket and, for some users, over a second answer socket. It
 * turns incoming socket events into `listener.onItemChanged` calls, each tagged with a numeric
 * code. `emit` turns integer type codes into outgoing socket events, and several of their acks
 * also report back through the listener. REST calls through `NetworkApi` (course files, uploads,
 * answers, topics) hand their results to the same `CourseFileListener`. `connectChapter` must run
 * before `emit` can send anything, and the type 1 join ack starts the repeating `task` that
 * measures latency. `disconnect` stops both sockets and the timer.
 */
package com.kw.lib_new_board.socket

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_common.bean.CourseFileImage
import com.kw.lib_common.bean.UpChart
import com.kw.lib_common.bean.UpFileBean
import com.kw.lib_common.bean.java.AnswerBean
import com.kw.lib_common.bean.java.AnswerPost
import com.kw.lib_common.bean.java.Topic
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiClient
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.ui.other.MyLoadingDialog
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.utils.SocketConnector
import com.kw.lib_common.utils.ToastUtils
import com.kw.lib_common.wedget.IntegralToast
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.ResourceIdsH
import com.kw.lib_new_board.bean.CutBoardOrWareBean
import com.kw.lib_new_board.bean.LoadDataBean
import com.kw.lib_new_board.bean.MP3
import com.kw.lib_new_board.bean.MenuStateOpen
import com.kw.lib_new_board.bean.MessageBean
import com.kw.lib_new_board.bean.SignBean
import com.kw.lib_new_board.bean.SingResultBean
import com.kw.lib_new_board.bean.StudentBean
import com.kw.lib_new_board.bean.TopicMessage
import com.kw.lib_new_board.k.CourseFileListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.socket.client.Ack
import io.socket.client.Socket
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * `context` is cast to `Activity` for every REST call and to `FragmentActivity` in
 * `requestPermissions`, so a plain non-activity context throws a ClassCastException there.
 */
class MainModel(val context: Context, val listener: CourseFileListener) {

    /**
     * Classroom socket. It is null until `connectChapter` runs and again after `disconnect`, and
     * `handler` uses that null to suppress error toasts once the class is left.
     */
    private var socket: Socket? = null
    /**
     * Created only when `ValueMatcher.matches(answerUserId)` is false; outgoing traffic on it is
     * limited to type 28 (`submitAnswer`), so that type is silently skipped when it is null.
     */
    private var answerSocket: Socket? = null
    private var loadingDialog: MyLoadingDialog? = null
    /**
     * Read only by the `classfinish` handler, which passes it to the evaluation route; it must be
     * set before that event arrives.
     */
    var courseId: String = ""  //需要知道courseId
    /**
     * Decides three things: whether the answer socket is created, whether `finishnotify` is
     * forwarded, and the `toUserId` written by `submitAnswer`.
     */
    var answerUserId: String = ""
    /**
     * Set from each `answerSocket` event, read by `loadTopic` and cleared to "" after a successful
     * `submitAnswer`, so a later `loadTopic` then asks for an empty id.
     */
    private var questionId: String = ""  //需要知道当前题目id

    /**
     * Each socket gets its own connector, so both connections can be open at once.
     */
    private val lockSocketC = SocketConnector()
    private val answerSocketC = SocketConnector()
    /**
     * Created with the no-argument `Handler()` constructor, so `task` runs on the looper of the
     * thread that built this MainModel.
     */
    private var timerHandler = Handler()
    /**
     * Last measured round trip of the `nts` event, in the units of `DateUtils.currentTime()`.
     * Example: `task` stamps `time` = 5000 and the ack arrives at 5120, so sendTime = 120. It
     * stays 0 until the first ack arrives.
     */
    private var sendTime: Long = 0
    /**
     * Timestamp taken by `task` just before it emits `nts`. It is 0 until the first run, and the
     * type 24 ack skips the latency update while it is 0.
     */
    private var time: Long = 0
    /**
     * Ring index into `timers`. Starting at -1 makes the first `task` run write slot 0.
     */
    private var indexC: Int = -1
    /**
     * Ring of the last ten latency samples. Zero slots count as empty and are left out of the
     * average in `task`.
     */
    private var timers = LongArray(10)

    /**
     * Creates the dialog lazily on first use and reuses the same instance afterwards.
     */
    private fun showLoading() {
        if (loadingDialog == null)
            loadingDialog = MyLoadingDialog(context)
        loadingDialog?.showLoading("")
    }

    /**
     * Does nothing if `showLoading` was never called, because the dialog is still null.
     */
    private fun dismissLoading() {
        loadingDialog?.dismissLoading()
    }

    /**
     * Socket and RxJava callbacks call `postMessage` instead of touching UI directly; this handler
     * then shows the toasts on its looper thread. Codes: 10000 = permission refused, 10001 = error
     * text, 10002 = bad payload, 10003/10004 = fixed resource strings, 10005 = start `task`. Any
     * other code matches no branch and is dropped.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10000 -> {
                    Toast.makeText(context, "用户拒绝了权限可能导致部分功能无法使用", Toast.LENGTH_SHORT).show()
                    listener.notifyChange("")
                }
                10001 -> {
                    // `postMessage` always stores a String in `obj`, so this cast holds for
                    // messages sent through it.
                    val message = msg.obj as String
                    // An empty text shows nothing. A null `socket` means `disconnect` has already
                    // run, so late errors stay silent.
                    if (StringUtils.isNotEmpty(message) && socket != null) {
                        IntegralToast.getInstance(context).showMessage(message, Gravity.CENTER, DrawableRes.errorIcon)
                    }
                }
                10002 -> {
                    IntegralToast.getInstance(context).showMessage("数据错误", Gravity.CENTER, DrawableRes.errorIcon)
                    listener.notifyChange("")
                }
                10003 -> {
                    ToastUtils.getInstance().show(context, context.getString(ResourceIdsH.firstId))
                }
                10004 -> {
                    ToastUtils.getInstance().show(context, context.getString(ResourceIdsH.secondId))
                }
                10005 -> {
                    // A zero delay runs `task` on the next loop, without first removing a pending
                    // run.
                    timerHandler.postDelayed(task, 0)
                }
            }
        }
    }

    /**
     * `obj` defaults to "", so `postMessage(10001)` without text reaches the handler but shows no
     * toast.
     */
    private fun postMessage(what: Int, obj: String = "") {
        val message = Message()
        message.what = what
        message.obj = obj
        handler.sendMessage(message)
    }

    /**
     * Sets up the optional answer socket first and then the classroom socket, registering every
     * handler before the connectors return. Calling it again replaces the stored sockets without
     * disconnecting the old ones.
     */
    fun connectChapter(chapterId: String) {
        if (!ValueMatcher.matches(answerUserId)) {
            // `!!` asserts that the connector returned a socket; a null result throws here, before
            // the classroom socket is created.
            answerSocket = answerSocketC.connectFirm(chapterId, "answer")!!.apply {
                on("connect") {
                    Log.e(" --------------", "链接成功socketTopic${GsonUtil.toJson(it)}")
                }
                on("answerSocket") {
                    try {
                        // The first event argument must be a JSONObject; a failed cast or Gson
                        // parse falls through to the 10002 toast.
                        val json = it[0] as JSONObject
                        val topic = GsonUtil.GsonToBean(json.toString(), TopicMessage::class.java)
                        Log.e(" --------------", "题目${json}")
                        // The id is stored before the listener is notified, so a listener that
                        // calls `loadTopic` right away fetches this question.
                        questionId = topic.questionId
                        listener.onItemChanged(topic, 1024)
                    } catch (e: Exception) {
                        postMessage(10002)
                    }
                }
            }
        }
        // The `socket` field is assigned only when `apply` returns. The handlers inside read the
        // field later, when events fire, and by then it holds this new socket.
        socket = lockSocketC.connectClassroom(chapterId).apply {
            on("connect") {
                listener.notifyRefresh(it)
                dismissLoading()
            }
            // Called inside `apply`, so the receiver of the extension is the socket being built.
            registerListeners()
            on("connect_error") {
                listener.notifyRefresh(*it)
                // The null check keeps a connect error that arrives after `disconnect` from
                // showing a toast.
                if (socket != null) postMessage(10001, "链接失败 检查网络")
                dismissLoading()
            }
            on("error") {
                Log.e("请求错误--------------", GsonUtil.toJson(it))
                try {
                    // The whole error object is shown as the toast text. Any other payload shape
                    // posts 10001 with empty text, which the handler ignores.
                    val json = it[0] as JSONObject
                    val errMessage = json.toString()
                    postMessage(10001, errMessage)
                } catch (e: Exception) {
                    postMessage(10001)
                }
                dismissLoading()
            }
            on("connect_timeout") {
                listener.notifyRefresh(*it)
                postMessage(10001, "链接超时")
                dismissLoading()
            }
        }
    }

    /**
     * Adds every classroom event handler to this socket. Most handlers parse the first argument
     * into a bean and pass it to `listener.onItemChanged` with a fixed code; a few also send a
     * reply through `emit`. Several events share a code with the ack of the matching outgoing
     * type, so the listener handles both the same way.
     */
    private fun Socket.registerListeners() {
        on("auth") {
            try {
                // The auth flag is read from the second argument (index 1), not the first. A
                // missing key throws JSONException, which is only printed.
                val json = it[1] as JSONObject
                Log.e(json.toString() + "-----auth-----", GsonUtil.toJson(it))
                // A false flag sends `notifyChange("")`; a true flag joins the room through type
                // 1.
                if (!json.getBoolean("auth")) {
                    listener.notifyChange("")
                } else {
                    // An Int first argument does not match `Socket.emit(String, ...)`, so this
                    // resolves to `MainModel.emit` and sends `iroom`.
                    emit(1, "")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        on("cleanup") {
            // Code 1006 is also used for `newboard`, so the listener treats both as a board reset.
            listener.onItemChanged("cleanup", 1006)
            Log.e("=======cleanup===", "========" + GsonUtil.toJson(it))
        }
        //老师上线
        on("tonline") {
            ApiClient.logLong("老师上线 --------------", GsonUtil.toJson(it))
            // Teacher presence goes out as a new StudentBean with only `online` set, under the
            // same code 1002 as student presence.
            val bean = StudentBean()
            bean.online = 1
            listener.onItemChanged(bean, 1002)
        }
        //老师下线
        on("toffline") {
            val bean = StudentBean()
            bean.online = 0
            listener.onItemChanged(bean, 1002)
            ApiClient.logLong("老师下线 --------------", GsonUtil.toJson(it))
        }
        //学生加入
        on("access") {
            // The payload is parsed into a StudentBean, and `online` is forced to 1 whatever the
            // payload says.
            val data = it[0] as JSONObject
            val bean = GsonUtil.GsonToBean(data.toString(), StudentBean::class.java)
            bean.online = 1
            Log.e("学生上线", "--" + GsonUtil.toJson(it))
            listener.onItemChanged(bean, 1002)
        }
        //学生离开
        on("soffline") {
            val data = it[0] as JSONObject
            val bean = GsonUtil.GsonToBean(data.toString(), StudentBean::class.java)
            bean.online = 0
            Log.e("学生下线", "--" + GsonUtil.toJson(it))
            listener.onItemChanged(bean, 1002)
        }
        //翻页结果
        on("dw") {
            // `dw` and `e` both pass the raw string through under 1003, so the listener parses
            // page and eraser data itself.
            val json = it[0] as String
            listener.onItemChanged(json, 1003)
            dismissLoading()
            ApiClient.logLong("dw --------------", json.toString())
        }
        //橡皮擦监听
        on("e") {
            val json = it[0] as String
            listener.onItemChanged(json, 1003)
            ApiClient.logLong("橡皮擦监听 --------------", GsonUtil.toJson(it))
            dismissLoading()
        }
        //老师监听学生签名
        on("bsign") {
            Log.e("----bsign--", "---" + GsonUtil.toJson(it))
            val bean: SignBean = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), SignBean::class.java)
            listener.onItemChanged(bean, 1004)
        }
        //重连
        on("reloading") {
            // The JSON array is converted to a list of strings and sent under 1005, and the
            // loading dialog is closed.
            val array = it[0] as JSONArray
            ApiClient.logLong("重连接监听 --------------", GsonUtil.toJson(it))
            var bean: List<String> = ArrayList()
            bean = GsonUtil.GsonToList(array.toString(), String::class.java)
            listener.onItemChanged(bean, 1005)
            dismissLoading()
        }
        on("fsign") {
            Log.e("----fsign--", "---" + GsonUtil.toJson(it))
            // The listener gets the bean first. Then only its `key` is sent back via type 35
            // (`fsign`); if `put` fails, an empty object is sent.
            val bean: SingResultBean = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), SingResultBean::class.java)
            val jsonObject = JSONObject()
            try {
                jsonObject.put("key", bean.key)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            listener.onItemChanged(bean, 1008)
            emit(35, jsonObject)
        }
        on("video") {
            Log.e("----video--", "---" + GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            // An empty `userId` uses 1019, the same code as `allvideo`; otherwise 1011. Note that
            // `audio` below tests the opposite way round.
            if (StringUtils.isEmpty(bean.userId)) {
                listener.onItemChanged(bean, 1019)
            } else listener.onItemChanged(bean, 1011)
        }
        on("audio") {
            Log.e("----audio--", "---" + GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            // A non-empty `userId` gives 1012; an empty one gives 1018.
            if (StringUtils.isNotEmpty(bean.userId)) {
                listener.onItemChanged(bean, 1012)
            } else listener.onItemChanged(bean, 1018)
        }
        on("banchat") {
            Log.e("----banchat--", "---" + GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            // `banchat` and `silent` share code 1013.
            listener.onItemChanged(bean, 1013)
        }
        on("spen") {
            Log.e("----spen共享笔监听--", "---" + GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            listener.onItemChanged(bean, 1014)
        }
        on("hand") {
            ApiClient.logLong("老师监听学生举手 --------------", GsonUtil.toJson(it))
            try {
                val json = it[0] as JSONObject
                // Only the `userId` string is forwarded. A missing key throws and shows the 10002
                // toast.
                val userId = json.getString("userId")
                listener.onItemChanged(userId, 1015)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("chand") {
            val saying: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            listener.onItemChanged(saying, 1030)
            ApiClient.logLong("举手超时监听 --------------", GsonUtil.toJson(it))
        }
        on("banuser") {
            try {
                val data = it[0] as JSONObject
                ApiClient.logLong("监听踢人 --------------", data.toString())
                val userId = data.getString("userId")
                // `banuser` uses 1016. `rmchat` uses 1017, the same code the type 39 ack reports.
                listener.onItemChanged(userId, 1016)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("rmchat") {
            try {
                val data = it[0] as JSONObject
                ApiClient.logLong("学生监听删除聊天记录 --------------", data.toString())
                val userId = data.getString("userId")
                listener.onItemChanged(userId, 1017)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("silent") {
            try {
                val data = it[0] as JSONObject
                ApiClient.logLong("学生监听全体禁言--------------", data.toString())
                val bean: MenuStateOpen = GsonUtil.GsonToBean(data.toString(), MenuStateOpen::class.java)
                listener.onItemChanged(bean, 1013)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("allvideo") {
            try {
                val data = it[0] as JSONObject
                ApiClient.logLong("学生监听全体下台-------------", data.toString())
                val bean: MenuStateOpen = GsonUtil.GsonToBean(data.toString(), MenuStateOpen::class.java)
                listener.onItemChanged(bean, 1019)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("openboard") {
            ApiClient.logLong("非操作者切换成黑板 --------------", GsonUtil.toJson(it))
            try {
                val bean: CutBoardOrWareBean =
                    GsonUtil.GsonToBean((it[0] as JSONObject).toString(), CutBoardOrWareBean::class.java)
                // The parsed bean's `isBord` is overwritten: 0 for `openboard` here, 1 for
                // `openware`. Both use 1020, matching the acks of types 26 and 13.
                bean.isBord = 0
                listener.onItemChanged(bean, 1020)
            } catch (e: Exception) {
                postMessage(4)
            }
        }
        on("openware") {
            ApiClient.logLong("非操作者切换成课件 --------------", GsonUtil.toJson(it))
            try {
                val bean: CutBoardOrWareBean =
                    GsonUtil.GsonToBean((it[0] as JSONObject).toString(), CutBoardOrWareBean::class.java)
                bean.isBord = 1
                listener.onItemChanged(bean, 1020)
            } catch (e: Exception) {
                postMessage(4)
            }
        }
        on("switchpage") {
            try {
                val data = it[0] as JSONObject
                ApiClient.logLong("页码切换 --------------", data.toString())
                val bean: CutBoardOrWareBean =
                    GsonUtil.GsonToBean(data.toString(), CutBoardOrWareBean::class.java)
                // Same code 1021 as the type 14 ack, so a page switch by someone else and your own
                // confirmed switch look alike to the listener.
                listener.onItemChanged(bean, 1021)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("chat") {
            try {
                val json = it[0] as JSONObject
                // A single chat message gives 1022, while `chatdata` below sends the whole history
                // list under 1023.
                val bean: MessageBean = GsonUtil.GsonToBean(json.toString(), MessageBean::class.java)
                ApiClient.logLong("聊天--------------", json.toString())
                listener.onItemChanged(bean, 1022)
            } catch (e: Exception) {
                postMessage(4)
            }
        }
        on("chatdata") {
            try {
                val json = it[0] as JSONArray
                ApiClient.logLong("聊天历史记录--------------", GsonUtil.toJson(json))
                var bean: ArrayList<MessageBean>
                // The array is parsed into a list of MessageBean before it goes to the listener.
                bean = GsonUtil.GsonToList2(json.toString(), MessageBean::class.java)
                listener.onItemChanged(bean, 1023)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("spot") {
            ApiClient.logLong("监听主讲人--------------", GsonUtil.toJson(it))
            try {
                // `spot`, `meet` and `specker` all report 1026. When
                // `ValueMatcher.matches(bean.userId)` is true, each replies through type 50
                // (`speckerack`).
                val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
                listener.onItemChanged(bean, 1026)
                if (ValueMatcher.matches(bean.userId)) {
                    emit(50, "")
                }
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("playmusic") {
            ApiClient.logLong("监听MP3--------------", GsonUtil.toJson(it))
            try {
                // A music payload is parsed into an MP3 bean and sent under 1027; a bad payload
                // shows the 10002 toast.
                val bean: MP3 = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MP3::class.java)
                listener.onItemChanged(bean, 1027)
            } catch (e: Exception) {
                postMessage(10002)
            }
        }
        on("classfinish") {
            // 1028 is sent before navigating, and `courseId` goes along as a serializable extra.
            // `classfinished` and the type 18 ack send 1028 without navigating.
            listener.onItemChanged("", 1028)
            ARouter.getInstance().build("/select/EvaPostActivity").withSerializable("courseId", courseId).navigation()
        }
        on("classfinished") {
            listener.onItemChanged("", 1028)
        }
        on("meet") {
            ApiClient.logLong("学生监听会议模式--------------", GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            listener.onItemChanged(bean, 1026)
            if (ValueMatcher.matches(bean.userId)) {
                emit(50, "")
            }
        }
        on("specker") {
            ApiClient.logLong("学生监听会议模式主讲人--------------", GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            listener.onItemChanged(bean, 1026)
            if (ValueMatcher.matches(bean.userId)) {
                emit(50, "")
            }
        }
        on("newboard") {
            ApiClient.logLong("学生监听创建黑板 --------------", GsonUtil.toJson(it))
            // No payload is passed on; the listener gets "" under 1006, as for `cleanup`.
            listener.onItemChanged("", 1006)
        }
        on("device") {
            ApiClient.logLong("用户关闭本地音频和视频监听--------------", GsonUtil.toJson(it))
            val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
            // Device state uses 1031 and `responder` uses 1032 with an empty payload.
            listener.onItemChanged(bean, 1031)
        }
        //抢麦
        on("responder") {
            ApiClient.logLong("抢麦 --------------", GsonUtil.toJson(it))
            listener.onItemChanged("", 1032)
        }
        //课程开始
        on("classbegin") {
            ApiClient.logLong("课程已开始 --------------", GsonUtil.toJson(it))
            // `beginTime` is read as a string and passed on unparsed under 1034; a missing key
            // throws inside the socket callback.
            val beginTime = (it[0] as JSONObject).getString("beginTime")
            listener.onItemChanged(beginTime, 1034)
        }
        //倒计时5分钟
        on("finishnotify") {
            ApiClient.logLong("倒计时5分钟 --------------", GsonUtil.toJson(it))
            val finishTime = (it[0] as JSONObject).getString("finishTime")
            // The five-minute notice is forwarded under 1035 only when
            // `ValueMatcher.matches(answerUserId)` is true.
            if (ValueMatcher.matches(answerUserId)) {
                listener.onItemChanged(finishTime, 1035)
            }
        }
    }

    /**
     * Removing `task` stops the `nts` emits. Nulling the fields turns later `socket?.emit` calls
     * into no-ops, and makes `socket!!` cases throw, which their catch blocks swallow.
     * `connectChapter` can then create fresh sockets.
     */
    fun disconnect() {
        socket?.disconnect()
        answerSocket?.disconnect()
        timerHandler.removeCallbacks(task)
        socket = null
        answerSocket = null
    }

    /**
     * All five permissions are requested together as one combined result.
     */
    private val permissions =
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
        )

    @SuppressLint("CheckResult")
    fun requestPermissions() {
        // `requestEachCombined` reports granted only when every permission is granted. Both
        // refusal branches post 10000, whether or not a rationale should be shown.
        RxPermissions(context as FragmentActivity).requestEachCombined(*permissions)
            .subscribe { permission ->
                if (permission.granted) {
                    listener.refresh()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    postMessage(10000)
                } else {
                    postMessage(10000)
                }
            }
    }

    /**
     * Wraps the id in UpChart and passes the file list to `setCourseFiles`; a failure leaves the
     * listener untouched.
     */
    fun loadCourseFiles(id: String) {
        val upChart = UpChart(id)
        NetworkApi.api()
            .getCourseFiles(upChart, ApiObserver(context as Activity?, true, object : ApiCallback<List<CourseFile>> {
                override fun onSucceeded(list: List<CourseFile>) {
                    listener.setCourseFiles(list)
                }

                override fun onFailed(i: Int) {

                }
            }))
    }

    /**
     * Branches on `fileBean.type`: 2 uploads and returns images, 4 fetches info for `wareParId`, 5
     * posts `path` as a JSON body. Any other type sends no request.
     */
    fun uploadFile(fileBean: UpFileBean) {
        if (fileBean.type == 2) {
            NetworkApi.api()
                .uploadFile(fileBean, ApiObserver(context as Activity?, true, object : ApiCallback<List<CourseFileImage>> {
                    override fun onSucceeded(list: List<CourseFileImage>) {
                        listener.setCourseImages(list)
                    }

                    override fun onFailed(i: Int) {

                    }
                }))
        } else if (fileBean.type == 4) {
            NetworkApi.api()
                .getWareInfo(fileBean.wareParId, ApiObserver(context as Activity?, true, object : ApiCallback<String> {
                    override fun onSucceeded(s: String) {
                        listener.showMessage(s)
                    }

                    override fun onFailed(i: Int) {

                    }
                }))
        } else if (fileBean.type == 5) {
            // The `path` string itself is the request body, so it must already be JSON text.
            val body =
                fileBean.path.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            NetworkApi.api().uploadByPath(body, ApiObserver(context as Activity?, true, object : ApiCallback<String> {
                override fun onSucceeded(s: String) {
                    listener.setCourseName(s)
                }

                override fun onFailed(i: Int) {

                }
            }))
        }
    }

    //提交答案
    fun submitAnswer(answerPost: AnswerPost) {
        // The answer goes to the REST API, not to the answer socket. Type 28 is the socket route.
        NetworkApi.api().submitAnswer(answerPost, ApiObserver(context as Activity?, true, object : ApiCallback<AnswerBean> {
            override fun onSucceeded(bean: AnswerBean) {
                // The returned bean is not used. A new one is built from `answerUserId`, the
                // posted `infoId`/`chapterId` and the stored user id (default ""), then stored
                // through `saveAnswer`.
                val answerBean = AnswerBean()
                answerBean.toUserId = answerUserId
                answerBean.infoId = answerPost.infoId
                answerBean.chapterId = answerPost.chapterId
                answerBean.userId = BaseApplication.preferences().getString(AppSettings.userIdKey, "")
                IntegralToast.getInstance(context).showMessage("答案已提交", Gravity.CENTER, DrawableRes.successIcon)
                // Cleared before `saveAnswer`, so the next `loadTopic` uses "" until the answer
                // socket sends a new question.
                questionId = ""
                saveAnswer(answerBean)
            }

            override fun onFailed(i: Int) {

            }
        }))
    }

    fun saveAnswer(bean: AnswerBean) {
        // Both outcomes are ignored; only the ApiObserver's own handling takes effect.
        NetworkApi.api().saveAnswer(bean, ApiObserver(context as Activity?, true, object : ApiCallback<String> {
            override fun onSucceeded(s: String) {
            }
            override fun onFailed(i: Int) {
            }
        }))
    }

    fun loadTopic() {
        // Uses whatever `questionId` holds at call time and reports the Topic under 1025.
        NetworkApi.api().getTopic(questionId, ApiObserver(context as Activity?, true, object : ApiCallback<Topic> {
            override fun onSucceeded(topic: Topic) {
                listener.onItemChanged(topic, 1025)
            }

            override fun onFailed(i: Int) {

            }
        }))
    }

    /**
     * Maps a type code to a socket event. Most cases pass `args` as the event's argument array
     * together with an ack callback, which runs on the socket's thread. Types 2, 25 and 35 spread
     * `args` and send with no ack. Every case swallows exceptions, so a bad argument or a null
     * `socket` sends nothing and reports nothing. Unknown codes do nothing.
     */
    fun emit(type: Int, vararg args: Any?) {
        when (type) {
            1 -> {//加入教室
                try {
                    // Joins the room with `iroom`. The ack sends a LoadDataBean under 1001, and
                    // `dismissLoading` runs whether or not the parse succeeds.
                    socket!!.emit("iroom", args) {
                        try {
                            val json = it[0] as JSONObject
                            ApiClient.logLong("加入成功-----------", json.toString())
                            val bean: LoadDataBean =
                                GsonUtil.GsonToBean(json.toString(), LoadDataBean::class.java)
                            listener.onItemChanged(bean, 1001)
                            // Removing before posting keeps one latency chain alive when the room
                            // is joined more than once, as after `auth` and again after `role`.
                            // The first `task` runs about 10005 ms after the join.
                            timerHandler.removeCallbacks(task)
                            timerHandler.postDelayed(task, 10000 + 5L)
                        } catch (e: Exception) {
                            postMessage(10002)
                        }
                        dismissLoading()
                    }
                } catch (e: Exception) {
                }
            }
            24 -> {//网络时间
                try {
                    socket?.emit("nts", args) {
                        // The round trip is now minus the stamp from `task`; e.g. 5000 sent and
                        // 5120 received gives 120. While `time` is 0, the previous `sendTime`
                        // (initially 0) is reported under 1029.
                        if (time != 0L) {
                            sendTime = DateUtils.currentTime() - time
                        }
                        listener.onItemChanged(sendTime, 1029)
                    }
                } catch (e: Exception) {
                }
            }
            6 -> {//学生签名
                try {
                    // The listener gets "sign" under 1007 whatever the ack contains.
                    socket?.emit("sign", args) {
                        ApiClient.logLong("学生签名回调 --------------", GsonUtil.toJson(it))
                        listener.onItemChanged("sign", 1007)
                    }
                } catch (e: Exception) {

                }
            }
            14 -> {//切换页码
                try {
                    // The dialog is shown before sending and closed at the start of the ack,
                    // before the reply is parsed.
                    showLoading()
                    socket?.emit("switchpage", args) {
                        dismissLoading()
                        try {
                            val json = it[0] as JSONObject
                            ApiClient.logLong("页码切换 --------------", json.toString())
                            val bean: CutBoardOrWareBean =
                                GsonUtil.GsonToBean(json.toString(), CutBoardOrWareBean::class.java)
                            listener.onItemChanged(bean, 1021)
                        } catch (e: Exception) {
                            postMessage(10002)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            12 -> {//举手
                try {
                    // The ack only logs the reply and closes the dialog; nothing reaches the
                    // listener.
                    socket?.emit("hand", args) {
                        dismissLoading()
                        try {
                            val json = it[0] as JSONObject
                            ApiClient.logLong("举手 --------------", json.toString())
                        } catch (e: Exception) {
                            postMessage(10002)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            17 -> {//点击举手人员视频
                try {
                    // `args[0]` must be a JSONObject, because the reported `status` is read from
                    // this outgoing request, not from the reply. If the cast fails, the catch
                    // below skips the send. A missing `status` shows the 10002 toast.
                    val json = args[0] as JSONObject
                    socket?.emit("video", args) {
                        dismissLoading()
                        try {
                            val data = it[0] as JSONObject
                            ApiClient.logLong("老师点击举手人员视频 --------------", data.toString())
                            val status = json.getInt("status")
                            listener.onItemChanged(status, 1009)
                        } catch (e: Exception) {
                            postMessage(10002)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            36 -> {//点击举手人员音频
                try {
                    // Same pattern as type 17. `status` comes from the outgoing object and is
                    // reported under 1010 after an ack whose first argument is a JSONObject.
                    val json = args[0] as JSONObject
                    ApiClient.logLong("老师点击举手人员音频kaishi --------------", GsonUtil.toJson(args))
                    socket?.emit("audio", args) {
                        dismissLoading()
                        ApiClient.logLong("老师点击举手人员音频 --------------", GsonUtil.toJson(it))
                        try {
                            val data = it[0] as JSONObject
                            val status = json.getInt("status")
                            listener.onItemChanged(status, 1010)
                        } catch (e: Exception) {
                            postMessage(10002)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            13 -> {//课件打开
                try {
                    // Sets `isBord` to 1 on the parsed reply and reports it under 1020, like the
                    // incoming `openware` event.
                    socket?.emit("openware", args) {
                        dismissLoading()
                        try {
                            val json = it[0] as JSONObject
                            val bean: CutBoardOrWareBean =
                                GsonUtil.GsonToBean(json.toString(), CutBoardOrWareBean::class.java)
                            bean.isBord = 1
                            ApiClient.logLong("课件打开 --------------", json.toString())
                            listener.onItemChanged(bean, 1020)
                        } catch (e: Exception) {
                            postMessage(4)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            26 -> {//切换到黑板
                try {
                    // `dismissLoading` is inside the `try`, so the dialog closes only when the
                    // reply parses. The bean reported under 1020 is the one parsed inside the
                    // `try`.
                    socket?.emit("openboard", args) {
                        val bean = CutBoardOrWareBean()
                        try {
                            val json = it[0] as JSONObject
                            ApiClient.logLong("切换成黑板 --------------", json.toString())
                            val bean: CutBoardOrWareBean =
                                GsonUtil.GsonToBean(json.toString(), CutBoardOrWareBean::class.java)
                            bean.isBord = 0
                            listener.onItemChanged(bean, 1020)
                            dismissLoading()
                        } catch (e: Exception) {
                            postMessage(4)
                        }
                    }
                } catch (e: Exception) {
                }
            }
            37 -> {//文字聊天开关
                try {
                    socket?.emit("banchat", args) {
                        ApiClient.logLong("文字聊天开关 --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            38 -> {//踢人
                try {
                    socket?.emit("banuser", args) {
                        ApiClient.logLong("踢出用户 --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            39 -> {//删除聊天记录
                try {
                    // `userId` comes from the outgoing object and is reported under 1017 once the
                    // server acks.
                    val json = args[0] as JSONObject
                    socket?.emit("rmchat", args) {
                        ApiClient.logLong("删除聊天记录 --------------", GsonUtil.toJson(it))
                        val userId = json.getString("userId")
                        listener.onItemChanged(userId, 1017)
                    }
                } catch (e: Exception) {
                }
            }
            40 -> {//全体禁言
                try {
                    socket?.emit("silent", args) {
                        ApiClient.logLong("全体禁言 --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            41 -> {//全体下台
                try {
                    socket?.emit("allvideo", args) {
                        ApiClient.logLong("全体下台--------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            31 -> {//全体静音
                try {
                    socket?.emit("allaudio", args) {
                        ApiClient.logLong("全体静音 --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            44 -> {//会议模式主讲人
                try {
                    socket?.emit("specker", args) {
                    }
                } catch (e: Exception) {
                }
            }
            42 -> {//主讲人
                try {
                    socket?.emit("spot", args) {
                    }
                } catch (e: Exception) {
                }
            }
            // Sent automatically by the `spot`, `meet` and `specker` handlers, and also callable
            // directly.
            50 -> {
                try {
                    socket?.emit("speckerack", args) {
                    }
                } catch (e: Exception) {
                }
            }
            43 -> {//播放MP3
                try {
                    socket?.emit("playmusic", args) {
                        ApiClient.logLong("playmusic --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            33 -> {//清屏
                try {
                    socket?.emit("cleanup", args) {
                        ApiClient.logLong("cleanup --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            2 -> {//翻页
                try {
                    ApiClient.logLong("dw --------------", GsonUtil.toJson(args))
                    // Types 2, 25 and 35 use `socket!!`, so with no socket the
                    // NullPointerException is caught and the stroke data is dropped.
                    socket!!.emit("dw", *args)
                } catch (e: Exception) {
                }
            }
            25 -> {//橡皮擦
                try {
                    socket!!.emit("e", *args)
                } catch (e: Exception) {
                }
            }
            35 -> {//老师签名
                try {
                    socket!!.emit("fsign", *args)
                } catch (e: Exception) {
                }
            }
            34 -> {//老师监听学生签名
                try {
                    socket?.emit("bsign", args) {
                        ApiClient.logLong("老师bsign --------------", GsonUtil.toJson(args))
                    }
                } catch (e: Exception) {
                }
            }
            19 -> {//共享笔开关
                try {
                    socket!!.emit("spen", args) {
                        ApiClient.logLong("老师共享笔 --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            47 -> {//学生抢麦
                try {
                    socket!!.emit("reply", args) {
                        ApiClient.logLong("学生抢麦 --------------", GsonUtil.toJson(it))
                        val bean: MenuStateOpen = GsonUtil.GsonToBean((it[0] as JSONObject).toString(), MenuStateOpen::class.java)
                        listener.onItemChanged(bean, 1033)
                    }
                } catch (e: Exception) {
                }
            }
            46 -> {//举手超时
                try {
                    socket!!.emit("chand", args) {
                        ApiClient.logLong("chand --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            22 -> {//聊天
                try {
                    socket!!.emit("chat", args) {
                    }
                } catch (e: Exception) {
                }
            }
            23 -> {//角色
                try {
                    // Sends `true` with an Ack. On acknowledgement it rejoins through type 1,
                    // which reloads room data and restarts `task`.
                    socket!!.emit("role", true, Ack {
                        ApiClient.logLong("role --------------", it[0].toString())
                        emit(1, "")
                    })
                } catch (e: Exception) {
                }
            }
            45 -> {//音视频
                try {
                    ApiClient.logLong("音视频开关 --------------", GsonUtil.toJson(args))
                    socket!!.emit("device", args) {
                    }
                } catch (e: Exception) {
                }
            }
            27 -> {//共享笔
                try {
                    socket?.emit("sharepenack", args) {
                        ApiClient.logLong("sharepenack --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            28 -> {//提交答案
                try {
                    // Goes to `answerSocket`; when that socket was never created, `?.` makes this
                    // a no-op.
                    answerSocket?.emit("submitAnswer", args) {
                    }
                } catch (e: Exception) {
                }
            }
            18 -> {//结束课堂
                try {
                    showLoading()
                    // Shows the loading dialog and reports 1028 in the ack. The dialog stays open
                    // if `socket` is null, because the NullPointerException skips the ack
                    // entirely.
                    socket!!.emit("classfinish", args) {
                        dismissLoading()
                        listener.onItemChanged("", 1028)
                    }
                } catch (e: Exception) {
                }
            }
            48 -> {//课程开始
                try {
                    socket!!.emit("classbegin", args) {
                        ApiClient.logLong("sharepenack --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
            49 -> {//延时下课
                try {
                    socket!!.emit("delay", args) {
                        ApiClient.logLong("老师延时下课 --------------", GsonUtil.toJson(it))
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Every ten seconds, stores the latest `sendTime` in the `timers` ring and sends the average
     * of the positive slots through type 24 (`nts`). That ack then measures the next `sendTime`,
     * so each stored sample comes from the previous cycle.
     */
    private var task = object : Runnable {

        override fun run() {
            // The index is incremented before the wrap, so it moves -1 → 0 on the first run and
            // cycles through 0..9 after that.
            indexC++ //当前索引号
            time = DateUtils.currentTime()
            if (indexC == 10) {
                indexC = 0
            }
            // A zero `sendTime` (no ack yet) is not stored. If no new ack has arrived since the
            // last run, the same value is written again into the next slot.
            if (sendTime > 0) {
                timers[indexC] = sendTime
            }
            val len = timers.size
            var value: Long = 0
            var keep = 0
            // Only positive entries are averaged; empty slots are skipped. Example:
            // timers = [120, 80, 100, 0, …] gives keep = 3, value = 300, sent "time" = 100. A buffer
            // with no positive entry makes keep = 0, so 0 is sent.
            for (i in 0 until len) {
                val size = timers[i]
                if (size <= 0) continue
                keep++
                value += size
            }
            val ta = JSONObject()
            try {
                // Integer division truncates: samples 100, 80, 70 give 250 / 3 = 83.
                ta.put("time", if (keep != 0) value / keep else 0L)
            } catch (evt: JSONException) {
                evt.printStackTrace()
            }
            emit(24, ta)
            // Reschedules itself, so the task repeats until removed from `timerHandler`. The type 1
            // ack removes any pending run before posting; message 10005 adds a chain.
            timerHandler.postDelayed(this, 10000)
        }
    }

}
