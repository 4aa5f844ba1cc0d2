/*
 * Manages one Socket.IO classroom connection and passes server events to BoardListener. connect
 * stores the socket from SocketConnector and attaches handlers. On "connect" it joins the room
 * through emit(1), which also starts a task that reports an average acknowledgement delay every
 * ten seconds. Server events and acknowledgements are parsed from JSON into beans and forwarded to
 * listener.onItemChanged with a numeric code for each kind of event. Parse failures, connection
 * errors and permission denials go through dispatchMessage to messageHandler, which shows toasts
 * and sometimes calls listener.notifyChange. disconnect stops the timer, removes all socket
 * listeners and clears the socket.
 */
package com.kw.lib_new_board.socket

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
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
import com.kw.lib_common.http.ApiClient
import com.kw.lib_common.mvp.ui.other.MyLoadingDialog
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.utils.SocketConnector
import com.kw.lib_common.wedget.IntegralToast
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.bean.CutBoardOrWareBean
import com.kw.lib_new_board.bean.EventLoadData
import com.kw.lib_new_board.bean.MenuStateOpen
import com.kw.lib_new_board.bean.MessageBean
import com.kw.lib_new_board.bean.StudentBean
import com.kw.lib_new_board.k.BoardListener
import com.tbruyelle.rxpermissions2.RxPermissions
import io.socket.client.Ack
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ClassroomSocket(val context: Context, val listener: BoardListener) {
    private var socket: Socket? = null
    private val socketFactory = SocketConnector()
    var courseId: String = ""

    private val permissions = arrayOf(
        WRITE_EXTERNAL_STORAGE,
        CAMERA,
        RECORD_AUDIO
    )

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs this
     * object. Socket callbacks running on other threads reach toast and listener code through it.
     * Codes: 10001 is a permission denial, 10000 is a text toast and 10002 is a data parse error.
     */
    @SuppressLint("HandlerLeak")
    private val messageHandler = object : Handler() {
        override fun handleMessage(message: Message) {
            when (message.what) {
                10001 -> {
                    Toast.makeText(context, "用户拒绝了权限可能导致部分功能无法使用", Toast.LENGTH_SHORT).show()
                    listener.notifyChange("")
                }
                10000 -> {
                    // dispatchMessage always stores a String in obj, so this cast holds for
                    // messages sent by this class.
                    val msg = message.obj as String
                    val available = StringUtils.isNotEmpty(msg)
                    // The toast is suppressed for empty text or when disconnect has cleared the
                    // socket before the message was handled.
                    if (available && socket != null) {
                        IntegralToast.getInstance(context).showMessage(
                            msg,
                            Gravity.CENTER,
                            DrawableRes.toast_icon
                        )
                    }
                }
                10002 -> {
                    IntegralToast.getInstance(context).showMessage(
                        "数据错误",
                        Gravity.CENTER,
                        DrawableRes.toast_icon
                    )
                    listener.notifyChange("")
                }

            }
        }
    }
    private var loadingDialog: MyLoadingDialog? = null

    /**
     * Does nothing while loadingDialog is null.
     */
    private fun dismissLoading() {
        loadingDialog?.dismissLoading()
    }

    /**
     * Posts the message instead of acting directly, so UI work runs on messageHandler's thread and
     * not on the socket callback thread.
     */
    private fun dispatchMessage(what: Int, message: String) {
        val msg = Message()
        msg.what = what
        msg.obj = message
        messageHandler.sendMessage(msg)
    }

    @SuppressLint("CheckResult")
    fun requestPermissions() {
        // The context must be a FragmentActivity, or this cast throws. requestEachCombined emits
        // one combined result for all three permissions, so granted means every one was granted.
        RxPermissions(context as FragmentActivity)
            .requestEachCombined(*permissions)
            .subscribe { permission ->
                if (permission.granted) {
                    listener.refresh()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // A denial is handled by the 10001 branch.
                    dispatchMessage(10001, "")
                } else {
                    // A denial with "don't ask again" takes the same path as an ordinary denial.
                    dispatchMessage(10001, "")
                }
            }
    }


    fun connect(chapterId: String) {
        socket = socketFactory.connectClassroom(chapterId)
        // Handlers are attached to the stored socket here. On connect, loading is dismissed and
        // the room is joined through emit(1), which also restarts the report timer.
        socket!!.on("connect", Emitter.Listener {
            listener.notifyRefresh(it)
            dismissLoading()
            emit(1, "")
        })
        registerEventListeners()
        socket!!.on("connect_error", Emitter.Listener {
            listener.notifyRefresh(*it)
            if (socket != null) {
                dispatchMessage(10000, "链接失败 检查网络")
            }
            dismissLoading()
        })
    }

    /**
     * The timer is stopped before the socket is cleared. off() removes every listener registered
     * by connect and registerEventListeners.
     */
    fun disconnect() {
        timerHandler.removeCallbacks(reportTask)
        socket?.let {
            it.disconnect()
            it.off()
        }
        socket = null
    }

    /**
     * Codes: 1 sends "iroom" (join), 22 sends "chat" with an ignoring ack, and 24 sends "nts" for
     * the delay report. Other codes send nothing. A null socket makes socket!! throw, and each
     * branch's catch swallows that.
     */
    fun emit(code: Int, vararg args: Any?) {
        when (code) {
            1 -> {
                try {
                    socket!!.emit("iroom", args,
                        object : Ack {
                            override fun call(vararg args: Any?) {
                                try {
                                    // The join ack is expected to carry a JSONObject first. A
                                    // wrong type or a Gson failure becomes a 10002 toast, and
                                    // dismissLoading runs in both cases.
                                    val result = args[0] as JSONObject
                                    ApiClient.logLong("加入成功-----------", result.toString())
                                    val data = GsonUtil.GsonToBean(result.toString(), EventLoadData::class.java) as EventLoadData
                                    listener.onItemChanged(data, 1001)
                                } catch (e: Exception) {
                                    dispatchMessage(10002, "")
                                }
                                dismissLoading()
                            }
                        })
                    // Removing before posting keeps a single report loop even when the room is
                    // joined more than once. A delay of 0 runs the first report as soon as the
                    // handler gets to it.
                    timerHandler.removeCallbacks(reportTask)
                    timerHandler.postDelayed(reportTask, 0)
                } catch (e: Exception) {
                }
            }
            22 -> {
                try {
                    socket!!.emit("chat", args, NoOpCallback)
                } catch (e: Exception) {
                }
            }
            24 -> {
                try {
                    socket!!.emit("nts", args,
                        object : Ack {
                            override fun call(vararg args: Any?) {
                                // The delay runs from the startTime stamped by reportTask to this
                                // ack. While startTime is still 0, lastDuration keeps its previous
                                // value.
                                if (startTime != 0L) {
                                    lastDuration = DateUtils.currentTimeMillis() - startTime
                                }
                                listener.onItemChanged(lastDuration, 1029)
                            }
                        })
                } catch (e: Exception) {
                }
            }
        }
    }

    private var lastDuration: Long = 0 // 上一个时间差值
    private var startTime: Long = 0 // 上一个开始时间
    private var index = -1 //遍历才记录
    /**
     * Ring buffer of the last ten ack delays in milliseconds. Slots still 0 count as empty.
     */
    private val durations = LongArray(10) //记录10次数的变化
    private val timerHandler = Handler()

    /**
     * Each run advances the ring index, stamps startTime, stores the previous ack delay, averages
     * the stored delays, sends the average as "time" through emit(24), and reschedules itself.
     */
    private val reportTask = object : Runnable {
        override fun run() {
            index++
            startTime = DateUtils.currentTimeMillis()

            // index starts at -1, so the first run writes slot 0. After slot 9 it wraps: 9 becomes
            // 10, which resets to 0.
            if (index == durations.size) index = 0
            // lastDuration comes from the previous "nts" ack. It is 0 before the first ack, so
            // nothing is stored then. An ack that has not arrived leaves the old value, which is
            // stored again.
            if (lastDuration > 0) {
                durations[index] = lastDuration //保存上一次时间差值 得到 平均网速
            }
            var continueCount = 0
            var durationTotal: Long = 0
            for (duration in durations) {
                // Empty slots are skipped, so only the filled ones are averaged.
                if (duration <= 0) continue
                continueCount++
                durationTotal += duration
            }

            val result = JSONObject()
            try {
                // Example: slots 120 and 80 with the rest 0 give continueCount 2 and time 100. An
                // all-empty buffer reports 0 and avoids division by zero.
                result.put("time", if (continueCount == 0) 0L else durationTotal / continueCount)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            emit(24, result)
            // Runs again 10 000 ms later until disconnect removes it.
            timerHandler.postDelayed(this, 10 * 1000.toLong())
        }
    }

    /**
     * 监听
     */
    private fun registerEventListeners() {
        socket!!.on("openware", Emitter.Listener {
            try {
                val result = it[0] as JSONObject
                ApiClient.logLong("非操作者切换成课件 --------------", result.toString())
                val cutBoardOrWareBean = GsonUtil.GsonToBean(result.toString(), CutBoardOrWareBean::class.java) as CutBoardOrWareBean
                // Marks the bean with isBord = 1 before passing it on as code 1020.
                cutBoardOrWareBean.isBord = 1
                listener.onItemChanged(cutBoardOrWareBean, 1020)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //切换白板和课件
        socket!!.on("switch", Emitter.Listener {
            ApiClient.logLong("switch --------------", it[0].toString())
            // This handler has no try block, so a non-object payload or a missing "type" throws
            // inside the socket callback. The type string goes out as code 1002.
            val result = it[0] as JSONObject
            val type = result.getString("type")
            listener.onItemChanged(type, 1002)
        })
        //视频状态切换
        socket!!.on("video", Emitter.Listener {
            Log.e("----video--", "---" + GsonUtil.toJson(it))
            val result = it[0] as JSONObject
            val stuShowBean = GsonUtil.GsonToBean(result.toString(), MenuStateOpen::class.java) as MenuStateOpen
            // An empty userId gives code 1019, otherwise 1003.
            if (StringUtils.isEmpty(stuShowBean.userId)) {
                listener.onItemChanged(stuShowBean, 1019)
            } else {
                listener.onItemChanged(stuShowBean, 1003)
            }
        })
        //聊天历史记录
        socket!!.on("chatdata", Emitter.Listener {
            try {
                val result = it[0] as JSONArray
                ApiClient.logLong("聊天历史记录--------------", GsonUtil.toJson(result))
                // The history array is turned into a MessageBean list and sent as code 1023.
                val list = GsonUtil.GsonToList(result.toString(), MessageBean::class.java)
                listener.onItemChanged(list,1023)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //监听聊天
        socket!!.on("chat", Emitter.Listener {
            try {
                val result = it[0] as JSONObject
                val messageBean = MessageBean()
                val list = GsonUtil.GsonToBean(result.toString(), MessageBean::class.java)
                ApiClient.logLong("聊天--------------", result.toString())
                // A single incoming chat message goes out as code 1022.
                listener.onItemChanged(list,1022)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //在线人数监听
        socket!!.on("count", Emitter.Listener {
            try {
                val result = it[0] as JSONObject
                val stuShowBean = GsonUtil.GsonToBean(result.toString(), MenuStateOpen::class.java)
                ApiClient.logLong("在线人数--------------", result.toString())
                // The online count payload goes out as a MenuStateOpen with code 1004.
                listener.onItemChanged(stuShowBean, 1004)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //下课监听
        socket!!.on("classfinish", Emitter.Listener {
            // Sends code 1028, then opens the evaluation route with courseId. courseId must be set
            // before this event arrives.
            listener.onItemChanged("", 1028)
            ARouter.getInstance()
                .build("/select/EvaPostActivity")
                .withSerializable("courseId", courseId)
                .navigation()
        })

        //下课监听
        socket!!.on("classfinished", Emitter.Listener {
            // Sends the same code 1028 as "classfinish", but without navigation.
            listener.onItemChanged("", 1028)
        })

        //页码切换
        socket!!.on("switchpage", Emitter.Listener {
            try {
                val result = it[0] as JSONObject
                ApiClient.logLong("页码切换 --------------", result.toString())
                val cutBoardOrWareBean = GsonUtil.GsonToBean(result.toString(), CutBoardOrWareBean::class.java) as CutBoardOrWareBean
                // A page change goes out as code 1021.
                listener.onItemChanged(cutBoardOrWareBean,1021)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //学生监听删除某人聊天记录
        socket!!.on("rmchat", Emitter.Listener { args ->
            try {
                val result = args[0] as JSONObject
                ApiClient.logLong("学生监听删除某人聊天记录 --------------", result.toString())
                val userId = result.getString("userId")
                // Only the userId is forwarded (code 1017). "rmmsg" forwards a logId as 1016, and
                // "banuser" forwards a userId as 1018.
                listener.onItemChanged(userId,1017)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //学生监听删除聊天记录
        socket!!.on("rmmsg", Emitter.Listener { args ->
            try {
                val result = args[0] as JSONObject
                ApiClient.logLong("学生监听删除聊天记录 --------------", result.toString())
                val logId = result.getString("logId")
                listener.onItemChanged(logId,1016)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })
        //踢人
        socket!!.on("banuser", Emitter.Listener { args ->
            try {
                val result = args[0] as JSONObject
                ApiClient.logLong("监听踢人 --------------", result.toString())
                val userId = result.getString("userId")
                listener.onItemChanged(userId,1018)
            } catch (e: Exception) {
                dispatchMessage(10002, "")
            }
        })

        //学生下线
        socket!!.on("soffline", Emitter.Listener {
            val result = it[0] as JSONObject
            val stuShowBean = GsonUtil.GsonToBean(result.toString(), StudentBean::class.java) as StudentBean
            val menuStateOpen = MenuStateOpen()
            // The student bean is turned into a MenuStateOpen with status 1 and the same userId,
            // sent as code 1005.
            menuStateOpen.status = 1
            menuStateOpen.userId = stuShowBean.userId
            Log.e("学生下线", "--" + GsonUtil.toJson(it))
            listener.onItemChanged(menuStateOpen, 1005)
        })

        //禁言
        socket!!.on("banchat", Emitter.Listener {
            Log.e("----banchat--", "---" + GsonUtil.toJson(it))
            val result = it[0] as JSONObject
            val stuShowBean = GsonUtil.GsonToBean(result.toString(), MenuStateOpen::class.java) as MenuStateOpen
            // The mute-chat state goes out as code 1013.
            listener.onItemChanged(stuShowBean,1013)
        })


        //禁麦
        socket!!.on("audio", Emitter.Listener {
            Log.e("----audio--", "---" + GsonUtil.toJson(it))
            val result = it[0] as JSONObject
            val stuShowBean = GsonUtil.GsonToBean(result.toString(), MenuStateOpen::class.java) as MenuStateOpen
            // A non-empty userId gives code 1012. An empty one gives 1018, the same code that
            // "banuser" uses.
            if (StringUtils.isNotEmpty(stuShowBean.userId)) {
                listener.onItemChanged(stuShowBean,1012)
            } else {
                listener.onItemChanged(stuShowBean,1018)
            }

        })
    }

}
