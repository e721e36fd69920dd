package app.net;

import network.HttpClientFactory;
import network.RequestInterceptor;
import okhttp3.OkHttpClient;

/** Holds the one OkHttp client of the app's API (with the session headers). */
public class SearchUtils {
    private static final SearchUtils INSTANCE = new SearchUtils();
    private OkHttpClient client;

    public static SearchUtils getInstance() {
        return INSTANCE;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = HttpClientFactory.newClientBuilder()
                    .addInterceptor(new RequestInterceptor())
                    .build();
        }
        return client;
    }
}
