/*
 * Shows a popup with a text field plus confirm and cancel buttons, both tied to the caller's
 * single listener, which tells them apart by view id. editText is public so the caller can read
 * what was typed when confirm is clicked. The root's touch listener dismisses the popup when a
 * touch is released outside the card. It consumes every event, which keeps ACTION_UP coming to it.
 */
package com.kw.module_account.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.module_account.R

@SuppressLint("ClickableViewAccessibility")
class EditPop(ctx: Context, onClick: View.OnClickListener) : BasePop(ctx) {
    private val confirmButton: TextView
    private val cancelButton: TextView
    val editText: EditText

    init {
        val inflater = inflater.inflate(R.layout.account_pop_edit, null)
        mMenuView = inflater
        confirmButton = mMenuView.findViewById(R.id.pop_edit_confirm)
        cancelButton = mMenuView.findViewById(R.id.pop_edit_cancel)
        editText = mMenuView.findViewById(R.id.pop_edit_text)

        confirmButton.setOnClickListener(onClick)
        cancelButton.setOnClickListener(onClick)
        contentView = mMenuView
        // Dismiss when the touch is released outside the card
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val height = (mMenuView.findViewById<View>(R.id.pop_edit_C) as CardView).top
                val bottom = (mMenuView.findViewById<View>(R.id.pop_edit_C) as CardView).bottom
                val left = (mMenuView.findViewById<View>(R.id.pop_edit_C) as CardView).left
                val right = (mMenuView.findViewById<View>(R.id.pop_edit_C) as CardView).right
                val y = event.y.toInt()

                val x = event.x.toInt()
                // Only the release point is checked. A drag that starts inside the card and ends
                // outside it still closes the popup, and one that starts outside and ends inside
                // does not.
                if (event.action == MotionEvent.ACTION_UP) {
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
