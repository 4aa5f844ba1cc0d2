/*
 * Issues three schedule requests: the detail by id, the share items by id, and a detail update.
 * Each successful result is forwarded to a ScheduleDetailListener. Every call builds its own
 * ApiObserver on the context cast to Activity. The presenter keeps no state between requests, so
 * the calls can run in any order.
 */
package com.kw.module_schedule.presenter

import android.app.Activity
import android.content.Context
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.ShareBeanItem
import com.kw.lib_common.bean.UpDetailBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_schedule.view.ScheduleDetailListener

class SchedulePresenter(private val context: Context,val listener: ScheduleDetailListener){

    fun loadScheduleDetail(id : String){
        NetworkApi.getService().getScheduleDetail(id,
            ApiObserver(context as Activity,true,object : ApiCallback<ScheduleDetailBean> {
                override fun onFailed(code: Int) {

                }

                override fun onSucceeded(data: ScheduleDetailBean) {
                    listener.showScheduleDetail(data)
                }
            }))
    }

    fun loadShareList(id: String){
        NetworkApi.getService().getShareItems(id,ApiObserver(context as Activity,true,object :ApiCallback<List<ShareBeanItem>>{
            override fun onFailed(code: Int) {

            }

            override fun onSucceeded(data: List<ShareBeanItem>) {
                listener.showShareList(data)
            }

        }))
    }

    fun uploadDetail(type: UpDetailBean){
        NetworkApi.getService().updateDetail(type,ApiObserver(context as Activity,true, object : ApiCallback<String> {
            override fun onFailed(code: Int) {
                // Only reported when a chapter start time was sent
                if(StringUtils.isNotEmpty(type.chapterStartTime)){
                    listener.onChapterStart()
                }
            }

            override fun onSucceeded(data: String) {
                // Success is reported whatever the content of the returned string.
                listener.onUploadSuccess()
            }
        }))
    }

}
