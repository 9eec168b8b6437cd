/*
 * Reports an article as read through markArticleAsRead with the "read" call, then passes the
 * parsed ResultModel back through OnArticleReadListener. The request is enqueued, so the method
 * returns at once and the listener fires later from Retrofit's callback. The listener gets the
 * model on a successful response with a body and null on a network failure. It gets no call at all
 * when the response is unsuccessful or the body is empty.
 */
package nl.jaldatix.utility;

import android.app.Activity;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ResultModel;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtilityReader {

    public static void ArticleReadAPICall(Activity context, long articleID, final OnArticleReadListener onArticleReadListener, String categoryName) {
        Log.d("mytag", "ArticleReadAPICall: ");
        try {
            String storeKey = ReaderConstants.variableStoreMainKey;
            String deviceID = ReaderConstants.getDeviceId(context);
            String call = "read";

            Log.d("mytag", "ArticleReadAPICall: StoreKey" + storeKey);
            Log.d("mytag", "ArticleReadAPICall: articleID" + articleID);
            Log.d("mytag", "ArticleReadAPICall: device" + deviceID);

            // The category name is percent-encoded as UTF-8 before it goes into the query. A null
            // name makes encode throw; the outer catch logs it and the listener is never called.
            try {
                categoryName = URLEncoder.encode(categoryName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            APIService mAPIServiceForArticleRead = APIClient.getRetrofit().create(APIService.class);
            // The cast keeps only the low 32 bits, so ids above Integer.MAX_VALUE wrap around.
            Call<ResultModel> call1 = mAPIServiceForArticleRead.markArticleAsRead(storeKey, call, deviceID, (int) articleID, categoryName);
            call1.enqueue(new Callback<ResultModel>() {
                @Override
                public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                    if (response.isSuccessful()) {
                        ResultModel resultModel = response.body();
                        Log.d("mytag", "ArticleReadAPICall URL: " + call.request().url());
                        if (resultModel != null) {
                            Log.d("mytag", "ArticleReadAPICall status: " + resultModel.status);
                            Log.d("mytag", "ArticleReadAPICall output: " + resultModel.output);
                            if (onArticleReadListener != null) {
                                onArticleReadListener.onArticleRead(resultModel);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultModel> call, Throwable t) {
                    Log.d("mytag", "ArticleReadAPICall onFailure : " + t);
                    if (onArticleReadListener != null) {
                        // Null signals a transport failure; listeners must check for it before
                        // reading fields.
                        onArticleReadListener.onArticleRead(null);
                    }
                }
            });


        } catch (Exception ex) {
            // Catches anything thrown while building the request, for example from getDeviceId or
            // URLEncoder; no callback follows.
            ex.printStackTrace();
            Log.d("mytag", "getAds: EXC: " + ex);
        }
    }

    /**
     * Optional callback; passing null just skips notification.
     */
    public interface OnArticleReadListener {
        void onArticleRead(ResultModel resultAdd);
    }
}
