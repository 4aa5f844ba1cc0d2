/*
 * A list that fades only at its top, over 100 pixels; the bottom strength is fixed at zero.
 */
package com.kw.lib_common.wedget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class FadingEdgeTopRecyclerView @JvmOverloads constructor(context: Context,attrs: AttributeSet):RecyclerView(context,attrs) {
    init {
        setVerticalFadingEdgeEnabled(true)// 启用垂直方向的渐变边缘效果
        setFadingEdgeLength(100)// 设置渐变边缘长度

    }


    override fun getBottomFadingEdgeStrength(): Float = 0.0f// 移除底部渐变边缘效果

    /**
     * Because this is a constant, the top fade is drawn even when the list is at its start.
     */
    override fun getTopFadingEdgeStrength(): Float = 1.0f // 保留顶部渐变边缘效果

}
