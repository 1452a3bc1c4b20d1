package org.telegram.myUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GETs for the node and public-IP lookups.
 */
public class OKHttpUtil {

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * The node list is small but its server may be slow to answer.
     */
    private static final OkHttpClient sNodeClient = sClient.newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The body of a GET, or null when the request fails or the status is not 2xx.
     */
    public static String syncGet(String url) {
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void nonSyncGet(String url, Callback callback) {
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public static void nonSyncGetNode(String url, Callback callback) {
        sNodeClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
