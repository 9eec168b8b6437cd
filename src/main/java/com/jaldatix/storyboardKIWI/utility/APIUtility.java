/*
 * Fetches the logged-in user's details for this device and store through a Retrofit service and
 * hands them to a listener. The device ID and the store key from core setup go into the request,
 * which runs asynchronously via enqueue. A network failure, or any exception while preparing the
 * call, reports null to the listener.
 */
package com.jaldatix.storyboardKIWI.utility;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtility {

    public static void getUserDetails(Activity ctx, String userDetailsApiURL, Subscription.OnUserDetailListener listener) {
        try {
            Log.d("mytag", "getUserDetails: URL:: " + userDetailsApiURL);

            String deviceId = CoreApiConstants.getDeviceId(ctx);
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            Log.d("mytag", "getUserDetails:device: " + deviceId + "\nKey::" + storeKey);


            // Without a connection no request is made and the listener is never called.
            if (InternetUtility.isInternetAvailable(ctx)) {
                Log.d("mytag", "getUserDetails: ");

                APIService service = APIClient.getRetrofit().create(APIService.class);
                // The fixed value getloggedin is sent as the second argument, between store key
                // and device ID.
                Call<UserDetailDto> getUserDetail = service.getUserDetails(storeKey, "getloggedin", deviceId);
                getUserDetail.enqueue(new Callback<UserDetailDto>() {
                    @Override
                    public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {
                        // A non-success status or an empty body only logs; unlike onFailure, the
                        // listener is not called in these cases.
                        if (response.isSuccessful()) {
                            UserDetailDto userDetailDto = response.body();
                            if (userDetailDto != null) {
                                Log.d("mytag", "getUserDetails onResponse email: " + userDetailDto.email);
                                Log.d("mytag", "getUserDetails onResponse userId: " + userDetailDto.userId);
                                Log.d("mytag", "getUserDetails onResponse firstName: " + userDetailDto.firstName);
                                Log.d("mytag", "getUserDetails onResponse storeId: " + userDetailDto.storeId);
                                // The listener is optional; with a null listener the result is
                                // simply dropped.
                                if (listener != null) {
                                    listener.onUserLoaded(userDetailDto);
                                }
                            } else Log.d("mytag", "getUserDetails onResponse: userDetailDto NULL");
                        } else Log.d("mytag", "getUserDetails Response not Successful");
                    }

                    @Override
                    public void onFailure(Call<UserDetailDto> call, Throwable t) {
                        Log.d("mytag", "getUserDetails onFailure: Exc: " + t);
                        if (listener != null) {
                            listener.onUserLoaded(null);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getUserDetails: EXC: " + e);
            if (listener != null) {
                listener.onUserLoaded(null);
            }
        }
    }
}
