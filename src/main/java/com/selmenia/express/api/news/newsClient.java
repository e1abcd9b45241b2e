/*
 * Lazily builds one Retrofit instance for the news backend and uses Gson to map JSON replies such
 * as ApiResponse.
 */
package com.selmenia.express.api.news;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the news backend.
 */
public class newsClient {
    private static Retrofit retrofit;

    /**
     * synchronized, so two threads calling it first at the same time cannot both build a client.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://app.newsportal.example/app/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
