/*
 * Retrofit interface for the news backend: addDevice posts a device token as the form field token
 * to device/add and yields an ApiResponse.
 */
package com.selmenia.express.api.news;

import com.selmenia.express.entity.news.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface apiNews {
    @FormUrlEncoded
    @POST("device/add")
    Call<ApiResponse> addDevice(@Field("token") String token);
}
