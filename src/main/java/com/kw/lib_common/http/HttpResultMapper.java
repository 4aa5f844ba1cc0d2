/*
 * RxJava function that unwraps an HttpResult into its data. Code 0 returns the data; any other
 * code shows the message as a toast (except 403) and throws, or for 403 returns a Coustom. The
 * thrown messages are what ApiObserver.onError compares.
 */
package com.kw.lib_common.http;

import android.view.Gravity;

import com.example.codeutils.utils.StringUtils;
import com.kw.lib_common.DrawableIds;
import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.bean.Coustom;
import com.kw.lib_common.bean.HttpResult;
import com.kw.lib_common.utils.GsonUtil;
import com.kw.lib_common.wedget.IntegralToast;

import io.reactivex.functions.Function;

public class HttpResultMapper<T> implements Function<HttpResult<T>, T> {
    private T defaultValue;

    @Override
    public T apply(HttpResult<T> result) {
        // Code 1, 2, 401, 999 and 400513 throw their code as the exception message, so ApiObserver
        // can match them. Other non-403 codes throw the server message.
        if (result.getCode() != 0) {
            if (result.getCode() != 403) {
                if(StringUtils.isNotEmpty(result.getMsg())){
                    IntegralToast.getInstance(BaseApplication.Companion.getContext2()).showMessage(result.getMsg(), Gravity.CENTER, DrawableIds.toast_icon);
                }
            }
            if (result.getCode() == 1 || result.getCode() == 2 || result.getCode() == 401 || result.getCode() == 999 || result.getCode()==400513) {
                throw new RuntimeException("" + result.getCode());
            } else if (result.getCode() != 403) {
                throw new RuntimeException(result.getMsg());
            }
            // Code 403 turns data into a Coustom by a JSON round trip and returns it cast to T;
            // ApiObserver reads it as an offline notice.
            Coustom coustom = new Coustom();
            coustom = GsonUtil.GsonToBean(GsonUtil.toJson(result.getData()), Coustom.class);
            return (T) coustom;
        }
        if (StringUtils.isNotEmpty(result.getData()))
            return result.getData();
        else {
            // Empty data still passes through when it serializes to "[]", so an empty list stays a
            // list; otherwise defaultValue is returned.
            if (GsonUtil.toJson(result.getData()).equals("[]")) {
                return result.getData();
            } else {
                return defaultValue;
            }
        }
    }
}
