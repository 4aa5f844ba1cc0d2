package com.kw.lib_common.http;

import e.g.b.w;

import j.a0;
import j.f0;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * @Description:Gson请求参数自定义Converter
 */

public class GsonRequestBodyConverter<T> implements l.h_2<T, f0> {
    private static final a0 MEDIA_TYPE = a0.e("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final e.g.b.f_2 gson;
    private final w<T> adapter;

    GsonRequestBodyConverter(e.g.b.f_2 gson, w<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public f0 a(T value) throws IOException {
        k.e_2 buffer = new k.e_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.U(), UTF_8);
        e.g.b.b0.c_2 jsonWriter = gson.r(writer);
        adapter.d(jsonWriter, value);
        jsonWriter.close();
        return f0.d(MEDIA_TYPE, buffer.a0());
    }
}
