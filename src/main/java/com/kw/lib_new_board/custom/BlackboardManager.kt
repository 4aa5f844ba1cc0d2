package com.kw.lib_new_board.custom

import android.content.Context
import com.kw.lib_common.mvp.ui.other.InputDialog

/**
 * The live room's chat input: the app's input dialog, whose sent text goes to the board listener.
 */
class BlackboardManager(context: Context, theme: Int) : InputDialog(context, theme), InputDialog.InputCallback {

    interface BoardListener {
        fun onTextInput(text: String?)
        fun onBoardReady()
        fun onDataLoaded()
        fun onNotice(text: String?)
        fun onLoadStart()
        fun onLoadEnd()
    }

    private var boardListener: BoardListener? = null

    init {
        setCallback(this)
    }

    fun setBoardListener(listener: BoardListener) {
        boardListener = listener
    }

    override fun onSubmit(string: String) {
        boardListener?.onTextInput(string)
    }

    override fun onInputChanged(string: String) = Unit
}
