/*
 * Sends the core module's account requests (fetch the user, log in, check the login state, log
 * out), each as one Retrofit call on the instance from APIClientWithCookies. Each call carries the
 * device id, a store key and an action string. Every method returns at once and reports only
 * through the listener it is given. With no internet connection no request is made and no listener
 * is ever called. The store key is read from Core's singleton CoreSetup or, for apps without
 * regions, from CoreConstant, so that setup must be filled in before these methods run.
 */
package com.ee.jaldatix.core;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.utility.InternetUtility;

import nl.jaldatix.network.APIClientWithCookies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtilityCore {

    /**
     * Fetches the logged-in user with the "getloggedin" action, always using the CoreSetup store
     * key whatever appHasRegions says. The listener gets the parsed UserDetailDto on a successful
     * response with a body, and null on a transport failure. A non-2xx response or an empty body
     * calls it not at all, so a caller must not wait on a result arriving. A null listener is
     * accepted.
     */
    public static void getUserDetailsRetrofit(Activity activity, String getUserDetailUrl, final Subscription.OnUserDetailListener onUserDetailListener) {
        String device = CoreApiConstants.getDeviceId(activity);
        String storekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        Log.d("mytag", "getUserDetailsRetrofit: getUserDetailUrl: " + getUserDetailUrl);
        Log.d("mytag", "getUserDetailsRetrofit: device: " + device + "\nstore_key::" + storekey);

        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "getUserDetailsRetrofit: ");

            // A service proxy is created for every request from the shared Retrofit instance;
            // enqueue runs the call asynchronously, so the result comes back later through the
            // callback below.
            APIServiceCore apiService = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);

            Call<UserDetailDto> call = apiService.getLoggedInUserDetails(storekey, "getloggedin", device);

            call.enqueue(new Callback<UserDetailDto>() {
                @Override
                public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {

                    if (response.isSuccessful()) {
                        UserDetailDto userDetailDto = response.body();
                        Log.d("mytag", "getUserDetailsRetrofit onResponse success:");
                        Log.d("mytag", "getUserDetailsRetrofit onResponse: " + response.toString());
                        Log.d("mytag", "getUserDetailsRetrofit onResponse1: " + String.valueOf(response.body()));
                        if (userDetailDto != null) {
                            Log.d("mytag", "getUserDetailsRetrofit onResponse email: " + userDetailDto.email);
                            Log.d("mytag", "getUserDetailsRetrofit onResponse userId: " + userDetailDto.userId);
                            Log.d("mytag", "getUserDetailsRetrofit onResponse firstName: " + userDetailDto.firstName);
                            if (onUserDetailListener != null)
                                onUserDetailListener.onUserLoaded(userDetailDto);

                        } else {
                            Log.d("mytag", "getUserDetailsRetrofit onResponse: userDetailDto NULL");
                        }

                    } else {
                        Log.d("mytag", "getUserDetailsRetrofit Response not Successful");
                    }
                }

                @Override
                public void onFailure(Call<UserDetailDto> call, Throwable t) {
                    Log.d("mytag", "getUserDetailsRetrofit onFailure : " + t);

                    if (onUserDetailListener != null) {
                        onUserDetailListener.onUserLoaded(null);
                    }
                }
            });
        }
    }

    /**
     * Logs in with the "login" action, sending the email, password and device id. appHasRegions
     * true selects the CoreSetup store key, false the authentication key from CoreConstant. The
     * listener is invoked without a null check, so it must be non-null. It gets the LoginDto on a
     * successful response with a body, and null on a non-2xx response or a transport failure.
     */
    public static void loginCall(Activity activity, String loginUrl, String email, String password,
                                 final Subscription.OnLoggedInListener loggedInListener) {

        Log.d("mytag", "loginCall loginUrl: " + loginUrl);
        Log.d("mytag", "loginCall email: " + email);
        // Only a mask is written for the password, while the email is logged as given.
        Log.d("mytag", "loginCall password: ***");
        String storekey;

        String device = CoreApiConstants.getDeviceId(activity);
        if(CoreConstant.appHasRegions)
            storekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        else
            storekey = CoreConstant.getAuthenticationStorekey();

        Log.d("mytag", "loginCall:device: " + device + "\nstore_key::" + storekey);

        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "loginCall: ");
            APIServiceCore apiService = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);
            Call<LoginDto> call = apiService.loginCallService(storekey, "login", device, email, password);

            call.enqueue(new Callback<LoginDto>() {
                @Override
                public void onResponse(Call<LoginDto> call, Response<LoginDto> response) {
                    // body() can still be null inside this 2xx branch, and that is the one outcome
                    // of loginCall that fires no callback.
                    if (response.isSuccessful()) {
                        LoginDto loginDto = response.body();

                        if (loginDto != null) {
                            Log.d("mytag", "loginCall onResponse status: " + loginDto.status);
                            Log.d("mytag", "loginCall onResponse output: " + loginDto.output);
                            loggedInListener.onLoggedIn(loginDto);

                        } else {
                            Log.d("mytag", "loginCall onResponse: LoginDto NULL.. ");
                        }

                    } else {
                        Log.d("mytag", "loginCall onResponse: Fail.. ");
                        loggedInListener.onLoggedIn(null);

                    }

                }

                @Override
                public void onFailure(Call<LoginDto> call, Throwable t) {
                    Log.d("mytag", "loginCall onFailure: .. " + t);
                    loggedInListener.onLoggedIn(null);

                }
            });
        }

    }

    /**
     * Checks whether this device's session is still logged in with the "isloggedin" action,
     * choosing the store key the same way as loginCall. The listener must be non-null. It gets the
     * LoginDto on success with a body, null on a non-2xx response or a failure, and nothing for an
     * empty body.
     */
    public static void isLoggedIn(Activity activity, String loginUrl, final Subscription.OnLoggedInListener loggedInListener) {
        Log.d("mytag", "isLoggedIn loginUrl: " + loginUrl);
        String storekey;
        String device = CoreApiConstants.getDeviceId(activity);
        if (CoreConstant.appHasRegions)
            storekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        else
            storekey = CoreConstant.getAuthenticationStorekey();

        Log.d("mytag", "isLoggedIn:device: " + device + "\nstore_key::" + storekey);

        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "isLoggedIn: ");
            APIServiceCore apiService = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);

            Call<LoginDto> call = apiService.isLoggedCall(storekey, "isloggedin", device);

            call.enqueue(new Callback<LoginDto>() {
                @Override
                public void onResponse(Call<LoginDto> call, Response<LoginDto> response) {
                    if (response.isSuccessful()) {
                        LoginDto loginDto = response.body();
                        if (loginDto != null) {
                            Log.d("mytag", "isLoggedIn onResponse status: " + loginDto.status);
                            Log.d("mytag", "isLoggedIn onResponse output: " + loginDto.output);
                            loggedInListener.onLoggedIn(loginDto);

                        } else {
                            Log.d("mytag", "isLoggedIn onResponse: LoginDto NULL.. ");
                        }


                    } else {
                        Log.d("mytag", "isLoggedIn onResponse: Fail.. ");
                        loggedInListener.onLoggedIn(null);
                    }
                }

                @Override
                public void onFailure(Call<LoginDto> call, Throwable t) {
                    Log.d("mytag", "isLoggedIn onFailure: .. " + t);
                    loggedInListener.onLoggedIn(null);
                }
            });
        }

    }

    /**
     * Ends the session with the "logout" action, choosing the store key as loginCall does.
     * onlogout carries no result and fires only for a successful response with a body. Non-2xx
     * responses, empty bodies and transport failures are only logged, so the caller gets no signal
     * for them.
     */
    public static void logoutCall(Activity activity, String loginUrl, final Subscription.OnlogoutListener onlogoutListener) {

        Log.d("mytag", "logoutCall loginUrl: " + loginUrl);
        String storekey;
        String device = CoreApiConstants.getDeviceId(activity);
        if (CoreConstant.appHasRegions)
            storekey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        else
            storekey = CoreConstant.getAuthenticationStorekey();

        Log.d("mytag", "logoutCall:device: " + device + "\nstore_key::" + storekey);

        if (InternetUtility.isInternetAvailable(activity)) {
            Log.d("mytag", "logoutCall: ");
            APIServiceCore apiService = APIClientWithCookies.getRetrofit().create(APIServiceCore.class);
            Call<LoginDto> call = apiService.logoutCall(storekey, "logout", device);
            call.enqueue(new Callback<LoginDto>() {
                @Override
                public void onResponse(Call<LoginDto> call, Response<LoginDto> response) {
                    if (response.isSuccessful()) {
                        LoginDto loginDto = response.body();

                        if (loginDto != null) {
                            Log.d("mytag", "logoutCall onResponse status: " + loginDto.status);
                            Log.d("mytag", "logoutCall onResponse output: " + loginDto.output);
                            onlogoutListener.onlogout();
                        } else {
                            Log.d("mytag", "logoutCall onResponse: LoginDto NULL.. ");
                        }


                    } else {
                        Log.d("mytag", "logoutCall onResponse: Fail.. ");
                    }
                }

                @Override
                public void onFailure(Call<LoginDto> call, Throwable t) {
                    Log.d("mytag", "isLoggedIn onFailure: .. " + t);
                }
            });
        }


    }

}
