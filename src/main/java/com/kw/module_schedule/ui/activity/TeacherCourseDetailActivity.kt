/*
 * Shows one scheduled chapter of a course to its teacher: title, unit and chapter, sign-up count,
 * password, live time, a share link with a QR code, and a listen-mode switch. It also offers the
 * action that fits the chapter's state. The ScheduleBean.ListBean passed under "ListBean" supplies
 * the chapter id, and initData asks DetailPresenterImpl for the detail. The presenter answers
 * through showScheduleDetail, which either sets the page up through initPage or, after a return
 * from another screen, reruns initViews and loadData. loadData maps chapterState to labels,
 * listeners, an optional countdown and courseState, which onClick later reads to start the live
 * class or open playback. Toggling the switch uploads the new listen mode unless changed is set,
 * and onDestroy releases the timer, the EventBus registration and the presenter.
 */
package com.kw.module_schedule.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.ScheduleBean
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.ShareBeanItem
import com.kw.lib_common.bean.UpDetailBean
import com.kw.lib_common.bean.java.ClassBean
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GsonUtil
import com.kw.lib_common.utils.QrCodeUtils
import com.kw.lib_new_board.MainActivity
import com.kw.module_schedule.R
import com.kw.module_schedule.presenterImpl.DetailPresenterImpl
import com.kw.module_schedule.view.ScheduleDetailView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the click and switch listener for its own views and as the ScheduleDetailView handed to
 * DetailPresenterImpl.
 */
class TeacherCourseDetailActivity() : BaseActivity(), CompoundButton.OnCheckedChangeListener,
    ScheduleDetailView {
    // The views of its layout, looked up by id in place of kotlinx.android.synthetic.
    private val detail_share_L: View get() = findViewById(R.id.detail_share_L)
    private val detail_copy: View get() = findViewById(R.id.detail_copy)
    private val detail_pg_L: View get() = findViewById(R.id.detail_pg_L)
    private val detail_time: TextView get() = findViewById(R.id.detail_time)
    private val detail_switch: Switch get() = findViewById(R.id.detail_switch)
    private val detail_title: TextView get() = findViewById(R.id.detail_title)
    private val detail_context: TextView get() = findViewById(R.id.detail_context)
    private val detail_people_num: TextView get() = findViewById(R.id.detail_people_num)
    private val detail_kl: TextView get() = findViewById(R.id.detail_kl)
    private val detail_time_title: TextView get() = findViewById(R.id.detail_time_title)
    private val detail_btn_start: TextView get() = findViewById(R.id.detail_btn_start)
    private val detail_hint_L: View get() = findViewById(R.id.detail_hint_L)
    private val hint_img: ImageView get() = findViewById(R.id.hint_img)
    private val hint_title: TextView get() = findViewById(R.id.hint_title)
    private val hint_content: TextView get() = findViewById(R.id.hint_content)
    private val detail_url: TextView get() = findViewById(R.id.detail_url)
    private val detail_qr: ImageView get() = findViewById(R.id.detail_qr)

    /**
     * Mirrors the switch: true when the server's listenMode is "0". It is uploaded as "0" when on
     * and "1" when off.
     */
    private var listenMode: Boolean = false
    private var changed: Boolean = false

    /**
     * Set in initData from the intent and read by loadData, the upload and both launch paths, so
     * it must be assigned before any of them run.
     */
    private lateinit var itemBean: ScheduleBean.ListBean
    /**
     * Assigned only when the presenter delivers the detail; loadData and onCheckedChanged read it,
     * so showScheduleDetail must have run first.
     */
    private lateinit var scheduleDetailBean: ScheduleDetailBean
    /**
     * Text times in yyyy-MM-dd HH:mm:ss form; onActivityResult replaces them with the times
     * returned from TimeSetActivity.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * At most one countdown runs at a time: loadData cancels any earlier one before creating a new
     * timer, and onActivityResult and onDestroy cancel it too.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * False on the first load. onActivityResult sets it so that the next showScheduleDetail reruns
     * initViews and loadData instead of initPage and removeDetail.
     */
    private var isBack: Boolean = false
    private val presenter by lazy { DetailPresenterImpl(this) }

    /**
     * The init block touches presenter during construction, so the lazy instance is created then
     * and attached to this activity before any lifecycle callback; onDestroy detaches it.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        // Its own layout: the course detail screen of module_select holds this name.
        return R.layout.activity_teacher_course_detail
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return false
    }

    override fun initData() {
        // Reloads also come through here from onActivityResult, so the same extra is read again
        // and the detail is fetched anew; the answer arrives in showScheduleDetail.
        itemBean = intent.getSerializableExtra("ListBean") as ScheduleBean.ListBean
        presenter.loadDetail("${itemBean.chapterId}")
    }

    override fun onResultOk() {

    }

    override fun initParams() {
        setTitleText("课程详情")
    }

    override fun initViews() {
        // initViews runs again on every reload, and EventBus refuses a second register of the same
        // subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        detail_share_L.visibility = View.GONE
        detail_copy.setOnClickListener(this)
        // Only the teacher role sees detail_pg_L and may tap the time to open TimeSetActivity.
        // loadData removes that tap again for live, countdown and ended chapters.
        if (BaseApplication.getInstance()
                .getSetting(AppSettings.identityKey, "") == UserRole.TEACHER.code
        ) {
            detail_pg_L.visibility = View.VISIBLE
            detail_time.setOnClickListener(this)
        } else {    //非老师身份不能修改直播时间
            detail_pg_L.visibility = View.GONE
            detail_time.setOnClickListener(null)
            val drawable = resources.getDrawable(R.mipmap.ksthose)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            detail_time.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * changed is set before isChecked changes, so the onCheckedChanged call this triggers swaps
     * the panels but sends no upload. For example, listenMode false becomes true and the switch
     * turns on without a request.
     */
    override fun onChapterStart() {
        changed = true
        listenMode = !listenMode
        detail_switch.isChecked = listenMode
    }

    /**
     * Clearing changed lets the next switch toggle upload again.
     */
    override fun onUploadSuccess() {
        changed = false
        showToast("更新成功")
    }

    /**
     * Read by onClick on detail_btn_start: -1 until a state sets it, 0 during the countdown, 1
     * when live or when the countdown ends, and 2 once ended. Both 0 and 1 start the live class,
     * and 2 opens playback.
     */
    private var courseState = -1

    override fun loadData() {
        detail_title.text = itemBean.courseName
        detail_context.text = scheduleDetailBean.unitName + " " + scheduleDetailBean.chapterName
        detail_people_num.text = "报名人数：" + itemBean.signUpNum

        detail_kl.text = scheduleDetailBean.password

        startTime = scheduleDetailBean.chapterRealStartTime
        endTime = scheduleDetailBean.chapterRealEndTime
        // The first 16 characters keep yyyy-MM-dd HH:mm, and characters 11 to 16 of the end keep
        // only HH:mm, so a range reads as start date and time, a dash, then the end time.
        if (StringUtils.isEmpty(endTime)) {
            detail_time.text = startTime!!.substring(0, 16)
        } else {
            detail_time.text =
                startTime!!.substring(0, 16) + "-" + endTime!!.substring(11, 16)
        }
        listenMode = scheduleDetailBean.listenMode == "0"
        detail_switch.isChecked = listenMode;

        // start and now size the countdown in the 300226 branch.
        val start = DateUtils.parseTime(scheduleDetailBean.chapterRealStartTime, "yyyy-MM-dd HH:mm:ss")
        val end = DateUtils.parseTime(scheduleDetailBean.chapterRealEndTime, "yyyy-MM-dd HH:mm:ss")
        val now = DateUtils.now()

        // Each chapterState code picks labels, colours, the start button's listener and
        // courseState. The 300221 and 300226 branches return early after wiring the switch
        // themselves, while the others fall through to the same wiring at the end. A code not
        // listed here changes none of these views.
        when {
            scheduleDetailBean.chapterState == "300225" -> {//删除
                detail_time_title.text = "已删除"
                detail_time_title.setTextColor(resources.getColor(R.color.mdtp_red))
                detail_btn_start.text = "已删除"
                detail_btn_start.setBackgroundResource(R.drawable.cs_btn_gray)
                // The hint and share panels are shown one at a time: listen mode on shows sharing
                // and off shows the hint. onCheckedChanged follows the same rule.
                detail_hint_L.visibility = if (listenMode) View.GONE else View.VISIBLE
                detail_share_L.visibility = if (listenMode) View.VISIBLE else View.GONE
            }
            scheduleDetailBean.chapterState == "300224" -> {//开始上课
                hint_img.setImageResource(R.mipmap.kszt)
                detail_time_title.text = "直播中"
                detail_time_title.setTextColor(resources.getColor(R.color.mdtp_blue_k))
                detail_btn_start.text = "开始上课"
                detail_btn_start.setBackgroundResource(R.drawable.cs_btn_start)
                detail_hint_L.visibility = if (listenMode) View.GONE else View.VISIBLE
                detail_share_L.visibility = if (listenMode) View.VISIBLE else View.GONE
                detail_btn_start.setOnClickListener(this)
                courseState = 1

                // Dropping the listener and the icon stops the time from being edited once the
                // class is live.
                detail_time.setCompoundDrawables(null, null, null, null)
                detail_time.setOnClickListener(null)
            }
            scheduleDetailBean.chapterState == "300221" -> {//等待开始
                hint_img.setImageResource(R.mipmap.kszt)
                detail_time_title.text = "直播时间"
                detail_time_title.setTextColor(resources.getColor(R.color.mdtp_blue_k))
                detail_btn_start.text = "等待开始"
                detail_btn_start.setBackgroundResource(R.drawable.cs_btn_start_enable)
                detail_hint_L.visibility = if (listenMode) View.GONE else View.VISIBLE
                detail_share_L.visibility = if (listenMode) View.VISIBLE else View.GONE
                detail_switch.setSwitchTextAppearance(
                    this,
                    if (listenMode) R.style.tc_menu_tv_0 else R.style.tc_menu_tv_1
                )
                detail_switch.setOnCheckedChangeListener(this)
                return
            }
            scheduleDetailBean.chapterState == "300226" -> {//直播倒计时
                hint_img.setImageResource(R.mipmap.kszt)
                detail_time_title.text = "直播倒计时"
                detail_time_title.setTextColor(resources.getColor(R.color.mdtp_blue_k))
                detail_btn_start.text = "进入直播"
                detail_btn_start.setBackgroundResource(R.drawable.cs_btn_start)
                detail_hint_L.visibility = if (listenMode) View.GONE else View.VISIBLE
                detail_share_L.visibility = if (listenMode) View.VISIBLE else View.GONE
                detail_btn_start.setOnClickListener(this)

                detail_time.setCompoundDrawables(null, null, null, null)
                detail_time.setOnClickListener(null)
                courseState = 0

                // ms is the time left until the real start. For example, 125000 ms first shows
                // 2分5秒, since 125 s gives 125/60%60 = 2 and 125%60 = 5, and then the display ticks
                // down every second.
                val ms = start - now
                countDownTimer?.cancel()
                countDownTimer = object : CountDownTimer(ms, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val totalSeconds = millisUntilFinished / 1000
                        val minutes = totalSeconds / 60 % 60
                        val hours = totalSeconds / 60 / 60
                        val seconds = totalSeconds % 60
                        detail_time.text = "$minutes" + "分" + "$seconds" + "秒"
                        courseState = 0
                    }

                    // At zero the button turns into start-class and courseState becomes 1, which
                    // onClick treats the same as 0.
                    override fun onFinish() {
                        detail_time.text = "课程已开始"
                        detail_btn_start.text = "开始上课"
                        detail_btn_start.setBackgroundResource(R.drawable.cs_btn_start)
                        cancel()
                        courseState = 1
                    }
                }
                countDownTimer!!.start()
                detail_switch.setSwitchTextAppearance(
                    this,
                    if (listenMode) R.style.tc_menu_tv_0 else R.style.tc_menu_tv_1
                )
                detail_switch.setOnCheckedChangeListener(this)
                return
            }
            scheduleDetailBean.chapterState == "300222" ||
                    scheduleDetailBean.chapterState == "300223" -> {
                // An ended chapter, under either code, hides editing and sharing whatever the
                // listen mode. It also shows the ended hint and turns the button into playback
                // through courseState 2.
                detail_pg_L.visibility = View.GONE
                detail_share_L.visibility = View.GONE
                hint_img.setImageResource(R.mipmap.kszt2)
                hint_title.text = "直播已结束"
                hint_content.text = "直播开始前1小时以内才能允许学生和旁听\n进入直播间"
                detail_time_title.text = "直播时间"
                detail_time_title.setTextColor(resources.getColor(R.color.mdtp_red))
                detail_btn_start.text = "查看回放"
                detail_btn_start.setBackgroundResource(R.drawable.cs_btn_start)
                detail_hint_L.visibility = View.VISIBLE
                detail_btn_start.setOnClickListener(this)
                detail_time.setCompoundDrawables(null, null, null, null)
                detail_time.setOnClickListener(null)
                courseState = 2
            }
        }
        // The switch listener is registered only at the end of loadData, after isChecked has been
        // set from the server value above.
        detail_switch.setSwitchTextAppearance(
            this,
            if (listenMode) R.style.tc_menu_tv_0 else R.style.tc_menu_tv_1
        )
        detail_switch.setOnCheckedChangeListener(this)
    }

    override fun showShareList(list: List<ShareBeanItem>) {
        // An empty list leaves the link and the QR code as they were. Otherwise only the first
        // entry is used: it is shown as text, which detail_copy copies, and encoded as a 480 by
        // 480 QR bitmap.
        if (list.isNotEmpty()) {
            detail_url.text = list[0].shareUrl
            val qrImage = QrCodeUtils.createQrCode(list[0].shareUrl, 480, 480, null)
            detail_qr.setImageBitmap(qrImage)
        }
    }

    override fun showScheduleDetail(detail: ScheduleDetailBean) {
        scheduleDetailBean = detail
        // A first load goes through initPage and then asks the presenter to removeDetail for the
        // same chapter. A reload after returning from another screen only redraws, through
        // initViews and loadData.
        if (isBack) {
            initViews()
            loadData()
        } else {
            initPage()
            presenter.removeDetail("${itemBean.chapterId}")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 is TimeSetActivity, opened from the time tap, and 200 is the live class from
        // startLiveClass; each counts only with result code 100.
        if (requestCode == 100 && resultCode == 100) {
            // The new times show at once, and the running countdown is cancelled so its ticks stop
            // writing detail_time. The detail is then fetched again with isBack set.
            val backTime = data!!.getSerializableExtra("backTime") as UpDetailBean
            startTime = backTime.chapterStartTime
            endTime = backTime.chapterEndTime
            detail_time.text = backTime.chapterStartTime
            detail_time.text = startTime!!.substring(0, 16) + "-" + endTime!!.substring(11, 16)
            countDownTimer?.cancel()
            isBack = true
            initData()
        } else if (requestCode == 200 && resultCode == 100) {
            isBack = true
            initData()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Same rule as loadData: on shows the share panel and off shows the hint.
        if (isChecked) {
            detail_switch.setSwitchTextAppearance(this, R.style.tc_menu_tv_0)
            detail_share_L.visibility = View.VISIBLE
            detail_hint_L.visibility = View.GONE
        } else {
            detail_switch.setSwitchTextAppearance(this, R.style.tc_menu_tv_1)
            detail_share_L.visibility = View.GONE
            detail_hint_L.visibility = View.VISIBLE
        }
        listenMode = isChecked
        // Once changed is true, later toggles only update the views and no longer upload.
        // onChapterStart sets it and onUploadSuccess clears it.
        if (changed) {
            return
        }
        // Sends the flag as "0" for on and "1" for off, together with the chapter's scheduled
        // start and end times and the lecturer id from the loaded detail.
        presenter.uploadDetail(
            UpDetailBean(
                scheduleDetailBean.chapterId,
                if (isChecked) "0" else "1",
                scheduleDetailBean.chapterStartTime,
                scheduleDetailBean.chapterEndTime,
                scheduleDetailBean.lecturerId
            )
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.detail_time -> {
                TimeSetActivity()
                val intent = Intent(
                    this@TeacherCourseDetailActivity,
                    TimeSetActivity::class.java
                )
                intent.putExtra("ListBean", itemBean)
                startActivityForResult(intent, 100)
            }
            R.id.detail_copy -> {
                val mClipData = ClipData.newPlainText("Label", detail_url.text.toString())
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(mClipData)
                showToast("复制成功")
            }
            R.id.detail_btn_start -> {
                // Dispatches on the courseState left by loadData or the countdown; -1 matches no
                // branch and does nothing.
                when (courseState) {
                    1, 0 -> startLiveClass()
                    2 -> openPlayback()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops its ticks from writing to views after the activity is gone.
        countDownTimer?.cancel()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter.detachView()
    }

    /**
     * Makes two calls in sequence: a verify check on the chapter id and, only if it succeeds, a
     * fetch of the course item for the course id, which is passed to the playback route. Either
     * failure leaves the screen as it is, with no message from this code.
     */
    fun openPlayback() {
        val apiService: NetworkApi = NetworkApi.getInstance()
        apiService.getVerifyState(
            itemBean.chapterId!!,
            ApiObserver(this, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    // PlayBackActivity reads the lesson's course under "course", as the catalogue gives it.
                    apiService.getCourseItem(itemBean.courseId!!, ApiObserver(this@TeacherCourseDetailActivity, true, object : ApiCallback<CourseItem> {
                        override fun onSucceeded(t: CourseItem) {
                            ARouter.getInstance()
                                .build("/select/PlayBackActivity")
                                .withSerializable("course", t)
                                .navigation()
                        }

                        override fun onFailed(code: Int) {}
                    }))
                }

                override fun onFailed(code: Int) {

                }
            })
        )
    }

    /**
     * Makes the course current in AppSettings, stamps longNowTime on itemBean itself with the
     * current time, and converts the bean to a ClassBean passed to MainActivity under
     * "thisClassBean". A result code of 100 from that screen triggers a reload in
     * onActivityResult.
     */
    private fun startLiveClass() {
        val intent = Intent(this, MainActivity::class.java)
        itemBean.apply {
            val courseId = this.courseId!!
            AppSettings.currentCourseId = courseId
            itemBean.longNowTime = DateUtils.now()
        }
        val thisClassBean: ClassBean = GsonUtil.modelA2B(itemBean, ClassBean::class.java)
        intent.putExtra("thisClassBean", thisClassBean)
        startActivityForResult(intent, 200)
    }
}
