/*
 * Application class for the schedule module, inheriting everything from BaseApplication.
 */
package com.kw.module_schedule

import com.kw.lib_common.base.BaseApplication

class ScheduleApp : BaseApplication()
