package com.kw.lib_common.http;

import e.g.b.w;

import j.f0;
import j.h0;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import l.u;

/**
 * @Description: 自定义的GSON解析工厂
 */

public class GsonConverterFactory extends l.h_2.a {
    private final e.g.b.f_2 gson;

    private GsonConverterFactory(e.g.b.f_2 gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(e.g.b.f_2 gson) {
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }

    @Override
    public l.h_2<?, f0> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        w<?> adapter = gson.m(e.g.b.a0.a.b(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public l.h_2<h0, ?> d(Type type, Annotation[] annotations, u retrofit) {
        w<?> adapter = gson.m(e.g.b.a0.a.b(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
