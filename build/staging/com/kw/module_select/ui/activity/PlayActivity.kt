// Build scaffolding, not app code: the real PlayActivity (src/main/java/com/kw/module_select/ui/activity/PlayActivity.kt) is still in
// build/excluded.txt, and this empty screen stands in its place only so that the files
// that name it compile; it carries the companion values of the real one that they read.
// The issue that brings the real one into the build deletes this file.
package com.kw.module_select.ui.activity

import android.app.Activity

class PlayActivity : Activity() {
    companion object {
        var isCenterMode = false
            private set
        var playSecond: Int = 0
            private set
        var chapterId: String = ""
    }
}
