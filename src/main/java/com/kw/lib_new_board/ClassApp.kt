/*
 * On startup, after base setup, the app stores the display's swapped dimensions and their ratio in
 * the shared settings.
 */
package com.kw.lib_new_board

import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import java.math.BigDecimal

class ClassApp:BaseApplication(){
    override fun onCreate() {
        super.onCreate()
        AppSettings.apply {

            // screenWidth holds the screen height and screenHeight holds the width here.
            screenWidth = AndroidUtils.getRealDisplayMetrics(getContext2()).heightPixels
            screenHeight = AndroidUtils.getRealDisplayMetrics(getContext2()).widthPixels
            // Divides the stored height by the stored width, rounded half-up to four decimals. For
            // example, 1920 over 1080 gives 1.7778.
            screenAspectRatio = ((screenWidth.toLong().toBigDecimal()).divide(screenHeight.toLong().toBigDecimal(),4,BigDecimal.ROUND_HALF_UP)).toDouble()
        }

    }
}
