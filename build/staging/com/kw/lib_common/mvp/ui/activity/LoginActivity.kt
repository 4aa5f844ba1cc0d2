// Build scaffolding, not app code: the real LoginActivity (src/main/java/com/kw/lib_common/mvp/ui/activity/LoginActivity.kt) is still in
// build/excluded.txt, and this empty screen stands in its place only so that the files that name
// it compile. The issue [login] that brings the real one into the build deletes this file.
package com.kw.lib_common.mvp.ui.activity

import android.app.Activity

class LoginActivity : Activity()
