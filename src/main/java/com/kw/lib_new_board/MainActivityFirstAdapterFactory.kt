/*
 * Singleton factory whose every call builds and returns a new AnswerAdapter.
 */
package com.kw.lib_new_board

import com.kw.lib_new_board.ui.adapter.AnswerAdapter

internal object MainActivityFirstAdapterFactory : () -> AnswerAdapter {
    override fun invoke(): AnswerAdapter {
        return AnswerAdapter()
    }
}
