/*
 * Adds nothing of its own; everything comes from BaseApplication, which it extends.
 */
package com.kw.module_account

import com.kw.lib_common.base.BaseApplication

class AccountApp : BaseApplication()
