/*
 * Builds a Retrofit service interface on top of an OkHttp client. Each call creates a new
 * OkHttpClient with a response cache in the application cache directory and a 40-second connect
 * timeout. It then wires that client into a RestAdapter with the given endpoint and a
 * RestAdapterOption request interceptor.
 */
package com.fenvaro.musiclib.lastfm;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

/**
 * Factory for Retrofit services backed by a cached OkHttp client
 */
public class ServiceFactory {

    public static <T> T createService(Context context, String apiBaseUrl, Class<T> serviceClass) {

        OkHttpClient client = new OkHttpClient();
        // The cache size is 1 * 1024 * 1024 = 1,048,576 bytes, stored in the application context's
        // cache directory.
        client.setCache(new Cache(context.getApplicationContext().getCacheDir(),
                1 * 1024 * 1024));
        client.setConnectTimeout(40, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(apiBaseUrl);
        // The interceptor runs on every request built by the returned service.
        builder.setRequestInterceptor(new RestAdapterOption());
        builder.setClient(new OkClient(client));

        RestAdapter restAdapter = builder.build();

        return restAdapter.create(serviceClass);
    }
}
