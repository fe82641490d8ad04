/*
 * Runs Google Sign-In in two steps. signIn opens the sign-in screen for a result, and the host
 * activity must pass what comes back to handleActivityResult with the same request code. The
 * options ask for the email and for an ID token issued for the server_client_id string resource.
 * The outcome reaches the caller through a SignInCallback.
 */
package com.landavo.vpn.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.landavo.vpn.R;

public class GoogleSignInHelper {
    private static final String TAG = "e";
    public static void signIn(Activity activity, int gRequestCode) {
        GoogleSignInClient googleClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail().requestIdToken(activity.getString(R.string.server_client_id)).build());
        Intent intent = googleClient.getSignInIntent();
        // The result arrives in the activity's onActivityResult, not here.
        activity.startActivityForResult(intent, gRequestCode);
    }

    public static void handleActivityResult(int requestCode, Intent data, int gRequestCode,SignInCallback callback) {
        // Any other request code is ignored, and the callback is not called.
        if (requestCode == gRequestCode) {
            // 请求码匹配时处理登录结果
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInTask(task, callback);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. That path reports through onError, so
     * for one result only one of the two callback methods runs.
     */
    private static void handleSignInTask(@NonNull Task<GoogleSignInAccount> completedTask, SignInCallback callback) {
        try {
            GoogleSignInAccount acc = completedTask.getResult(ApiException.class);
            String token = acc.getIdToken();
            // 获取用户邮箱信息
            String email = acc.getEmail();
            // Only whether a token exists is logged, never the token itself.
            LogUtils.logDebug("idToken received = " + (token != null));
            LogUtils.logDebug(" signed in");
            callback.onSuccess(token,email);

        } catch (ApiException e) {
            e.printStackTrace();
            callback.onError(e.toString());
        }
    }

    /**
     * Implemented by the caller; it receives either the ID token and email or the error text from
     * handleSignInTask.
     */
    public interface SignInCallback {
        void onError(String errorMessage);

        void onSuccess(String idToken,String email);
    }
}
