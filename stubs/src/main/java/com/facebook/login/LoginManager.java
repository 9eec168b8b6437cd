// Stand-in for the Facebook SDK login (com.facebook): a sign-in service that is not rebuilt.
// Nobody is ever logged in. Only the members the project calls.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
