package com.wj.yyrs.remote.request;

import android.os.Bundle;

import com.android.base.application.AppConfig;
import com.android.base.helper.JsonHelper;
import com.android.base.net.NetConfig;
import com.android.base.net.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app server's Retrofit client. Base URL: the manifest's meta-data "net.apiBaseUrl.<env>"
 * (env from NetConfig.getEnv()), else "net.apiBaseUrl". Every request carries the common
 * parameters; a reply is the envelope {"code", "message", "data"}: code 0 gives data, any other
 * code an ApiException. Replies arrive on the main thread.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static final Map<Class<?>, Object> apis = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T create(Class<T> api) {
        Object instance = apis.get(api);
        if (instance == null) {
            if (retrofit == null) retrofit = build();
            instance = retrofit.create(api);
            apis.put(api, instance);
        }
        return (T) instance;
    }

    /** Forget the client, so the next request reads the base URL again (after an env switch). */
    public static synchronized void reset() {
        retrofit = null;
        apis.clear();
    }

    public static String baseUrl() {
        Bundle meta = AppConfig.get().metaData();
        String url = meta.getString("net.apiBaseUrl." + NetConfig.getEnv(), meta.getString("net.apiBaseUrl", ""));
        return url.endsWith("/") ? url : url + "/";
    }

    private static Retrofit build() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, Object> param : CommonParams.commonParamsWithBlackBox().entrySet()) {
                if (param.getValue() != null) url.setQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }).build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(new EnvelopeConverterFactory(JsonHelper.gson()))
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .build();
    }

    private static class EnvelopeConverterFactory extends Converter.Factory {
        private final Gson gson;

        EnvelopeConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return body -> {
                try {
                    JsonObject envelope = JsonParser.parseString(body.string()).getAsJsonObject();
                    int code = envelope.has("code") ? envelope.get("code").getAsInt() : 0;
                    if (code != 0) {
                        JsonElement message = envelope.get("message");
                        throw new ApiException(code, message == null || message.isJsonNull() ? "" : message.getAsString());
                    }
                    JsonElement data = envelope.get("data");
                    if (data == null || data.isJsonNull()) {
                        Class<?> raw = TypeToken.get(type).getRawType();
                        data = raw.isArray() || Collection.class.isAssignableFrom(raw) ? new JsonArray() : new JsonObject();
                    }
                    return gson.fromJson(data, type);
                } finally {
                    body.close();
                }
            };
        }
    }

    /** RxJava 2 Observables that run the request on io and deliver on the main thread. */
    private static class MainThreadCallAdapterFactory extends CallAdapter.Factory {
        private final RxJava2CallAdapterFactory rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        @SuppressWarnings("unchecked")
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) rx.get(returnType, annotations, retrofit);
            if (adapter == null) return null;
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    return ((Observable<?>) adapter.adapt(call)).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}
