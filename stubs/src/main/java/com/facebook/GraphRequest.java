// Stand-in for the Facebook SDK login (com.facebook): a sign-in service that is not rebuilt.
// Nobody is ever logged in. Only the members the project calls.
package com.facebook;

import android.os.Bundle;

/** Without a token no request reaches a server: the callback gets an empty response. */
public class GraphRequest {
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new GraphResponse());
        }
    }
}
