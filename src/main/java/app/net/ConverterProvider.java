package app.net;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/** The JSON converter of the app's Retrofit (Gson, field names as declared). */
public enum ConverterProvider {
    INSTANCE;

    public Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
