/*
 * OkHttp interceptor that rebuilds each outgoing request with one fixed header name and value
 * added, then passes it on down the chain.
 */
package com.landavo.vpn.http.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    String headerName;
    String headerValue;
    public HeaderInterceptor(String headerName,String headerValue){
        this.headerName =headerName;
        this.headerValue=headerValue;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        // addHeader appends rather than replaces, so if the request already has this header it
        // goes out with both values.
        requestBuilder.addHeader(headerName, headerValue);
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
