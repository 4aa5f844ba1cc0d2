/*
 * OkHttp interceptor that stamps a fixed set of name/value pairs onto every outgoing request as
 * headers. The Builder wraps one interceptor instance and writes straight into its map, so build
 * returns that same object. For a repeated key, the last addParam wins.
 */
package com.kw.lib_common.http;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description: 参数头处理
 */

public class CommonParamsInterceptor implements Interceptor {
    private Map<String, String> params; //添加的param

    public CommonParamsInterceptor() {
        params = new HashMap<>();
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Log.d("HttpCommonInterceptor", "add common params");
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // Method and body are copied unchanged; only headers differ.
        requestBuilder.method(request.method(),request.body());
        if (params.size() > 0) {
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                // header() replaces any existing header of that name, so these values override
                // per-call headers with the same name.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(requestBuilder.build());
    }

    public static class Builder {

        CommonParamsInterceptor interceptor;

        public Builder() {
            interceptor = new CommonParamsInterceptor();
        }


        public Builder addParam(String key, String value) {

            interceptor.params.put(key, value);
            return this;
        }

        public CommonParamsInterceptor build() {
            return interceptor;
        }
    }
}
