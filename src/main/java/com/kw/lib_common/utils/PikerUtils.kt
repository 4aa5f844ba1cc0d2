package com.kw.lib_common.utils

import android.content.Context
import android.widget.TextView
import com.bigkoo.pickerview.view.BasePickerView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 功能：选择器封装，选中后把选项或时间写入对应的 TextView，并回调选项 id 与下标或时间文本
 */
class PikerUtils(private val context: Context) {
    private var optionsListener: OptionsSelectListener? = null
    private var timeListener: TimeSelectListener? = null

    interface OptionsSelectListener {
        fun onOptionsSelected(optionId: Int, option1: Int)
    }

    /** The options listener under the name FinishHintPop uses. */
    interface OnOptionsSelectListener : OptionsSelectListener

    interface TimeSelectListener {
        fun onTimeSelected(time: String?)
    }

    fun setOptionsListener(listener: OptionsSelectListener) {
        optionsListener = listener
    }

    fun setTimeListener(listener: TimeSelectListener) {
        timeListener = listener
    }

    fun showOptionsPicker(textView: TextView, options: List<String>, optionId: Int): OptionsPickerView<String> =
        OptionsPickerView(context, options) { index ->
            textView.text = options[index]
            optionsListener?.onOptionsSelected(optionId, index)
        }

    /** The picker of a list that wraps around (the dialog's wheel); it reports as showOptionsPicker does. */
    fun showCyclicOptionsPicker(textView: TextView?, options: List<String>, optionId: Int): BasePickerView =
        showOptionsPicker(textView!!, options, optionId)

    /** mode 2 picks a date ("yyyy-MM-dd"), 3 a time of day ("HH:mm"). */
    fun showTimePicker(textView: TextView, mode: Int): TimePickerView {
        val format = SimpleDateFormat(if (mode == 3) "HH:mm" else "yyyy-MM-dd", Locale.CHINA)
        return TimePickerView(context, mode != 3) { date ->
            textView.text = format.format(date)
            timeListener?.onTimeSelected(textView.text.toString())
        }
    }
}
