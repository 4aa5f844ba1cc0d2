/*
 * Singleton factory whose every call returns a new ToolAdapter.
 */
package com.kw.lib_new_board

import com.kw.lib_new_board.ui.adapter.ToolAdapter

internal object MainActivityThirdAdapterFactory : () -> ToolAdapter {
    override fun invoke(): ToolAdapter {
        return ToolAdapter()
    }
}
