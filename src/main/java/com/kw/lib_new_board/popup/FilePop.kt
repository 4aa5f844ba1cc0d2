/*
 * Shows course files in a four-column grid inside a card popup whose size is computed from
 * AppSettings. The adapter starts empty, and setFiles later replaces its contents. Item clicks and
 * dismissal are forwarded to the listeners the caller supplies. Releasing a touch outside the
 * file_pop_C card dismisses the popup.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_new_board.R
import com.kw.lib_new_board.ui.adapter.CourseFileAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

@SuppressLint("ClickableViewAccessibility")
class FilePop(context: Context, onItemClickListener: OnItemClickListener,
               dismissListener: PopupWindow.OnDismissListener) : BasePop(context) {
    private var recyclerView: RecyclerView? = null
    val adapter: CourseFileAdapter by lazy {
        CourseFileAdapter()
    }
    /**
     * Kept only so init can resize the card before the popup is shown.
     */
    private var cardView: CardView? = null

    init {
        menuView = inflater.inflate(R.layout.class_file_pop, null)
        recyclerView = menuView.findViewById(R.id.file_pop_R)
        cardView = menuView.findViewById(R.id.file_pop_C)
        // The cast requires the card's parent to be a LinearLayout. Any other parent throws a
        // ClassCastException during construction.
        val params = cardView!!.layoutParams as LinearLayout.LayoutParams
        // For example, a halfScreenHeight of 1600 and a popupCardHeight of 900 give a 1000 by 800 card.
        params.width = AppSettings.halfScreenHeight / 2 + 200
        params.height = AppSettings.popupCardHeight - 100
        recyclerView!!.layoutManager = GridLayoutManager(context, 4)
        recyclerView!!.adapter = adapter
        ArrayList<CourseFile>()
        adapter.setOnItemClickListener(onItemClickListener)
        // The popup window wraps its content, so its size follows the card dimensions set above
        // together with menuView's own layout.
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(0))
        contentView = menuView
        setOnDismissListener(dismissListener)
        // Dismiss when a touch is released outside the card
        menuView.setOnTouchListener { _, motionEvent ->
            val top = menuView.findViewById<CardView>(R.id.file_pop_C).top
            val bottom = menuView.findViewById<CardView>(R.id.file_pop_C).bottom
            val left = menuView.findViewById<CardView>(R.id.file_pop_C).left
            val right = menuView.findViewById<CardView>(R.id.file_pop_C).right
            // Coordinates are relative to menuView and are tested against the card's bounds, which
            // are read again on each event.
            val y = motionEvent.y.toInt()
            val x = motionEvent.x.toInt()
            if (motionEvent.action == MotionEvent.ACTION_UP) {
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
            // Returning true consumes all touches on the root view, which keeps the release event
            // coming to this listener.
            true
        }
    }

    /**
     * Replaces the grid's contents with files. It can be called whether or not the popup is
     * showing, and an empty list leaves the grid blank.
     */
    fun setFiles(files: MutableList<CourseFile>) {
        adapter.setList(files)
    }
}
