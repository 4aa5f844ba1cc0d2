/*
 * Singleton factory function that builds and returns a new ChatMessageAdapter on every call.
 */
package com.kw.lib_new_board

import com.kw.lib_new_board.ui.adapter.ChatMessageAdapter

internal object MainActivitySecondAdapterFactory: () -> ChatMessageAdapter {
    override fun invoke(): ChatMessageAdapter {
        return ChatMessageAdapter()
    }
}
