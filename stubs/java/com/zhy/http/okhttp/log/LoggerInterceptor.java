// Stand-in: replaces com.zhy.http.okhttp.log.LoggerInterceptor (okhttputils): an okhttp
// Interceptor that logs each request and its answer with android.util.Log under the given tag.
// Bodies are logged only when they are text (json, xml, html, form, text/*).
package com.zhy.http.okhttp.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class LoggerInterceptor implements Interceptor {

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = TextUtils.isEmpty(tag) ? "OkHttpUtils" : tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        Response response = chain.proceed(request);
        logForResponse(response);
        return response;
    }

    private void logForRequest(Request request) {
        StringBuilder sb = new StringBuilder();
        sb.append("---------------------request log start---------------------\n");
        sb.append("method : ").append(request.method()).append('\n');
        sb.append("url : ").append(request.url()).append('\n');
        if (request.headers().size() > 0) {
            sb.append("headers : ").append(request.headers().toString());
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType mediaType = body.contentType();
            if (mediaType != null) {
                sb.append("requestBody's contentType : ").append(mediaType).append('\n');
            }
            if (isText(mediaType)) {
                try {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    sb.append("requestBody's content : ").append(buffer.readUtf8()).append('\n');
                } catch (IOException e) {
                    sb.append("requestBody's content : (unreadable: ").append(e).append(")\n");
                }
            } else if (mediaType != null) {
                sb.append("requestBody's content : maybe [file part] , too large too print , ignored!\n");
            }
        }
        sb.append("---------------------request log end-----------------------");
        Log.d(tag, sb.toString());
    }

    private void logForResponse(Response response) {
        StringBuilder sb = new StringBuilder();
        sb.append("---------------------response log start---------------------\n");
        sb.append("url : ").append(response.request().url()).append('\n');
        sb.append("code : ").append(response.code()).append('\n');
        sb.append("protocol : ").append(response.protocol()).append('\n');
        if (!TextUtils.isEmpty(response.message())) {
            sb.append("message : ").append(response.message()).append('\n');
        }
        if (response.body() != null) {
            MediaType mediaType = response.body().contentType();
            if (mediaType != null) {
                sb.append("responseBody's contentType : ").append(mediaType).append('\n');
            }
            // Text response bodies are always logged here, while in the library this one-argument
            // constructor turns response logging off and only showResponse set to true logs them.
            if (isText(mediaType)) {
                try {
                    // peekBody leaves the body for the caller
                    sb.append("responseBody's content : ")
                            .append(response.peekBody(Long.MAX_VALUE).string()).append('\n');
                } catch (IOException e) {
                    sb.append("responseBody's content : (unreadable: ").append(e).append(")\n");
                }
            } else if (mediaType != null) {
                sb.append("responseBody's content : maybe [file part] , too large too print , ignored!\n");
            }
        }
        sb.append("---------------------response log end-----------------------");
        Log.d(tag, sb.toString());
    }

    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if ("text".equals(mediaType.type())) {
            return true;
        }
        String subtype = mediaType.subtype();
        return subtype.equals("json") || subtype.equals("xml") || subtype.equals("html")
                || subtype.equals("webviewhtml") || subtype.equals("x-www-form-urlencoded")
                || subtype.endsWith("+json") || subtype.endsWith("+xml");
    }
}
