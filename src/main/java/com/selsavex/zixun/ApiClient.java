package com.selsavex.zixun;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selsavex.zixun.model.BaseEntity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client of the zixun REST API (ZixunApiService). Requests to the API host go
 * to ApiConfig's server setting when one is given, with the session the app keeps (AppPrefs).
 */
public class ApiClient {

    private static volatile ApiClient instance;

    private final ZixunApiService service;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
        service = new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(client)
                // Callbacks on the main thread, as Retrofit gives them on a phone (on a desktop JVM it would not)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(new ApiCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create(JsonParser.gson()))
                .build()
                .create(ZixunApiService.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public static ZixunApiService getApiService() {
        return getInstance().service;
    }

    public static ZixunApiService getApi() {
        return getApiService();
    }

    public static ZixunApiService getService() {
        return getApiService();
    }

    public static Context getContext() {
        return MyApp.getAppContext();
    }

    public Call<BaseEntity> logout() {
        return service.logoutUser();
    }

    public Call<BaseEntity> getLaunchInfo() {
        return service.launchInfo();
    }

    public Call<BaseEntity> bindDevice(java.util.HashMap<String, Object> map) {
        return service.bindDevice(map);
    }

    /** Sends requests for the API host to the configured server, naming the signed-in user's session */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = ApiConfig.getServerUrl();
            HttpUrl target = server == null ? null : HttpUrl.parse(server);
            if (target != null && ApiConfig.API_HOST.equals(request.url().host())) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            String session = AppPrefs.getSessionId();
            if (!TextUtils.isEmpty(session)) {
                request = request.newBuilder().header("session_id", session).build();
            }
            return chain.proceed(request);
        }
    }
}
