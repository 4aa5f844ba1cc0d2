/*
 * Runs the live classroom screen for a lecturer or a student: the board, courseware pages, chat,
 * questions, sign-in and video tiles. The user's actions go out through presenter.dispatchEvent as
 * numbered events whose bodies come from JsonMessageBuilder or from plain strings. Incoming room
 * events reach onItemChanged with a code, are moved to the UI thread and routed by handleMessage,
 * which updates the shared students, pages, chat and popups. The teacher flag decides what each
 * role can draw, which tools it sees and which events it acts on. classBean must be set
 * (initParams) before initViews, and the popups built in initViews must exist before refresh runs
 * initVideo.
 */
package com.kw.lib_new_board

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.codeutils.utils.DateUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_common.bean.CourseFileImage
import com.kw.lib_common.bean.UpFileBean
import com.kw.lib_common.bean.java.AnswerPost
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.bean.java.Topic
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.ArgsFormatter
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_new_board.bean.BlackBoardDotBean
import com.kw.lib_new_board.bean.ChartUserBean
import com.kw.lib_new_board.bean.CutBoardOrWareBean
import com.kw.lib_new_board.bean.LoadDataBean
import com.kw.lib_new_board.bean.MP3
import com.kw.lib_new_board.bean.MenuStateOpen
import com.kw.lib_new_board.bean.MessageBean
import com.kw.lib_new_board.bean.PenBean
import com.kw.lib_new_board.bean.SignBean
import com.kw.lib_new_board.bean.SingResultBean
import com.kw.lib_new_board.bean.StudentBean
import com.kw.lib_new_board.bean.ToolBean
import com.kw.lib_new_board.bean.TopicMessage
import com.kw.lib_new_board.controller.JsonMessageBuilder
import com.kw.lib_new_board.controller.RtcController
import com.kw.lib_new_board.controller.StudentVideoController
import com.kw.lib_new_board.custom.BlackboardView
import com.kw.lib_new_board.k.CourseFileCallback
import com.kw.lib_new_board.l.ToolType
import com.kw.lib_new_board.popup.ClassFinishPop
import com.kw.lib_new_board.popup.CleanPop
import com.kw.lib_new_board.popup.FilePop
import com.kw.lib_new_board.popup.FinishHintPop
import com.kw.lib_new_board.popup.MicPop
import com.kw.lib_new_board.popup.PenPop
import com.kw.lib_new_board.popup.SettingPop
import com.kw.lib_new_board.popup.SignInPop
import com.kw.lib_new_board.popup.StudentPop
import com.kw.lib_new_board.presenterImpl.MainPresenterImpl
import org.webrtc.sdk.SophonSurfaceView

/**
 * The whiteboard classroom of a live small-class chapter (the ClassBean in "thisClassBean"). The
 * lecturer begins the class and draws on the board; a student sees the strokes, the pages, raises
 * a hand, signs in and answers the questions put to the room. MainPresenterImpl hands on the
 * room's events by code (1001-1035).
 */
@Route(path = "/class/MainActivity")
class MainActivity : BaseActivity(), CourseFileCallback, BlackboardView.DrawListener,
    BlackboardView.SendDataListener, BlackboardView.ReloadDataListener {
    private val presenter: MainPresenterImpl by lazy { MainPresenterImpl(this) }
    private val answerAdapter by lazy { MainActivityFirstAdapterFactory() }
    private val jsonHelper = JsonMessageBuilder()
    /**
     * Set in initParams from the intent; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var classBean: ClassBean
    /**
     * Decides drawing, the tool list, the begin button, the page bar and which incoming events are
     * acted on.
     */
    private var teacher = false
    private var finishPop: ClassFinishPop? = null
    private var signInPop: SignInPop? = null
    private var finishHintPop: FinishHintPop? = null
    private val tools by lazy { MainActivityToolsAdapterFactory() }
    private val chats by lazy { MainActivitySecondAdapterFactory() }
    private val pageTools by lazy { MainActivityThirdAdapterFactory() }
    /**
     * Index of the shown courseware page; only showPage sets it, and onPageTool checks moves
     * against pages.size.
     */
    private var page = 0
    private var penPop: PenPop? = null
    private var cleanPop: CleanPop? = null
    private var filePop: FilePop? = null
    private var settingPop: SettingPop? = null
    private var studentPop: StudentPop? = null
    /**
     * The room's users without the lecturer: rebuilt on 1001, changed by 1002, 1015 and 1030.
     * onStudent reads it at the popup's row position, so both lists are taken to be in the same
     * order.
     */
    private val students = ArrayList<StudentBean>()
    /**
     * Kept from openFile until setCourseImages sends event 13 with it.
     */
    private var wareId = ""
    /**
     * Image paths of the open courseware; an empty list means the board is shown alone.
     */
    private var pages: List<String> = ArrayList()
    /**
     * Set by showTopic; submitAnswer reads it with !!, so a submit needs a 1025 question first.
     */
    private var topic: Topic? = null
    /**
     * From the latest 1024 question; sent back with the answer.
     */
    private var infoId = ""
    /**
     * Posted on the answer panel by 1024 and removed first there, so a new question restarts the
     * timer instead of being closed by the old one.
     */
    private val closeAnswer = Runnable { findViewById<LinearLayout>(R.id.class_answer_L).visibility = View.GONE }
    private var videoController: StudentVideoController? = null
    private var micPop: MicPop? = null
    /**
     * At most one player for event 1027; released before each replacement and in onDestroy.
     */
    private var music: MediaPlayer? = null
    /**
     * Own camera surface for onStage; screenView below is given to the video controller and shown
     * large during screen sharing.
     */
    private val localView by lazy { SophonSurfaceView(this) }
    private val screenView by lazy { SophonSurfaceView(this) }

    /**
     * Reading presenter here creates it during construction, so attachView runs before any
     * lifecycle callback and the lazy delegate defers nothing.
     */
    init {
        presenter.attachView(this)
    }

    /**
     * Read from shared preferences on each access, with an empty string when nothing is stored.
     */
    private val userId get() = BaseApplication.sharedPrefs.getString(AppSettings.userIdKey, "")

    override fun getLayoutId(): Int = R.layout.activity_class_main

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = false

    override fun initParams() {
        hideTitleBar()
        // A missing extra makes this cast throw, so the screen needs "thisClassBean" in its
        // intent.
        classBean = intent.getSerializableExtra("thisClassBean") as ClassBean
        // The same ValueMatcher test handleMessage applies to event user ids.
        teacher = ValueMatcher.matches(classBean.lecturerId)
        presenter.selectCourse(classBean.courseId, classBean.lecturerId)
        // The popups' sizes: the tool bar's width beside them, their bottom at the screen's, the
        // finish hint's card a third of the screen's height high, and the lists' width from half the screen's.
        AppSettings.toolBarWidth = (48 * resources.displayMetrics.density).toInt()
        // Example: at density 3 the tool bar width above is 48 × 3 = 144 px.
        AppSettings.halfScreenHeight = AppSettings.screenHeight / 2
        AppSettings.popupBottom = AppSettings.screenWidth
        AppSettings.popupCardHeight = AppSettings.screenWidth / 3
    }

    // Asks for the camera, microphone and storage; refresh follows once they are granted.
    override fun initData() {
        presenter.release()
    }

    override fun refresh() {
        // initVideo uses settingPop with !!, so initViews must have run before refresh.
        initPage()
        initVideo()
        presenter.requestDetail(classBean.chapterId)
    }

    override fun initViews() {
        // setCourseName can later replace this text with the course name alone.
        findViewById<TextView>(R.id.class_title).text = classBean.courseName + " " + classBean.chapterName
        findViewById<BlackboardView>(R.id.class_board).apply {
            setDrawListner(this@MainActivity)
            setSendDataListner(this@MainActivity)
            setReloadSetDataListner(this@MainActivity)
            // Only the lecturer draws from the start; 1014 can open or close drawing for one
            // student.
            setCanDraw(teacher)
        }
        findViewById<TextView>(R.id.class_hand).visibility = if (teacher) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.class_answer_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.class_answer_list).adapter = answerAdapter
        // Single choice: tapping row 2 of four checks row 2 and unchecks rows 0, 1 and 3.
        answerAdapter.setOnItemClickListener { _, _, position ->
            answerAdapter.data.forEachIndexed { index, item -> item.isCheck = index == position }
            answerAdapter.notifyDataSetChanged()
        }
        // The finish_*, set_pop_*, sign_*, hint_* and mic_pop_* ids are handled in this activity's
        // onClick.
        finishPop = ClassFinishPop(this, this, classBean.lecturerId)
        findViewById<RecyclerView>(R.id.class_tools).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.class_tools).adapter = tools
        tools.setList(tools.getToolsByIdentity(if (teacher) UserRole.TEACHER else UserRole.STUDENT))
        tools.setOnItemClickListener { _, _, position -> onTool(tools.data[position]) }
        // Shared by every tool popup: dismissing any of them unchecks all tools, undoing the check
        // onTool set.
        val untick = PopupWindow.OnDismissListener {
            tools.data.forEach { it.check = false }
            tools.notifyDataSetChanged()
        }
        penPop = PenPop(this, OnItemClickListener { adapter, _, position -> choosePen(adapter, position) }, untick)
        cleanPop = CleanPop(this, OnItemClickListener { _, _, position -> chooseClean(position) }, untick, classBean.lecturerId)
        // filePop is read only when a row is clicked, after it has been assigned.
        filePop = FilePop(this, OnItemClickListener { _, _, position -> openFile(filePop!!.adapter.data[position]) }, untick)
        settingPop = SettingPop(this, this, untick, classBean.lecturerId)
        // Child clicks pass the view id and row to onStudent.
        studentPop = StudentPop(this, this, OnItemChildClickListener { _, view, position -> onStudent(view.id, position) }, untick)
        findViewById<RecyclerView>(R.id.class_page_tools).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.class_page_tools).adapter = pageTools
        // onPageTool and showPage treat items 0 and 1 as previous and next, so this list needs at
        // least two items.
        pageTools.setList(pageTools.createTools())
        pageTools.setOnItemClickListener { _, _, position -> onPageTool(position) }
        findViewById<RecyclerView>(R.id.class_chat_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.class_chat_list).adapter = chats
        for (id in listOf(R.id.class_exit, R.id.class_begin, R.id.class_hand, R.id.class_answer_submit, R.id.class_chat_send)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun loadData() {
    }

    override fun onResultOk() {
    }

    override fun onClick(v: View) {
        // The base handler runs first; the ids below are this screen's.
        super.onClick(v)
        when (v.id) {
            R.id.class_exit -> finishPop!!.showAtLocation(findViewById<RelativeLayout>(R.id.class_root), Gravity.CENTER, 0, 0)
            R.id.finish_leave_T -> {
                finishPop!!.dismiss()
                // Leaves without sending an event; notifyChange sets result 100 and finishes.
                notifyChange()
            }
            R.id.finish_cancel_T -> finishPop!!.dismiss()
            R.id.set_pop_leave -> {
                settingPop!!.dismiss()
                finishPop!!.showAtLocation(findViewById<RelativeLayout>(R.id.class_root), Gravity.CENTER, 0, 0)
            }
            R.id.finish_confirm_T -> {
                finishPop!!.dismiss()
                // Sends event 18 but does not close the screen; handleMessage closes it on 1028,
                // or on a 1016 naming this user.
                presenter.dispatchEvent(18, jsonHelper.buildStatusOk())
            }
            // The button is hidden by showBegun once 1034 or a begun status arrives.
            R.id.class_begin -> presenter.dispatchEvent(48, jsonHelper.buildStatusOk())
            R.id.class_hand -> presenter.dispatchEvent(12, jsonHelper.buildUserId(userId))
            R.id.sign_layout -> presenter.dispatchEvent(6, jsonHelper.buildUserId(userId))
            R.id.sign_close -> signInPop!!.dismiss()
            R.id.class_answer_submit -> submitAnswer()
            R.id.class_chat_send -> {
                val input = findViewById<EditText>(R.id.class_chat_input)
                // Blank text such as "   " sends nothing, but the field is cleared either way.
                if (input.text.isNotBlank()) presenter.dispatchEvent(22, jsonHelper.buildMessage("txt", input.text.toString()))
                input.setText("")
            }
            R.id.hint_cancel_T -> finishHintPop!!.dismiss()
            // The mic popup stays until 1033 dismisses it.
            R.id.mic_pop_grab_layout -> presenter.dispatchEvent(47, jsonHelper.buildReply())
            // Does nothing before initVideo creates the controller; the label comes from
            // switchSpeaker's return value.
            R.id.set_pop_mode -> videoController?.let { settingPop!!.setModeText(it.switchSpeaker()) }
            R.id.hint_confirm_T -> {
                finishHintPop!!.dismiss()
                // selectedMinutes is read after dismiss, so the popup has to keep its choice once
                // closed.
                presenter.dispatchEvent(49, jsonHelper.buildDelay(finishHintPop!!.selectedMinutes))
            }
        }
    }

    // The tool bar: the settings, the students, the pen, the eraser and the chapter's courseware files open their popups (the tool checked
    // while one is open), the chat opens or closes its panel, the hand is raised.
    private fun onTool(tool: ToolBean) {
        val root = findViewById<RelativeLayout>(R.id.class_root)
        // Matched on the tool's label; any other label returns before the check state changes.
        when (tool.name) {
            "画笔" -> penPop!!.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
            "橡皮" -> cleanPop!!.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
            "举手" -> presenter.dispatchEvent(12, jsonHelper.buildUserId(userId))
            "设置" -> settingPop!!.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
            "聊天" -> findViewById<View>(R.id.class_chat_L).run {
                visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                tools.setUnreadCount(0)  // what came while it was closed is read
            }
            "学员" -> {
                studentPop!!.updateStudents(students)
                studentPop!!.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
            }
            "文件" -> {
                presenter.queryChapterFiles(classBean.chapterId)
                filePop!!.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
            }
            else -> return
        }
        // The chat tool shows whether its panel is now open, raising a hand is never left checked,
        // and the popup tools stay checked until untick runs on dismiss.
        tool.check = if (tool.name == "聊天") findViewById<View>(R.id.class_chat_L).visibility == View.VISIBLE else tool.name != "举手"
        tools.notifyDataSetChanged()
    }

    // A width or a colour of the pen, checked in its list.
    private fun choosePen(adapter: BaseQuickAdapter<*, *>, position: Int) {
        // Both the width list and the colour list report here; their data is taken as PenBean.
        @Suppress("UNCHECKED_CAST") val pens = adapter.data as List<PenBean>
        pens.forEachIndexed { index, pen -> pen.check = index == position }
        adapter.notifyDataSetChanged()
        val board = findViewById<BlackboardView>(R.id.class_board)
        // The list is told apart by identity: widthAdapter sets the width, any other adapter sets
        // the colour.
        if (adapter === penPop!!.widthAdapter) board.setPaintWidth(pens[position].size) else board.setPenColor(pens[position].color)
    }

    // The pen (at its chosen width), the eraser, or (the lecturer's) clearing the board for the room.
    private fun chooseClean(position: Int) {
        val board = findViewById<BlackboardView>(R.id.class_board)
        // Row 0 goes back to the pen, row 1 sets the eraser at pens[1].size, and any other row
        // clears the board.
        val pens = cleanPop!!.pens!!
        when (position) {
            // first throws NoSuchElementException if no width in penPop is checked.
            0 -> board.setPaintWidth(penPop!!.widthPens.first { it.check }.size)
            1 -> board.setEraserSize(pens[1].size)
            else -> {
                presenter.dispatchEvent(33, jsonHelper.buildStatusOk())
                board.resetBitmap()
                // Returning here skips the check update, so the clear row never stays checked.
                return
            }
        }
        pens.forEachIndexed { index, pen -> pen.check = index == position }
        cleanPop!!.adapter.notifyDataSetChanged()
    }

    // The lecturer's page bar under the open courseware: the previous page, the next page, closing it for the board.
    private fun onPageTool(position: Int) {
        when (position) {
            // Only requests the move; page changes when 1021 returns to showPage. On page 0 of 5
            // previous does nothing, and next sends page 1 with type 1.
            0 -> if (page > 0) presenter.dispatchEvent(14, jsonHelper.buildPageType(page - 1, 1))
            1 -> if (page < pages.size - 1) presenter.dispatchEvent(14, jsonHelper.buildPageType(page + 1, 1))
            else -> presenter.dispatchEvent(26, jsonHelper.buildStatusOk())
        }
    }

    // A student's row in the 学员 popup, its actions in ToolType's order: the camera, the microphone, the chat, the shared
    // pen, the hand, sending them out, clearing their chat.
    private fun onStudent(viewId: Int, position: Int) {
        val actions = listOf(R.id.student_item_first_action, R.id.student_item_second_action, R.id.student_item_third_action,
            R.id.student_item_fourth_action, R.id.student_item_fifth_action, R.id.student_item_sixth_action, R.id.student_item_seventh_action)
        // The id's index picks the ToolType constant in declaration order, so the fourth action
        // (index 3) is ToolType.values()[3]; an unlisted id gives −1 and throws.
        val menu = ToolType.values()[actions.indexOf(viewId)]
        // Runs before the student's fields are read, so the values sent are those it leaves.
        studentPop!!.applyMenuAction(position, menu)
        val student = students[position]
        when (menu) {
            ToolType.VIDEO -> presenter.dispatchEvent(17, jsonHelper.buildUserState(student.userId, student.video))
            ToolType.AUDIO -> presenter.dispatchEvent(36, jsonHelper.buildUserState(student.userId, student.audio))
            ToolType.CHAT -> presenter.dispatchEvent(37, jsonHelper.buildUserSilent(student.userId, student.userChat))
            // Sends the opposite share value: userPen 0 sends 1, any other value sends 0.
            ToolType.PEN -> presenter.dispatchEvent(19, jsonHelper.buildShare(student.userId, if (student.userPen == 0) 1 else 0))
            ToolType.OUT -> presenter.dispatchEvent(38, jsonHelper.buildUserId(student.userId))
            ToolType.CLEANCHAT -> presenter.dispatchEvent(39, jsonHelper.buildUserId(student.userId))
            // Raising a hand has no event from this menu.
            ToolType.HAND -> Unit
        }
    }

    // A courseware file: its page images are fetched, then opened for the room at the first page.
    private fun openFile(file: CourseFile) {
        filePop!!.dismiss()
        // Stored because setCourseImages, called after the upload, needs the ware id for event 13.
        wareId = file.wareId
        presenter.upload(UpFileBean().apply {
            type = 2
            wareParId = file.wareId
            path = file.wareFilePath
            pageNum = file.pageNum
        })
    }

    private fun submitAnswer() {
        // Checked values joined by commas: rows A and C checked give "A,C"; none checked shows a
        // toast and stops.
        val checked = answerAdapter.data.filter { it.isCheck }.joinToString(",") { it.value }
        if (checked.isEmpty()) {
            showToast("请选择答案")
            return
        }
        presenter.submitAnswer(AnswerPost().apply {
            answerBack = checked
            answerType = topic!!.questionType
            chapterId = classBean.chapterId
            infoId = this@MainActivity.infoId
            userId = this@MainActivity.userId
        })
        // Hidden at once; the pending closeAnswer may still run later on the hidden panel.
        findViewById<LinearLayout>(R.id.class_answer_L).visibility = View.GONE
    }

    override fun onItemChanged(`object`: Any?, value: Int) {
        // handleMessage touches views, so it is moved to the UI thread; runOnUiThread runs it at
        // once if already there.
        runOnUiThread { handleMessage(`object`, value) }
    }

    private fun handleMessage(obj: Any?, type: Int) {
        // If the board is not found, no code is handled.
        val board = findViewById<BlackboardView>(R.id.class_board) ?: return
        when (type) {
            // 进入教室：房间状态
            1001 -> {
                // Each branch casts obj to the type its code carries; a different type throws
                // ClassCastException.
                obj as LoadDataBean
                showBegun(obj.status == 1)
                students.clear()
                // The lecturer is filtered out; null users leave the list empty.
                obj.users?.let { users -> students.addAll(users.filter { it.userId != classBean.lecturerId }) }
                // A null path means no courseware, so showPage hides the image.
                pages = obj.path ?: ArrayList()
                showPage(obj.warePage)
            }
            // 学员上线、下线（主讲人上下线的没有 userId）
            1002 -> {
                obj as StudentBean
                // Removing any earlier entry first keeps one row per user; an online value other
                // than 1 only removes.
                if (obj.userId.isNotEmpty()) {
                    students.removeAll { it.userId == obj.userId }
                    if (obj.online == 1) students.add(obj)
                    studentPop!!.updateStudents(students)
                }
            }
            // 笔迹、橡皮
            1003 -> board.drawDot(board.parseDot(obj as String))
            // 开始签到
            1004 -> if (!teacher) {
                signInPop = SignInPop(this, this, false).apply {
                    // remain is in seconds: 30 becomes 30000 ms.
                    countDownMillis = (obj as SignBean).remain * 1000L
                    showAtLocation(findViewById<RelativeLayout>(R.id.class_root), Gravity.CENTER, 0, 0)
                    startCountDown(100f)
                }
            }
            // 重连：黑板上已有的笔迹
            1005 -> @Suppress("UNCHECKED_CAST") board.drawDots(obj as List<String>)
            // 清屏、新黑板
            1006 -> board.resetBitmap()
            // 签到成功
            1007 -> {
                signInPop?.dismiss()
                showToast("签到成功")
            }
            // 共享笔：被点名的学生可以在黑板上写
            1014 -> {
                obj as MenuStateOpen
                // Only the named student acts: share 1 enables drawing and gives studentTools, any
                // other value disables drawing and restores the student tools.
                if (!teacher && ValueMatcher.matches(obj.userId)) {
                    board.setCanDraw(obj.share == 1)
                    tools.setList(if (obj.share == 1) tools.studentTools else tools.getToolsByIdentity(UserRole.STUDENT))
                }
            }
            // 学员举手
            1015 -> {
                // An unknown user id changes no one, but the popup is still refreshed.
                students.find { it.userId == obj as String }?.userHand = 1
                studentPop!!.updateStudents(students)
            }
            // 踢出房间
            1016 -> if (ValueMatcher.matches(obj as String)) {
                // The user is told, then notifyChange closes the screen.
                showMessage2("你已经被踢出房间")
                notifyChange()
            }
            // 删除某人的聊天记录
            1017 -> chats.setList(chats.data.filter { it.userId != obj as String })
            // 切换课件或黑板
            1020 -> {
                obj as CutBoardOrWareBean
                // pages keep obj.path only when isBord is 1; any other value empties them so the
                // board shows alone.
                pages = if (obj.isBord == 1) obj.path ?: ArrayList() else ArrayList()
                showPage(obj.page)
            }
            // 翻页
            1021 -> {
                obj as CutBoardOrWareBean
                // A null path keeps the current pages; the board is cleared on each page turn.
                obj.path?.let { pages = it }
                board.resetBitmap()
                showPage(obj.page)
            }
            // 聊天、聊天记录
            1022 -> {
                chats.addData(obj as MessageBean)
                // Keeps the newest message in view.
                findViewById<RecyclerView>(R.id.class_chat_list).scrollToPosition(chats.itemCount - 1)
                // Unread over 聊天 while its panel is closed
                if (findViewById<View>(R.id.class_chat_L).visibility != View.VISIBLE) {
                    // Counts messages that came while the chat panel was closed; opening the 聊天
                    // tool resets it to 0.
                    tools.setUnreadCount(tools.getUnreadCount() + 1)
                    tools.notifyDataSetChanged()
                }
            }
            1023 -> @Suppress("UNCHECKED_CAST") chats.setList(obj as List<MessageBean>)
            // 推送题目
            1024 -> {
                infoId = (obj as TopicMessage).infoId
                presenter.reset()
                // The question is open for countDown seconds, then its panel closes.
                findViewById<View>(R.id.class_answer_L).run {
                    removeCallbacks(closeAnswer)
                    // countDown is in seconds: 60 closes the panel after 60000 ms.
                    postDelayed(closeAnswer, obj.countDown.toLong() * 1000)
                }
            }
            // 题目详情
            1025 -> showTopic(obj as Topic)
            // 下课
            1028 -> notifyChange()
            // 上课
            1034 -> showBegun(true)
            // 下课倒计时（主讲人）：到下课的时间，可延时
            1035 -> {
                finishHintPop = FinishHintPop(this, this).apply {
                    showAtLocation(findViewById<RelativeLayout>(R.id.class_root), Gravity.CENTER, 0, 0)
                    // Remaining time is the end time minus now: an end at 10:45:00 at 10:40:00
                    // gives 300000 ms.
                    startCountdown(DateUtils.string2Millis(obj as String, "yyyy-MM-dd HH:mm:ss") - DateUtils.currentTime())
                }
            }
            // 签到结果（主讲人）
            1008 -> signInPop = SignInPop(this, this, true).apply {
                // Each 1008 builds a new result popup and replaces the signInPop reference.
                showResult(obj as SingResultBean)
                showAtLocation(findViewById<RelativeLayout>(R.id.class_root), Gravity.CENTER, 0, 0)
            }
            // 某人的摄像头（上台、下台），全体下台
            1011 -> {
                obj as MenuStateOpen
                // For this user, status 0 goes on stage and any other value leaves; for another
                // user, status 0 adds a tile, any other value removes it, and setUserVideo runs in
                // both cases.
                if (ValueMatcher.matches(obj.userId)) onStage(obj.status == 0) else {
                    // Another user on the stage: their tile (named from the student list) until taken off.
                    if (obj.status == 0) videoController?.addUser(ChartUserBean().apply {
                        mUserId = obj.userId
                        // The name stays null for a user not in students, such as the lecturer.
                        mUserName = students.find { it.userId == obj.userId }?.userName
                    }, true) else videoController?.removeUser(obj.userId, true)
                    videoController?.setUserVideo(obj.userId, obj.status, true)
                }
            }
            // Only students act on it; status 0 puts them on stage.
            1019 -> if (!teacher) onStage((obj as MenuStateOpen).status == 0)
            // 某人的麦克风，全体静音
            1012 -> videoController?.setKeepQuiet((obj as MenuStateOpen).userId, obj.status == 1)
            // An empty user id is passed for the whole room.
            1018 -> videoController?.setKeepQuiet("", (obj as MenuStateOpen).status == 1)
            // 禁言：全体或某个学员
            1013 -> {
                obj as MenuStateOpen
                // An empty user id applies to every student; silent 0 enables input, any other
                // value disables it.
                if (!teacher && (obj.userId.isEmpty() || ValueMatcher.matches(obj.userId))) findViewById<EditText>(R.id.class_chat_input).run {
                    isEnabled = obj.silent == 0
                    hint = if (obj.silent == 0) "说点什么" else "禁止发言"
                }
            }
            // 主讲人
            1026 -> videoController?.setActiveUser((obj as MenuStateOpen).userId, obj.status)
            // 主讲人的音乐：status 1 从 seek 秒处播放，否则停止
            1027 -> {
                obj as MP3
                // The old player is released first; a status other than 1 leaves none. seek is in
                // seconds, so 12 starts at 12000 ms.
                music?.release()
                music = if (obj.status != 1) null else MediaPlayer().apply {
                    setDataSource(obj.url)
                    setOnPreparedListener { seekTo(obj.seek * 1000); start() }
                    prepareAsync()
                }
            }
            // 举手超时
            1030 -> {
                // Clears the hand of the user the timeout names.
                students.find { it.userId == (obj as MenuStateOpen).userId }?.userHand = 0
                studentPop!!.updateStudents(students)
            }
            // 某人打开、关闭自己的摄像头（status）和麦克风（silent）
            1031 -> {
                obj as MenuStateOpen
                // status 0 is passed as video on, and silent 0 as audio on.
                videoController?.onUserVideoChanged(obj.userId, obj.status == 0)
                videoController?.onUserAudioChanged(obj.userId, obj.silent == 0)
            }
            // 抢麦，抢麦的结果
            1032 -> if (!teacher) micPop = MicPop(this, this).apply {
                // Only students get the grab popup; 1033 closes it.
                showAtLocation(findViewById<RelativeLayout>(R.id.class_root), Gravity.CENTER, 0, 0)
                startCountdown(100f)
            }
            1033 -> micPop?.dismiss()
        }
    }

    // The RTC audio and video: the users' camera tiles (the lecturer's first), the one chosen shown large; the lecturer
    // publishes at once, a student when put on the stage. SettingPop's switches turn one's own camera and microphone off
    // or on for the room.
    private val rtcCallback = object : RtcController.RtcCallback {
        override fun onScreenShareChanged(sharing: Boolean) {
            // Turning sharing off hides the large frame but leaves its views in it.
            if (sharing) showLarge(screenView) else findViewById<FrameLayout>(R.id.class_large).visibility = View.GONE
        }

        override fun onUserUpdated(bean: ChartUserBean) {
            // A user with a camera surface is moved into the large frame.
            bean.mCameraSurface?.let { showLarge(it) }
        }

        override fun onMutedChanged(muted: Boolean) {
            settingPop?.setModeText(muted)
        }
    }

    private fun initVideo() {
        // A fifth of the screen width: 1080 px gives 216 px tiles.
        AppSettings.videoTileHeight = AppSettings.screenWidth / 5
        BaseApplication.sharedPrefs.putString(AppSettings.chapterIdKey, classBean.chapterId)
        videoController = StudentVideoController(this, findViewById(R.id.class_videos), screenView, rtcCallback, classBean.lecturerId)
        // The same callback object serves as both the RTC callback and the canvas listener.
        videoController!!.setCanvasListener(rtcCallback)
        // The lecturer publishes at once; students wait for 1011 or 1019.
        if (teacher) onStage(true)
        // Both switches are checked before their listeners are set, so this does not call
        // onDevice.
        settingPop!!.switchOne.isChecked = true
        settingPop!!.switchTwo.isChecked = true
        // Each switch passes its new value together with the other switch's current state.
        settingPop!!.switchOne.setOnCheckedChangeListener { _, on -> onDevice(on, settingPop!!.switchTwo.isChecked) }
        settingPop!!.switchTwo.setOnCheckedChangeListener { _, on -> onDevice(settingPop!!.switchOne.isChecked, on) }
    }

    private fun onDevice(camera: Boolean, microphone: Boolean) {
        videoController?.updateSelfState(!camera)
        videoController?.setCameraEnabled(!microphone)
        // Event 45 carries silent 0 for microphone on (1 for off) and status 0 for camera on (1
        // for off): camera on with microphone off gives silent 1 and status 0.
        presenter.dispatchEvent(45, jsonHelper.buildUserSilent(userId, if (microphone) 0 else 1).put("status", if (camera) 0 else 1))
    }

    // One's own camera on the stage (its tile, publishing) or off it.
    private fun onStage(on: Boolean) {
        if (!on) {
            // Leaving the stage resets the controller and adds no tile.
            videoController?.reset()
            return
        }
        videoController?.addUser(ChartUserBean().apply {
            mUserId = userId
            mUserName = BaseApplication.sharedPrefs.getString(AppSettings.nicknameKey, "")
            mCameraSurface = localView
        }, true)
        // localView is both this user's tile surface and the surface being pushed.
        videoController?.startPush(localView, true)
    }

    private fun showLarge(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        findViewById<FrameLayout>(R.id.class_large).run {
            removeAllViews()
            addView(view)
            visibility = View.VISIBLE
        }
    }

    private fun showBegun(begun: Boolean) {
        findViewById<TextView>(R.id.class_state).text = if (begun) "上课中" else "未上课"
        // The begin button is shown only to the lecturer before class starts.
        findViewById<TextView>(R.id.class_begin).visibility = if (teacher && !begun) View.VISIBLE else View.GONE
    }

    // A courseware page over the board (the lecturer's page bar under it), or the board alone when no courseware is open.
    private fun showPage(page: Int) {
        this.page = page
        // The page bar is shown only to the lecturer while courseware is open.
        findViewById<View>(R.id.class_page_tools).visibility = if (teacher && pages.isNotEmpty()) View.VISIBLE else View.GONE
        // Checks mark the moves available: page 0 of 3 unchecks previous and checks next; page 2
        // unchecks next.
        pageTools.data[0].check = page > 0
        pageTools.data[1].check = page < pages.size - 1
        pageTools.notifyDataSetChanged()
        val ware = findViewById<ImageView>(R.id.class_ware)
        // Page 2 of 5 shows "3/5"; an index outside pages, such as 0 with no pages, hides the
        // image and clears the counter.
        if (page in pages.indices) {
            ware.visibility = View.VISIBLE
            GlideHelper.getInstance().loadActivityImageAlt(this, pages[page], ware)
            findViewById<TextView>(R.id.class_page).text = "${page + 1}/${pages.size}"
        } else {
            ware.visibility = View.GONE
            findViewById<TextView>(R.id.class_page).text = ""
        }
    }

    private fun showTopic(topic: Topic) {
        this.topic = topic
        findViewById<TextView>(R.id.class_answer_title).text = topic.questionTypeName + "：" + topic.questionTitle
        answerAdapter.setQuestionType(topic.questionType)
        // The answers are converted to AnswerBean through a JSON round trip.
        answerAdapter.setList(GsonUtil.GsonToList(GsonUtil.toJson(topic.questionOutAnswer), Topic.AnswerBean::class.java))
        // Shown with no timer of its own; the closing delay comes from 1024.
        findViewById<LinearLayout>(R.id.class_answer_L).visibility = View.VISIBLE
    }

    // A stroke segment goes out as fx|fy|tx|ty|colour|size, an eraser's as fx|fy|tx|ty|size.
    override fun sendData(dot: BlackBoardDotBean) {
        val points = "${dot.pointFX}|${dot.pointFY}|${dot.pointTX}|${dot.pointTY}"
        // Eraser segments go out as event 25, pen strokes as event 2.
        if (dot.isEraser) presenter.dispatchEvent(25, points + "|" + dot.lineSize)
        else presenter.dispatchEvent(2, points + "|" + dot.color + "|" + dot.lineSize)
    }

    override fun onDrawStart() {
    }

    override fun onReloadData(blackBoardDotBean: BlackBoardDotBean) {
    }

    override fun notifyChange(vararg data: Any?) {
        // Every exit path ends here: result code 100 with an empty Intent, then finish.
        setResult(100, Intent())
        finish()
    }

    override fun notifyRefresh(vararg data: Any?) {
        // Logs the connection state passed in, formatted by ArgsFormatter.
        Log.e(" --------------", "链接情况" + ArgsFormatter.format(data))
    }

    override fun setCourseName(name: String) {
        findViewById<TextView>(R.id.class_title).text = name
    }

    override fun setCourseFiles(files: List<CourseFile>) {
        // Copied into a mutable list for the file popup.
        filePop!!.setFiles(files.toMutableList())
    }

    override fun setCourseImages(images: List<CourseFileImage>) {
        // Event 13 carries the stored ware id, the page count and the image paths: three images
        // send a total of 3.
        presenter.dispatchEvent(13, jsonHelper.buildIdTotalPath(wareId, images.size, images.map { it.path }))
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun onDestroy() {
        // The presenter is detached, then the video and any music player are released.
        super.onDestroy()
        presenter.detachView()
        videoController?.release()
        music?.release()
    }
}
