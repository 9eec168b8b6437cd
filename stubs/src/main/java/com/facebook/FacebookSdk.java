// Stand-in for the Facebook SDK login (com.facebook): a sign-in service that is not rebuilt.
// Nobody is ever logged in. Only the members the project calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** The running application, as the real SDK finds it without being handed one. */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
