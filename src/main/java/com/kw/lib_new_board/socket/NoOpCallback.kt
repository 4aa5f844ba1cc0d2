package com.kw.lib_new_board.socket

internal object NoOpCallback : f.b.b.a {

    /**
     * Replies to "chat" need no handling, so this does nothing.
     */
    override fun a(vararg args: Any?) {
        // empty implementation
    }
}
