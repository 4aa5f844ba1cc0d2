/*
 * Shows the settings popup, which holds two switches, a mode button and a leave button. Both
 * buttons forward to the one click listener from the caller. The switches are left to callers
 * through switchOne and switchTwo, and setModeText relabels the mode button. The popup sizes to
 * its content and, like the pen popup, closes when a touch lifts outside its card.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_new_board.R
import com.kyleduo.switchbutton.SwitchButton

class SettingPop @SuppressLint("ClickableViewAccessibility") constructor(
    context: Context,
    onClick: View.OnClickListener,
    dismissListener: PopupWindow.OnDismissListener,
    teacherid: String
) : BasePop(
    context
) {
    private var modeBtn: TextView
    private var leaveBtn: TextView
    var switchOne: SwitchButton
        private set
    var switchTwo: SwitchButton
        private set

    init {
        mMenuView = inflater.inflate(R.layout.class_set_pop, null)
        switchOne = mMenuView.findViewById(R.id.set_pop_switch_one)
        switchTwo = mMenuView.findViewById(R.id.set_pop_switch_two)
        modeBtn = mMenuView.findViewById(R.id.set_pop_mode)
        leaveBtn = mMenuView.findViewById(R.id.set_pop_leave)
        val setCard: CardView = mMenuView.findViewById(R.id.set_pop_L)
        // Both buttons share one listener, so it must tell them apart by the view it receives.
        modeBtn.setOnClickListener(onClick)
        leaveBtn.setOnClickListener(onClick)
        // When ValueMatcher rejects teacherid, the leave button gets the leave-classroom text;
        // otherwise the layout's own text stays.
        if (!ValueMatcher.matches(teacherid)) {
            leaveBtn.setText("离开课堂")
        }
        // Wrapping both dimensions lets the window take the card's measured size.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = mMenuView
        setOnDismissListener(dismissListener)
        //点击卡片以外的区域时关闭弹窗
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val t = mMenuView.findViewById<CardView>(R.id.set_pop_L).top
                val b = mMenuView.findViewById<CardView>(R.id.set_pop_L).bottom
                val l = mMenuView.findViewById<CardView>(R.id.set_pop_L).left
                val r = mMenuView.findViewById<CardView>(R.id.set_pop_L).right

                val y = event.y.toInt()
                val x = event.x.toInt()

                // Same rule as the pen popup: on ACTION_UP outside any edge of the card the popup
                // closes, and returning true is what lets the UP arrive at all.
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        if (y < t) {
                            dismiss()
                        }
                        if (y > b) {
                            dismiss()
                        }
                        if (x < l) {
                            dismiss()
                        }
                        if (x > r) {
                            dismiss()
                        }

                    }
                }

                return true
            }
        })
    }

    fun setModeText(isSpeaker: Boolean) {
        // true shows the speaker label, false the earphone label.
        modeBtn.text = if (isSpeaker) "扬声器" else "耳机"
    }


}
