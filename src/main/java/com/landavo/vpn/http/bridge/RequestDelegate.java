/*
 * Exposes one shared instance that forwards every request to a RequestSender installed through
 * setDelegate. The delegate must be set before the first request.
 */
package com.landavo.vpn.http.bridge;

import java.util.Map;

public class RequestDelegate implements RequestSender {
    /**
     * Static, so one setDelegate call affects every caller; if it was never called, request fails
     * with a NullPointerException.
     */
    private static RequestSender delegate;
    private static RequestDelegate instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static RequestDelegate getInstance() {
        if (instance == null) {
            synchronized (RequestDelegate.class) {
                if (instance == null) {
                    instance = new RequestDelegate();
                }
            }
        }
        return instance;
    }

    public static void setDelegate(RequestSender delegate) {
        RequestDelegate.delegate = delegate;
    }

    @Override
    public void request(String url, String header, Map<String, String> requestParams, ResponseCallback callback) {
        delegate.request(url, header, requestParams, callback);
    }
}
