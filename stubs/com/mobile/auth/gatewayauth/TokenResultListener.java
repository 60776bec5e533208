/* Stand-in (stubs/) for the number-auth sign-in SDK, which no registry serves: its answer listener. */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
