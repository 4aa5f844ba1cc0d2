/*
 * Mediates between the profile view and a UserInfoPresenter, created on first use with this as its
 * callback. The public methods start work in the model, and the four overrides forward each result
 * or notice to the attached view, if there is one.
 */
package com.kw.module_account.presenterImpl

import android.content.Context
import com.kw.lib_common.base.RootViewHolder
import com.kw.lib_common.bean.UpImageBean
import com.kw.lib_common.bean.UpInfoBean
import com.kw.lib_common.bean.UserInfo
import com.kw.module_account.contract.ProfileBaseView
import com.kw.module_account.contract.UserInfoView
import com.kw.module_account.presenter.UserInfoPresenter
import okhttp3.MultipartBody

class InfoPresenterImpl(private val context: Context) : RootViewHolder<ProfileBaseView>(), UserInfoView {
    private val model: UserInfoPresenter by lazy { UserInfoPresenter(context, this) }
    override fun onUserInfoLoaded(user: UserInfo) {
        getView()?.onUserInfoLoaded(user)
    }

    override fun onImageUploaded(head: UpImageBean) {
        getView()?.onImageUploaded(head)
    }

    override fun onInfoUpdated() {
        getView()?.onInfoUpdated()
    }

    override fun refresh() {
        getView()?.refresh()
    }

    fun loadInfo() {
        model.fetchUserInfo()
    }

    fun updateInfo(info: UpInfoBean) {
        model.updateInfo(info)
    }

    fun uploadHead(params: List<MultipartBody.Part>) {
        // Copies the parts into a new mutable list, so the model gets a separate list object
        // rather than the caller's.
        model.uploadImages(params.toMutableList())
    }

    fun loadUserInfo() {
        // This asks the model for permissions; loadInfo is the call that fetches user info.
        model.requestPermissions()
    }
}
