// Stand-in for AndroidAutoSize's AutoSizeLog (not served by a registry; see README): only the
// member the app calls. Debug logging is off, as in a release build.
package me.jessyan.autosize.utils;

public final class AutoSizeLog {
    private static boolean debug = false;

    private AutoSizeLog() {
    }

    public static boolean isDebug() {
        return debug;
    }
}
