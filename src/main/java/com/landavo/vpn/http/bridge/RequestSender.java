/*
 * Contract for starting an HTTP request whose result arrives later through a ResponseCallback.
 */
package com.landavo.vpn.http.bridge;

import java.util.Map;

public interface RequestSender {
    void request(String url,String header, Map<String, String> requestParams,ResponseCallback callback);
}
