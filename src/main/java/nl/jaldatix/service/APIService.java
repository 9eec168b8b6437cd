/*
 * Declares the Retrofit endpoints the reader calls. Each method yields a Call whose request goes
 * to a path resolved against the Retrofit base URL, with its arguments sent as query-string
 * parameters. Nothing is sent until the Call is executed or enqueued. The Retrofit instance's
 * converter then turns the response into the declared type, except in getInterstitialPDF, which
 * returns the raw ResponseBody. Only markArticleAsRead uses GET; every other method uses POST with
 * no request body.
 */
package nl.jaldatix.service;

import java.util.List;

import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.AdViewResult;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.dto.CategoryDataDtoWithSubcat;
import nl.jaldatix.dto.DataBuild;
import nl.jaldatix.dto.ResultModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    @POST("Interstitials.ashx")
    Call<ResponseBody> getInterstitialPDF(@Query("storekey") String storeKey, @Query("editionid") String editionid);

    @POST("Categories.ashx")
    Call<List<CategoryDataDtoWithSubcat>> getCategories(@Query("Storekey") String Storekey, @Query("Type") String Type);

    /**
     * Same endpoint and call style as getNewAdsPositions, but this one also sends a screen
     * parameter.
     */
    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdPositions(
            @Query("Call") String call,
            @Query("StoreKey") String storeKey,
            @Query("phone") int phone,
            @Query("screen") int screen,
            @Query("deviceos") int deviceos,
            @Query("isandroid") int isandroid
    );

    @POST("Articles.ashx")
    Call<List<AdDTO>> getNewAdsPositions(
            @Query("Call") String call,
            @Query("StoreKey") String storeKey,
            @Query("phone") int phone,
            @Query("deviceos") int deviceos,
            @Query("isandroid") int isandroid
    );

    /**
     * The language argument is sent under the settingname key.
     */
    @POST("articles.ashx")
    Call<List<String>> getPreferredRegionUserSettings(
            @Query("storekey") String storeKey,
            @Query("Call") String call,
            @Query("settingname") String language,
            @Query("web_uid") String uuid
    );

    @POST("2.0/Store/Databuild.ashx")
    Call<List<DataBuild>> getDataBuildList(
            @Query("storedatabuild") String storedatabuild,
            @Query("ListOutput") String listOutput
    );

    /**
     * The article id is an int here, so callers holding a long id must narrow it first.
     */
    @GET("Articles.ashx")
    Call<ResultModel> markArticleAsRead(
            @Query("StoreKey") String storeKey,
            @Query("Call") String call,
            @Query("device") String device,
            @Query("article") int articleID,
            @Query("cat") String cat
    );

    @POST("Articles.ashx")
    Call<ArticleRemainingTimeDto> articleTimeRemainingAPI(
            @Query("StoreKey") String storeKey,
            @Query("Call") String call,
            @Query("device") String device,
            @Query("cat") String cat
    );

    @POST("Articles.ashx")
    Call<AdViewResult> ads_view_api(
            @Query("Call") String call,
            @Query("StoreKey") String storeKey,
            @Query("adid") int adid,
            @Query("type") int type
    );
}
