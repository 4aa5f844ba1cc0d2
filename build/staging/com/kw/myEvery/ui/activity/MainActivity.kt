// Build scaffolding, not app code: the real MainActivity (src/main/java/com/kw/myEvery/ui/activity/MainActivity.kt) is still in
// build/excluded.txt, and this empty screen stands in its place only so that the files that name
// it compile. The issue [home] that brings the real one into the build deletes this file.
package com.kw.myEvery.ui.activity

import android.app.Activity

class MainActivity : Activity()
