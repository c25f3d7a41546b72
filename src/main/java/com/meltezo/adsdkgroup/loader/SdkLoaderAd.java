package com.meltezo.adsdkgroup.loader;

import android.graphics.Point;
import android.view.View;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.api.VmAd3rd;
import com.meltezo.adsdkgroup.api.VmApiGdt;
import com.meltezo.adsdkgroup.helper.ApiUrls;
import com.meltezo.adsdkgroup.helper.SdkLogger;
import com.meltezo.adsdkgroup.hit.HitData;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskConfig;
import com.meltezo.adsdkgroup.model.task.DownLoadWakeUpTask;
import com.meltezo.adsdkgroup.model.task.RewardMessage;
import com.meltezo.adsdkgroup.model.task.TaskWall;
import com.meltezo.adsdkgroup.model.task.TaskWallConfig;
import com.meltezo.adsdkgroup.model.task.TaskWallMsg;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Client of the ad server (ApiUrls.apiUrl): ads, task rewards and event hits, each an Observable
 * that answers on the main thread; plus the fire-and-forget tracker GETs of API ads.
 */
public class SdkLoaderAd {

    interface Api {
        @GET("ad/ad3rd")
        Observable<VmAd3rd> ad3rd(@Query("adId") long adId);

        @GET("ad/pos")
        Observable<AdPos> adPos(@Query("posId") int posId);

        @GET
        Observable<VmApiGdt> gdtApi(@Url String url);

        @POST("ad/hit")
        Observable<BaseResponse> hitAd(@Body HitData hitData);

        @POST("event")
        Observable<BaseResponse> hitEvent(@Query("event") String event, @Body Map<String, Object> properties);

        @GET("task/read/reward")
        Observable<BaseResponse> addReadTaskReward(@Query("adId") int adId, @Query("gold") int rewardGold, @Query("posId") int posId);

        @GET("task/read/state")
        Observable<BaseResponse> changeState(@Query("adId") int adId, @Query("posId") int posId);

        @GET("task/wall/red")
        Observable<TaskWallConfig> getTaskWallRedState(@Query("posId") int posId);

        @GET("task/wall/msg")
        Observable<TaskWallMsg> getConfigByName();

        @GET("task/wall")
        Observable<TaskWall> getTaskWallData(@Query("posId") int posId);

        @GET("task/wall/reward")
        Observable<BaseResponse> addTaskWallReward(@Query("adId") int adId, @Query("gold") int gold, @Query("posId") int posId, @Query("lucky") boolean isLucky);

        @GET("task/wall/red/reward")
        Observable<BaseResponse> addTaskWallRedEnvelope(@Query("posId") int posId, @Query("gold") int freeGold);

        @GET("task/download/config")
        Observable<AdDownLoadTaskConfig> getDownLoadTaskConfig();

        @GET("task/wakeup")
        Observable<DownLoadWakeUpTask> getDownLoadWakeUp();

        @GET("task/download/reward")
        Observable<RewardMessage> addDownLoadTaskReward(@Query("adId") int adId, @Query("adType") int adType, @Query("expired") boolean expired,
                                                         @Query("pkg") String pkg, @Query("adFlow") boolean adFlow, @Query("appName") String appName);

        @GET("task/wakeup/reward")
        Observable<RewardMessage> addDownLoadWakeUpReward(@Query("adId") int adId, @Query("pkg") String pkg);

        @GET("task/wakeup/remove")
        Observable<BaseResponse> removeDownLoadWakeUp(@Query("pkg") String pkg);
    }

    /** What an app slot (requestPosId) serves: the ad type, the network slot and the ad id. */
    public static class AdPos extends BaseResponse {
        public int adType;
        public String posId;
        public long adId;
        public String appId;
        public com.meltezo.adsdkgroup.model.AdEntity.AdExt adExt;
    }

    private static final SdkLoaderAd INSTANCE = new SdkLoaderAd();

    private final OkHttpClient client = new OkHttpClient();
    private Api api;
    private String baseUrl;

    public static SdkLoaderAd getInstance() {
        return INSTANCE;
    }

    private synchronized Api api() {
        String url = ApiUrls.apiUrl("");
        if (api == null || !url.equals(baseUrl)) {
            baseUrl = url;
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    private static <T> Observable<T> on(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<VmAd3rd> ad3rd(long adId) {
        return on(api().ad3rd(adId));
    }

    public Observable<AdPos> adPos(int requestPosId) {
        return on(api().adPos(requestPosId));
    }

    public Observable<VmApiGdt> gdtApi(String url) {
        return on(api().gdtApi(url));
    }

    public Observable<BaseResponse> hitAd(HitData hitData) {
        return on(api().hitAd(hitData));
    }

    /** Sends one analytics event; the reply is not needed. */
    public void hitEvent(String event, Map<String, Object> properties) {
        if (AdSdkManager.getInstance().getContext() == null) return;
        on(api().hitEvent(event, properties)).subscribe(new ResponseObserver<BaseResponse>(null) {
            @Override
            public void onSuccess(BaseResponse data) {
            }
        });
    }

    public Observable<BaseResponse> addReadTaskReward(int adId, int rewardGold, int posId) {
        return on(api().addReadTaskReward(adId, rewardGold, posId));
    }

    public Observable<BaseResponse> changeState(int adId, int posId) {
        return on(api().changeState(adId, posId));
    }

    public Observable<TaskWallConfig> getTaskWallRedState(int posId) {
        return on(api().getTaskWallRedState(posId));
    }

    public Observable<TaskWallMsg> getConfigByName() {
        return on(api().getConfigByName());
    }

    public Observable<TaskWall> getTaskWallData(int posId) {
        return on(api().getTaskWallData(posId));
    }

    public Observable<BaseResponse> addTaskWallReward(int adId, int gold, int posId, boolean isLucky) {
        return on(api().addTaskWallReward(adId, gold, posId, isLucky));
    }

    public Observable<BaseResponse> addTaskWallRedEnvelope(int posId, int freeGold) {
        return on(api().addTaskWallRedEnvelope(posId, freeGold));
    }

    public Observable<AdDownLoadTaskConfig> getDownLoadTaskConfig() {
        return on(api().getDownLoadTaskConfig());
    }

    public Observable<DownLoadWakeUpTask> getDownLoadWakeUp() {
        return on(api().getDownLoadWakeUp());
    }

    public Observable<RewardMessage> addDownLoadTaskReward(int adId, int adType, boolean expired, String pkg, boolean adFlow, String appName) {
        return on(api().addDownLoadTaskReward(adId, adType, expired, pkg, adFlow, appName));
    }

    public Observable<RewardMessage> addDownLoadWakeUpReward(int adId, String pkg) {
        return on(api().addDownLoadWakeUpReward(adId, pkg));
    }

    public Observable<BaseResponse> removeDownLoadWakeUp(String pkg) {
        return on(api().removeDownLoadWakeUp(pkg));
    }

    /** Fires one tracker URL (GET); the reply is ignored. */
    public void adTrack(String url) {
        if (url == null || url.isEmpty()) return;
        try {
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SdkLogger.debug("adSdk **** track failed " + call.request().url());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (IllegalArgumentException e) {
            SdkLogger.debug("adSdk **** bad track url " + url);
        }
    }

    public void adTracks(List<String> urls) {
        if (urls == null) return;
        for (String url : urls) {
            adTrack(url);
        }
    }

    public void adApiExposureTracks(List<String> urls, View view) {
        if (urls == null) return;
        for (String url : urls) {
            adTrack(getReplacedUrl(view, null, url));
        }
    }

    public void adApiClickTracks(List<String> urls, View view, Point[] points) {
        adApiClickTracks(urls, view, points, null);
    }

    /** times: the down and up time (ms) of the click. */
    public void adApiClickTracks(List<String> urls, View view, Point[] points, long[] times) {
        if (urls == null) return;
        for (String url : urls) {
            String replaced = getReplacedUrl(view, points, url);
            if (replaced != null && times != null && times.length > 1) {
                replaced = replaced.replace("__DOWN_TIME__", String.valueOf(times[0]))
                        .replace("__UP_TIME__", String.valueOf(times[1]));
            }
            adTrack(replaced);
        }
    }

    public void adDownloadTracks(List<String> urls, String clickId) {
        if (urls == null) return;
        for (String url : urls) {
            adTrack(url.replace("__CLICK_ID__", clickId == null ? "" : clickId));
        }
    }

    /**
     * Fills the click macros: view size, the down and up points (relative, then raw) and the time.
     */
    public static String getReplacedUrl(View view, Point[] points, String url) {
        if (url == null) return null;
        String result = url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
        if (view != null) {
            result = result.replace("__WIDTH__", String.valueOf(view.getWidth()))
                    .replace("__HEIGHT__", String.valueOf(view.getHeight()));
        }
        if (points != null && points.length > 1) {
            result = result.replace("__DOWN_X__", String.valueOf(points[0].x))
                    .replace("__DOWN_Y__", String.valueOf(points[0].y))
                    .replace("__UP_X__", String.valueOf(points[1].x))
                    .replace("__UP_Y__", String.valueOf(points[1].y));
        }
        if (points != null && points.length > 3) {
            result = result.replace("__RAW_DOWN_X__", String.valueOf(points[2].x))
                    .replace("__RAW_DOWN_Y__", String.valueOf(points[2].y))
                    .replace("__RAW_UP_X__", String.valueOf(points[3].x))
                    .replace("__RAW_UP_Y__", String.valueOf(points[3].y));
        }
        return result;
    }
}
