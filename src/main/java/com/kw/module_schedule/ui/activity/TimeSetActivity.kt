/*
 * Lets the user change a schedule item's date, start time and end time, then saves them to the
 * server. loadData reads the ScheduleBean.ListBean passed under "ListBean", splits its start
 * timestamp into a date and clock times, and shows them. Tapping a field opens a picker through
 * PikerUtils, and the picked value comes back through onTimeSelected, which uses clickedId to
 * decide which field it belongs to and checks the start/end pair. Tapping the title's right text
 * builds an UpDetailBean from the stored strings and posts it. On success the bean goes back to
 * the caller and the screen closes.
 */
package com.kw.module_schedule.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.view.TimePickerView
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.ScheduleBean
import com.kw.lib_common.bean.UpDetailBean
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.utils.PikerUtils
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts

class TimeSetActivity : BaseActivity(), PikerUtils.TimeSelectListener {
    private var startTime: String? = null
    private var endTime: String? = null
    private var date: String? = null
    private var pickerUtils: PikerUtils? = null
    /**
     * Id of the last tapped view. onTimeSelected reads it to route the picked value, so it must be
     * set before a picker is shown.
     */
    private var clickedId: Int = 0
    private var pickerView: TimePickerView? = null
    /**
     * Set in loadData. The save branch of onClick reads it, so a save tap before loadData runs
     * would throw.
     */
    private lateinit var itemBean: ScheduleBean.ListBean


    override fun initParams() {
        setTitleText("课程详情")
        titleRightText.setText("完成")
    }

    override fun initViews() {
        findViewById<TextView>(ScheduleIds.time_set_date).setOnClickListener(this)
        findViewById<TextView>(ScheduleIds.time_set_start).setOnClickListener(this)
        findViewById<TextView>(ScheduleIds.time_set_end).setOnClickListener(this)
        pickerUtils = PikerUtils(this@TimeSetActivity)
        // Values picked in the picker are delivered back to this activity's onTimeSelected.
        pickerUtils!!.setTimeListener(this)
    }

    override fun getLayoutId() = ScheduleLayouts.activity_time_set


    override fun initData() {

    }

    override fun loadData() {
        // The fixed offsets expect a timestamp shaped like "<date> HH:mm...": characters 0-9 give
        // the date and characters 11-15 give the clock time, such as "09:30". A missing start time
        // throws here.
        itemBean = intent.getSerializableExtra("ListBean") as ScheduleBean.ListBean
        date = itemBean.chapterStartTime!!.substring(0,10)
        startTime = itemBean.chapterStartTime!!.substring(11,16)
        // An empty or absent end time leaves endTime as "" rather than null.
        endTime = if (StringUtils.isNotEmpty(itemBean.chapterEndTime))itemBean.chapterEndTime!!.substring(11,16) else ""
        findViewById<TextView>(ScheduleIds.time_set_date).setText(date)
        findViewById<TextView>(ScheduleIds.time_set_start).setText(startTime)
        findViewById<TextView>(ScheduleIds.time_set_end).setText(endTime)

    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Recorded on every click, including the save button, before any picker opens.
        clickedId = v.id
        when (v.id) {
            ScheduleIds.time_set_date -> {
                pickerView = pickerUtils!!.showTimePicker(findViewById<TextView>(ScheduleIds.time_set_date),2)
                pickerView!!.show()
            }
            ScheduleIds.time_set_start -> {
                pickerView = pickerUtils!!.showTimePicker(findViewById<TextView>(ScheduleIds.time_set_start),3)
                pickerView!!.show()
            }
            ScheduleIds.time_set_end -> {
                pickerView = pickerUtils!!.showTimePicker(findViewById<TextView>(ScheduleIds.time_set_end),3)
                pickerView!!.show()
            }
            ScheduleIds.title_right_text -> {
                val chapterId = itemBean.chapterId!!
                // Both timestamps share one date and get ":00" seconds back, so start "09:30"
                // becomes "<date> 09:30:00". An empty end is sent as none.
                val s = "$date $startTime:00"
                val e = if (StringUtils.isNotEmpty(endTime)) "$date $endTime:00" else null
                updateDetail(UpDetailBean(chapterId, null, s, e))
            }
        }
    }


    /**
     * A start or end value is stored only if it passes every check. On rejection the field's text
     * is cleared, but the stored field keeps its previous value. Date picks are stored without any
     * check.
     */
    override fun onTimeSelected(time: String?) {
        when (clickedId) {
            ScheduleIds.time_set_date -> {
                date = time
            }
            ScheduleIds.time_set_start -> {
                if (DateUtils.parseTime(time,"HH:mm") > DateUtils.parseTime(endTime,"HH:mm")){
                    showToast("开始时间不能大于结束时间")
                    findViewById<TextView>(ScheduleIds.time_set_start).setText("")
                    return
                }
                // The offsets are in milliseconds: 20*60*1000 is 20 minutes and 600*60*1000 is 10
                // hours. Start 09:30 with end 09:45 fails here, because 09:50 is later than 09:45.
                // Start 08:00 with end 18:30 fails the next check, because 18:00 is earlier than
                // 18:30.
                if (DateUtils.parseTime(time,"HH:mm")+20*60*1000 > DateUtils.parseTime(endTime,"HH:mm")){
                    showToast("课程时长应至少20分钟")
                    findViewById<TextView>(ScheduleIds.time_set_start).setText("")
                    return
                }else if (DateUtils.parseTime(time,"HH:mm")+600*60*1000 < DateUtils.parseTime(endTime,"HH:mm")){
                    showToast("课程时长应最多10小时")
                    findViewById<TextView>(ScheduleIds.time_set_start).setText("")
                    return
                }
                startTime = time
            }
            ScheduleIds.time_set_end -> {
                // Uses the same three rules as the start branch, measured from the stored start
                // time.
                if (DateUtils.parseTime(startTime,"HH:mm") > DateUtils.parseTime(time,"HH:mm")){
                    showToast("结束时间不能小于开始时间")
                    findViewById<TextView>(ScheduleIds.time_set_end).setText("")
                    return
                }
                if (DateUtils.parseTime(startTime,"HH:mm")+20*60*1000 > DateUtils.parseTime(time,"HH:mm")){
                    showToast("课程时长应至少20分钟")
                    findViewById<TextView>(ScheduleIds.time_set_end).setText("")
                    return
                }else if (DateUtils.parseTime(startTime,"HH:mm")+600*60*1000 < DateUtils.parseTime(time,"HH:mm")){
                    showToast("课程时长应最多10小时")
                    findViewById<TextView>(ScheduleIds.time_set_end).setText("")
                    return
                }
                endTime = time
            }
        }
    }

    override fun onResultOk() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?) = true


    /**
     * On success the sent bean goes back to the caller under "backTime" with result code 100, and
     * then the screen closes. onFailed does nothing, so the screen stays open.
     */
    private fun updateDetail(detailBean: UpDetailBean) {
        NetworkApi.getApi().updateDetail(detailBean, ApiObserver(this,true,object :ApiCallback<String>{
            override fun onSucceeded(data: String?) {
                showToast("更新成功")
                val data = Intent()
                data.putExtra("backTime", detailBean)
                setResult(100,data)
                finish()
            }

            override fun onFailed(code: Int) {

            }

        }))
    }
}
