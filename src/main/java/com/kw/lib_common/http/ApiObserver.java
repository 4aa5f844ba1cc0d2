/*
 * Subscribes to one request and turns its outcome into calls on an ApiCallback, with UI around it.
 * onStart may show a loading dialog that the back key can cancel, which disposes the subscription.
 * onNext passes data through, but treats the Coustom result (produced by HttpResultMapper for code
 * 403) as an offline notice. onError maps network exceptions and the code strings thrown by
 * HttpResultMapper into integer codes. The offline dialog either logs out and opens LoginActivity,
 * or re-registers with stored credentials. A successful re-registration then reports 401 to the
 * original callback so the caller can retry.
 */
package com.kw.lib_common.http;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.kw.lib_common.api2.NetworkApi;
import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.bean.Coustom;
import com.kw.lib_common.bean.RegisterBean;
import com.kw.lib_common.callbacks.BooleanCallback;
import com.kw.lib_common.callbacks.IntCallback;
import com.kw.lib_common.callbacks.KeyEventDispatcher;
import com.kw.lib_common.mvp.ui.activity.LoginActivity;
import com.kw.lib_common.mvp.ui.other.HintDialog;
import com.kw.lib_common.mvp.ui.other.MyLoadingDialog;
import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_common.settings.SessionManager;
import com.kw.lib_common.utils.AndroidUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

/**
 * @Description: 网络请求观察
 */

public class ApiObserver<T> extends DisposableObserver<T> {
    private Activity context;
    /**
     * Raw type, so onSucceeded receives T without a compile-time check.
     */
    private ApiCallback callback;
    private boolean showLoading;
    private MyLoadingDialog loadingDialog;
    private HintDialog hintDialog;
    private BooleanCallback listener;

    public ApiObserver(Activity context, Boolean showLoading, ApiCallback callback) {
        this.callback = callback;
        this.context = context;
        this.showLoading = showLoading;
    }

    private void dismissHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismissHint();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Re-registers silently with the phone, password and identity saved in shared preferences,
     * through a nested ApiObserver that shows its own loading dialog. On success it stores the new
     * user id, token and nickname and writes the submitted values back. It then closes the offline
     * dialog and sends 401 to the outer callback, the signal to repeat the original request.
     */
    private void autoLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("captcha", "0");
        params.put("mobile", BaseApplication.sharedPrefs.getString(AppSettings.Companion.getPhoneKey(), ""));
        params.put("password", BaseApplication.sharedPrefs.getString(AppSettings.Companion.getPasswordKey(), ""));
        params.put("userType", BaseApplication.sharedPrefs.getString(AppSettings.Companion.getIdentityKey(), ""));
        params.put("uuid", AppSettings.Companion.getDeviceId());
        params.put("deviceNo", AppSettings.Companion.getDeviceId());
        NetworkApi.getInstance().registerUser(params, new ApiObserver<RegisterBean>(context, true, new ApiCallback<RegisterBean>() {
            @Override
            public void onSucceeded(RegisterBean data) {
                BaseApplication.sharedPrefs.putString(AppSettings.Companion.getUserIdKey(), data.getUser_id());
                BaseApplication.sharedPrefs.putString(AppSettings.Companion.getTokenKey(), data.getToken());
                BaseApplication.sharedPrefs.putString(AppSettings.Companion.getNicknameKey(), data.getNickName());
                BaseApplication.sharedPrefs.putString(AppSettings.Companion.getIdentityKey(), params.get("userType"));
                BaseApplication.sharedPrefs.putString(AppSettings.Companion.getPhoneKey(), params.get("mobile"));
                BaseApplication.sharedPrefs.putString(AppSettings.Companion.getPasswordKey(), params.get("password"));

                dismissHintDialog();
                callback.onFailed(401);
            }

            @Override
            public void onFailed(int code) {

            }
        }));
    }

    /**
     * One HintDialog is created lazily and reused, so repeated offline notices rebind its
     * listeners rather than stacking dialogs. Confirm does not close it directly; it stays open
     * until autoLogin succeeds.
     */
    private void showOfflineDialog(String msg) {
        if (hintDialog == null) {
            hintDialog = new HintDialog(context);
        }
        hintDialog.showHint(msg, "下线通知");
        hintDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToLogin();

                dismissHintDialog();
            }
        });
        hintDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });
    }

    /**
     * Clears the session first, then opens LoginActivity with request code 401. REORDER_TO_FRONT
     * brings an existing login screen forward instead of stacking a new one.
     */
    private void navigateToLogin() {
        SessionManager.Companion.logout();
        Intent intent1 = new Intent(context, LoginActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivityForResult(intent1, 401);
    }


    /**
     * Timeout, connect and unknown-host errors map to 100001, 100002 and 100003 with a toast. A
     * message of "401" opens login, and "1", "2" and "400513" are parsed into the code. Anything
     * else, including 401 and the mapper's "999", reports 0. The callback always gets onFailed
     * before the loading dialog is closed.
     */
    @Override
    public void onError(Throwable e) {
        int code = 0;
        if (e instanceof SocketTimeoutException) {//判断超时异常
            if (listener != null) {
                listener.onResult(true);
            }
            code = 100001;
            Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        } else if (e instanceof ConnectException) {//判断连接异常
            if (listener != null) {
                listener.onResult(true);
            }
            code = 100002;
            Toast.makeText(context, "网络中断，请检查您的网络状态", Toast.LENGTH_SHORT).show();
        } else if (e instanceof UnknownHostException) {
            if (listener != null) {
                listener.onResult(true);
            }
            code = 100003;
            Toast.makeText(context, "网络异常，主机地址未响应", Toast.LENGTH_SHORT).show();
        } else if ("401".equals(e.getMessage())) {
            navigateToLogin();
        }else if("1".equals(e.getMessage())||"2".equals(e.getMessage())||"400513".equals(e.getMessage())){
            code=Integer.parseInt(e.getMessage());
        }
        callback.onFailed(code);
        dismissLoadingDialog();
    }

    @Override
    public void onComplete() {
        dismissLoadingDialog();
    }


    /**
     * A Coustom carrying an updateTime shows the offline dialog and reports failure 0. If it also
     * has a token, onSucceeded runs as well, so both callbacks can fire. With neither field set,
     * nothing is reported.
     */
    @Override
    public void onNext(T data) {
        if (data instanceof Coustom) {
            Coustom coustom = (Coustom) data;
            if (coustom.getUpdateTime() != null) {
                showOfflineDialog("你的账号于" + coustom.getUpdateTime() + "在另一设备登录");
                callback.onFailed(0);
            }
            if (coustom.getToken() != null) {
                callback.onSucceeded(data);
            }
        } else {
            callback.onSucceeded(data);
        }
    }

    /**
     * Runs when the subscription starts, before any request result. The dialog is shown only while
     * the activity is alive, so a destroyed activity gets no dialog and no back-key hook.
     */
    @Override
    protected void onStart() {
        if (showLoading) {
            loadingDialog = new MyLoadingDialog(context);
            if (!AndroidUtils.isActivityDestroyed(context)) {
                loadingDialog.showLoading("请稍后……");
                //点击返回取消加载框
                KeyEventDispatcher.getInstance().setListener(new IntCallback() {
                    @Override
                    public void onResult(int result) {
                        // Back dismisses the dialog and disposes the subscription, after which no
                        // callback method is invoked for this request.
                        if (result == KeyEvent.KEYCODE_BACK) {
                            dismissLoadingDialog();
                            cancelRequest();
                        }
                    }
                });
            }
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // The isDisposed check makes repeated cancels harmless.
        if (!isDisposed()) {
            dispose();
        }
    }

}
