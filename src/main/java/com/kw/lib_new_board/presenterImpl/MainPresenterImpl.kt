/*
 * Links a CourseFileCallback view to a MainModel for course files, chapter details and answers.
 * Calls from the view are forwarded to the model: course choice, chapter detail, answer
 * submission, file queries, uploads and events. The model reports back through the
 * CourseFileListener overrides, which relay each callback to the view through getView()?., so
 * nothing happens while getView() returns null. Detaching the view also disconnects the model.
 */
package com.kw.lib_new_board.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.CourseFile
import com.kw.lib_common.bean.CourseFileImage
import com.kw.lib_common.bean.UpFileBean
import com.kw.lib_common.bean.java.AnswerPost
import com.kw.lib_new_board.k.CourseFileCallback
import com.kw.lib_new_board.k.CourseFileListener
import com.kw.lib_new_board.socket.MainModel

class MainPresenterImpl(val context: Context) : RootViewHolder<CourseFileCallback>(),
    CourseFileListener {
    /**
     * Created lazily with this presenter as its listener; the first call that touches model builds
     * it, and that may be detachView itself.
     */
    private val model by lazy {
        MainModel(context, this)
    }


    override fun setCourseName(path: String) {
        getView()?.setCourseName(path)
    }


    override fun setCourseFiles(files: List<CourseFile>) {
        getView()?.setCourseFiles(files)
    }

    override fun setCourseImages(images: List<CourseFileImage>) {
        getView()?.setCourseImages(images)
    }


    /**
     * The course (for the evaluation after the class) and its lecturer, to whom the answers go; the
     * lecturer opens no answer socket.
     */
    fun selectCourse(courseId: String, lecturerId: String) {
        // Only stores the two ids on the model; nothing is loaded or connected here.
        model.courseId = courseId
        model.answerUserId = lecturerId
    }

    /*-----------------课程相关-----------------------*/
    fun requestDetail(id: String) {
        model.connectChapter(id)
    }

    fun submitAnswer(answerPost: AnswerPost) {
        model.submitAnswer(answerPost)
    }

    fun reset() {
        model.loadTopic()
    }

    fun queryChapterFiles(chapterId: String){
        model.loadCourseFiles(chapterId)
    }
    /**
     * Re-spreads args so emit sees the caller's arguments one by one rather than a single array.
     */
    fun dispatchEvent(eventId: Int, vararg args: Any?) {
        model.emit(eventId, *args)
    }

    override fun refresh() {
        getView()?.refresh()
    }

    override fun onItemChanged(item: Any?, index: Int) {
        getView()?.onItemChanged(item, index)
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
        // The parent detach runs first, then the model is disconnected.
        super.detachView()
        model.disconnect()
    }

    override fun showMessage(path: String) {
        getView()?.showMessage(path)
    }

    fun release() {
        model.requestPermissions()
    }

    fun upload(fileBean: UpFileBean) {
        model.uploadFile(fileBean)
    }
}
