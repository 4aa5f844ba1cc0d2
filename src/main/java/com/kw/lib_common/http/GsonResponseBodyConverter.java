package com.kw.lib_common.http;

import e.g.b.u;
import e.g.b.w;

import j.a0;
import j.h0;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * @Description:Gson返回结果自定义Converter
 */

public class GsonResponseBodyConverter<T> implements l.h_2<h0, T> {
    private final e.g.b.f_2 gson;
    private final w<T> adapter;

    GsonResponseBodyConverter(e.g.b.f_2 gson, w<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T a(h0 value) throws IOException {
        //预处理 data 数据
        String bodyStr = value.J();

        e.g.b.b0.a jsonReader;
        try {
            a0 mediaType = value.h();
            Charset charset = mediaType != null ? mediaType.c(i.g0.d_2.a) : i.g0.d_2.a;
            InputStream inputStream = new ByteArrayInputStream(bodyStr.getBytes());
            jsonReader = gson.q(new InputStreamReader(inputStream, charset));
            return adapter.b(jsonReader);
        } catch (u e) {
            bodyStr = bodyStr.replace(",\"data\":\"\"", "");

            a0 mediaType = value.h();
            Charset charset = mediaType != null ? mediaType.c(i.g0.d_2.a) : i.g0.d_2.a;
            InputStream inputStream = new ByteArrayInputStream(bodyStr.getBytes());
            jsonReader = gson.q(new InputStreamReader(inputStream, charset));
            return adapter.b(jsonReader);
        } finally {
            value.close();
        }
    }
}
