/*
 * Process-wide holder of one Retrofit instance, built lazily on first use. It uses the shared
 * OkHttp client, the provided converter and an RxJava3 call adapter. Services are created from
 * that shared instance.
 */
package app.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import com.chat.base.config.UrlUtils;

public class RetrofitClient {

    private volatile Retrofit retrofit;

    private RetrofitClient() {

    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and the singleton constructed, only on the first getInstance
     * call.
     */
    private abstract static class SingletonHolder {
        static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public <T> T createService(Class<T> tClass) {
        return getRetrofit().create(tClass);
    }

    public Retrofit getRetrofit() {
        // Double-checked locking on a volatile field builds Retrofit once even when threads race;
        // later calls skip the lock.
        if (retrofit == null) {
            synchronized (RetrofitClient.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(UrlUtils.BASE_URL)
                            .client(ApiHttpClient.getInstance().getClient())
                            .addConverterFactory(ConverterProvider.INSTANCE.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }
}
