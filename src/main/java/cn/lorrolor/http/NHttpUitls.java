package cn.lorrolor.http;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP for the SDK's services. Each call returns a map with the status code under "code"
 * and the response body under "10"; a failed request gives an empty map.
 */
public class NHttpUitls {

    private static final NHttpUitls INSTANCE = new NHttpUitls();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    public static NHttpUitls getInstance() {
        return INSTANCE;
    }

    public Map<String, String> doGet(String url) {
        return doGet(url, null);
    }

    public Map<String, String> doGet(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return new HashMap<>();
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return execute(new Request.Builder().url(b.build()).get(), null);
    }

    public Map<String, String> doPost(String url, Map<String, ?> form) {
        return doPost(url, form, null);
    }

    public Map<String, String> doPost(String url, Map<String, ?> form, Map<String, String> headers) {
        FormBody.Builder body = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, ?> e : form.entrySet()) {
                body.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()), headers);
    }

    public Map<String, String> doPostFile(String url, Map<String, File> files, Map<String, String> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
        }
        return execute(new Request.Builder().url(url).post(body.build()), null);
    }

    private Map<String, String> execute(Request.Builder request, Map<String, String> headers) {
        Map<String, String> result = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) request.header(e.getKey(), e.getValue());
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            result.put("code", String.valueOf(response.code()));
            result.put("10", response.body() == null ? "" : response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
