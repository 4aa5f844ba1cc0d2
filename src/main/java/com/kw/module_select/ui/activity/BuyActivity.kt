/*
 * Shows a purchase summary for the CourseItem passed in the intent, submits an order for it, and
 * opens ChoosePayTypeActivity with the returned Order. initViews must run before loadData and
 * submitOrder, because it sets the lateinit course they read. Results from the payment screen are
 * mapped to this activity's own result: 200 becomes 401 and 300 passes through. Leaving through
 * the toolbar or the back key also gives 401.
 */
package com.kw.module_select.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.Order
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.ui.other.HintPop
import com.kw.module_select.R

class BuyActivity : BaseActivity() {
    private lateinit var courseBean: CourseItem
    private lateinit var messagePop: HintPop
    /**
     * Shown as the gold balance; it starts at 0.0, and that is the value loadData displays.
     */
    private var goldBalance = 0.0

    override fun getLayoutId() = R.layout.activity_buy

    override fun initParams() {
        setTitleText("课程购买")
    }

    override fun initViews() {
        // The cast throws if the "course" extra is missing or is not a CourseItem.
        courseBean = intent.getSerializableExtra("course") as CourseItem
        // Confirmation dialog asking whether payment is complete, with "not paid" on the left and
        // "paid" on the right; the activity itself is passed as the last argument.
        messagePop = HintPop(this, "是否支付完成？", "", this).apply {
            setLeftText("未支付")
            setRightText("已支付")
        }
        findViewById<TextView>(R.id.act_buy_confirm).setOnClickListener(this)
    }

    override fun loadData() {
        findViewById<TextView>(R.id.act_buy_title).text = courseBean.courseName
        // Recorded courses get a fixed label. Live courses hide the time view and, when both times
        // are present, set a range whose start shows year, month and day and whose end shows only
        // month and day. Any other course type leaves the view as the layout defines it.
        if (courseBean.courseType == LiveEventType.RECORD.code) {
            findViewById<TextView>(R.id.act_buy_time).text = "录播课"
        } else if (courseBean.courseType == LiveEventType.LIVE.code) {
            findViewById<TextView>(R.id.act_buy_time).visibility = View.GONE
            if (StringUtils.isNotEmpty(courseBean.courseStartTime) && StringUtils.isNotEmpty(courseBean.courseEndTime)) {
                // Both times must match yyyy-MM-dd HH:mm:ss to be parsed.
                val stime = DateUtils.parseToMillis(courseBean.courseStartTime, "yyyy-MM-dd HH:mm:ss")
                val etime = DateUtils.parseToMillis(courseBean.courseEndTime, "yyyy-MM-dd HH:mm:ss")
                val s = DateUtils.formatMillis(stime, "yyyy年MM月dd日")
                val e = DateUtils.formatMillis(etime, "MM月dd日")
                findViewById<TextView>(R.id.act_buy_time).text = "$s-$e 直播"
            }
        }
        findViewById<TextView>(R.id.act_buy_teacher).text = courseBean.lecturerName
        findViewById<TextView>(R.id.act_buy_price).text =
            courseBean.courseTotalPrice.toString()
        // The enrolled count adds buyBase to courseBuyNumber; for example, 100 and 23 show 已报123人.
        findViewById<TextView>(R.id.act_buy_info).text =
            "${courseBean.subjectName}·${courseBean.subjectSmallName}·${courseBean.courseChapterNumber}节课·已报${courseBean.buyBase + courseBean.courseBuyNumber}人"
        // The amount to pay and the gold needed both show the full course price, with nothing
        // deducted here.
        findViewById<TextView>(R.id.act_buy_need_pay).text =
            courseBean.courseTotalPrice.toString()
        findViewById<TextView>(R.id.act_buy_gold_balance).text = goldBalance.toString()
        findViewById<TextView>(R.id.act_buy_need_gold).text =
            courseBean.courseTotalPrice.toString()
    }

    private fun submitOrder() {
        // All three money fields carry the full price as a string. isIos, goodType and orderSource
        // are fixed values.
        val params = mutableMapOf<String, String?>(
            "courseId" to courseBean.courseId,
            "goodType" to "课程",
            "isIos" to "0",
            "orderSource" to "600142",
            "actualMoney" to courseBean.courseTotalPrice.toString(),
            "shouldMoney" to courseBean.courseTotalPrice.toString(),
            "orderMoney" to courseBean.courseTotalPrice.toString()
        )

        NetworkApi.getApiService()
            .getOrder(
                params,
                ApiObserver(this, true, object : ApiCallback<Order> {
                    override fun onSucceeded(t: Order) {
                        startActivityForResult(
                            Intent(this@BuyActivity, ChoosePayTypeActivity::class.java).apply {
                                putExtra(
                                    "order",
                                    t
                                )
                                putExtra("goodsName", courseBean.courseName)
                            },
                            200
                        )
                    }

                    override fun onFailed(errorCode: Int) {
                    }

                })
            )
    }

    override fun initData() {
    }

    /**
     * Reports a first creation every time, whatever savedInstanceState holds.
     */
    override fun isFirstCreate(savedInstanceState: Bundle?) = true

    override fun onResultOk() {
    }

    /**
     * For request 200, payment result 200 maps to 401 and 300 passes through unchanged. Request
     * 100 with result 100 shows a wait-for-gold toast and finishes without setting a result. Any
     * other combination leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 200) {
            finishWithResult(401)
        } else if (requestCode == 200 && resultCode == 300) {
            finishWithResult(300)
        } else if (requestCode == 100 && resultCode == 100) {
            showToast("请耐心等待金币到账")
            finish()
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // The toolbar back button finishes with 401, the same code that payment result 200
        // produces.
        if (id == R.id.toolbar_back) {
            finishWithResult(401)
        } else if (id == R.id.act_buy_confirm) {
            submitOrder()
        }
    }

    /**
     * The back key also finishes with 401. super.onKeyDown still runs afterwards, and its return
     * value is what this method returns.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(401)
        }
        return super.onKeyDown(keyCode, event)
    }

}
