package org.telegram.myUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GETs for the node and public-IP lookups.
 */
public class OKHttpUtil {

    /** Where the outside web services are asked when the setting "http.standin" is not set. */
    public static final String DEFAULT_STANDIN = "http://127.0.0.1:12444";

    /**
     * local is called for each request, so a change to the "http.standin" setting takes effect on
     * the next request without rebuilding the client.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(local(chain.request().url())).build()))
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
        // try-with-resources closes the response and frees its connection on every path, including
        // the early null returns.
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
        // The callback runs on an OkHttp dispatcher thread, not on the main thread.
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public static void nonSyncGetNode(String url, Callback callback) {
        sNodeClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * The address at this machine that stands in for an outside web address: scheme, host and port
     * of the setting "http.standin", path and query of the address.
     */
    public static HttpUrl local(HttpUrl url) {
        HttpUrl base = HttpUrl.parse(System.getProperty("http.standin", DEFAULT_STANDIN));
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static HttpUrl local(String url) {
        return local(HttpUrl.parse(url));
    }
}
