/*
 * Passes a chapter string to a lazily built ChapterPresenter and, as its MessageCallback, forwards
 * each message string it reports to the attached MessageView, if one is present.
 */
package com.kw.module_select.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.module_select.presenter.ChapterPresenter
import com.kw.module_select.view.MessageCallback
import com.kw.module_select.view.MessageView

class PlayBackPresenterImpl(context: Context) : RootViewHolder<MessageView>(),
    MessageCallback {
    private val model by lazy {
        ChapterPresenter(
            context,
            this
        )
    }

    fun requestPlayback(chapter: String) {
        model.loadChapter(chapter)
    }

    override fun onMessage(str: String) {
        getView()?.onMessage(str)
    }
}
