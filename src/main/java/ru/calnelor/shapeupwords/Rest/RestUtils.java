/*
 * Builds a Retrofit instance for MAIN_URL that uses Gson conversion and an OkHttp client with
 * 10-second connect and read timeouts. getRetrofit builds a new instance on every call and stores
 * it in the static field. The synchronized method keeps concurrent callers from interleaving that
 * assignment.
 */
package ru.calnelor.shapeupwords.Rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestUtils {

    public static final String MAIN_URL = "https://api.example/";

    private static Retrofit retrofit;
    private static final int TIMEOUT = 10;

    public static synchronized Retrofit getRetrofit() {

        // A new client and Retrofit object are built on each call; no earlier instance is reused.
        makeClient(MAIN_URL);
        return retrofit;
    }

    private static void makeClient(String url) {

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS).build();

        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
