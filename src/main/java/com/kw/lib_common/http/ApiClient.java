package com.kw.lib_common.http;

import android.util.Log;

import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.settings.AppSettings;

import j.c0;

import java.util.concurrent.TimeUnit;

import l.u;

/**
 * @Description:Request Api
 */

public class ApiClient {
    private u retrofit;
    private String baseUrl;


    public ApiClient(int apiType) {
        c0.a httpClient = new c0.a();
        httpClient.c(5, TimeUnit.SECONDS);
        httpClient.K(10, TimeUnit.SECONDS);
        httpClient.J(10, TimeUnit.SECONDS);
        String firmSourceId = AppSettings.Companion.getAppVersion();
        String token = BaseApplication.Companion.getSharedPrefs().getString(AppSettings.Companion.getTokenKey(), "");
        String userId = BaseApplication.Companion.getSharedPrefs().getString(AppSettings.Companion.getUserIdKey(), "");
        //添加请求头
        CommonParamsInterceptor.Builder builder = new CommonParamsInterceptor.Builder();
        builder.addParam("firm_source_id", firmSourceId);
        builder.addParam("token", token);
        builder.addParam("user_id", userId);
        builder.addParam("device_no", AppSettings.Companion.getUuidKey());
        builder.addParam("Content-Type","application/json; charset=UTF-8");
        httpClient.a(builder.build());
        //Log拦截器
        j.n0.a loggingInterceptor = new j.n0.a(
                new j.n0.a.b() {
                    @Override
                    public void a(String msg) {
                        String msgString = msg.replaceAll("%(?![0-9a-fA-F]{2})", "%");
                        logLong("OKHttp-----", msgString);
                    }
                });
        if (apiType == 2) {
            loggingInterceptor.d(j.n0.a.a_2.HEADERS);
            baseUrl = AppSettings.Companion.getH5Host();
        } else if (apiType == 1) {
            loggingInterceptor.d(j.n0.a.a_2.BODY);
            baseUrl = AppSettings.Companion.getHttpScheme();
        }
        httpClient.a(loggingInterceptor);
        e.g.b.g_2 builder1 = new e.g.b.g_2();
        builder1.d("yyyy-MM-dd hh:mm:ss");
        builder1.c();
        e.g.b.f_2 gson = builder1.b();
        u.b b = new u.b();
        b.g(httpClient.b());
        b.b(GsonConverterFactory.create(gson));
        b.a(l.z.a.h_2.d());
        b.c(baseUrl);
        retrofit = b.e();
    }

    public static ApiClient create(int apiType) {
        return new ApiClient(apiType);
    }

    public static void logLong(String tag, String msg) { //信息太长,分段打印
        int max_str_length = 2001 - tag.length();
        while (msg.length() > max_str_length) {
            Log.e(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        //剩余部分
        Log.e(tag, msg);
    }


    public <T> T createService(Class<T> clazz) {
        return retrofit.b(clazz);
    }

}
