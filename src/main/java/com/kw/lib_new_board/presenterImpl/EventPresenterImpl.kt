/*
 * Connects a board view of type BoardCallback to a ClassroomSocket. Calls from the view (course,
 * chapter, events, detach) are passed down to the socket model. BoardListener callbacks from the
 * model are passed up to the attached view through getView()?., so a callback is dropped while
 * getView() returns null.
 */
package com.kw.lib_new_board.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_new_board.k.BoardCallback
import com.kw.lib_new_board.k.BoardListener
import com.kw.lib_new_board.socket.ClassroomSocket

class EventPresenterImpl(val context: Context) : RootViewHolder<BoardCallback>(),
    BoardListener {

    /**
     * Built on first use with this presenter as its listener, so model callbacks come back through
     * the overrides below.
     */
    private val model by lazy {
        ClassroomSocket(context, this)
    }

    fun selectCourse(courseId: String) {
        model.courseId = courseId
    }

    fun selectChapter(chapterId: String) {
        model.connect(chapterId)
    }
    /**
     * Spreads args back out, so emit receives the original arguments one by one, unlike
     * notifyChange below.
     */
    fun dispatchEvent(eventType: Int, vararg args: Any?) {
        model.emit(eventType, *args)
    }

    override fun refresh() {
        getView()?.refresh()
    }

    override fun onItemChanged(o: Any?, position: Int) {
        getView()?.onItemChanged(o, position)
    }

    // the whole array is handed on as a single argument
    override fun notifyChange(vararg args: Any?) {
        getView()?.notifyChange(args)
    }

    // the whole array is handed on as a single argument
    override fun notifyRefresh(vararg args: Any?) {
        getView()?.notifyRefresh(args)
    }

    override fun detachView() {
        super.detachView()
        model.disconnect()
    }

    fun release() {
        model.requestPermissions()
    }
}
