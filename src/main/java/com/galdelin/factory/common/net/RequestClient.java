package com.galdelin.factory.common.net;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Calls the server at GaldeLinApplication.SERVERURL + path with the app's client (its cookie jar
 * and timeouts). Every request carries the access_agent built at launch and the stored login
 * (access_token, tenant_id). The optional tag string is set as the request's tag. Answers go to
 * the BaseStringCallback on the main thread.
 */
public class RequestClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private static final AtomicInteger REQUEST_ID = new AtomicInteger();

    public static void getRequest(String path, RequestParamsEpty params, BaseStringCallback callback) {
        send(client(), get(path, params, null), callback);
    }

    public static void getRequest(String path, String tag, BaseStringCallback callback) {
        send(client(), get(path, new RequestParamsEpty(), tag), callback);
    }

    /**
     * GET with its own connect, read and write timeout, in milliseconds.
     */
    public static void getRequest(String path, RequestParamsEpty params, BaseStringCallback callback, long timeoutMs) {
        OkHttpClient client = client().newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        send(client, get(path, params, null), callback);
    }

    public static void postJson(String path, RequestParamsEpty params, BaseStringCallback callback) {
        postJson(path, params, null, callback);
    }

    /**
     * POST of the params as one JSON object.
     */
    public static void postJson(String path, RequestParamsEpty params, String tag, BaseStringCallback callback) {
        RequestBody body = RequestBody.create(JSON, new JSONObject(params.getParams()).toString());
        send(client(), builder(HttpUrl.get(GaldeLinApplication.SERVERURL + path), tag).post(body).build(), callback);
    }

    /**
     * Multipart POST: the file as part "file" named fileName, and each param as a form field.
     */
    public static void postFile(String path, File file, String fileName, RequestParamsEpty params, String tag,
                                BaseStringCallback callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        multipart.addFormDataPart("file", fileName, RequestBody.create(FILE, file));
        Request request = builder(HttpUrl.get(GaldeLinApplication.SERVERURL + path), tag)
                .post(multipart.build())
                .build();
        send(client(), request, callback);
    }

    private static OkHttpClient client() {
        return OkHttpUtils.getInstance().getOkHttpClient();
    }

    private static Request get(String path, RequestParamsEpty params, String tag) {
        HttpUrl.Builder url = HttpUrl.get(GaldeLinApplication.SERVERURL + path).newBuilder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder(url.build(), tag).get().build();
    }

    private static Request.Builder builder(HttpUrl url, String tag) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("access_agent", GaldeLinApplication.access_agent)
                .header("access_token", MySharedPreferences.getString("access_token", ""))
                .header("tenant_id", MySharedPreferences.getString("current_tenant", ""));
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    private static void send(OkHttpClient client, Request request, final BaseStringCallback callback) {
        final int id = REQUEST_ID.incrementAndGet();
        final HashMap<String, Object> extraValue = callback.copyExtraParams();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.deliverError(call, e, id, extraValue);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    callback.deliverError(call, e, id, extraValue);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    callback.deliverResponse(text, id, extraValue);
                } else {
                    callback.deliverOtherResponse(text, id, extraValue);
                }
            }
        });
    }
}
