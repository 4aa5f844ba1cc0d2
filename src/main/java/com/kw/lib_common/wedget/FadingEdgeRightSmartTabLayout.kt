/*
 * A tab strip that fades only at its right edge. Init turns on horizontal fading with a 50-pixel
 * length, and the overrides below set the left strength to zero.
 */
package com.kw.lib_common.wedget

import android.content.Context
import android.util.AttributeSet
import com.ogaclejapan.smarttablayout.SmartTabLayout

class FadingEdgeRightSmartTabLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) :
    SmartTabLayout(context, attrs) {

    init {
        setHorizontalFadingEdgeEnabled(true); // 启用水平方向的渐变边缘效果
        setFadingEdgeLength(50); // 设置渐变边缘长度

    }

    override fun getLeftFadingEdgeStrength(): Float = 0.0f // 移除左侧渐变边缘效果
    /**
     * Because this is a constant rather than scroll-based, the right fade is drawn even when the
     * strip is scrolled to its end.
     */
    override fun getRightFadingEdgeStrength(): Float = 1.0f // 保留右侧渐变边缘效果

}
