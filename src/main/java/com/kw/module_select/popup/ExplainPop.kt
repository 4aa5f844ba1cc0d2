/*
 * Shows an explanation popup with a single confirm button, whose click goes to the caller's
 * listener. A touch released outside the card dismisses it.
 */
package com.kw.module_select.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.module_select.R

@SuppressLint("ClickableViewAccessibility")
class ExplainPop(ctx: Context, onClick: View.OnClickListener) : BasePop(ctx) {
    private lateinit var confirmButton: TextView

    init {
        mMenuView = inflater.inflate(R.layout.select_pop_explain, null)
        // The confirm click is passed straight to the caller, so closing the popup on confirm is
        // left to that listener.
        confirmButton = mMenuView.findViewById(R.id.pop_explain_confirm)
        confirmButton.setOnClickListener(onClick)
        setContentView(mMenuView)
        // Dismiss when a touch is released outside the card
        mMenuView.setOnTouchListener { _, event ->
            val top = mMenuView.findViewById<CardView>(R.id.pop_explain_L).top
            val bottom = mMenuView.findViewById<CardView>(R.id.pop_explain_L).bottom
            val left = mMenuView.findViewById<CardView>(R.id.pop_explain_L).left
            val right = mMenuView.findViewById<CardView>(R.id.pop_explain_L).right
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Only the release is tested, against the card's top, bottom, left and right edges. A
            // release above and to the left of the card meets two conditions and calls dismiss()
            // twice.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
                if (y > bottom) {
                    dismiss()
                }
                if (x < left) {
                    dismiss()
                }
                if (x > right) {
                    dismiss()
                }
            }
           // Consuming every event keeps ACTION_UP coming to this listener and stops touches
           // reaching whatever lies beneath.
           true
        }
    }
}
