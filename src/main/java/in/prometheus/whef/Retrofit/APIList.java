package in.prometheus.whef.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the base URL and one shared Retrofit instance.
 */
public class APIList {


     /**
      * Retrofit requires a base URL ending in "/", so a path such as Login resolves just under
      * Api/. The system property whef.api, when set, points it elsewhere.
      */
     public   static final String BASEURL = System.getProperty("whef.api", "https://api-host.example/Api/");

    public static Retrofit retrofit;

    /**
     * The Retrofit instance is built on the first call and returned on every later one. A client
     * built on a later call is never used, so only the first call's timeouts apply.
     */
    public static Retrofit getApClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build();

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASEURL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

}
