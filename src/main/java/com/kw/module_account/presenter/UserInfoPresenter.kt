/*
 * Asks for storage and camera permissions, loads the user's info, uploads images and saves changed
 * info, reporting each result to the UserInfoView. The context must be a FragmentActivity for
 * requestPermissions and an Activity for the three network calls, or the casts throw. Network
 * failures are dropped, except in updateInfo, where error code 0 still counts as done.
 */
package com.kw.module_account.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.kw.lib_common.bean.UpImageBean
import com.kw.lib_common.bean.UpInfoBean
import com.kw.lib_common.bean.UserInfo
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.contract.UserInfoView
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import okhttp3.MultipartBody

class UserInfoPresenter constructor(private val context: Context, private val listner: UserInfoView) {

    /**
     * All three are requested in one call from requestPermissions.
     */
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * CheckResult is suppressed because the returned Disposable is not kept, so this code never
     * disposes the subscription.
     */
    @SuppressLint("CheckResult")
    fun requestPermissions() {
        val rxPermissions = RxPermissions(context as FragmentActivity)
        rxPermissions
            .requestEach(*permissions)
            .subscribe(object : Consumer<Permission> {
                // RxPermissions.requestEach emits one Permission per requested permission, so
                // accept runs once for each of the three, and refresh can be called up to three
                // times. Both denial branches show the same toast.
                override fun accept(permission: Permission) {
                    if (permission.granted) {

                        listner.refresh()

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        Toast.makeText(
                            context,
                            "用户拒绝了权限可能导致部分功能无法使用",
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        Toast.makeText(
                            context,
                            "用户拒绝了权限可能导致部分功能无法使用",
                            Toast.LENGTH_SHORT
                        ).show()

                    }
                }
            })
    }

    fun fetchUserInfo() {
        NetworkApi.api.getUserInfo(ApiObserver(context as Activity, true, object : ApiCallback<UserInfo> {
            override fun onSucceeded(data: UserInfo) {
                listner.onUserInfoLoaded(data)
            }

            override fun onFailed(errorCode: Int) {
            }
        }))
    }

    /**
     * Sends the prepared multipart parts through NetworkApi.uploadApi rather than NetworkApi.api,
     * and passes the UpImageBean to the view.
     */
    fun uploadImages(params: MutableList<MultipartBody.Part>) {
        NetworkApi.uploadApi.uploadImages(params,
            ApiObserver(context as Activity, true, object : ApiCallback<UpImageBean> {
                override fun onSucceeded(data: UpImageBean) {
                    listner.onImageUploaded(data)
                }

                override fun onFailed(errorCode: Int) {
                }
            }))
    }

    fun updateInfo(info: UpInfoBean) {
        NetworkApi.api.updateInfo(info,
            ApiObserver(context as Activity, true, object : ApiCallback<String> {
                override fun onSucceeded(data: String) {
                    listner.onInfoUpdated()
                }

                override fun onFailed(errorCode: Int) {
                    // Error code 0 is treated as a completed update; any other failure code leaves
                    // the view uncalled.
                    if (errorCode==0) {
                        listner.onInfoUpdated()
                    }
                }
            }))
    }

}
