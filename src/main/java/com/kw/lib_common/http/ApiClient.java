/*
 * Builds a Retrofit instance for one of two hosts, whose services come from createService. Every
 * request passes first through a header interceptor and then through an HTTP logger. Bodies are
 * converted by the package's own Gson factory, and calls are returned as RxJava 2 types. Token,
 * user id, firm source id and device id are read once, when the client is built. A client built
 * before login therefore keeps sending an empty token until a new client is created.
 */
package com.kw.lib_common.http;

import android.util.Log;

import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.settings.AppSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @Description:Request Api
 */

public class ApiClient {
    private Retrofit retrofit;
    private String baseUrl;


    /**
     * apiType 2 selects the file host and logs only headers; apiType 1 selects the API base URL
     * and logs full bodies.
     */
    public ApiClient(int apiType) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(5, TimeUnit.SECONDS);
        httpClient.writeTimeout(10, TimeUnit.SECONDS);
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        String firmSourceId = AppSettings.Companion.getFirmSourceId();
        // Missing preferences fall back to an empty string, so the header is still sent, just
        // empty.
        String token = BaseApplication.Companion.getSharedPrefs().getString(AppSettings.Companion.getTokenKey(), "");
        String userId = BaseApplication.Companion.getSharedPrefs().getString(AppSettings.Companion.getUserIdKey(), "");
        //添加请求头
        CommonParamsInterceptor.Builder builder = new CommonParamsInterceptor.Builder();
        builder.addParam("firm_source_id", firmSourceId);
        builder.addParam("token", token);
        builder.addParam("user_id", userId);
        builder.addParam("device_no", AppSettings.Companion.getDeviceId());
        // Sent as a request header through the interceptor, alongside the identity values.
        builder.addParam("Content-Type","application/json; charset=UTF-8");
        httpClient.addInterceptor(builder.build());
        //Log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String msg) {
                        String msgString = msg.replaceAll("%(?![0-9a-fA-F]{2})", "%");
                        logLong("OKHttp-----", msgString);
                    }
                });
        if (apiType == 2) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            baseUrl = AppSettings.Companion.getFileHost();
        } else if (apiType == 1) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            baseUrl = AppSettings.Companion.getApiBaseUrl();
        }
        httpClient.addInterceptor(loggingInterceptor);
        GsonBuilder builder1 = new GsonBuilder();
        // Dates are parsed and written in this pattern, and serializeNulls keeps null fields in
        // outgoing JSON instead of dropping them.
        builder1.setDateFormat("yyyy-MM-dd HH:mm:ss");
        builder1.serializeNulls();
        Gson gson = builder1.create();
        Retrofit.Builder b = new Retrofit.Builder();
        b.client(httpClient.build());
        b.addConverterFactory(GsonConverterFactory.create(gson));
        b.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        b.baseUrl(baseUrl);
        retrofit = b.build();
    }

    public static ApiClient create(int apiType) {
        return new ApiClient(apiType);
    }

    /**
     * Splits a message into chunks of 2001 minus the tag length, since logcat truncates long
     * entries. With the tag "OKHttp-----" (11 chars), chunks are 1990 chars, so a 5000-char
     * message prints as 1990, 1990 and 1020. Everything is logged at error level.
     */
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
        return retrofit.create(clazz);
    }

}
