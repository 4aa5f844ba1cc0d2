/*
 * Singleton factory whose every call builds and returns a new ToolsAdapter.
 */
package com.kw.lib_new_board

import com.kw.lib_new_board.ui.adapter.ToolsAdapter

internal object MainActivityToolsAdapterFactory: () -> ToolsAdapter {
    override fun invoke(): ToolsAdapter {
        return ToolsAdapter()
    }
}
