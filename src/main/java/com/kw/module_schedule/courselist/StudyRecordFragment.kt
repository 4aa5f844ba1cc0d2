/*
 * Shows a user's live and recorded session time as a scrollable line chart, with a summary panel
 * for the tapped point. Once the view exists and the page is visible, loadArguments reads the
 * period mode and role from the arguments, and the first time per view loadRecords fetches the
 * records through NetworkApi. On success, setupChart builds three series (the total, then the two
 * per-type series) and highlights the newest point. That highlight reaches updateHighlight through
 * the chart's selection listener, and updateHighlight marks the selected entry in every series and
 * writes its values into the summary views. onDestroyView resets the one-shot flag, so a rebuilt
 * view loads again.
 */
package com.kw.module_schedule.courselist

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.example.codeutils.utils.DateUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.StudyRecordItem
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_schedule.R

import org.greenrobot.eventbus.EventBus
import java.util.Locale

/** 学习/教学时长记录折线图页面 */
class StudyRecordFragment : BaseFragment(), OnChartValueSelectedListener {

    // The views of study_record, looked up by id in place of kotlinx.android.synthetic.
    private val chart: LineChart get() = requireView().findViewById(R.id.chart)
    /**
     * Each getter looks the view up again on every access, and requireView throws when the
     * fragment has no view, so these are only usable between onViewCreated and onDestroyView.
     */
    private val zb_type: TextView get() = requireView().findViewById(R.id.zb_type)
    private val lb_type: TextView get() = requireView().findViewById(R.id.lb_type)
    private val choose_all_text: TextView get() = requireView().findViewById(R.id.choose_all_text)
    private val all_time: TextView get() = requireView().findViewById(R.id.all_time)
    private val all_dw: TextView get() = requireView().findViewById(R.id.all_dw)
    private val lb_time: TextView get() = requireView().findViewById(R.id.lb_time)
    private val lb_dw: TextView get() = requireView().findViewById(R.id.lb_dw)
    private val zb_time: TextView get() = requireView().findViewById(R.id.zb_time)
    private val zb_dw: TextView get() = requireView().findViewById(R.id.zb_dw)

    /**
     * viewCreated and visible together gate the first load; loadArguments starts a request only
     * when both are true.
     */
    private var viewCreated = false
    private var visible = false
    /**
     * Period mode: 0 selects daily values in minutes, 1 weekly values and any other value monthly
     * values, the last two shown in hours.
     */
    private var clueType = 0
    /**
     * Largest total found by createSumDataSet; the left axis top is derived from it. Nothing here
     * sets it back to zero, so it holds the largest total built by this fragment instance.
     */
    private var maxValue = 0f
    /**
     * Makes loadRecords run once per view; cleared before the request and set again in
     * onDestroyView.
     */
    private var firstLoad = true
    /**
     * Each record's list position becomes its x value in every series, and the formatter and
     * initial highlight treat the last record as the current period.
     */
    private var records = listOf<StudyRecordItem>()
    private var identity = ""

    override fun getLayoutId(): Int {
        return R.layout.study_record
    }

    override fun updateTitles() {
        // Only the student code gets the study titles; every other identity gets the teaching
        // titles.
        if (identity == UserRole.STUDENT.code) {
            zb_type.text = "直播学习"
            lb_type.text = "录播学习"
        } else {
            zb_type.text = "直播教学"
            lb_type.text = "录播上传"
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        loadArguments()
    }

    /**
     * The hint can arrive before or after onViewCreated. Whichever of the two comes second finds
     * both flags set and triggers the load, and later visibility changes are stopped by firstLoad.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            visible = true
            initData()
        } else {
            visible = false
        }
    }

    private fun loadArguments() {
        // Both !! operators throw when the fragment has no argument bundle or the bundle has no
        // "identity" string.
        clueType = arguments!!.getInt("clueType")
        identity = arguments!!.getString("identity")!!
        if (viewCreated && visible) {
            // The flag is cleared before the request goes out, so a failed request is not repeated
            // until the view is recreated.
            if (firstLoad) {
                firstLoad = false
                loadRecords()
            }
        }
    }

    override fun initData() {
        loadArguments()
    }

    private fun loadRecords() {
        // The server period key follows clueType: 0 sends day, 1 sends week and anything else
        // sends month.
        val params = mutableMapOf(
            "type" to when (clueType) {
                0 -> "day"
                1 -> "week"
                else -> "month"
            }
        )
        NetworkApi.getService().getStudyRecords(
            identity,
            params,
            ApiObserver(getHostContext() as Activity?,
                true,
                object : ApiCallback<List<StudyRecordItem>> {
                    override fun onSucceeded(data: List<StudyRecordItem>) {
                        records = data.toMutableList()
                        // The response can arrive after onDestroyView. With no view, the chart
                        // getters would throw, so only the records are stored.
                        if (view == null) return
                        setupChart()
                        // Scrolls to the last x and selects it in data set 0, which is the total
                        // series after the reversal in setupChart. MPAndroidChart's highlightValue
                        // calls the selection listener, so onValueSelected fills the summary for
                        // the newest period.
                        chart.moveViewToX((records.size - 1).toFloat())
                        chart.highlightValue((records.size - 1).toFloat(), 0)
                        // The event is posted only in daily mode.
                        if (clueType == 0) {
                            val messageEvent = MessageEvent()
                            messageEvent.data = "记录页切换"
                            EventBus.getDefault()
                                .post(messageEvent)
                        }

                    }

                    // Failures are ignored, and the chart keeps whatever it showed before.
                    override fun onFailed(errorCode: Int) {}
                }
            )
        )
    }

    private fun setupChart() {
        val lbData = mutableListOf<Float>()
        val zbData = mutableListOf<Float>()
        val sets = mutableListOf<ILineDataSet>()
        // Type 1 reads the zb times and type 2 the lb times. The loop copies set 0's y values into
        // lbData and set 1's into zbData, and createSumDataSet only adds the two lists together,
        // so their order does not change the totals.
        sets.add(createDataSet(1))
        sets.add(createDataSet(2))
        for (index in 0 until sets.size) {
            val set = sets[index] as LineDataSet
            for (entryIndex in 0 until set.values.size) {
                val entry = set.values[entryIndex] as Entry
                if (index == 0) {
                    lbData.add(entry.y)
                } else {
                    zbData.add(entry.y)
                }
            }
        }
        // This must run before the left axis is configured below, because it updates maxValue,
        // which sets the axis maximum.
        sets.add(createSumDataSet(lbData, zbData))
        // After reversal the order is total, type 2, type 1. updateHighlight depends on these
        // indices: 0 fills the overall panel, 1 the lb views and 2 the zb views.
        sets.reverse()

        with(chart) {
            setTouchEnabled(true)
            description.isEnabled = false
            setOnChartValueSelectedListener(this@StudyRecordFragment)
            setExtraBottomOffset(15f)
            setMinOffset(0f)
            setDragOffsetX(15f)
            isDragEnabled = true
            setScaleEnabled(false)
            setDragDecelerationFrictionCoef(.9f)
            xAxis.apply {
                setPosition(XAxis.XAxisPosition.BOTTOM)
                setTextColor(Color.WHITE)
                setAxisMinimum(0f)
                // Number of points meant to fit the width: 4 for weekly mode and 7 for the daily
                // and monthly modes.
                var division = 7f
                if (clueType != 0) {
                    if (clueType == 1) {
                        division = 4f
                    }
                }
                // The horizontal scale is records.size divided by division. For example, 28 daily
                // records divided by 7 gives 4, so about seven points fill the width and the rest
                // are reached by dragging.
                zoom(records.size / division, 1f, 0f, 0f)
                setTextSize(12f)
                setGridColor(Color.parseColor("#00000000"))
                setAxisLineColor(Color.parseColor("#00000000"))
                setGranularity(1f)
                setValueFormatter(object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // Any exception, such as an x outside records or a day_time shorter than
                        // ten characters, leaves the label empty.
                        var text = ""
                        try {
                            if (clueType == 0) {
                                // Takes characters 5 to 9 of day_time and turns dashes into dots.
                                // The label becomes 今天 when day_time equals DateUtils.today()
                                // exactly.
                                text = records[value.toInt()].day_time.substring(5, 10).replace("-", ".")
                                val today = DateUtils.today()
                                if (today == records[value.toInt()].day_time) {
                                    text = "今天"
                                }
                            } else if (clueType == 1) {
                                text = records[value.toInt()].week
                                if (value.toInt() == records.size - 1) {
                                    text = "本周"
                                }
                            } else if (clueType == 2) {
                                // Characters 5 and 6 of month_time are parsed as an integer, which
                                // drops a leading zero: 03 becomes 3月.
                                text = "${records[value.toInt()].month_time.substring(5, 7).toInt()}月"
                                if (value.toInt() == records.size - 1) {
                                    text = "本月"
                                }
                            }
                        } catch (e: Exception) {
                        }
                        return text
                    }
                })
            }
            val axisLeft = axisLeft
            val axisRight = axisRight
            axisRight.isEnabled = false
            axisLeft.apply {
                setTextSize(12f)
                setTextColor(Color.WHITE)
                setGridColor(Color.parseColor("#00000000"))
                setAxisLineColor(Color.parseColor("#00000000"))
                // The second argument forces exactly four evenly spaced labels between the axis
                // minimum and maximum.
                setLabelCount(4, true)
                setXOffset(15f)
                setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                // Adds headroom above the largest total: a 40-minute maximum in daily mode gives
                // an axis top of 50, and the hour modes add 5.
                setAxisMaximum(maxValue + if (clueType == 0) 10 else 5)
                setAxisMinimum(0f)
            }
            animateX(500)
            data = LineData(sets)
        }
        val legend = chart.legend
        legend.apply {
            isEnabled = false
        }
    }

    override fun onValueSelected(entry: Entry, highlight: Highlight) {
        updateHighlight(entry.x)
    }

    override fun onNothingSelected() {
        // -100 matches no entry, because x values run from 0 to size-1. Every icon is cleared,
        // while the text views keep their last values.
        updateHighlight(-100f)
    }

    /**
     * Walks every series, puts a marker icon only on entries whose x equals selectedIndex, and
     * fills the summary views from those entries.
     */
    private fun updateHighlight(selectedIndex: Float) {
        for (setIndex in 0 until chart.data.dataSets.size) {
            val set = chart.data.getDataSetByIndex(setIndex) as LineDataSet
            val entries = ArrayList<Entry>()
            for (entryIndex in 0 until set.values.size) {
                val entry = set.values[entryIndex] as Entry
                if (selectedIndex == entry.x) {
                    if (setIndex == 0) {
                        entry.icon = resources.getDrawable(R.drawable.line_first)
                        if (clueType == 0) {
                            if (identity == UserRole.TEACHER.code) {
                                // records is indexed by the chart x value, which works because
                                // createDataSet and createSumDataSet use each record's list
                                // position as x.
                                choose_all_text.text = "${records[selectedIndex.toInt()].day_time.substring(5, 10)
                                    .replace("-", ".")}教学"
                            } else {
                                choose_all_text.text = "${records[selectedIndex.toInt()].day_time.substring(5, 10)
                                    .replace("-", ".")}学习"
                            }
                            all_time.text = "${entry.y.toInt()}"
                            all_dw.text = "分钟"
                        } else {
                            if (identity == UserRole.TEACHER.code) {
                                // In weekly mode the label is the week text alone for both roles;
                                // only the monthly label gets a role suffix.
                                choose_all_text.text = if (clueType == 1) {
                                    records[selectedIndex.toInt()].week
                                } else {
                                    "${records[selectedIndex.toInt()].month_time}教学"
                                }
                            } else {
                                choose_all_text.text = if (clueType == 1) {
                                    records[selectedIndex.toInt()].week
                                } else {
                                    "${records[selectedIndex.toInt()].month_time}学习"
                                }
                            }
                            // Hour modes show one decimal, matching the rounding done in
                            // createDataSet.
                            all_time.text = String.format("%.1f", entry.y)
                            all_dw.text = "小时"
                        }
                    } else {
                        entry.icon = resources.getDrawable(R.drawable.line_second)
                        if (clueType == 0) {
                            if (setIndex == 1) {
                                lb_time.text = "${entry.y.toInt()}"
                                lb_dw.text = "分钟"
                            } else {
                                zb_time.text = "${entry.y.toInt()}"
                                zb_dw.text = "分钟"
                            }
                        } else {
                            if (setIndex == 1) {
                                lb_time.text = String.format("%.1f", entry.y)
                                lb_dw.text = "小时"
                            } else {
                                zb_time.text = String.format("%.1f", entry.y)
                                zb_dw.text = "小时"
                            }
                        }
                    }
                } else {
                    entry.icon = null
                }
                entries.add(entry)
            }
            // The rebuilt list holds the same Entry objects, with their icons updated.
            set.values = entries
        }
        // The data object recomputes its bounds and the chart then redraws from it, so the icon
        // changes become visible.
        chart.data.notifyDataChanged()
        chart.notifyDataSetChanged()
    }

    /**
     * Builds the total series. Both lists must hold records.size values, or the indexing throws.
     * For example, 30 and 15 give an entry with y 45.
     */
    private fun createSumDataSet(lbData: MutableList<Float>, zbData: MutableList<Float>): LineDataSet {
        val entries = mutableListOf<Entry>()
        for (index in 0 until records.size) {
            val sum = lbData[index] + zbData[index]
            if (maxValue < sum) {
                maxValue = sum
            }
            entries.add(Entry(index.toFloat(), sum))
        }
        val set1 = LineDataSet(entries, "DataSet 1")
        with(set1) {
            setDrawValues(false)
            // Icons are drawn and circles hidden, so only the marker set by updateHighlight shows
            // at the selected point.
            setDrawIcons(true)
            setDrawCircles(false)
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            setColor(Color.parseColor("#b4f86d"))
            setLineWidth(4f)
            setCircleHoleColor(Color.parseColor("#CCFFFFFF"))
            setCircleHoleRadius(8f)
            setCircleRadius(16f)
            setCircleColor(Color.parseColor("#33FFFFFF"))
            setDrawFilled(true)
            // R.color.fill is loaded as a drawable and fills the area under the total line.
            setFillDrawable(ContextCompat.getDrawable(getHostContext()!!, R.color.fill))
            setHighLightColor(Color.parseColor("#7AFFFFFF"))
        }
        return set1
    }

    private fun createDataSet(type: Int): LineDataSet {
        val entries = mutableListOf<Entry>()
        for (index in 0 until records.size) {
            // Daily mode keeps raw minutes, while the other modes convert the value to hours.
            val data = if (clueType == 0) {
                if (identity == UserRole.TEACHER.code) {
                    if (type == 1) {
                        records[index].zbTeachTime
                    } else {
                        records[index].lbTeachTime
                    }
                } else {
                    if (type == 1) {
                        records[index].zbStudyTime
                    } else {
                        records[index].lbStudyTime
                    }
                }
            } else {
                if (identity == UserRole.TEACHER.code) {
                    if (type == 1) {
                        // Divides by 60, formats with one decimal and parses the text back, which
                        // rounds. For example, 95 minutes gives 1.583, then "1.6", then 1.6f.
                        // Locale.US keeps a dot as the separator, so toFloat parses it whatever
                        // the device locale.
                        String.format(Locale.US, "%.1f", records[index].zbTeachTime / 60f).toFloat()
                    } else {
                        String.format(Locale.US, "%.1f", records[index].lbTeachTime / 60f).toFloat()
                    }
                } else {
                    if (type == 1) {
                        String.format(Locale.US, "%.1f", records[index].zbStudyTime / 60f).toFloat()
                    } else {
                        String.format(Locale.US, "%.1f", records[index].lbStudyTime / 60f).toFloat()
                    }
                }
            }
            entries.add(Entry(index.toFloat(), data))
        }
        val set1 = LineDataSet(entries, "DataSet 1")
        with(set1) {
            setDrawValues(false)
            setDrawIcons(true)
            setDrawCircles(false)
            setMode(LineDataSet.Mode.HORIZONTAL_BEZIER)
            // Type 1 (the zb series) and type 2 (the lb series) get different line colours;
            // neither is filled.
            setColor(if (type == 1) Color.parseColor("#dfc388") else Color.parseColor("#57e0ff"))
            setLineWidth(2f)
            setCircleHoleColor(Color.parseColor("#CCFFFFFF"))
            setCircleHoleRadius(2f * 2)
            setCircleRadius(4f * 2)
            setCircleColor(Color.parseColor("#33FFFFFF"))
            setHighLightColor(Color.parseColor("#7AFFFFFF"))
            setDrawFilled(false)
            setFillColor(Color.parseColor("#00000000"))

        }
        return set1
    }

    /**
     * Setting firstLoad back to true makes the next view fetch again; records and maxValue are
     * kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        firstLoad = true

    }

    /**
     * The loading hooks required by BaseFragment do nothing here.
     */
    override fun onLoadStart() {
    }

    override fun onLoadEnd() {
    }

}
