// Placeholder: an empty CalendarActivity in place of src/main/java/com/kw/module_schedule/ui/activity/CalendarActivity.kt,
// which build/excluded.txt leaves out of the build, so that the files that name it compile.
package com.kw.module_schedule.ui.activity

import android.app.Activity

class CalendarActivity : Activity()
