/*
 * Checks whether the given value equals the user id stored in shared preferences, comparing null
 * as an empty string.
 */
package com.kw.lib_common.settings;

import com.kw.lib_common.base.BaseApplication;

public class ValueMatcher {

    //匹配
    public static boolean matches(String values) {
        String userId = values == null ? "" : values;
        String currentUserId = BaseApplication.sharedPrefs.getString(AppSettings.Companion.getUserIdKey(), "");
        return userId.equals(currentUserId);
    }
}
