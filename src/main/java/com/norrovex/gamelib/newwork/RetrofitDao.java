package com.norrovex.gamelib.newwork;

import com.norrovex.gamelib.app.Constant;

import java.util.Iterator;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit (Gson, RxJava2) over one OkHttp client. The base URL is the system property
 * "hhds.host" when set, else Constant.HOST_URL; it is read whenever a service is created.
 */
public class RetrofitDao {

    private static final RetrofitDao INSTANCE = new RetrofitDao();

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private Retrofit retrofit;
    private String host;

    public static RetrofitDao getInstance() {
        return INSTANCE;
    }

    /**
     * An interceptor replaces an earlier one of the same class, so an App created again in one process
     * does not stack them (on a device App is created once).
     */
    public synchronized RetrofitDao addInterceptor(Interceptor interceptor) {
        for (Iterator<Interceptor> it = builder.interceptors().iterator(); it.hasNext(); ) {
            if (it.next().getClass() == interceptor.getClass()) {
                it.remove();
            }
        }
        builder.addInterceptor(interceptor);
        client = null;
        retrofit = null;
        return this;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public synchronized <T> T create(Class<T> service) {
        String host = System.getProperty("hhds.host", Constant.HOST_URL);
        if (retrofit == null || !host.equals(this.host)) {
            this.host = host;
            retrofit = new Retrofit.Builder().baseUrl(host).client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
