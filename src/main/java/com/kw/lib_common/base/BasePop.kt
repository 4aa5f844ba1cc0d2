/*
 * Full-screen popup base whose constructor sets size, focus, outside touch, animation, a
 * translucent backdrop and resize-on-keyboard. mMenuView is left for subclasses to assign. For a
 * dropdown on API 24 and later, the height is first cut to the space below the anchor.
 */
package com.kw.lib_common.base

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.widget.PopupWindow
import com.kw.lib_common.R

/**
 * 功能：对pop的封装
 */
open class BasePop(ctx: Context) : PopupWindow(ctx) {
    /**
     * lateinit, so reading it or menuView before a subclass assigns it throws.
     */
    lateinit var mMenuView: View
    // The same view under the name some pops use.
    var menuView: View
        get() = mMenuView
        set(value) { mMenuView = value }
    lateinit var inflater: LayoutInflater

    init {
        init(ctx);
    }
    private fun init(context: Context){
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        width = LayoutParams.MATCH_PARENT
        height = LayoutParams.MATCH_PARENT
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.PopupAnimation
        if (Build.VERSION.SDK_INT >= 19) {//如果要获取PopWindow的高度，需要关闭PopWindow的这个属性
            isClippingEnabled = false
        }
        setBackgroundDrawable(ColorDrawable(0x80000000.toInt()))
        softInputMode = SOFT_INPUT_ADJUST_RESIZE
    }

    override fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= 24) {
            val rect = Rect()
            anchor!!.getGlobalVisibleRect(rect)
            // Example: a screen height of 2340 with the anchor bottom at 300 gives a 2040 px popup
            // that fills the screen below the anchor.
            val h: Int = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom
            height = h
        }
        super.showAsDropDown(anchor)
    }
}
