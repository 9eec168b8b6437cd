/*
 * Static helpers that fetch a service URL, turn the response text into DTOs with Gson and hand the
 * result to a caller-supplied listener interface declared in this class. Most methods pass the URL
 * to CommonAsyncTask or CommonThread with a callback whose onTaskComplete parses the data and
 * passes the result to the listener; the CommonAsyncTask variants call execute() themselves. Each
 * parser catches JsonSyntaxException and returns null, so listeners receive null for malformed
 * responses and must check for it. Login also reads and clears a pending screen listener held in
 * CoreSetup, and getUserDetailsRetrofit uses a Retrofit call instead of the task classes.
 */
package com.ee.jaldatix.core.dto.payment;

import android.app.Activity;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.interfaces.OnLoginClickListener;
import com.ee.jaldatix.core.model.PurchaseInfoResultModel;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import nl.jaldatix.network.APIClient;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Subscription {

	/**
	 * downloading subscription data
	 */
	public static void startLoadingSubscriptions(String subscriptionUrl,
			final OnSubscriptionLoadedListener listener) {
		Log.e("subscriptionUrl", "== " + subscriptionUrl);
		CommonAsyncTask asyncTask = new CommonAsyncTask(subscriptionUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("startLoadingSubscripn", "result== " + data);
						// Starts as null so that a parse failure still reaches the listener, as a
						// null list.
						List<SubscriptionDto> subscriptions = null;
						try {
							subscriptions = parseSubscriptionData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onSubscriptionLoaded(subscriptions);
					}
				});
		asyncTask.execute();
	}

	public static void startLoadingActiveSubscriptions(String subscriptionUrl,
												 final OnActiveSubscriptionLoadedListener listener) {
		Log.e("mytag", "startLoadingActiveSubscriptions == " + subscriptionUrl);
		CommonAsyncTask asyncTask = new CommonAsyncTask(subscriptionUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("mytag", "startLoadingActiveSubscriptions result== " + data);
						List<ActiveSubscriptionDTO> subscriptions = null;
						try {
							subscriptions = parseActiveSubscriptionData(data);
							// Gson returns null for an empty body, so the size is only logged when
							// a real list came back.
							if (subscriptions != null){
								Log.d("mytag", "startLoadingActiveSubscriptions onTaskComplete: "+subscriptions.size());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onActiveSubscriptionLoaded(subscriptions);
					}
				});
		asyncTask.execute();
	}

	/**
	 * downloading subscription data
	 */
	public static void startLoadingSubscriptionsThread(String subscriptionUrl,
			final OnSubscriptionLoadedListener listener) {
		Log.e("subscriptionUrl", "== " + subscriptionUrl);
		// Same parsing and listener flow as startLoadingSubscriptions, with CommonThread as the
		// runner.
		CommonThread asyncTask = new CommonThread(subscriptionUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("startLoadingSubscripn", "result== " + data);
						List<SubscriptionDto> subscriptions = null;
						try {
							subscriptions = parseSubscriptionData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onSubscriptionLoaded(subscriptions);
					}
				});
	}

	/**
	 * parsing of subscription data
	 */
	private static List<SubscriptionDto> parseSubscriptionData(String data)
			throws JSONException {
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type at runtime; a plain
			// List.class would leave Gson building maps instead of SubscriptionDto objects.
			Type type = new TypeToken<List<SubscriptionDto>>() {
			}.getType();
			// Null or empty data yields null rather than an exception; JSON of the wrong shape
			// throws JsonSyntaxException, caught below.
			return gson.fromJson(data, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Returning null instead of rethrowing lets the caller's listener still run on a
			// malformed response.
			return null;
		}
	}

	private static List<ActiveSubscriptionDTO> parseActiveSubscriptionData(String data)
			throws JSONException {
		try {
			Gson gson = new Gson();
			// Same TypeToken approach for ActiveSubscriptionDTO, with the exception also logged
			// under the "mytag" tag.
			Type type = new TypeToken<List<ActiveSubscriptionDTO>>() {
			}.getType();
			return gson.fromJson(data, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.d("mytag", "startLoadingActiveSubscriptions parseActiveSubscriptionData: EXC:::: "+e);
			return null;
		}
	}

	/**
	 * managing login
	 */
	public static void login(String loginUrl,
			final OnLoggedInListener listener) {
		// The caller's listener runs first with whatever was parsed, including null, before the
		// pending-screen check below.
		CommonAsyncTask asyncTask = new CommonAsyncTask(loginUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("login", "result== " + data);
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(login);
						// The screen that sent the user to log in is told once, after the login
						// screen has kept the login.
						OnLoginClickListener screen = CoreSetup.getOnLoggedInListener();
						// The literal-first equals tolerates a null output field; only output "1"
						// counts as a successful login, so a failed or unparsable login leaves the
						// pending screen registered.
						if (screen != null && login != null && "1".equals(login.output)) {
							// Clearing before the call means a second successful login will not
							// notify the same screen again, and a listener that onLoggedIn
							// registers is not wiped afterwards.
							CoreSetup.setOnLoggedInListener(null);
							screen.onLoggedIn();
						}
					}
				});
		asyncTask.execute();
	}

	/**
	 * managing login
	 */
	public static void loginThread(String loginUrl,
			final OnLoggedInListener listener) {
		// Unlike login, this variant does not touch the pending screen listener in CoreSetup.
		CommonThread asyncTask = new CommonThread(loginUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("personal", "result== " + data);
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(login);
					}
				});
	}

	public static void memberCodeThread(String loginUrl,
			final OnMemberCodeInListener listener) {
		CommonThread asyncTask = new CommonThread(loginUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						// The raw response text goes to the listener unparsed, so its format is
						// left to the caller.
						listener.onMemberCodeIn(data);
					}
				});
	}

	/**
	 * checking login status
	 */
	public static void isLoggedin(String checkLoggedInUrl,
			final OnLoggedInListener listener) {
		Log.e("login", "checking== " + checkLoggedInUrl);
		// Parses the status response into the same LoginDto as login, but never notifies the
		// CoreSetup screen listener.
		CommonAsyncTask asyncTask = new CommonAsyncTask(checkLoggedInUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("isLoggedin", "result== " + data);
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(login);
					}
				});
		asyncTask.execute();
	}

	/**
	 * checking login status
	 */
	public static void isLoggedInThread(String checkLoggedInUrl,
			final OnLoggedInListener listener) {
		CommonThread asyncTask = new CommonThread(checkLoggedInUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("isLoggedin", "result== " + data);
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onLoggedIn(login);
					}
				});
	}

	/**
	 * parsing login data
	 */
	public static LoginDto parseLoginData(String data) throws JSONException {
		try {
			Gson gson = new Gson();
			return gson.fromJson(data, LoginDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * getting user info
	 */

	public static void startLoadingUserDetail(String getUserDetailUrl,
			final OnUserDetailListener listener) {
		Log.d("mytag", "startLoadingUserDetail: getUserDetailUrl "+getUserDetailUrl);
		CommonAsyncTask asyncTask = new CommonAsyncTask(getUserDetailUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("startLoadingUserDetail", "== " + data);
						UserDetailDto userDetails = null;
						try {
							userDetails = parseUserDetailData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onUserLoaded(userDetails);
					}
				});
		asyncTask.execute();
	}

	public interface OnActiveSubscriptionLoadedListener {
		void onActiveSubscriptionLoaded(List<ActiveSubscriptionDTO> subscriptions);
	}
	/**
	 * Used by both subscription loaders; the list is null when parsing fails.
	 */
	public interface OnSubscriptionLoadedListener {
		void onSubscriptionLoaded(List<SubscriptionDto> subscriptions);
	}
	public interface OnUserDetailListener {
		void onUserLoaded(UserDetailDto userDetails);
	}
	/**
	 * Fed by startLoadingProdcts, which reuses the subscription parser, so products arrive as
	 * SubscriptionDto items.
	 */
	public interface OnProductsLoadedListener {
		void onProductsLoaded(List<SubscriptionDto> products);
	}
	/**
	 * Shared by login, loginThread, isLoggedin and isLoggedInThread; implementations receive null
	 * when the response cannot be parsed.
	 */
	public interface OnLoggedInListener {
		void onLoggedIn(LoginDto login);
	}
	public interface OnMemberCodeInListener {
		void onMemberCodeIn(String memberCodeLogin);
	}
	/**
	 * Receives null when the purchase-info response cannot be parsed.
	 */
	public interface OnPurchaseInfoListener {
		void onPurchaseInfoLoaded(PurchaseInfoResultModel purchaseInfo);
	}

	public static void startLoadingUserDetailThread(String getUserDetailUrl,
			final OnUserDetailListener listener) {
		Log.d("mytag", "startLoadingUserDetail: getUserDetailUrl "+getUserDetailUrl);
		CommonThread asyncTask = new CommonThread(getUserDetailUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("startLoadingUserDetail", "result== " + data);
						UserDetailDto userDetails = null;
						try {
							userDetails = parseUserDetailData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onUserLoaded(userDetails);
					}
				});
	}
	public interface OnlogoutListener {
		void onlogout();
	}
	public interface OnlogoutListenerAlter {
		void onlogout(String stringURL);
	}
	public static void logoutcalling(String logoutUrl,
			final OnlogoutListener listener) {
		Log.e("logout URL", "=== " + logoutUrl);
		CommonAsyncTask asyncTask = new CommonAsyncTask(logoutUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						Log.e("logout", "== " + data);
						// The response body is only logged; the listener is called whatever the
						// server returned.
						listener.onlogout();
					}
				});
		asyncTask.execute();

	}

	/**
	 * Maps the whole response onto one UserDetailDto; null on empty or malformed input.
	 */
	private static UserDetailDto parseUserDetailData(String data)
			throws JSONException {
		try {
			Gson gson = new Gson();
			return gson.fromJson(data,
					UserDetailDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same pattern for PurchaseInfoResultModel, used by startLoadingPurchaseInfo.
	 */
	private static PurchaseInfoResultModel parsePurchaseInfoData(String data)
			throws JSONException {
		try {
			Gson gson = new Gson();
			return gson.fromJson(data,
					PurchaseInfoResultModel.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The magazine subscribe, password change and password reset calls all reuse LoginDto as their
	 * result type, parsed by parseLoginData.
	 */
	public interface OnMagazineSubscribeListener {
		void onMagazineSubscribed(LoginDto login);
	}

	public interface OnForgetPasswordListener {
		void onForgetPasswordLoaded(LoginDto loadLoginDTO);
	}

	public interface OnChangePasswordListener {
		void onChangePasswordLoaded(LoginDto loadLoginDTO);
	}

	public interface OnDeviceSubscriptionLoadListener {
		void onDeviceSubscriptionLoaded(DeviceSubscriptionDto deviceSubscription);
	}

	public static void startLoadingChangePassword(String changePasswordUrl,
			final OnChangePasswordListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(changePasswordUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onChangePasswordLoaded(login);
					}
				});
		asyncTask.execute();
	}

	public static void startLoadingForgetPassword(String forgetPasswordUrl,
			final OnForgetPasswordListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(forgetPasswordUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onForgetPasswordLoaded(login);
					}
				});
		asyncTask.execute();
	}

	public static void subscribeMagazine(String subscribeMagaziineUrl,
			final OnMagazineSubscribeListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(subscribeMagaziineUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						LoginDto login = null;
						try {
							login = parseLoginData(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onMagazineSubscribed(login);
					}
				});
		asyncTask.execute();
	}

	public static void subscribeMemberCode(String memberCodeUrl,
			final OnMemberCodeSubscribeListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(memberCodeUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					@Override
					public void onTaskComplete(String data) {
						// Like memberCodeThread, passes the raw text on without parsing.
						listener.onMemberCodeSubscribed(data);
					}
				});
		asyncTask.execute();
	}

	public static void getDeviceSubscriptions(String deviceSubscriptionUrl,
			final OnDeviceSubscriptionLoadListener listener) {
		CommonAsyncTask asyncTask = new CommonAsyncTask(deviceSubscriptionUrl,
				new CommonAsyncTask.OnAsyncTaskComplete() {
					// Held as a field of the callback object rather than a local;
					// parseDeviceSubscriptions returns null for malformed data, so the listener
					// then receives null.
					DeviceSubscriptionDto deviceSubscription = null;

					@Override
					public void onTaskComplete(String data) {
						try {
							deviceSubscription = parseDeviceSubscriptions(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onDeviceSubscriptionLoaded(deviceSubscription);
					}
				});
		asyncTask.execute();
	}

	private static DeviceSubscriptionDto parseDeviceSubscriptions(String data)
			throws JSONException {
		try {
			Gson gson = new Gson();
			return gson.fromJson(data,
					DeviceSubscriptionDto.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface OnMemberCodeSubscribeListener {
		void onMemberCodeSubscribed(String memberCodeLogin);
	}

	/**
	 * download product data from the service
	 */
	public static void startLoadingProdcts(String productUrl,
			final OnProductsLoadedListener listener) {
		// The outer try catches failures while creating or starting the task; in that case the
		// listener is never called.
		try {
			CommonAsyncTask asyncTask = new CommonAsyncTask(productUrl,
					new CommonAsyncTask.OnAsyncTaskComplete() {
						@Override
						public void onTaskComplete(String data) {
							List<SubscriptionDto> subscriptions = null;
							try {
								subscriptions = parseSubscriptionData(data);
							} catch (Exception e) {
								e.printStackTrace();
							}
							listener.onProductsLoaded(subscriptions);
						}
					});
			asyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void startLoadingPurchaseInfo(String getPurchaseInfoUrl,
												final OnPurchaseInfoListener listener) {
		try {
			Log.d("mytag", "startLoadingPurchaseInfo: getPurchaseInfoUrl "+getPurchaseInfoUrl);
			CommonAsyncTask asyncTask = new CommonAsyncTask(getPurchaseInfoUrl,
					new CommonAsyncTask.OnAsyncTaskComplete() {
						@Override
						public void onTaskComplete(String data) {
							Log.e("startLoadingPurchaseInfo", "== " + data);
							PurchaseInfoResultModel purchaseInfoResultModel = null;
							try {
								purchaseInfoResultModel = parsePurchaseInfoData(data);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							listener.onPurchaseInfoLoaded(purchaseInfoResultModel);
						}
					});
			asyncTask.execute();
		}catch (Exception e){
			Log.d("mytag", "startLoadingPurchaseInfo: EXC:: "+e);
		}

	}
	/**
	 * Fetches the logged-in user's details through Retrofit, identifying the device by
	 * CoreApiConstants.getDeviceId and the store by the main key from CoreSetup.
	 */
	public static void getUserDetailsRetrofit(final Activity context, String getUserDetailsUrl,final OnUserDetailListener listener){
		String deviceId = CoreApiConstants.getDeviceId(context);
		String mainKey = Core.getInstance().getCoreSetup()
				.getVariableStoreMainKey();
		Log.d("mytag", "getUserDetailsRetrofit:device: "+deviceId+"\nstore_key::"+mainKey);
		// Without connectivity nothing is sent and the listener is never called.
		if (InternetUtility.isInternetAvailable(context)) {
			Log.d("mytag", "getUserDetailsRetrofit: ");
			APIServiceCore apiServiceCore = APIClient.getRetrofit().create(APIServiceCore.class);
			// The action name "getloggedin" is sent as a fixed argument beside the store key and
			// device id.
			Call<UserDetailDto> call = apiServiceCore.getLoggedInUserDetails(mainKey,"getloggedin", deviceId);
			call.enqueue(new Callback<UserDetailDto>() {
				@Override
				public void onResponse(Call<UserDetailDto> call, Response<UserDetailDto> response) {
					// The listener runs only for a successful HTTP status with a non-null body;
					// error statuses and empty bodies reach no callback.
					if (response.isSuccessful()){
						UserDetailDto detailDto = response.body();
						if (detailDto != null){
							Log.d("mytag", "getUserDetailsRetrofit onResponse: "+detailDto.email);
							listener.onUserLoaded(detailDto);
						}
					}
				}

				@Override
				public void onFailure(Call<UserDetailDto> call, Throwable t) {
					// Failures are only logged, so callers waiting on the listener get no signal.
					Log.d("mytag", "getUserDetailsRetrofit onFailure : "+t);
				}
			});


		}
	}
	
}
