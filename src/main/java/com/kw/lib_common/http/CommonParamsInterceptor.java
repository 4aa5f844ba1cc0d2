package com.kw.lib_common.http;

import android.util.Log;

import j.e0;
import j.g0;
import j.z;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description: 参数头处理
 */

public class CommonParamsInterceptor implements z {
    private Map<String, String> params; //添加的param

    public CommonParamsInterceptor() {
        params = new HashMap<>();
    }


    @Override
    public g0 a(z.a chain) throws IOException {
        Log.d("HttpCommonInterceptor", "add common params");
        e0 request = chain.a();
        e0.a requestBuilder = request.h();
        requestBuilder.e(request.g(),request.a());
        if (params.size() > 0) {
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                requestBuilder.c(entry.getKey(), entry.getValue());
            }
        }
        return chain.b(requestBuilder.b());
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
