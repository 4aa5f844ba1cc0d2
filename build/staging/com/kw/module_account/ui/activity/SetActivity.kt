// Placeholder: an empty SetActivity in place of src/main/java/com/kw/module_account/ui/activity/SetActivity.kt,
// which build/excluded.txt leaves out of the build, so that the files that name it compile.
package com.kw.module_account.ui.activity

import android.app.Activity

class SetActivity : Activity()
