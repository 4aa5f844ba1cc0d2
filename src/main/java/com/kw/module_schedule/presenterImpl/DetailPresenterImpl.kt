/*
 * Routes schedule-detail requests from a screen to SchedulePresenter, and passes that presenter's
 * results back to the attached ScheduleDetailView. Calls go from the screen to the load methods
 * and then to the model. The model reports back through the ScheduleDetailListener callbacks,
 * which forward each result to the view.
 */
package com.kw.module_schedule.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.ShareBeanItem
import com.kw.lib_common.bean.UpDetailBean
import com.kw.module_schedule.presenter.SchedulePresenter
import com.kw.module_schedule.view.ScheduleDetailListener
import com.kw.module_schedule.view.ScheduleDetailView

class DetailPresenterImpl(context: Context) :
    RootViewHolder<ScheduleDetailView>(), ScheduleDetailListener {
    /**
     * Created lazily on the first load or upload call, with this object registered as the listener
     * for its results.
     */
    private val model by lazy { SchedulePresenter(context, this) }
    override fun showScheduleDetail(detail: ScheduleDetailBean) {
        // The safe call drops the result when no view is attached, for example after the screen
        // has gone away.
        view?.showScheduleDetail(detail)
    }

    override fun onUploadSuccess() {
        view?.onUploadSuccess()
    }

    override fun showShareList(list: List<ShareBeanItem>) {
        view?.showShareList(list)
    }

    override fun onChapterStart() {
        view?.onChapterStart()
    }

    fun loadDetail(id:String){
        model.loadScheduleDetail(id)
    }
    fun removeDetail(id:String){
        model.loadShareList(id)
    }
    fun uploadDetail(type: UpDetailBean){
        model.uploadDetail(type)
    }
}
