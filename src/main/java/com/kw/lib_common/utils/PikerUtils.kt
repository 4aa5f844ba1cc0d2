package com.kw.lib_common.utils

import android.content.Context
import android.widget.TextView
import com.bigkoo.pickerview.view.OptionsPickerView

/**
 * 功能：选择器封装，选中后把选项写入对应的 TextView 并回调选项 id 与下标
 */
class PikerUtils(private val context: Context) {
    private var optionsListener: OptionsSelectListener? = null

    interface OptionsSelectListener {
        fun onOptionsSelected(optionId: Int, option1: Int)
    }

    fun setOptionsListener(listener: OptionsSelectListener) {
        optionsListener = listener
    }

    fun showOptionsPicker(textView: TextView, options: List<String>, optionId: Int): OptionsPickerView<String> =
        OptionsPickerView(context, options) { index ->
            textView.text = options[index]
            optionsListener?.onOptionsSelected(optionId, index)
        }
}
