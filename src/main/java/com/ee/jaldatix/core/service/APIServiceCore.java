/*
 * Declares Retrofit endpoints for a backend reached through a few handler paths, and each method
 * returns a Call that does nothing until it is executed or enqueued. Most operations share the
 * Articles.ashx path and are told apart by the value passed as the call query parameter, sent
 * alongside a store key and a device string. App edition validation and the two feed lists use
 * their own paths. Responses are turned into the named DTO or model types by the converter the
 * Retrofit instance was built with.
 */
package com.ee.jaldatix.core.service;

import com.ee.jaldatix.core.dto.AppEditionValidationResultModel;
import com.ee.jaldatix.core.dto.article.FeedAPINewDTO;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.model.PurchaseInfoResultModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIServiceCore {

    /**
     * Email and password travel as query parameters of a GET, so they become part of the request
     * URL.
     */
    @GET("Articles.ashx")
    Call<LoginDto> loginCallService(@Query("StoreKey") String storeKey,
                                    @Query("Call") String call,
                                    @Query("device") String device,
                                    @Query("Email") String email,
                                    @Query("Pass") String pass);

    /**
     * Path and parameters match logoutCall exactly, so only the value passed in call tells the
     * server whether to check the session or end it.
     */
    @GET("Articles.ashx")
    Call<LoginDto> isLoggedCall(@Query("StoreKey") String storeKey,
                                @Query("Call") String call,
                                @Query("device") String device);


    @GET("Articles.ashx")
    Call<LoginDto> logoutCall(@Query("StoreKey") String storeKey,
                              @Query("Call") String call,
                              @Query("device") String device);

    @GET("Articles.ashx")
    Call<UserDetailDto> getLoggedInUserDetails(@Query("StoreKey") String storeKey,
                                               @Query("Call") String call,
                                               @Query("device") String device);

    /**
     * Query names are sent exactly as written, so this request carries lowercase call and
     * articleid, while the other Articles.ashx methods send Call.
     */
    @GET("Articles.ashx")
    Call<PurchaseInfoResultModel> getPurchaseInfo(@Query("StoreKey") String storeKey,
                                                  @Query("call") String call,
                                                  @Query("device") String device,
                                                  @Query("FeedType") int feedType,
                                                  @Query("articleid") String magazineId);

    /**
     * Here the magazine id is a long sent under the name ID, unlike the String articleid of
     * getPurchaseInfo.
     */
    @GET("Articles.ashx")
    Call<Double> getUpdatedPriceService(@Query("StoreKey") String storeKey,
                                        @Query("Call") String call,
                                        @Query("device") String device,
                                        @Query("ID") long magazineId);

    @GET("AppEditionValidation.ashx")
    Call<AppEditionValidationResultModel> validateAppEdition(@Query("StoreKey") String storeKey,
                                                             @Query("device") String device,
                                                             @Query("edition") String edition,
                                                             @Query("couponcode") String couponCode);

    /**
     * Although this is a POST, every value is sent as a query parameter and no request body is
     * declared; the incomplete argument is sent as GetCompletePage.
     */
    @POST("FeedApi.ashx")
    Call<List<FeedAPINewDTO>> getFeedAPI(@Query("storekey") String storeKey,
                                         @Query("device") String device,
                                         @Query("FeedType") int feedType,
                                         @Query("GetCompletePage") int incomplete);

    /**
     * Same request as getFeedAPI with an added Category filter.
     */
    @POST("FeedApi.ashx")
    Call<List<FeedAPINewDTO>> getFeedAPICategory(@Query("storekey") String storeKey,
                                                 @Query("device") String device,
                                                 @Query("FeedType") int feedType,
                                                 @Query("GetCompletePage") int incomplete,
                                                 @Query("Category") int category);

}
