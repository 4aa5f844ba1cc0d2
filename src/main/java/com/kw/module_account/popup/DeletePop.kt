/*
 * Shows a confirm-or-cancel popup from one layout and wires both buttons to the single listener
 * the caller supplies, which must tell them apart by view id. A touch listener on the root
 * dismisses the popup when a touch is released outside the card's rectangle on any side. It
 * returns true for every event so that ACTION_UP keeps being delivered.
 */
package com.kw.module_account.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.module_account.R

@SuppressLint("ClickableViewAccessibility")
class DeletePop(ctx: Context, onClick: View.OnClickListener) : BasePop(ctx) {
    private val confirmButton: TextView
    private val cancelButton: TextView

    init {
        val inflater = inflater.inflate(R.layout.account_pop_del, null)
        mMenuView = inflater
        confirmButton = mMenuView.findViewById(R.id.pop_order_confirm)
        cancelButton = mMenuView.findViewById(R.id.pop_order_cancel)
        confirmButton.setOnClickListener(onClick)
        cancelButton.setOnClickListener(onClick)
        contentView = mMenuView
        // Dismiss when the touch is released outside the card
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The card is looked up and cast to CardView once for each edge; the cast throws
                // if the view with that id is not a CardView.
                val height = (mMenuView.findViewById<View>(R.id.pop_order_C) as CardView).top
                val bottom = (mMenuView.findViewById<View>(R.id.pop_order_C) as CardView).bottom
                val left = (mMenuView.findViewById<View>(R.id.pop_order_C) as CardView).left
                val right = (mMenuView.findViewById<View>(R.id.pop_order_C) as CardView).right
                val y = event.y.toInt()

                val x = event.x.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    // Each edge is tested on its own. With the card at x 40..680 and y 300..700, a
                    // release at (20, 200) passes both y < top and x < left, so dismiss() runs
                    // twice.
                    if (y < height) {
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
                return true
            }
        })
    }
}
