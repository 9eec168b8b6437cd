/*
 * Retrofit interface whose paths are resolved against APIClient's base URL. Most calls go to
 * Articles.ashx, where the Call query parameter picks the action, either from the caller or fixed
 * in the path. The other calls go to Databuild.ashx, Push.ashx and Contact.ashx. Gson converts
 * each reply into the declared type.
 */
package com.jaldatix.storyboardKIWI.service;

import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.jaldatix.storyboardKIWI.model.DataBuild;
import com.jaldatix.storyboardKIWI.model.ResultModel;
import com.jaldatix.storyboardKIWI.model.TestObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The KIWI app's Retrofit endpoints, relative to APIClient's base URL.
 */
public interface APIService {

    /**
     * The action is whatever Call value the caller passes; the reply is parsed as UserDetailDto.
     */
    @GET("Articles.ashx")
    Call<UserDetailDto> getUserDetails(@Query("StoreKey") String storeKey, @Query("Call") String call, @Query("device") String device);

    /**
     * A POST with only query parameters and no request body.
     */
    @POST("2.0/Store/Databuild.ashx")
    Call<List<DataBuild>> getDataBuildList(@Query("storedatabuild") String storedatabuild, @Query("ListOutput") String listOutput);

    /**
     * phone, deviceos and isandroid are sent as integers, not booleans.
     */
    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdsPositions(@Query("Call") String call, @Query("StoreKey") String storeKey, @Query("phone") int phone,
                                         @Query("deviceos") int deviceos, @Query("isandroid") int isandroid);

    /** The stores under the main store. */
    @GET("Articles.ashx?Call=stores")
    Call<List<StoreDto>> getStoreList(@Query("StoreKey") String storeKey);

    /** The practice tests of an edition. */
    @GET("Articles.ashx?Call=questions")
    Call<List<TestObject>> getQuestionaries(@Query("StoreKey") String storeKey, @Query("ID") long editionId);

    /** The number of push filters the device has switched on. */
    @GET("Push.ashx?Call=count")
    Call<Integer> getPushFilters(@Query("device") String device, @Query("AppID") String appId);

    /** Sends the contact form; file may be null. The reply is the id of the saved message. */
    @Multipart
    @POST("Contact.ashx")
    Call<Integer> submitContactUSForm(@Query("device") String device, @Query("FeatureID") String featureId, @Query("Version") String version,
                                      @Query("Package") String packageName, @Query("UserID") long userId, @Part("description") RequestBody description,
                                      @Part("name") RequestBody name, @Part("email") RequestBody email, @Part MultipartBody.Part file);

    /**
     * Reply is parsed into ResultModel, whose isStatus and getOutput read the outcome.
     */
    @GET("Articles.ashx")
    Call<ResultModel> deleteAccount(@Query("StoreKey") String storeKey, @Query("Call") String call, @Query("device") String device);

    /**
     * Same endpoint as deleteAccount, plus a code parameter; the caller supplies the Call value.
     */
    @GET("Articles.ashx")
    Call<ResultModel> deleteAccountConfirm(@Query("StoreKey") String storeKey, @Query("Call") String call, @Query("code") String code,
                                           @Query("device") String device);
}
