// Placeholder: an empty PlayActivity in place of src/main/java/com/kw/module_select/ui/activity/PlayActivity.kt,
// which build/excluded.txt leaves out of the build, so that the files that name it compile.
// It carries the companion values of the real one that they read.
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
