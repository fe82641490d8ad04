/*
 * Builds one shared OkHttpClient and a Retrofit instance on top of it, and hands out
 * ApiService-style proxies through createService. The base URL comes from an address stored in
 * preferences. rebuildRetrofit rereads that address and swaps in a new Retrofit that uses the same
 * client. Proxies created before a rebuild keep the old address, so callers must create their
 * services again afterwards.
 */
package com.landavo.vpn.http;

import com.landavo.vpn.base.MyApplication;
import com.landavo.vpn.http.net.HeaderInterceptor;
import com.landavo.vpn.http.net.NullBodyConverterFactory;
import com.landavo.vpn.utils.AppUtils;
import com.landavo.vpn.utils.LogUtils;
import com.landavo.vpn.utils.PrefsUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    //服务器定义
    public static String baseUrl = "https://" + PrefsUtils.getDefaultNoEncryIp(MyApplication.getAppContext()) + File.separator;
    private OkHttpClient client;
    private Retrofit retrofit;

    /**
     * The holder class defers construction until the first getInstance call, and the JVM's class
     * initialisation makes that construction happen once.
     */
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    private ApiClient() {
        HttpLoggingInterceptor mInterceptor = new HttpLoggingInterceptor(message -> logMessage(message));
        // BASIC logs only request and response lines with status and timing, not headers or
        // bodies.
        mInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The language code is read here once, so the header keeps the value from the first
        // getInstance for the life of the process.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor("language", AppUtils.getLanguageCode(MyApplication.getAppContext())))
                .hostnameVerifier((hostname, session) -> verifyHostname(hostname, session))
                .addInterceptor(mInterceptor)
                .build();
        // Retrofit asks converter factories in the order they were added, so
        // NullBodyConverterFactory gets the first chance at each type before Gson.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new NullBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static void logMessage(String message) {
        try {
            // URL-decoding makes percent-encoded query parameters readable in the log. If decoding
            // fails with an encoding error, the raw line is logged instead.
            LogUtils.logDebug(URLDecoder.decode(message, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            LogUtils.logDebug(message);
        }

    }

    /**
     * 重新构建Retrofit以改变BaseUrl地址
     */
    public void rebuildRetrofit() {
        // Only baseUrl and retrofit are replaced. The client, with its timeouts and interceptors,
        // is reused.
        baseUrl = "https://" + PrefsUtils.getDefaultNoEncryIp(MyApplication.getAppContext()) + File.separator;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new NullBodyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T createService(Class<T> service) {
        // The proxy is bound to whichever Retrofit is current at the time of the call.
        return retrofit.create(service);
    }




    /**
     * Checks the host name against the certificate with the platform's default verifier.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        // The check is handed to the platform's default verifier, the same one plain
        // HttpsURLConnection uses.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
