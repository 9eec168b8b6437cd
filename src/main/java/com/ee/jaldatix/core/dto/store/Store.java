/*
 * Loads three kinds of list from server URLs: stores, recently added magazines and a personal
 * magazine list. Each kind has a variant that runs on CommonAsyncTask and calls execute, and a
 * variant that builds a CommonThread around the same completion callback. The completion callbacks
 * decode the JSON body with Gson through parseStoreData or parsemagazinedata. They pass the list,
 * or null when decoding fails, to the caller's listener, and the two magazine loaders share one
 * parser and element type.
 */
package com.ee.jaldatix.core.dto.store;

import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Store {


    static boolean isFirstSetup = true;

    /**
     * Unlike the other loaders, parsing and the listener call share one try that catches every
     * Exception. An exception thrown inside onStoreLoaded is therefore logged and swallowed
     * instead of leaving the callback.
     */
    public static void startLoadingStores(String storeurl, OnStoreLoadedListener listener) {
        Log.d("BRAM-STORE","startLoadingStores " + storeurl);
        CommonAsyncTask parsetask = new CommonAsyncTask(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                Log.d("BRAM-STORE","startLoadingStores onTaskComplete");
                try {
                    List<StoreDto> data = parseStoreData(json);

                    Log.d("BRAM-STORE","listener.onStoreLoaded");
                    listener.onStoreLoaded(data);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        parsetask.execute();

    }

    /**
     * Only JSONException is caught here and the listener is called outside the try, so exceptions
     * from the listener or from Gson escape the callback.
     */
    public static void startLoadingStoresInThread(String storeurl, OnStoreLoadedListener listener) {
        Log.d("BRAM","startLoadingSt" + storeurl);
        CommonThread StoresThread = new CommonThread(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {

                Log.d("BRAM-STORE","startLoadingStores onTaskComplete");

                List<StoreDto> popdata = null;

                try {
                    popdata = parseStoreData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("BRAM-STORE","listener.onStoreLoaded");
                listener.onStoreLoaded(popdata);



            }
        });
    }

    /**
     * Returns null for a null body and for malformed JSON. The TypeToken subclass tells Gson the
     * element type of the list, which erasure would otherwise hide.
     */
    private static List<StoreDto> parseStoreData(String result) throws JSONException {
        List<StoreDto> list = null;

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<StoreDto>>() {
            }.getType();
            list = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            list = null;
        }

        return list;

    }


    public interface OnStoreLoadedListener {
        void onStoreLoaded(List<StoreDto> data);
    }



    /**
     * The second argument labels where the data came from; both last-added loaders pass "last".
     */
    public interface OnlastAddedListener {
        void onLastDataLoaded(List<MagazineDetailDto> data, String type);
    }

    /**
     * Delivers the parsed MagazineDetailDto list, or null, to onLastDataLoaded tagged "last". The
     * listener is called unconditionally, so it must be non-null.
     */
    public static void startLoadingLastadded(String storeurl, OnlastAddedListener listener) {



        Log.e("last loaded url", "url == "+storeurl);
        CommonAsyncTask lastadded=new CommonAsyncTask(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                Log.e("BRAM-STORE", "url== "+storeurl);
                List<MagazineDetailDto> data = null;
                try {
                    data = parsemagazinedata(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onLastDataLoaded(data, "last");

            }
        });
        lastadded.execute();
    }
    /**
     * Same decoding and delivery as startLoadingLastadded, but the callback is wrapped in
     * CommonThread instead of CommonAsyncTask.
     */
    public static void startLoadingLastaddedInThread(String storeurl, OnlastAddedListener listener) {

        Log.d("mytag", "startLoadingLastaddedInThread: " );

        Log.e("last loaded url", "url == "+storeurl);
        CommonThread LastaddedThread=new CommonThread(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                Log.e("BRAM-STORE", "url== "+storeurl);
                List<MagazineDetailDto> data = null;
                try {
                    data = parsemagazinedata(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onLastDataLoaded(data, "last");

            }
        });
    }



    public interface OnPersonalListListener {
        void onPersonaLsitloaded(List<MagazineDetailDto> list);
    }

    /**
     * The raw response body is logged before parsing, and a parse failure reaches
     * onPersonaLsitloaded as null.
     */
    public static void startLoadingPersonal(String storeurl, OnPersonalListListener listener) {
        Log.e("personal", "URL== "+storeurl);
        CommonAsyncTask pesonaltask = new CommonAsyncTask(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                Log.e("personal listing", "personal== "+json);
                List<MagazineDetailDto> data = null;
                try {
                    data = parsemagazinedata(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPersonaLsitloaded(data);



            }
        });
        pesonaltask.execute();
    }

    /**
     * Thread variant of startLoadingPersonal with the same parsing and listener call.
     */
    public static void startLoadingPersonalThread(String storeurl, OnPersonalListListener listener){
        Log.e("personal", "URL== "+storeurl);
        CommonThread PersonalThread = new CommonThread(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                Log.e("personal listing", "personal== "+json);
                List<MagazineDetailDto> data = null;
                try {
                    data = parsemagazinedata(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPersonaLsitloaded(data);

            }
        });
        
    }

    /**
     * Shared by the last-added and personal loaders, so both expect a JSON array of magazine
     * details. Example: "[]" gives an empty list and a null body gives null. An object where an
     * array is expected throws JsonSyntaxException and also gives null.
     */
    private static List<MagazineDetailDto> parsemagazinedata(String result) throws JSONException{
        List<MagazineDetailDto> data = null;

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineDetailDto>>() {
            }.getType();

            data = gson.fromJson(result, listType);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

}
