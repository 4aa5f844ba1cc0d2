// Placeholder: an empty PlayBackActivity in place of src/main/java/com/kw/module_select/ui/activity/PlayBackActivity.kt,
// which build/excluded.txt leaves out of the build, so that the files that name it compile.
package com.kw.module_select.ui.activity

import android.app.Activity

class PlayBackActivity : Activity()
