// Stand-in for the unpublished in-house utility library com.example.codeutils (see README),
// written from its callers.
package com.example.codeutils.utils;

import android.app.Application;
import android.content.Context;

public final class CodeUtils {
    private static Context appContext;

    private CodeUtils() {
    }

    /** Called once from Application.onCreate; keeps the application context. */
    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }
}
