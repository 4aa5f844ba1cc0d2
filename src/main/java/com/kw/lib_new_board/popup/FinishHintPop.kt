/*
 * Builds a popup where the user picks a duration from 10 to 60 minutes in ten-minute steps, and
 * where a minutes-and-seconds countdown is shown. A cyclic picker from PikerUtils is attached to
 * the selection text view. It reports choices through onOptionsSelected, which stores the minutes
 * in selectedMinutes. Cancel and confirm clicks go to the caller's listener, which can read
 * selectedMinutes. startCountdown runs a timer that rewrites the time text every second and
 * dismisses the popup when the timer ends.
 */
package com.kw.lib_new_board.popup

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bigkoo.pickerview.view.BasePickerView
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.PikerUtils
import com.kw.lib_new_board.R

class FinishHintPop(ctx: Context, onclick: View.OnClickListener) : BasePop(ctx),
    PikerUtils.OnOptionsSelectListener {
    private var timerText: TextView? = null
    private var timeSelectView: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var container: CardView? = null
    private var pickerUtils: PikerUtils? = null
    private var timePicker: BasePickerView? = null
    /**
     * onOptionsSelected turns a received index n into (n+1)*10 minutes. That matches these labels
     * only while they stay ten-minute steps starting at ten.
     */
    private val durations = arrayListOf("10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟")
    /**
     * Starts at 10, the first label, and keeps that value until the picker reports a selection.
     */
    var selectedMinutes = 10
        private set

    init {
        menuView = inflater.inflate(R.layout.class_finish_hint_pop, null)
        timerText = menuView.findViewById(R.id.hint_time_T)
        timeSelectView = menuView.findViewById(R.id.hint_select_T)
        cancelButton = menuView.findViewById(R.id.hint_cancel_T)
        confirmButton = menuView.findViewById(R.id.hint_confirm_T)
        container = menuView.findViewById(R.id.hint_C)
        // The container's height is set to popupCardHeight, and the cast requires the card's
        // parent to be a LinearLayout.
        val layoutParams = container!!.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = AppSettings.popupCardHeight
        // Width is videoTileHeight plus the height just set, so both follow the AppSettings values.
        layoutParams.width = AppSettings.videoTileHeight + layoutParams.height
        pickerUtils = PikerUtils(ctx)
        // The picker is bound to timeSelectView and to the hint_select_T id, and it offers the six
        // duration labels.
        timePicker = pickerUtils!!.showCyclicOptionsPicker(timeSelectView, durations, R.id.hint_select_T)
        pickerUtils!!.setOptionsListener(this)
        // The picker's dialog is adjusted only when one exists. Its container becomes screenHeight
        // wide with no side margins and is pinned to the bottom.
        val dialog: Dialog = timePicker!!.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                AppSettings.screenHeight,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            timePicker!!.dialogContainerLayout.layoutParams = params
            val dialogWindow: Window? = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        // Tapping the selection text opens the picker. It is not opened automatically at
        // construction.
        timeSelectView!!.setOnClickListener { timePicker!!.show() }
        cancelButton!!.setOnClickListener(onclick)
        confirmButton!!.setOnClickListener(onclick)
        setOutsideTouchable(false)
        setContentView(menuView)
    }

    override fun onOptionsSelected(options1: Int, options2: Int) {
        // For example, an index of 2 gives (2+1)*10 = 30 minutes, matching the label at that
        // position.
        selectedMinutes = (options2 + 1) * 10
    }

    // Counts down for at most five minutes, then dismisses the popup
    fun startCountdown(l: Long) {
        // The duration is capped at 300000 ms: a value of 600000 runs for five minutes, while
        // 120000 runs as given. The timer ticks every 1000 ms.
        val time = object : CountDownTimer(if (l > 300000) 300000 else l, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // For example, 125000 ms gives 125 seconds, so min is 2 and sec is 5, and the text
                // reads 2分05. Because of the cap, min stays below 5.
                val seconds = millisUntilFinished / 1000
                val minute = seconds / 60
                val hour = minute / 60
                val min = minute % 60
                val sec = seconds % 60
                timerText!!.text =
                    "$min" + "分" + if (sec < 10) "0$sec" else sec

            }

            override fun onFinish() {
                // When the timer runs out, the popup closes without any button being pressed.
                dismiss()
            }
        }
        time.start()
    }
}
