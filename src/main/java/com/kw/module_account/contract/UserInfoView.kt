/*
 * Callbacks that UserInfoPresenter calls after fetching user info, uploading images or updating
 * the profile.
 */
package com.kw.module_account.contract

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.UpImageBean
import com.kw.lib_common.bean.UserInfo

interface UserInfoView : RootView {
    fun onUserInfoLoaded(userInfo: UserInfo)
    fun onImageUploaded(upImageBean: UpImageBean)
    fun onInfoUpdated()
}
