/*
 * Builds a popup for ending or leaving a class. It inflates class_finish_pop and sends clicks on
 * its three text buttons to one listener supplied by the caller. When ValueMatcher rejects the
 * teacher id, it relabels the first button and hides the finish section. A touch listener on the
 * root view closes the popup when a touch is released outside the finish_L layout.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_new_board.R

@SuppressLint("ClickableViewAccessibility")
class ClassFinishPop(
    context: Context,
    click: View.OnClickListener,
    teacherid: String
) : BasePop(context) {
    /**
     * These views are assigned once in init from menuView, and the later !! calls depend on the
     * layout containing each id.
     */
    private var leaveClassButton: TextView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null
    private var finishLayout: LinearLayout? = null

    init {
        menuView = inflater.inflate(R.layout.class_finish_pop, null)
        leaveClassButton = menuView.findViewById(R.id.finish_leave_T)
        cancelButton = menuView.findViewById(R.id.finish_cancel_T)
        confirmButton = menuView.findViewById(R.id.finish_confirm_T)
        finishLayout = menuView.findViewById(R.id.class_finish_L)
        // All three buttons share one listener, so the caller must tell them apart by view id.
        leaveClassButton!!.setOnClickListener(click)
        cancelButton!!.setOnClickListener(click)
        confirmButton!!.setOnClickListener(click)
        // When the id does not match, the first button's text is replaced and finishLayout is
        // hidden. Otherwise the layout's own text and visibility are kept.
        if(!ValueMatcher.matches(teacherid)) {
            leaveClassButton!!.text = "离开课堂"
            finishLayout!!.visibility = View.GONE
        }
        // Colour 0 gives a fully transparent background behind the inflated layout.
        setBackgroundDrawable(ColorDrawable(0))
        setContentView(menuView)
        // Dismiss when a touch is released outside the finish layout
        menuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The bounds are read from finish_L on every touch event, so they follow its
                // current laid-out position.
                val top =
                    menuView.findViewById<LinearLayout>(R.id.finish_L).top
                val bottom =
                    menuView.findViewById<LinearLayout>(R.id.finish_L).bottom
                val left =
                    menuView.findViewById<LinearLayout>(R.id.finish_L).left
                val right =
                    menuView.findViewById<LinearLayout>(R.id.finish_L).right
                val y = event.y.toInt()
                val x = event.x.toInt()
                // Only a release is tested. Each edge test can call dismiss on its own, so a point
                // past two edges calls it twice.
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
                // Returning true consumes every touch on the root view, including ACTION_DOWN, so
                // the listener keeps receiving the rest of the gesture.
                return true
            }
        })
    }
}
