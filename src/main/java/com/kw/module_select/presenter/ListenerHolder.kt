/*
 * Holds a Marker listener; the context argument is not stored.
 */
package com.kw.module_select.presenter

import android.content.Context
import com.kw.module_select.view.Marker

class ListenerHolder (context: Context, private val listener: Marker)
