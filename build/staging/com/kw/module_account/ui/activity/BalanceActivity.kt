// Placeholder: an empty BalanceActivity in place of src/main/java/com/kw/module_account/ui/activity/BalanceActivity.kt,
// which build/excluded.txt leaves out of the build, so that the files that name it compile.
package com.kw.module_account.ui.activity

import android.app.Activity

class BalanceActivity : Activity()
