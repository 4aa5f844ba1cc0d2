// Build scaffolding, not app code: the real PlayBackActivity (src/main/java/com/kw/module_select/ui/activity/PlayBackActivity.kt) is still in
// build/excluded.txt, and this empty screen stands in its place only so that the files
// that name it compile. The issue that brings the real one into the build deletes this file.
package com.kw.module_select.ui.activity

import android.app.Activity

class PlayBackActivity : Activity()
