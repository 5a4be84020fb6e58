// Stand-in for the base library's HTTP client: Retrofit (Gson, RxJava 1, OkHttp) on the base URL of
// the API_BASE_URL setting (JVM system property first, then assets/app.properties).
package cn.sylarel.xinangou.lib.base.http;

import android.text.TextUtils;

import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientManager {
    private static final String KEY_BASE_URL = "API_BASE_URL";
    private static final HttpClientManager sInstance = new HttpClientManager();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Map<Class<?>, Object> mServices = new HashMap<>();
    private Retrofit mRetrofit;

    public static HttpClientManager getInstance() {
        return sInstance;
    }

    /** The setting is read on every call, so a backend started on another port is picked up. */
    public synchronized <T> T getApiService(Class<T> service) {
        String url = System.getProperty(KEY_BASE_URL);
        if (TextUtils.isEmpty(url)) {
            url = PropertiesManager.getInstance().getProperties(BaseApplication.getInstance(), KEY_BASE_URL);
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException(KEY_BASE_URL + " is not set");
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(url)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(mClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            mServices.clear();
        }
        Object api = mServices.get(service);
        if (api == null) {
            api = mRetrofit.create(service);
            mServices.put(service, api);
        }
        return service.cast(api);
    }

    public ApiService getApiService() {
        return getApiService(ApiService.class);
    }
}
