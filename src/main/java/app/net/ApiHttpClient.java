package app.net;

import network.HttpClientFactory;
import network.RequestInterceptor;
import okhttp3.OkHttpClient;

/** Holds the one OkHttp client of the app's API (with the session headers). */
public class ApiHttpClient {
    private static final ApiHttpClient INSTANCE = new ApiHttpClient();
    private OkHttpClient client;

    public static ApiHttpClient getInstance() {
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
