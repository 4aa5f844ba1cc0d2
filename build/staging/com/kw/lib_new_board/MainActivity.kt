// Build scaffolding, not app code: MainActivity (com.kw.lib_new_board.MainActivity, which no file holds yet) is not
// written, and this empty screen stands in its place only so that the files
// that name it compile. The issue that brings the real one into the build deletes this file.
package com.kw.lib_new_board

import android.app.Activity

class MainActivity : Activity()
