/*
 * Shows the stored routes as pages in a ViewPager once location permission is granted. onCreate
 * starts LocationService, onCreateView reads the stored route list into route_menu, and
 * onActivityCreated restores the saved page and either asks for permission or calls
 * loadAfterPermissions. That method sends one HTTP GET per stored route, and each response is
 * parsed and written to file under the route's name. The callback for the route at the last index
 * builds the pager adapter, the dot indicator and the page listener. selectedPage and the static
 * position track the current page, and selectedPage is what onSaveInstanceState stores.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.PermissionsUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.RouteMapFragmentAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class RoutesFragment extends Fragment {
    /**
     * Route names in stored-list order, filled in onCreateView and passed to the adapter; stays
     * null when no routes are stored.
     */
    private String[] route_menu = null;
    /**
     * Static, so every instance shares it; set to selectedPage when the pager is built and to the
     * new index on each page selection.
     */
    public static int position;
    /**
     * Page to show: from the constructor, restored from the "currentPage" key in saved state, and
     * updated on each swipe.
     */
    private int selectedPage = 0;

    public RoutesFragment() {

    }

    /**
     * When the framework recreates a fragment it uses the no-argument constructor, so after
     * recreation this value comes back only through saved state.
     */
    public RoutesFragment(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    /**
     * Static, so it holds the loader from the most recent loadAfterPermissions call.
     */
    public static Dialog myLoader;
    /**
     * Gates permission_check: it counts grants only while this is true, and onCreateView sets it.
     */
    private Boolean permissionsRequired =false;
    private Gson gson=new Gson();
    private DotsIndicator mIndicator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Core.getInstance().getCoreSetup();
            // start services for location
            Intent i = new Intent(getActivity(), LocationService.class);
            // getActivity() is null when the fragment is not attached, so the service is only
            // started while attached.
            if (getActivity() != null) {
                getActivity().startService(i);
            }
        } catch (Exception EXC) {
            EXC.printStackTrace();
            Log.d("mytag", "onCreate: RoutesFragment EXC:" + EXC);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Read back under the same key in onActivityCreated.
        outState.putInt("currentPage", selectedPage);
        super.onSaveInstanceState(outState);
    }

    ViewPager viewpager;
    private RouteMapFragmentAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View theLayout = inflater.inflate(R.layout.fragment_routeview, container, false);
        Log.e("RoutesFragment", "onCreateView");
        viewpager = theLayout.findViewById(R.id.viewpager);
        permissionsRequired = true;
        mIndicator = theLayout.findViewById(R.id.indicator);
        // Kept hidden until the last route's callback sizes it and attaches it to the pager.
        mIndicator.setVisibility(View.INVISIBLE);
        // A null list leaves route_menu null; a list of size zero gives an empty array.
        List<RouteLocation> locations = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
        if(locations!=null) {
            Log.d("routes", "localLocation Routes Size: " + locations.size());
            Log.d("routes", "localLocation data " + gson.toJson(locations));
            // One name per route, in the same order loadAfterPermissions later requests them, so
            // page i and route i match.
            route_menu = new String[locations.size()];
            for (int i = 0; i < locations.size(); i++) {
                route_menu[i] = locations.get(i).name;
                Log.d("routes", "localLocation: Name: " + locations.get(i).name);
            }
        }else{
            Log.d("route", "localLocation Routes NULL: ");
        }
        return theLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // Restore last state for checked position.
                selectedPage = savedInstanceState.getInt("currentPage", 0);
            }
            // PU is also used by onRequestPermissionsResult to show its message, so that callback
            // needs this line to have run first.
            PU = new PermissionsUtility(getActivity());
            // With location granted but checkPermissions() false, neither branch loads routes
            // here.
            if (!PU.checkPermissions_location()) {
                show_permission_message();
            } else {
                if (PU.checkPermissions()) {
                    // all previous permissions granted, now permission granted load further
                    loadAfterPermissions();
                }
            }
            Log.e("activity", "ac=  " + getActivity());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Iterated by permission_check; its length is the number of grants that must be counted.
     */
    String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};
    PermissionsUtility PU;

    private void show_permission_message() {
        try {
            Log.d("route", "show_permission_message: ");
            String body = getResources().getString(R.string.permission_message_location);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Not cancelable, so the OK button is the only way out, and it always leads to
            // permission_check.
            builder.setCancelable(false).setMessage(body).setPositiveButton(requireActivity().getResources().getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    permission_check(dialog);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception EXC) {
            EXC.printStackTrace();
        }
    }

    private void permission_check(DialogInterface dialog) {
        dialog.dismiss();
        Log.d("route", "permission_check: ");
        if (permissionsRequired) {
            int permissionAccepted = 0;
            for (String permi : permissions)
                if (getActivity().getApplicationContext().checkSelfPermission(permi) == PackageManager.PERMISSION_GRANTED)
                    permissionAccepted++;
            Log.d("route", "permission_check:accepted: " + permissionAccepted);
            Log.d("route", "permission_check: permissions:" + permissions);
            // With the one entry here, a missing grant leaves the count at 0, which is not equal
            // to 1, so the request is made.
            if (permissionAccepted != permissions.length) {
                requestPermission();
            }
        }
    }

    private void requestPermission() {
        // Request code 200 is the only case onRequestPermissionsResult handles.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            Log.d("route", "onRequestPermissionsResult " + requestCode);
            switch (requestCode) {
                case 200:
                    // An empty result array, which Android sends when the request is interrupted,
                    // goes to the else branch the same way as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("route", "permission granted: ");
                        loadAfterPermissions();
                        Intent i = new Intent(getActivity(), LocationService.class);
                        // Also started in onCreate; here it runs again once the grant is known.
                        getActivity().startService(i);
                    } else {
                        Log.d("route", "onRequestPermissionsResult: grantResults:" + grantResults.length + " grantResults:" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "none"));
                        PU.showMessage();
                    }
                    break;
            }
        } catch (Exception EXC) {
            EXC.printStackTrace();
        }
    }


    public void loadAfterPermissions() {
        try {
            Log.d("route", "loadAfterPermissions: ");
            List<RouteLocation> locations = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
            myLoader = ReaderConstants.showDialog(getActivity());
            myLoader.show();
            // The loader can be dismissed by tapping outside it.
            myLoader.setCanceledOnTouchOutside(true);
            for (int i = 0; i < locations.size(); i++) {
                String url = "";
                // With RouteOverview on, index 0 fetches the "Festivals" data, but the response is
                // still stored under route 0's own name through finalName.
                if (i == 0 && CoreConstant.RouteOverview) {
                    url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "Festivals");
                } else {
                    url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), locations.get(i).name);
                }
                final String finalName = locations.get(i).name;
                boolean lastItem = false;
                // Only index size-1 is marked; with 3 routes only i = 2 builds the pager.
                if (i == locations.size() - 1) {
                    lastItem = true;
                }
                startLoadingRoutes(url, finalName, lastItem);
            }
        } catch (Exception EXC) {
            EXC.printStackTrace();
        }
    }

    private void startLoadingRoutes(String url, final String name, final boolean lastItem) {
        Log.d("route", "startLoadingRoutes: ");
        Log.e("url", "store== " + url);
        Log.e("url", "name== " + name);
        // Each route gets its own client and request, and the requests are not ordered against one
        // another; only the last index's callback triggers the pager setup.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, null, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("route", "fail== " + throwable);
                // The pager's pages read the stored routes, so a failed last request still
                // builds it.
                if (lastItem) {
                    // The null data skips the parse-and-write step and goes straight to the pager
                    // setup.
                    onSuccess(statusCode, headers, (String) null);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                // A null response for any route but the last is dropped without effect.
                if (data != null || lastItem) {
                    Log.e("route", "data::" + data);
                    try {
                        // Each successful response is written to file under its route name before
                        // the pager is set up; a failed request (no data) writes nothing.
                        if (data != null) {
                            parseStoreData(data, getActivity().getApplicationContext(), name);
                        }
                        // check last item then load adapters and updates
                        if (lastItem == true) {
                            // The adapter is built once per fragment instance; later passes reuse
                            // it with the route_menu it was first given.
                            if (adapter == null) {
                                adapter = new RouteMapFragmentAdapter(getChildFragmentManager(), viewpager, route_menu, lastItem);

                            }
                            // Keeps every page alive off screen: with 4 pages the limit is 3.
                            viewpager.setOffscreenPageLimit(adapter.getCount() - 1);
                            viewpager.setAdapter(adapter);
                            position = selectedPage;
                            // selectedPage may be the constructor value, the restored value or the
                            // last swiped page.
                            viewpager.setCurrentItem(selectedPage, true);
                            mIndicator.setViewPager(viewpager);
                            // 25dp per indicator dot
                            int dpValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                            // Width is 25dp times (count - 1): for 4 pages on a density of 2.0,
                            // 25dp is 50px, giving 150px; applyDimension's result is truncated by
                            // the int cast.
                            mIndicator.getLayoutParams().width = dpValue * (adapter.getCount() - 1);
                            mIndicator.setVisibility(View.VISIBLE);
                            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int pos) {
                                    // Also updates selectedPage, so the page the user swiped
                                    // to is what gets saved.
                                    selectedPage=pos;
                                    // The static copy lets other code read the current page.
                                    position=pos;
                                    Log.w("position", position+"");
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        }

                    } catch (Exception EXC) {
                        EXC.printStackTrace();
                        Log.d("mytag", "onSuccess: EXC: " + EXC);
                    }

                }

            }
        });
    }



    /**
     * Parses the JSON array into RouteLocationCategory items and writes them to file under the
     * given route name, returning the list. Malformed JSON is caught here, so nothing is written
     * and null is returned.
     */
    private static List<RouteLocationCategory> parseStoreData(String data, Context context, String name) throws JSONException {
        try {
            Gson gson = new Gson();
            List<RouteLocationCategory> RouteLocationCategory = gson.fromJson(data, new TypeToken<List<RouteLocationCategory>>() {
            }.getType());
            Log.e("route", "parseStoreData:storeData" + gson.toJson(RouteLocationCategory));
            FileUtility.writeRoutelocation(context, RouteLocationCategory, name);
            return RouteLocationCategory;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen logs one view.
        recordScreenView();
    }
    private void recordScreenView(){
        try {
            // Only when the flag is set: logs a SCREEN_VIEW event named "Routes Screen" with this
            // class's simple name as the screen class.
            if(KIWIConstants.enableRecordScreen){
                FirebaseAnalytics analytics = ReaderConstants.getFirebaseAnalytics(getActivity());
                Bundle params=new Bundle();
                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Routes Screen");
                params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                Log.d("mytag", "onResume: Screen Recorded");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
