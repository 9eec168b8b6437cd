/*
 * Fetches article feeds, dynamic page layouts, category lists and bundle names over the network
 * and hands the parsed results to caller-supplied listener interfaces. Raw response strings arrive
 * through CommonAsyncTask or CommonThread callbacks. They are checked with org.json and then
 * mapped to ArticleDTO or DynamicPageDto by the Gson helpers at the end. Two methods instead use a
 * Retrofit service whose converter yields FeedAPINewDTO objects directly. The multi-view feed
 * methods split one response into entries and call the listener once per entry, with view metadata
 * read from viewData. Most failure paths report nulls, an empty name and zeros, and no fields
 * exist, so calls share no state.
 */
package com.ee.jaldatix.core.dto.article;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.service.APIServiceCore;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.network.APIClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is a static method or a nested listener interface, so nothing is kept between calls
 * and no instance is needed.
 */
public class DynamicPage
{
    // get feed data for several views from one response
    public static void getfeedapidataNew(String url, final OnFeedApiLoadListner listener)
    {
        // The body must be a JSON array whose elements each hold a viewData object and a data
        // array. For an element like
        // {"viewData":{"ViewType":3,"ShowDark":true,"ForDevice":1,"CategoryData":{"Name":"Sport"}},"data":[...]},
        // the listener gets the parsed articles, viewData as a DynamicPageDto, "Sport", 3, true,
        // id 0 (no ID key) and 1.
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                Log.w("resultFEEDNew ==>", result + "");
                if (result != null)
                {
                    try
                    {
                        JSONArray jArray = new JSONArray(result);
                        List<ArticleDTO> feedjArray;
                        String categoryname = "";
                        int id = 0, viewType=0, forDevice=0;
                        boolean showDark = false;
                        for (int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject pageObj = jArray.getJSONObject(i);
                            JSONObject pageObjVeiwData = pageObj.getJSONObject("viewData");
                            // This is the JSONObject overload of parsedyanmicpageData. A Gson
                            // syntax problem gives a null dto here rather than an exception, and
                            // the entry is still delivered.
                            DynamicPageDto dynamicPageDto = parsedyanmicpageData(pageObjVeiwData);
                            // ID is the only optional key here. When it is missing or not an
                            // integer, id is 0 for that entry. Missing viewData, ViewType,
                            // ShowDark, ForDevice or data throws and ends the loop.
                            try
                            {
                                id = pageObjVeiwData.getInt("ID");
                            } catch (Exception e)
                            {
                                id = 0;
                            }
                            viewType = pageObjVeiwData.getInt("ViewType");
                            showDark = pageObjVeiwData.getBoolean("ShowDark");
                            forDevice =  pageObjVeiwData.getInt("ForDevice");

                            // has() alone is not enough: a JSON null is present but is not an
                            // object, so getJSONObject would throw. categoryname is reset per
                            // entry, so an entry without CategoryData reports an empty name.
                            categoryname = "";
                            if (pageObjVeiwData.has("CategoryData") && !pageObjVeiwData.isNull("CategoryData"))
                            {
                                JSONObject categoryData = pageObjVeiwData.getJSONObject("CategoryData");
                                if (categoryData != null)
                                {
                                    categoryname = categoryData.getString("Name");
                                }
                            }

                            JSONArray pageObjData = pageObj.getJSONArray("data");
                            // The data array is turned back into text because parsefeedapiData
                            // takes a string. Gson then maps each element to an ArticleDTO.
                            feedjArray = parsefeedapiData(pageObjData.toString());
                            // The listener fires once per entry of the response array, not once
                            // for the whole response. A JSONException on a later entry ends the
                            // loop after earlier entries were already delivered, and a failure
                            // callback follows.
                            listener.onFeedApiLoaded(feedjArray, dynamicPageDto, categoryname, viewType, showDark, id, forDevice);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        // The same failure values are sent from both failure branches of this
                        // method, so a listener sees one shape for a missing body and a malformed
                        // one.
                        listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                    }

                } else
                {
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                }
            }
        }).execute();
    }

    // get feed data based on each layout
    public static void getfeedapidataNewUsingThread(String url, final OnFeedApiLoadListner listener)
    {
        Log.e("feedapiNew", "feed== "+url);
        // Parsing matches getfeedapidataNew, but the work is handed to CommonThread, and no
        // execute() call follows its construction.
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                Log.w("resultFEEDNew ==>", result + "");
                if (result != null)
                {
                    try
                    {
                        JSONArray jArray = new JSONArray(result);
                        List<ArticleDTO> feedjArray;
                        String categoryname = "";
                        int id = 0, viewType=0, forDevice=0;
                        boolean showDark = false;
                        for (int i = 0; i < jArray.length(); i++)
                        {
                            JSONObject pageObj = jArray.getJSONObject(i);
                            JSONObject pageObjVeiwData = pageObj.getJSONObject("viewData");
                            DynamicPageDto dynamicPageDto = parsedyanmicpageData(pageObj.getJSONObject("viewData"));
                            try
                            {
                                id = pageObjVeiwData.getInt("ID");
                            } catch (Exception e)
                            {
                                id = 0;
                            }
                            viewType = pageObjVeiwData.getInt("ViewType");
                            showDark = pageObjVeiwData.getBoolean("ShowDark");
                            forDevice = pageObjVeiwData.getInt("ForDevice");
                            Log.d("feed", "onTaskComplete:ForDevice: "+forDevice);
                            categoryname = "";
                            if (pageObjVeiwData.has("CategoryData") && !pageObjVeiwData.isNull("CategoryData"))
                            {
                                JSONObject categoryData = pageObjVeiwData.getJSONObject("CategoryData");
                                if (categoryData != null)
                                {
                                    categoryname = categoryData.getString("Name");
                                }
                            }

                            JSONArray pageObjData = pageObj.getJSONArray("data");
                            feedjArray = parsefeedapiData(pageObjData.toString());
                            Log.e("getfeedapidataNew", "  output.size() " + feedjArray.size());

                            listener.onFeedApiLoaded(feedjArray, dynamicPageDto, categoryname, viewType, showDark, id, forDevice);
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                    }

                }
                else
                {
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                }
            }
        });
    }

    /**
     * Loads one page of the multi-view feed through Retrofit and shows a loading dialog in the
     * given context while the call runs. The request is built from the store main key, the device
     * id, page and cacheTime.
     */
    public static void getfeedapidataNewUsingRetrofit(Context context,int page,int cacheTime,String url,final OnFeedApiLoadListner listener)
    {
        Log.e("mytag", "getfeedapidataNewUsingRetrofit == "+url);
        try {
            // The store main key comes from the Core singleton's setup. If this chain throws, the
            // outer catch only logs, and neither the dialog nor the listener is involved.
            String mainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

            Log.d("mytag", "getfeedapidataNewUsingRetrofit: storeKey::"+mainKey);
            // The dialog is shown before the call is queued and is dismissed first thing in both
            // callbacks. Tapping outside closes it, but nothing ties it to the call, so the
            // request carries on.
            Dialog myLoader =  ReaderConstants.showDialog(context);
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.show();
            APIServiceCore service = APIClient.getRetrofit().create(APIServiceCore.class);
            Call<List<FeedAPINewDTO>> call = service.getFeedAPI(mainKey, CoreApiConstants.getDeviceId(context), page,cacheTime);
            call.enqueue(new Callback<List<FeedAPINewDTO>>() {
                @Override
                public void onResponse(Call<List<FeedAPINewDTO>> call, Response<List<FeedAPINewDTO>> response) {
                    try {
                        if (myLoader!=null)
                        {
                            myLoader.dismiss();
                        }
                        // A non-2xx response dismisses the loader and reports the null/zero
                        // result, as onFailure does.
                        if (response.isSuccessful())
                        {
                            // The converter has already built FeedAPINewDTO objects, so each
                            // entry's data and viewData need no JSON handling here.
                            List<FeedAPINewDTO> feedAPINewDTOList = response.body();
                            Log.d("mytag", "onResponse: feedAPINewDTOList::"+feedAPINewDTOList.size());
                            List<ArticleDTO> data;
                            String categoryname = "";
                            int id = 0, viewType=0, forDevice=0;
                            boolean showDark = false;
                            for (int i = 0; i < feedAPINewDTOList.size(); i++) {
                                data = feedAPINewDTOList.get(i).data;
                                DynamicPageDto dynamicPageDto = feedAPINewDTOList.get(i).viewData;
                                try
                                {
                                    // These four values are declared outside the loop. If one read
                                    // throws while dynamicPageDto is not null, that value and
                                    // those after it keep the previous entry's values, or the
                                    // initial zeros and false for the first entry. The entry is
                                    // still delivered.
                                    id = (int) dynamicPageDto.ID;
                                    viewType = dynamicPageDto.ViewType;
                                    showDark = dynamicPageDto.ShowDark;
                                    forDevice = dynamicPageDto.ForDevice;
                                } catch (Exception e)
                                {

                                }
                                // CategoryData is optional. categoryname is empty when it is
                                // absent.
                                categoryname = "";
                                if (dynamicPageDto.CategoryData!=null) {
                                    if (dynamicPageDto.CategoryData != null) {
                                         categoryname = dynamicPageDto.CategoryData.name;
                                    }
                                }
                                // There is one callback per entry, in response order. An exception
                                // partway through ends the loop after earlier entries were
                                // delivered, and the exception is only logged.
                                listener.onFeedApiLoaded(data, dynamicPageDto, categoryname, viewType, showDark, id, forDevice);
                            }
                        }
                        else
                        {
                            listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.d("mytag", "onResponse: Exc::"+e);
                    }

                }

                @Override
                public void onFailure(Call<List<FeedAPINewDTO>> call, Throwable t) {
                    if (myLoader!=null)
                    {
                        myLoader.dismiss();
                    }
                    Log.d("mytag", "onFailure: getfeedapidataNewUsingRetrofit "+t);
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                }
            });
        } catch (Exception e){
            Log.d("mytag", "getfeedapidataNewUsingRetrofit: Exc::: "+e);
        }
    }

    /**
     * Follows the same flow as getfeedapidataNewUsingRetrofit but shows no loading dialog, so the
     * context is used only for the device id. The request carries page, size and categoryId
     * instead of a cache time.
     */
    public static void getfeedapidataNewCategoryRetrofit(Context context, int page, int size, String url, final OnFeedApiLoadListner listener, int categoryId )
    {
        Log.e("mytag", "getfeedapidataNewCategoryRetrofit == "+url);
        String mainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        Log.e("mytag", "getfeedapidataNewCategoryRetrofit == "+mainKey);

        APIServiceCore service = APIClient.getRetrofit().create(APIServiceCore.class);
        Call<List<FeedAPINewDTO>> call = service.getFeedAPICategory(mainKey, CoreApiConstants.getDeviceId(context), page, size,categoryId);
        call.enqueue(new Callback<List<FeedAPINewDTO>>() {
            @Override
            public void onResponse(Call<List<FeedAPINewDTO>> call, Response<List<FeedAPINewDTO>> response) {
                try {


                    // A non-2xx response reports the null/zero result, as onFailure does.
                    if (response.isSuccessful())
                    {
                        List<FeedAPINewDTO> feedAPINewDTOList = response.body();
                        Log.d("mytag", "onResponse: feedAPINewDTOList::"+feedAPINewDTOList.size());
                        List<ArticleDTO> data;
                        String categoryname = "";
                        int id = 0, viewType=0, forDevice=0;
                        boolean showDark = false;
                        for (int i = 0; i < feedAPINewDTOList.size(); i++) {
                            data = feedAPINewDTOList.get(i).data;
                            DynamicPageDto dynamicPageDto = feedAPINewDTOList.get(i).viewData;
                            try
                            {
                                // As in the paged method, a failing read leaves the remaining
                                // values as the previous entry set them.
                                id = (int) dynamicPageDto.ID;
                                viewType = dynamicPageDto.ViewType;
                                showDark = dynamicPageDto.ShowDark;
                                forDevice = dynamicPageDto.ForDevice;
                            } catch (Exception e)
                            {

                            }
                            categoryname = "";
                            if (dynamicPageDto.CategoryData!=null) {
                                if (dynamicPageDto.CategoryData != null) {
                                    categoryname = dynamicPageDto.CategoryData.name;
                                }
                            }
                            listener.onFeedApiLoaded(data, dynamicPageDto, categoryname, viewType, showDark, id, forDevice);
                        }
                    }
                    else
                    {
                        listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.d("mytag", "onResponse: Exc::"+e);
                }

            }

            @Override
            public void onFailure(Call<List<FeedAPINewDTO>> call, Throwable t) {
                Log.d("mytag", "onFailure: getfeedapidataNewUsingRetrofit "+t);
                // A transport failure reports the failure values once. There is no dialog to
                // dismiss in this method.
                listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
            }
        });
    }

    // get dynamic page layout data
    public static void getdynamicPageUsingThread(String url, final OnDyanamisPageLoadListner listener)
    {
        Log.e("dynamicpage", "url== "+url);
        // The body is expected to be a JSON array of page objects, parsed by the String overload
        // of parsedyanmicpageData.
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                if (result != null)
                {
                    // dynamicPages stays null when parsing fails, so the listener is called with null
                    // for both a missing and a malformed body.
                    List<DynamicPageDto> dynamicPages = null;
                    try
                    {
                        dynamicPages = parsedyanmicpageData(result);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    listener.onDynamicPageLoaded(dynamicPages);
                }
                else
                {
                    listener.onDynamicPageLoaded(null);
                }
            }
        });
    }

    public static void getdynamicPage(String url, final OnDyanamisPageLoadListner listener)
    {
        Log.e("dynamicpage", "url== "+url);
        // Works the same as getdynamicPageUsingThread, but runs through CommonAsyncTask with
        // execute() instead of CommonThread.
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                if (result != null)
                {
                    List<DynamicPageDto> dynamicPages = null;
                    try
                    {
                        dynamicPages = parsedyanmicpageData(result);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    listener.onDynamicPageLoaded(dynamicPages);
                }
                else
                {
                    listener.onDynamicPageLoaded(null);
                }
            }
        }).execute();
    }

    // get category data
    public static void getfeedCategoryUsingThread(String url, final OnCatergoryApiLoadListner listener)
    {
        Log.e("feedapiNew", "category== "+url);
        // The category response is expected to be a JSON array of objects.
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                Log.w("resultFEEDNew ==>", result + "");
                if (result != null)
                {
                    try
                    {
                        // Each category is passed on as its raw JSON object text, for the listener
                        // to parse. An element that is not an object throws, and the null result
                        // is reported.
                        ArrayList<String> categorylist = new ArrayList<>();
                        JSONArray categoryArray = new JSONArray(result);
                        for(int i=0;i<categoryArray.length();i++)
                        {
                            categorylist.add(categoryArray.getJSONObject(i).toString());
                        }
                        // The listener gets the whole list in one call. An empty array gives an
                        // empty list, not null.
                        listener.onFeedApiLoaded(categorylist);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        listener.onFeedApiLoaded(null);
                    }

                }
                else
                {
                    listener.onFeedApiLoaded(null);
                }
            }
        });
    }

    public static void getBundlesUsingThread(String url, final OnBundleLoadListnerListner listener)
    {
        Log.e("feedapiNew", "bundle== "+url);
        // Reads a JSON array of bundle names, taking each element with getString. The listener
        // receives the complete list once.
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                Log.w("resultFEEDNew ==>", result + "");
                if (result != null)
                {
                    try
                    {
                        ArrayList<String> bundles = new ArrayList<>();
                        JSONArray categoryArray = new JSONArray(result);
                        for(int i=0;i<categoryArray.length();i++)
                        {
                            bundles.add(categoryArray.getString(i));
                        }
                        // An empty array gives an empty list. Null is sent only for a missing body
                        // or a JSONException.
                        listener.onBundleApiLoaded(bundles);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        listener.onBundleApiLoaded(null);
                    }

                }
                else
                    listener.onBundleApiLoaded(null);
            }
        });
    }

    // get home feed data
    public static void getfeedapiHome(String url, final OnFeedApiLoadListner listener)
    {
        Log.e("feedapiNew", "feed== "+url);
        // The home feed body is a plain array of articles, not the viewData/data entries of the
        // multi-view feed.
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                Log.w("resultFEEDNew ==>", result + "");
                if (result != null)
                {
                    try
                    {
                        // Parsing into a JSONArray first rejects a body whose top level is not an
                        // array. That throws JSONException and reports the null/zero result.
                        JSONArray jArray = new JSONArray(result);
                        List<ArticleDTO> feedjArray;

                        feedjArray = parsefeedapiData(jArray.toString());
                        Log.e("getfeedapidataNew", "  output.size() " + feedjArray.size());

                        // The whole array goes out in one callback with no view metadata: null
                        // dto, empty name, zeros and false.
                        listener.onFeedApiLoaded(feedjArray, null, "", 0, false, 0, 0);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                    }

                }
                else
                {
                    listener.onFeedApiLoaded(null, null, "", 0, false, 0, 0);
                }
            }
        });
    }

    // get home feed data as a list
    public static void getfeedapiHomeList(String url, final OnFeedListApiLoadListner listener)
    {
        Log.e("feedapiNew", "feed== "+url);
        // Parsing matches getfeedapiHome but feeds the five-argument list listener. The name is
        // always empty, viewType and id are always 0, and showDark is false.
        new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                Log.w("resultFEEDNew ==>", result + "");
                if (result != null)
                {
                    try
                    {
                        JSONArray jArray = new JSONArray(result);
                        List<ArticleDTO> feedjArray;

                        feedjArray = parsefeedapiData(jArray.toString());
                        Log.e("getfeedapidataNew", "  output.size() " + feedjArray.size());

                        listener.onFeedListApiLoaded(feedjArray,  "", 0, false, 0);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    listener.onFeedListApiLoaded(null,  "", 0, false, 0);
                }
            }
        });
    }


    // get full screen search result feed
    public static void getfeedapidataFullScreenSeacrh(String url, final OnFeedApiLoadListnerFullScreenSearch listener)
    {
        Log.e("feedapi", "== "+url);

        // The full-screen search result is expected to be a JSON array of articles. The listener
        // gets null when the body is missing or Gson rejects it.
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                if (result != null)
                {
                    List<ArticleDTO> articles = null;
                    try
                    {
                        articles = parsefeedapiData(result);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    listener.onFeedApiLoaded(articles);
                }
                else
                {
                    listener.onFeedApiLoaded(null);
                }
            }
        }).execute();
    }

    /**
     * Fetches the articles for one category view. categoryname, viewtype, showdark and id are not
     * read from the response. They are passed to the listener as given, with forDevice fixed at 0.
     */
    public static void getfeedapidata(String url, final String categoryname, final int viewtype, final boolean showdark, final int id, final OnFeedApiLoadListner listener)
    {
        Log.e("feedapi", "== "+url);
        Log.e("feedapi", "== "+categoryname);
        try
        {
            // encode the ampersand of the category name inside the url
            if (categoryname.contains("&"))
            {
                // Only an ampersand with a space on each side is replaced. For example, "cat=Sport
                // & Games" becomes "cat=Sport %26 Games", while "Sport&Games" stays as it is. The
                // check reads categoryname, but the replacement runs on url.
                url = url.replace(" & ", " %26 ");
                Log.e("feedapi", "ampersand found " + url);
            }

            new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
            {
                @Override
                public void onTaskComplete(String result)
                {
                    if (result != null)
                    {
                        List<ArticleDTO> articles = null;
                        try
                        {
                            // parsefeedapiData swallows JSON syntax errors and returns null, so
                            // articles is null for a malformed body. The catch only satisfies the
                            // declared exception.
                            articles = parsefeedapiData(result);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        listener.onFeedApiLoaded(articles, null, categoryname, viewtype, showdark, id, 0);
                    }
                    else
                    {
                        // A missing body gives an empty list here, unlike the null that a
                        // malformed body gives above.
                        listener.onFeedApiLoaded(new ArrayList<>(), null, categoryname, viewtype, showdark, id, 0);
                    }
                }
            }).execute();
        }
        catch (Exception e)
        {
            // A null categoryname makes contains() throw before the task is created. That
            // exception lands here, is logged, and the listener is not called.
            e.printStackTrace();
            Log.d("mytag", "getfeedapidata Dynamic page: Exc:"+e );
        }
    }

    public static void getLatestClubData(String url, final OnLatestClubLoadListener listener)
    {
        Log.e("latest club ", "url "+url);
        // The latest club articles are expected as a plain JSON array. The listener gets null when
        // the body is missing or cannot be parsed.
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete()
        {
            @Override
            public void onTaskComplete(String result)
            {
                if (result != null)
                {
                    List<ArticleDTO> articles = null;
                    try
                    {
                        articles = parsefeedapiData(result);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    listener.onLatestClubLoaded(articles);
                }
                else
                {
                    listener.onLatestClubLoaded(null);
                }
            }
        }).execute();
    }

    /**
     * Called once with the parsed page layout list, or with null when the body is missing or
     * malformed.
     */
    public interface OnDyanamisPageLoadListner
    {
        void onDynamicPageLoaded(List<DynamicPageDto> dyanmicpageArray);
    }

    /**
     * This is the multi-view feed callback, and feed methods may call it once per view entry. A
     * null list with a null dto, empty name and zeros marks a failure. getfeedapidata instead
     * sends an empty list for a missing body.
     */
    public interface OnFeedApiLoadListner
    {
        void onFeedApiLoaded(List<ArticleDTO> feedapiArray, DynamicPageDto dynamicPageDto, String categoryname, int viewtype, boolean showdark, int id, int forDevice);
    }

    /**
     * Used by getfeedapiHomeList, which always passes an empty name, 0, false and 0 for the
     * trailing values.
     */
    public interface OnFeedListApiLoadListner
    {
        void onFeedListApiLoaded(List<ArticleDTO> feedapiArray, String categoryname, int viewtype, boolean showdark, int id);
    }


    // fullscreen search
    public interface OnFeedApiLoadListnerFullScreenSearch
    {
        /**
         * Receives the search articles, or null for a missing or malformed body.
         */
        void onFeedApiLoaded(List<ArticleDTO> feedapiArray);
    }

    /**
     * Each string is one category's JSON object text, left unparsed. The list is null on any
     * failure.
     */
    public interface OnCatergoryApiLoadListner
    {
        void onFeedApiLoaded(ArrayList<String> listCategory);
    }

    /**
     * Receives null when the body was missing or could not be parsed.
     */
    public interface OnBundleLoadListnerListner
    {
        void onBundleApiLoaded(List<String> listCategory);
    }

    public interface OnLatestClubLoadListener
    {
        /**
         * Receives the club articles, or null for a missing or malformed body.
         */
        void onLatestClubLoaded(List<ArticleDTO> feedapiArray);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<ArticleDTO> at runtime, so Gson
     * builds ArticleDTO elements rather than maps. A new Gson instance is made on every call. Only
     * JsonSyntaxException is caught, and it yields null.
     */
    public static List<ArticleDTO> parsefeedapiData(String array) throws JSONException
    {
        List<ArticleDTO> articleDTOS = null;
        try
        {
            Gson gson = new Gson();
            articleDTOS = gson.fromJson(array, new TypeToken<List<ArticleDTO>>()
            {
            }.getType());
        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        return articleDTOS;
    }

    /**
     * Parses the text that String.valueOf gives for the list, so the result depends on how the
     * list and its DataDTO elements render as text. That text must form a JSON array of articles,
     * and a syntax error yields null.
     */
    public static List<ArticleDTO> parsefeedapiDataObj(List<DataDTO> array) throws JSONException
    {
        List<ArticleDTO> articleDTOS = null;
        try
        {
            Gson gson = new Gson();
            articleDTOS = gson.fromJson(String.valueOf(array), new TypeToken<List<ArticleDTO>>()
            {
            }.getType());
        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        return articleDTOS;
    }

    /**
     * This String overload expects a JSON array of page objects and returns null on a syntax
     * error. getdynamicPage and getdynamicPageUsingThread call it with the raw body.
     */
    public static List<DynamicPageDto> parsedyanmicpageData(String array) throws JSONException
    {
        List<DynamicPageDto> dynamicPages = null;
        try
        {
            Gson gson = new Gson();
            dynamicPages = gson.fromJson(array, new TypeToken<List<DynamicPageDto>>()
            {
            }.getType());

        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        return dynamicPages;
    }

    /**
     * This JSONObject overload uses String.valueOf to get the object's JSON text, which Gson maps
     * to a single DynamicPageDto, or null when Gson rejects it. The org.json feed methods call it
     * for each entry's viewData.
     */
    public static DynamicPageDto parsedyanmicpageData(JSONObject viewData) throws JSONException
    {
        DynamicPageDto dynamicPageDto = null;
        try
        {
            Gson gson = new Gson();
            dynamicPageDto = gson.fromJson(String.valueOf(viewData), new TypeToken<DynamicPageDto>()
            {
            }.getType());

        } catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        return dynamicPageDto;
    }
}
