/*
 * Its constructor parameters are not properties, so it keeps no state.
 */
package com.kw.module_account.presenter

import android.content.Context
import com.kw.module_account.contract.EmptyView

class EmptyPresenter constructor(context: Context, listener: EmptyView)
