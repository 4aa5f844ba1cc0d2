package com.kw.lib_common.aliPlayer.manager;

import android.content.Context;

/** The directory under which the player keeps its cache: the app's cache directory. */
public class CacheDirProvider {
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
