/*
 * Sends the device's Firebase Instance ID token to the news backend whenever Firebase reports a
 * refreshed token. onTokenRefresh reads the current token and hands it to
 * sendRegistrationToServer, which builds the Retrofit apiNews client and enqueues addDevice
 * asynchronously; the callbacks only log the outcome.
 */
package com.selmenia.express.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selmenia.express.api.news.apiNews;
import com.selmenia.express.api.news.newsClient;
import com.selmenia.express.entity.news.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String res) {
        apiNews api = newsClient.getClient().create(apiNews.class);

        // enqueue returns at once and one of the callbacks runs later; neither retries, and only
        // onTokenRefresh calls this method, so a failed registration is not resent until the next
        // refresh.
        Call<ApiResponse> callback = api.addDevice(res);

        callback.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // An HTTP error status has no parsed body, so its status text is logged instead.
                String message = response.body() != null ? response.body().getMessage() : response.message();
                Log.v(TAG, "News App : "+message);
                System.out.println("News App : "+message);
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Log.v(TAG, "News App : "+t.getMessage());
                System.out.println("News App : "+t.getMessage());
            }
        });
    }
}
