/*
 * Parses a response body into T with the Gson adapter, tolerating a data field sent as an empty
 * string. The body is read fully into a string first. A first parse failure with
 * JsonSyntaxException strips that field and retries. The body is closed in every outcome.
 */
package com.kw.lib_common.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import kotlin.text.Charsets;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * @Description:Gson返回结果自定义Converter
 */

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //预处理 data 数据
        String bodyStr = value.string();

        JsonReader jsonReader;
        try {
            MediaType mediaType = value.contentType();
            // Uses the charset from Content-Type, or UTF-8 when there is none or it names no
            // charset.
            Charset charset = mediaType != null ? mediaType.charset(Charsets.UTF_8) : Charsets.UTF_8;
            InputStream inputStream = new ByteArrayInputStream(bodyStr.getBytes(charset));
            jsonReader = gson.newJsonReader(new InputStreamReader(inputStream, charset));
            return adapter.read(jsonReader);
        } catch (JsonSyntaxException e) {
            // For {"code":1,"data":""} this yields {"code":1}, leaving data null instead of
            // failing on a string where an object was expected. Only the form preceded by a comma
            // matches. If the retry also fails, the exception propagates.
            bodyStr = bodyStr.replace(",\"data\":\"\"", "");

            MediaType mediaType = value.contentType();
            Charset charset = mediaType != null ? mediaType.charset(Charsets.UTF_8) : Charsets.UTF_8;
            InputStream inputStream = new ByteArrayInputStream(bodyStr.getBytes(charset));
            jsonReader = gson.newJsonReader(new InputStreamReader(inputStream, charset));
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
