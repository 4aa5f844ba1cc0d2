/*
 * Shows a popup offering album, camera and cancel choices, built from one layout inflated in the
 * init block. All three buttons share the one listener the caller passes in. That listener must
 * tell them apart by view id and decide for itself whether to dismiss. A touch listener on the
 * root view closes the popup when a touch is released above or below the inner layout. Releases to
 * its left or right are not checked.
 */
package com.kw.module_account.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.kw.lib_common.base.BasePop
import com.kw.module_account.R

class ChooseImagePop @SuppressLint("ClickableViewAccessibility")
constructor(ctx: Context, onClick: View.OnClickListener) : BasePop(ctx) {
    private val cancelButton: TextView
    private val albumButton: TextView
    private val cameraButton: TextView

    init {
        val inflater = inflater.inflate(R.layout.account_pop_choose_image, null)
        mMenuView = inflater
        albumButton = mMenuView.findViewById(R.id.account_pop_choose_image_album)
        cameraButton = mMenuView.findViewById(R.id.account_pop_choose_image_camera)
        cancelButton = mMenuView.findViewById(R.id.account_pop_choose_image_cancel)
        albumButton.setOnClickListener(onClick)
        cameraButton.setOnClickListener(onClick)
        cancelButton.setOnClickListener(onClick)
        contentView = mMenuView
        // Dismiss when the touch is released above or below the menu layout
        mMenuView.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val height = mMenuView.findViewById<View>(R.id.account_pop_choose_image_L).top
                val bottom = mMenuView.findViewById<View>(R.id.account_pop_choose_image_L).bottom
                val y = event.y.toInt()
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                    if (y > bottom) {
                        dismiss()
                    }
                }
                // Returning true for every event, ACTION_DOWN included, is what makes Android
                // deliver the later ACTION_UP to this listener.
                return true
            }
        })
    }
}
