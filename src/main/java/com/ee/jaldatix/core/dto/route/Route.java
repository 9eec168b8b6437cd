/*
 * Fetches a route list from a URL, turns the JSON array into RouteLocation entries and hands the
 * result to FileUtility.writeRoute with the application context held by the Core singleton.
 * startLoadingRoutes runs the download through CommonAsyncTask and executes it, while
 * startLoadingRoutesInThread builds the same completion callback around a CommonThread. Both
 * callbacks share parseRouteData and write its result as it stands, including null after a parse
 * failure.
 */
package com.ee.jaldatix.core.dto.route;

import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.utility.FileUtility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Route {

    public interface OnRouteLoadedListener {
        void onrouteLoaded(List<RouteLocation> data);
    }


    /**
     * No listener is involved; the parsed routes reach the rest of the app only through what
     * writeRoute stores.
     */
    public static void startLoadingRoutes(String storeurl) {
        Log.e("here", "storeurl" + storeurl);
        CommonAsyncTask routetask = new CommonAsyncTask(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {

                Log.e("here", "result" + json);
                List<RouteLocation> popdata = null;

                // The catch is needed because parseRouteData declares JSONException, but that
                // method catches every exception itself and returns null, so a bad body shows up
                // as a null popdata instead.
                try {
                    popdata = parseRouteData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FileUtility.writeRoute(Core.getInstance().getCoreSetup().getAppContext(), popdata);

            }
        });
        routetask.execute();

    }

    public static void startLoadingRoutesInThread(String storeurl){
        Log.e("here", "storeurl " + storeurl);
        CommonThread routeThread = new CommonThread(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {

                Log.e("here","result" + json);
                List<RouteLocation> popdata = null;

                try {
                    popdata = parseRouteData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FileUtility.writeRoute(Core.getInstance().getCoreSetup().getAppContext(),popdata);

            }
        });
    }

    /**
     * Null input yields an empty list with no overview entry, because that entry is added only
     * after the array parses. Example: with RouteOverview on,
     * [{"ID":"7","Name":"A","Image":"a.png"}] gives two entries, Overzicht first and then ID 7.
     */
    private static List<RouteLocation> parseRouteData(String result) throws JSONException {
        List<RouteLocation> list = new ArrayList<RouteLocation>();
        try {
            Gson gson = new Gson();
            if (result != null) {
                JSONArray array = new JSONArray(result);
                if(CoreConstant.RouteOverview){
                    RouteLocation object = new RouteLocation();
                    object.id="";
                    object.name="Overzicht";
                    object.image="";
                    list.add(object);
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject a = array.getJSONObject(i);
                    RouteLocation object = new RouteLocation();
                    // A missing ID, Name or Image key throws here, which discards every entry
                    // built so far.
                    object.id = a.getString("ID");
                    object.name = a.getString("Name");
                    object.image = a.getString("Image");
                    list.add(object);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null rather than a partial list.
            list = null;

        }

        return list;
    }


}
