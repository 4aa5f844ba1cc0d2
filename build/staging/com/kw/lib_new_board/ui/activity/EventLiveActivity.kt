// Placeholder: an empty EventLiveActivity in place of src/main/java/com/kw/lib_new_board/ui/activity/EventLiveActivity.kt,
// which build/excluded.txt leaves out of the build, so that the files that name it compile.
package com.kw.lib_new_board.ui.activity

import android.app.Activity

class EventLiveActivity : Activity()
