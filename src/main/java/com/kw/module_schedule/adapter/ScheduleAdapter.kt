/*
 * Binds schedule list rows of CourseItem into two layouts: view types 0 and 1 share the live row
 * layout, and type 2 uses the course/purchase row. convert branches on the holder's view type,
 * then uses the item's chapter counters, start time and pay flags to choose which tags, texts,
 * colors and images appear. Each view is shown or hidden explicitly, because a recycled holder
 * keeps the previous row's state. MyCountDownTimer writes a minutes:seconds countdown into a
 * status TextView and records the remaining millis per position in remainTimes, and
 * cancelAllTimers stops every timer kept in timers and empties both maps. userRole is set from
 * outside and changes only what the live rows show for teachers versus other users.
 */
package com.kw.module_schedule.adapter

import android.app.Activity
import android.graphics.Color
import android.os.CountDownTimer
import android.util.Log
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.ColorIds
import com.kw.lib_common.DrawableIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.MathUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 直播日程列表适配器
 */
class ScheduleAdapter : BaseMultiItemQuickAdapter<CourseItem, BaseViewHolder>(null) {
    /** 用户角色（老师跟学生不一样）  */
    var userRole: String = ""

    /**存储 cell position 与 剩余时间对应关系 */
    val remainTimes = HashMap<Int, Long>()

    /**
     * These view type numbers must match the itemType each CourseItem reports; types 0 and 1
     * inflate the same layout and differ only in that convert hides the state tag for type 1 at
     * its end.
     */
    init {
        // RecyclerView添加多布局
        addItemType(0, LayoutIds.item_schedule_live)   //直播视频
        addItemType(1, LayoutIds.item_schedule_live)   //去直播
        addItemType(2, LayoutIds.item_schedule_course)   //直播课程/购买
    }

    /**
     * Keyed by adapter position like remainTimes; it holds the running countdowns so
     * cancelAllTimers can reach them.
     */
    private val timers = HashMap<Int, MyCountDownTimer>()

    /**
     * 关闭定时器
     */
    fun cancelAllTimers() {
        // Each cancel is wrapped so that one failing timer does not stop the loop; the maps are
        // cleared only after every entry has been visited.
        for ( (key,value) in timers) {
            try {
                Log.e("---------------","--------------$key")
                value.cancel()
            }catch (e:Exception){

            }
        }
        // Clearing remainTimes together with timers means no remaining time outlives the timer
        // that wrote it.
        timers.clear()
        remainTimes.clear()
    }

    /**
     * 直播日程倒计时
     */
    private inner class MyCountDownTimer protected constructor(/**
         * millisInFuture    总时长
         * countDownInterval 间隔时间
         */position: Int, millisInFuture: Long, countDownInterval: Long,
        private val statusView: TextView) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Adapter position this timer reports to; it is also the key written into remainTimes.
         */
        private val position: Int
        /**
         * Kept so onTick can divide by it: the displayed count is in units of this interval, so it
         * reads as seconds only when the interval is 1000 ms.
         */
        private val interval: Long

        init {
            this.position = position
            this.interval = countDownInterval
        }

        override fun onTick(millisUntilFinished: Long) {
            Log.i("ScheduleTimer", "====倒计时还活着===第 " + position + " 项item======")
            // Example with interval 1000: 125000 ms left gives 125 in total, 2 minutes and 5
            // seconds, shown as "直播倒计时：2分05". Minutes are taken modulo 60, so 3725 seconds also
            // shows as 2分05, without the hour.
            val totalSeconds = millisUntilFinished / interval
            val minutes = totalSeconds / 60 % 60
            val seconds = totalSeconds % 60
            //将倒计时赋值给控件
            var second: Any = seconds
            // Pads single-digit seconds to two characters; minutes are never padded.
            if (seconds < 10) {
                second = "0$seconds"
            }
            statusView.text = "直播倒计时：" + minutes + "分" + second
            //记录该item剩余时间
            remainTimes.put(position, millisUntilFinished)
        }

        //倒计时结束时
        override fun onFinish() {
            // Replaces the countdown text once time runs out; remainTimes keeps the last value
            // onTick wrote for this position.
            statusView.text = "直播中"
            cancel()
        }
    }

    /**
     * Every branch sets visibility explicitly, since the holder may carry views shown or hidden
     * for a different item.
     */
    override fun convert(holder: BaseViewHolder, item: CourseItem) {
        if (holder.itemViewType == 2) {//直播课程/购买
            // Despite the local name, this is the live-state image next to the state text; it
            // either gets the animated live drawable or is cleared.
            val iv_course_cover = holder.getView<ImageView>(ResourceIds.iv_live_state) //直播状态动图

            // Recorded courses skip all chapter-state logic: only the type label "视频" is shown and
            // the state tag is hidden.
            if (LiveEventType.RECORD.code == item.courseType) {//录播
                holder.setVisible(ResourceIds.tv_course_type, true)
                holder.setText(ResourceIds.tv_course_type, "视频")
                holder.setGone(ResourceIds.layout_course_state, true)
            } else {
                // When all lessons are finished the tag is hidden, and the label reads "回放" if at
                // least one recording exists, else "直播".
                if (item.allNumber == item.endNumber) {//已听完
                    holder.setGone(ResourceIds.layout_course_state,  true)
                    holder.setVisible(ResourceIds.tv_course_type, true)
                    if (item.recordNumber > 0) {
                        holder.setText(ResourceIds.tv_course_type, "回放")
                    } else {
                        holder.setText(ResourceIds.tv_course_type, "直播")
                    }
                } else {
                    // A positive chapterIdNumber is required before the state tag is shown; a
                    // non-empty startChapterId then marks the course as live now, otherwise the
                    // start time decides.
                    if (item.chapterIdNumber > 0) {//直播中
                        holder.setVisible(ResourceIds.layout_course_state, true)
                        holder.setGone(ResourceIds.tv_course_type, true)
                        if (StringUtils.isNotEmpty(item.startChapterId)) {
                            //直播中
                            holder.setText(ResourceIds.tv_course_state_text, "正在直播")
                            GlideHelper.getInstance().loadImageWithListener(context, DrawableIds.ic_living, iv_course_cover)
                            holder.setBackgroundColor(
                                ResourceIds.layout_course_state,
                                context.resources.getColor(ColorIds.schedule_live)
                            )
                        } else {
                            if (StringUtils.isNotEmpty(item.chapterStartTime)) {
                                // The start time must match the pattern "yyyy-MM-dd HH:mm:ss" for
                                // the comparison below to work.
                                val chapterStartTime =
                                    DateUtils.string2Millis(item.chapterStartTime, "yyyy-MM-dd HH:mm:ss")
                                val hourTime = 3600 * 1000
                                // Compares the start with now plus one hour. Example: now 10:00
                                // and start 12:00 gives 11:00 <= 12:00, so "即将直播" appears with the
                                // live color; start 10:30 gives 11:00 > 10:30, so the next branch
                                // shows the clock time.
                                val targetTime =                 DateUtils.getNowMills() + hourTime
                                if (targetTime <= chapterStartTime) {
                                    holder.setText(ResourceIds.tv_course_state_text, "即将直播")
                                    GlideHelper.getInstance().loadImageWithListener(context, DrawableIds.ic_living, iv_course_cover)
                                    holder.setBackgroundColor(
                                        ResourceIds.layout_course_state,
                                        context.resources.getColor(ColorIds.schedule_live)
                                    )
                                } else {
                                    // In a value of the form yyyy-MM-dd HH:mm:ss, characters 11 to
                                    // 15 are the HH:mm part; a string shorter than 16 characters
                                    // throws here.
                                    val st = item.chapterStartTime.substring(11, 16)
                                    holder.setText(ResourceIds.tv_course_state_text, "今天 $st 直播")
                                    // Clears any animation a recycled holder may still show, since
                                    // this state has no live image.
                                    iv_course_cover.setImageDrawable(null)
                                    holder.setBackgroundColor(
                                        ResourceIds.layout_course_state,
                                        context.resources.getColor(ColorIds.schedule_normal)
                                    )
                                }
                            } else {
                                // With no start time known, it falls back to the plain "直播" label,
                                // as for a course with no active chapter.
                                holder.setVisible(ResourceIds.tv_course_type, true)
                                holder.setGone(ResourceIds.layout_course_state, true)
                                holder.setText(ResourceIds.tv_course_type, "直播")
                            }
                        }
                    } else {
                        holder.setVisible(ResourceIds.tv_course_type, true)
                        holder.setGone(ResourceIds.layout_course_state, true)
                        holder.setText(ResourceIds.tv_course_type, "直播")
                    }
                }
            }

            // The adapter's context must be an Activity here, otherwise the cast throws.
            GlideHelper.getInstance().loadActivityImageAlt(context as Activity,
                item.courseImg,
                holder.getView<ImageView>(ResourceIds.iv_course_cover))

            holder.setText(ResourceIds.tv_course_name, item.courseName)
            // The info line shows lecturer, lesson count and learners; learners are buyBase plus
            // courseBuyNumber, so 100 and 23 give "123人".
            holder.setText(ResourceIds.tv_course_info,
                item.lecturerName + "  " +
                        item.allNumber + "节" + "  " +
                        (item.buyBase + item.courseBuyNumber) + "人")//学习人数=基数+购买人数
            // p is reused below for cashPay, integralPay and isIntegralPromote; each reassignment
            // replaces the previous flag before it is compared.
            var p = item.putawayState
            if (p == "300442") {//不对外报名。300443:免费
                holder.setText(ResourceIds.tv_enroll_state, "不对外报名")
                holder.setTextColor(ResourceIds.tv_enroll_state, context.resources.getColor(ColorIds.enroll_closed))
                holder.setGone(ResourceIds.layout_price, true)
                holder.setVisible(ResourceIds.tv_enroll_state, true)
            } else {
                // Shown first so the paid branches need not repeat it; the free branch hides it
                // again right after.
                holder.setVisible(ResourceIds.layout_price, true)
                if (p == "300443") {//免费
                    holder.setVisible(ResourceIds.tv_enroll_state, true)
                    holder.setText(ResourceIds.tv_enroll_state, "免费")
                    holder.setTextColor(ResourceIds.tv_enroll_state, context.resources.getColor(ColorIds.enroll_free))
                    holder.setGone(ResourceIds.layout_price, true)
                } else {
                    holder.setGone(ResourceIds.tv_enroll_state, true)
                    p = item.cashPay
                    if (p == "0") {//开放
                        // With cash payment open, whole prices drop the decimal part: 99.0 shows
                        // "99", while 99.5 shows "99.5".
                        holder.setVisible(ResourceIds.tv_cash_unit, true)
                        //金额
                        if (MathUtils.isWhole(item.courseTotalPrice)) {
                            holder.setText(ResourceIds.tv_price,
                                item.courseTotalPrice.toInt().toString())
                        } else {
                            holder.setText(ResourceIds.tv_price,
                                item.courseTotalPrice.toString())
                        }

                        p = item.integralPay
                        if (p == "0") {//开放
                            holder.setVisible(ResourceIds.tv_integral_separator, true)
                            holder.setVisible(ResourceIds.tv_integral_price, true)
                            // From 10000 points upward the amount is shown in units of 10000 with
                            // one decimal, rounded down: 12345 shows "1.2万积分" and 19999 shows
                            // "1.9万积分". Below 10000 the raw number is used.
                            if (item.integralPrice >= 10000) {
                                val df = DecimalFormat("0.0")
                                df.roundingMode = RoundingMode.DOWN
                                holder.setText(ResourceIds.tv_integral_price,
                                    df.format(
                                        item.integralPrice.div(
                                            10000.toDouble())) +
                                            "万积分")
                            } else {
                                holder.setText(ResourceIds.tv_integral_price,
                                    item.integralPrice.toString() + "积分")
                            }
                        } else {
                            holder.setGone(ResourceIds.tv_integral_separator, true)
                            holder.setGone(ResourceIds.tv_integral_price, true)
                        }
                    } else {
                        // With cash payment closed, the unit and the separate points field are
                        // hidden; if points are open, their amount goes into tv_price itself in a
                        // fixed brown color.
                        holder.setGone(ResourceIds.tv_cash_unit, true)
                        holder.setGone(ResourceIds.tv_integral_separator, true)
                        holder.setGone(ResourceIds.tv_integral_price, true)

                        p = item.integralPay
                        if (p == "0") {//开放
                            val text: String
                            // Same formatting as in the cash-open branch, but the text goes into
                            // the main price field.
                            if (item.integralPrice >= 10000) {
                                val df = DecimalFormat("0.0")
                                df.roundingMode = RoundingMode.DOWN
                                text = df.format(
                                    item.integralPrice.div(10000.toDouble())) +
                                        "万积分"
                            } else {
                                text = item.integralPrice.toString() + "积分"
                            }
                            holder.setText(ResourceIds.tv_price, text)
                            holder.setTextColor(ResourceIds.tv_price,
                                Color.parseColor("#D79650"))
                        }
                    }
                }
            }

            p = item.isIntegralPromote
            // The promote tag is visible only when isIntegralPromote is not "1", wechatAppId is
            // non-empty and not "11", and wechatAppId is at least 15 characters long.
            if (p == "1") {
                holder.setGone(ResourceIds.tv_promote, true)
            } else {
                // AppSettings is read at each bind rather than cached, so the tag follows the
                // current wechatAppId the next time a row is bound.
                val settings=AppSettings
                if (StringUtils.isEmpty(settings.wechatAppId)) {
                    holder.setGone(ResourceIds.tv_promote, true)
                }else{
                    if (settings.wechatAppId == "11") {
                        holder.setGone(ResourceIds.tv_promote, true)
                    } else {
                        if (settings.wechatAppId.length >= 15) {
                            holder.setVisible(ResourceIds.tv_promote, true)
                        } else {
                            holder.setGone(ResourceIds.tv_promote, true)
                        }
                    }
                }
            }
        } else {
            // Despite the local name, this is the schedule name view; its size is reset to 16sp on
            // every bind.
            val bltv_course_state = holder.getView<TextView>(ResourceIds.tv_schedule_name) //课程名
            bltv_course_state.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

            // Both views are hidden first and shown again only by the later branches that need
            // them, so a recycled holder never keeps them from a previous item.
            holder.setGone(ResourceIds.tv_invisible, true)
            holder.setGone(ResourceIds.layout_live_state, true)

            val imageView = holder.getView<ImageView>(ResourceIds.iv_live_state)
            GlideHelper.getInstance().loadActivityImageNoTransform(
                context as Activity,
                item.courseImg,
                holder.getView<ImageView>(ResourceIds.iv_schedule_cover))

            // Both cases are set so that recycling cannot carry the previous item's hint state
            // over.
            if (item.showHint) {
                holder.setVisible(ResourceIds.view_hint, true)
            } else {
                holder.setGone(ResourceIds.view_hint, true)
            }
            holder.setText(ResourceIds.tv_schedule_name, item.courseName)
            //显示直播进程状态
            if (item.endNumber == item.allNumber) {
                holder.setGone(ResourceIds.layout_course_state, true)  //直播状态tag
                holder.setGone(ResourceIds.layout_live_state, true)
            } else {
                // With lessons remaining, the tag is shown and the chapter counters choose its
                // text: a running chapter wins over a waiting one, and the start time decides only
                // when neither exists.
                holder.setVisible(ResourceIds.layout_course_state, true)  //直播状态tag
                holder.setVisible(ResourceIds.layout_course_state, true)

                if (item.chapterIdNumber > 0) {//正在直播
                    holder.setVisible(ResourceIds.layout_live_state, true)
                    holder.setText(ResourceIds.tv_course_state_text, "正在直播")
                    GlideHelper.getInstance().loadImageWithListener(context, DrawableIds.ic_living, imageView)
                    holder.setBackgroundColor(
                        ResourceIds.layout_course_state,
                        context.resources.getColor(ColorIds.schedule_live)
                    )
                } else {
                    if (item.waitChapterIdNumber > 0) {//即将直播
                        holder.setVisible(ResourceIds.layout_live_state, true)
                        holder.setText(ResourceIds.tv_course_state_text, "即将直播")
                        GlideHelper.getInstance().loadImageWithListener(context, DrawableIds.ic_living, imageView)
                        holder.setBackgroundColor(
                            ResourceIds.layout_course_state,
                            context.resources.getColor(ColorIds.schedule_live)
                        )
                    } else {
                        // Reached only when no chapter is running or waiting; remaining lessons
                        // plus a start time show "今天 HH:mm 直播" in the normal color, and anything
                        // else hides the tag.
                        if (item.allNumber > item.endNumber) {
                            holder.setBackgroundColor(
                                ResourceIds.layout_course_state,
                                context.resources.getColor(ColorIds.schedule_normal)
                            )
                            if (StringUtils.isNotEmpty(item.chapterStartTime)) {
                                val st = item.chapterStartTime.substring(11, 16)
                                holder.setText(ResourceIds.tv_course_state_text, "今天 $st 直播")
                            } else {
                                holder.setGone(ResourceIds.layout_course_state, true)
                            }
                        } else {
                            holder.setGone(ResourceIds.layout_course_state, true)
                        }
                    }
                }
            }

            // The local value shadows the field of the same name, which is why the comparisons use
            // this.userRole.
            val userRole = UserRole.TEACHER.code
            // For recorded courses, teachers see only the lesson count, and the progress view is
            // turned off with setVisible(false) rather than setGone.
            if (this.userRole == userRole && LiveEventType.RECORD.code == item.courseType) {//老师，录播:显示节数
                holder.setText(ResourceIds.tv_chapter_count, item.allNumber.toString() + "节")
                //隐藏学习百分比
                holder.setVisible(ResourceIds.tv_progress, false)
            } else {
                if (this.userRole == userRole &&
                    LiveEventType.RECORD.code != item.courseType) {
                    //老师，直播不可见:显示不可见
                    if (item.isView == 1) {
                        holder.setVisible(ResourceIds.tv_invisible, true)
                    }
                    holder.setText(ResourceIds.tv_chapter_count, item.allNumber.toString() + "节")
                    holder.setVisible(ResourceIds.tv_progress, false)
                } else {
                    //学生
                    holder.setText(ResourceIds.tv_chapter_count,
                        "" + item.allNumber + "节" + "    " + "完成")
                    // Progress is the finished count divided by allNumber, times 100, truncated;
                    // recorded courses use lbEndNumber and live ones use endNumber, so 1 of 3
                    // gives 33%. With allNumber 0 and nothing finished, the division gives NaN,
                    // which toInt turns into 0%.
                    if (LiveEventType.RECORD.code == item.courseType) {
                        holder.setText(ResourceIds.tv_progress,
                            (100 * item.lbEndNumber.div(item.allNumber.toDouble())).toInt()
                                .toString() + "%")
                    } else {
                        holder.setText(ResourceIds.tv_progress,
                            (100 * item.endNumber.div(item.allNumber.toDouble())).toInt()
                                .toString() + "%")
                    }
                }
            }

            // Runs last so it overrides whatever state tag the branches above chose for type 1
            // rows.
            if (holder.itemViewType == 1) {//去直播，隐藏下方直播状态
                holder.setGone(ResourceIds.layout_course_state, true)
            }
        }
    }
}
