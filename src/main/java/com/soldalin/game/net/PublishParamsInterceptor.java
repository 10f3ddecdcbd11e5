/*
 * Adds a common set of public parameters to each outgoing OkHttp request. intercept refreshes the
 * shared paramsMap with platform, system, channel, version and device build values plus the login
 * token. setParamsToRequest then chooses where they go from the HTTP method: the query string for
 * GET, extra parts for a multipart POST, and the body for any other POST. That body becomes form
 * fields or JSON members depending on the MediaType header. A non-empty publicParams header keeps
 * the params out of POST bodies but not out of GET URLs, and methods other than GET and POST pass
 * through unchanged.
 */
package com.soldalin.game.net;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovex.gamelib.app.BaseApp;
import com.norrovex.gamelib.util.SystemUtils;
import com.soldalin.game.manager.UserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 拦截器修改请求添加公共参数
 */
public class PublishParamsInterceptor implements Interceptor {
    /**
     * 公共参数
     */
    private Map<String, String> paramsMap = new HashMap<>();
    /**
     * 忽略公共参数
     */
    public static final String NO_PUBLIC = "publicParams";
    /**
     * Request header name. The value "application/json" makes the rebuilt POST body use a JSON
     * content type instead of form-urlencoded, with the public params added to the JSON object.
     */
    public static final String MEDIA_TYPE = "MediaType";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The map is shared by all calls, so filling it and building the request are done under
        // one lock; the call itself proceeds outside it.
        Request request;
        synchronized (this) {
            // 平台
            paramsMap.put("platform", "gnandroid");
            // 系统
            paramsMap.put("sys", "android");
            // 接口版本
            paramsMap.put("apiversion", "1");
            //广告渠道
            paramsMap.put("apk_channel", BaseApp.CHANNEL);
            //应用渠道
            paramsMap.put("channel", BaseApp.CHANNEL);
            // 版本号
            paramsMap.put("appversion", SystemUtils.getVersionCode() + "");
            // The map lives across requests, so the token is written when the user is logged in
            // and removed when they are not. Without the removal, a request sent after logout
            // would still carry the previous user's token.
            if (UserManager.getInstance().isLogin()) {
                if (TextUtils.isEmpty(paramsMap.get("token")) || !paramsMap.get("token").equals(UserManager.getInstance().getUserInfo().token)) {
                    paramsMap.put("token", UserManager.getInstance().getUserInfo().token);
                }
            } else {
                if (!TextUtils.isEmpty(paramsMap.get("token"))) {
                    paramsMap.remove("token");
                }
            }

            // These device values are put again on every call, overwriting the same keys with the
            // same values.
            paramsMap.put("phone_sys", Build.VERSION.RELEASE);
            paramsMap.put("phone_sdk", String.valueOf(Build.VERSION.SDK_INT));
            paramsMap.put("phone_manufacturer", Build.MANUFACTURER);
            paramsMap.put("phone_model", Build.MODEL);
            paramsMap.put("phone_product", Build.PRODUCT);
            paramsMap.put("phone_hardware", Build.HARDWARE);
            request = setParamsToRequest(chain);
        }
        return chain.proceed(request);
    }

    /**
     * 对请求进行解析，添加公共参数
     *
     * @param chain chain
     * @return 新的请求
     */
    private Request setParamsToRequest(Interceptor.Chain chain) {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // intercept has always put twelve fixed keys before this runs, so the check does not skip.
        // A request that is neither GET nor POST is rebuilt with no changes.
        if (paramsMap.size() > 0) {
            if (TextUtils.equals(request.method(), "GET")) {
                injectParamsIntoUrl(request.url().newBuilder(), requestBuilder, paramsMap);
            } else if (TextUtils.equals(request.method(), "POST")) {
                if (request.body() instanceof MultipartBody) {
                    addParamsToMultipartBody(request, requestBuilder);
                } else {
                    // Every POST whose body is not a MultipartBody comes here, including JSON
                    // bodies and requests with no body.
                    addParamsToForm(request, requestBuilder);
                }
            }
        }
        return requestBuilder.build();
    }

    /**
     * 表单Body请求
     */
    private void addParamsToForm(Request request, Request.Builder requestBuilder) {
        FormBody.Builder formBody = new FormBody.Builder();
        if (TextUtils.isEmpty(request.headers().get(NO_PUBLIC))) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                formBody.add(entry.getKey(), entry.getValue());
            }
        }
        RequestBody newFormBody = formBody.build();
        String oldParamsStr = bodyToString(request.body());
        long newFormLength = 0;
        try {
            // A form body built in memory reports its encoded length. It is 0 when no params were
            // added, and that drops both the separator and the JSON merge below.
            newFormLength = newFormBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(oldParamsStr);
        // The "&" is added only when both sides have content, so an empty old body yields just the
        // params and no params yields the old body unchanged.
        builder.append((!TextUtils.isEmpty(oldParamsStr) && newFormLength > 0) ? "&" : "");
        builder.append(bodyToString(newFormBody));
        String newBody = builder.toString();
        // Only the exact header value "application/json" selects this branch; any other value, or
        // no header, falls to the form branch.
        if ("application/json".equals(request.headers().get(MEDIA_TYPE))) {
            // With a zero length, meaning the publicParams header was set, newBody is just the old
            // body text and is sent as JSON unchanged.
            if (newFormLength > 0) {
                // A JSON body takes the public params as members, so it stays valid JSON.
                JsonObject json = TextUtils.isEmpty(oldParamsStr) ? new JsonObject() : JsonParser.parseString(oldParamsStr).getAsJsonObject();
                // addProperty replaces a member of the same name, so a public param overrides a
                // key the caller already put in the JSON body.
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    json.addProperty(entry.getKey(), entry.getValue());
                }
                newBody = json.toString();
            }
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), newBody));
        } else {
            // The joined text is sent as form-urlencoded whatever content type the original body
            // had.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), newBody));
        }


    }

    /**
     * 带文件的表单Body请求
     */
    private void addParamsToMultipartBody(Request request, Request.Builder requestBuilder) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        MultipartBody requestBody = (MultipartBody) request.body();
        multipartBuilder.setType(MultipartBody.FORM);
        if (TextUtils.isEmpty(request.headers().get(NO_PUBLIC))) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // 之前的参数 添加到构造器中
        for (int i = 0; i < requestBody.size(); i++) {
            multipartBuilder.addPart(requestBody.part(i));
        }
        requestBuilder.post(multipartBuilder.build());
    }

    /**
     * 注入参数到Url中
     */
    private void injectParamsIntoUrl(HttpUrl.Builder httpUrlBuilder, Request.Builder requestBuilder, Map<String, String> paramsMap) {
        if (paramsMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                httpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestBuilder.url(httpUrlBuilder.build());
        }
    }

    /**
     * Body解析
     */
    private static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }


}
