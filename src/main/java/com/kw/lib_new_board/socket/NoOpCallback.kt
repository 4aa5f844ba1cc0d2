/*
 * Acknowledgement callback that ignores its arguments, used for chat emits.
 */
package com.kw.lib_new_board.socket

import io.socket.client.Ack

internal object NoOpCallback : Ack {

    override fun call(vararg args: Any?) {
        // empty implementation
    }
}
