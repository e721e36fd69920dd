package network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The app's OkHttp settings: every client starts from this builder. */
public final class HttpClientFactory {
    private HttpClientFactory() {
    }

    public static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
