package com.dravilio.buycards.data.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One cached ApiService. Every request carries the token saved in "login_prefs" as a Bearer
 * header; resetApiService() drops the cache after the token changes.
 */
public class ApiClient {

    // The backend stand-in on this machine (stubs/server).
    private static final String BASE_URL = "http://127.0.0.1:8080/";

    private static ApiService apiService;

    public static synchronized ApiService getApiService(Context context) {
        if (apiService == null) {
            Context appContext = context.getApplicationContext();
            String token = appContext.getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
                    .getString("token", null);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        if (token != null) request.header("Authorization", "Bearer " + token);
                        return chain.proceed(request.build());
                    })
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks reach the main thread, as the screens expect.
                    .callbackExecutor(ContextCompat.getMainExecutor(appContext))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    public static synchronized void resetApiService() {
        apiService = null;
    }

    public static ApiService getNotificationsService(Context context) {
        return getApiService(context);
    }
}
