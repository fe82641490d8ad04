/*
 * Receives a request's outcome: response text on success, or an error description on failure.
 */
package com.landavo.vpn.http.bridge;

public interface ResponseCallback {
    void onSuccess(String msg);
    void onFailure(String msg);
}
