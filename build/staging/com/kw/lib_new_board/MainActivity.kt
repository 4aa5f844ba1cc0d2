// Placeholder: an empty com.kw.lib_new_board.MainActivity, the whiteboard classroom that no
// file holds, so that the files that name it compile.
package com.kw.lib_new_board

import android.app.Activity

class MainActivity : Activity()
