/*
 * Application class for the select module, inheriting all its behavior from BaseApplication.
 */
package com.kw.module_select

import com.kw.lib_common.base.BaseApplication

class SelectApp : BaseApplication() {}
