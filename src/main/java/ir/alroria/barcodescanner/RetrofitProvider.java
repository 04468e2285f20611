package ir.alroria.barcodescanner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client. The base URL is the system property "barcodescanner.baseUrl", a
 * server on this machine by default; a new client is built whenever the setting changes.
 */
public class RetrofitProvider {

    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        String baseUrl = System.getProperty("barcodescanner.baseUrl", "http://127.0.0.1:8080/");
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
