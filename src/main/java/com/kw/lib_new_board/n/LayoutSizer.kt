/*
 * Sizes views by writing width, height and margins into each view's own RelativeLayout params, all
 * scaled from the classroom view. sizeClassRoom must run first, because sizePreView and
 * layoutTwoViews read its stored params. layoutTwoViews must run before matchViewWidths. Calling
 * them out of order throws on the null assertions.
 */
package com.kw.lib_new_board.n

import android.view.View
import android.widget.RelativeLayout

import com.kw.lib_common.settings.AppSettings

class LayoutSizer {
    private var preViewParams: RelativeLayout.LayoutParams? = null //3号预览小窗口的属性
    private var classRoomParams: RelativeLayout.LayoutParams? = null    //1号教室窗口的属性
    private var twoViewParams: RelativeLayout.LayoutParams? = null

    fun getPreViewParams(): RelativeLayout.LayoutParams? {
        return preViewParams
    }

    fun getClassRoomParams(): RelativeLayout.LayoutParams? {
        return classRoomParams
    }

    fun sizePreView(preView: View) {
        preViewParams = preView.layoutParams as RelativeLayout.LayoutParams
        //预览小窗口3号  宽度与高度
        preViewParams!!.width = (classRoomParams!!.width * 0.225).toInt()
        preViewParams!!.height = (preViewParams!!.width * 0.5625).toInt()
    }

    fun sizeClassRoom(classRoom: View) {
        classRoomParams = classRoom.layoutParams as RelativeLayout.LayoutParams
        // This throws if the aspect ratio is unset. With a ratio of at least 0.5625, the screen
        // height becomes the width, so a height of 1080 gives 1080 by 607.
        val balance = AppSettings.screenAspectRatio!!
        if (balance >= 0.5625) {
            //教室窗口1号  宽度与高度
            classRoomParams!!.width = AppSettings.screenHeight
            classRoomParams!!.height = (classRoomParams!!.width * 0.5625).toInt()
        } else {
            // Otherwise the screen width becomes the height, and the width is height / 0.5625, so
            // 720 gives 1280.
            classRoomParams!!.height = AppSettings.screenWidth
            classRoomParams!!.width = (classRoomParams!!.height / 0.5625).toInt()
        }
    }

    /**
     * 将一号视图与二号视图的宽度最终定下来
     * @param preView1
     * @param preView2
     */
    fun matchViewWidths(preView1: View, preView2: View) {
        val viewLayoutParams = preView1.layoutParams as RelativeLayout.LayoutParams
        val viewLayoutParams2 = preView2.layoutParams as RelativeLayout.LayoutParams
        // Keeps a 16:9 shape against the stored height, so a height of 198 gives 352.
        val width = (twoViewParams!!.height / 0.5625).toInt() // 9:16
        viewLayoutParams.width = width
        viewLayoutParams2.width = width
    }

    /**
     * 二号布局窗口的内部视图布局
     * @param twoViewL
     */
    fun layoutTwoViews(twoViewL: View) {
        //计算上下两个布局
        twoViewParams = twoViewL.layoutParams as RelativeLayout.LayoutParams
        twoViewParams!!.height = (classRoomParams!!.height * 0.44).toInt()
        twoViewParams!!.width = (classRoomParams!!.width * 0.91).toInt()
        twoViewParams!!.setMargins(0, (classRoomParams!!.height * 0.256).toInt(),
                0, (classRoomParams!!.height * 0.31).toInt())
    }
}
