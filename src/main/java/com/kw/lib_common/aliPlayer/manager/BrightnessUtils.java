package com.kw.lib_common.aliPlayer.manager;

import android.app.Activity;
import android.provider.Settings;

/** The screen brightness as the player uses it, 0 to 100. */
public class BrightnessUtils {
    /** The system brightness (0 to 255, 255 when unset) as a percentage: 255 gives 100. */
    public static int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255;
    }
}
