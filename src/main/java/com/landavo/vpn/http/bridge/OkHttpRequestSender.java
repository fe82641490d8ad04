/*
 * Sends a GET request to a URL with a header value in "X-Sig", using one shared OkHttp client, and
 * reports the result through a ResponseCallback. The call runs asynchronously on OkHttp's threads.
 * The outcome is posted to the thread whose Looper the sender was built on. A successful body
 * reaches onSuccess as text; HTTP error statuses and I/O errors both reach onFailure as a
 * description string.
 */
package com.landavo.vpn.http.bridge;

import android.os.Handler;

import com.landavo.vpn.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRequestSender implements RequestSender {
    /**
     * Shared by every request: 15-second connect, read and write timeouts, no automatic retry
     * after a connection failure, and hostname checks handed to verifyHostname.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .hostnameVerifier((String hostname, SSLSession session) -> verifyHostname(hostname, session))
            .retryOnConnectionFailure(false)
            .build();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the sender must be
     * created on a thread that has one (such as the main thread); every callback runs there.
     */
    private android.os.Handler handler =new Handler();
    @Override
    public void request(String url,String header, Map<String, String> requestParams, ResponseCallback callback) {
        LogUtils.logDebug("header = "+header);
        try {
            Request request =new Request.Builder().get()
                    .url(url)
                    .addHeader("X-Sig",header)
                    .build();
            client.newCall(request)
                    .enqueue(new Callback() {

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // The body is read here, off the callback thread, because string()
                                // does blocking I/O and consumes the body; only the resulting text
                                // crosses to the handler thread.
                                final String data = response.body().string();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data);
                                    }
                                });
                            } else {
                                // Non-success responses are passed to onFailure as
                                // response.toString(), not as the body, which is closed unread.
                                response.close();
                                // OkHttp's Response.toString() carries the protocol, status code,
                                // message and URL, so the failure text describes the status line
                                // rather than the payload.
                                handler.post(() -> reportFailure(callback, response));
                            }

                        }

                        private void reportFailure(ResponseCallback callback, Response response) {
                            callback.onFailure(response.toString());
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(e.toString());
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Reached when building the request throws, for example on a malformed URL; the
            // callback is then never called, so the caller gets no result at all.
            e.printStackTrace();
            LogUtils.logDebug("Exception get e"+e.toString());
        }
    }

    /**
     * Applies the platform default hostname verifier, so certificate-to-host matching follows the
     * same rule as HttpsURLConnection.
     */
    private static boolean verifyHostname(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
