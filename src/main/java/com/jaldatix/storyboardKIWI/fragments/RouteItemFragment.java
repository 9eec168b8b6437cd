/*
 * Shows one route page as either a Google map of location markers or a sortable list of those
 * locations, switched by a toggle button. Creating the view requests the map asynchronously, and
 * onMapReady then downloads the route's locations and places markers from locally stored location
 * data. When the download succeeds it is parsed into two lists: stores is the one displayed and
 * reordered, and stores1 keeps the original order. setselection rebuilds stores from stores1 and
 * sorts it by the index picked in the sort dialog, which is shared with other pages through
 * SharedPreferenceManager and reapplied whenever the page becomes visible.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.route.RouteLocation;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;
import com.jaldatix.storyboardKIWI.adapters.RouteListviewAdpater;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

/**
 * The arguments Bundle holds title, position, route_menu, image and last, so a page re-created
 * through the empty constructor can restore them in onCreate.
 */
public class RouteItemFragment extends Fragment implements OnMapReadyCallback {
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private String title, image;
    private int position;
    private boolean last;
    private String[] route_menu;

    private LinearLayout linearLayout;
    private RelativeLayout rl_mapview;
    private RouteListviewAdpater adpater;
    private Context context;
    private LocationManager locationManager;
    private SupportMapFragment supportMapFragment;
    /**
     * Static, so the last page whose map became ready overwrites it for every instance.
     */
    public static GoogleMap map;
    private TextView listview, filter;
    private ImageView route_iv;
    private TextView route_title;
    /**
     * stores is handed to the list adapter and reordered in place; stores1 is a separately parsed
     * copy that setselection copies back from, so any sort can start again from the downloaded
     * order.
     */
    private List<RouteLocationCategory> stores = null, stores1 = null;
    private ListView route_listview;
    /**
     * selected_pos is the sort menu index: 0 is the downloaded order, 1 and 2 are name ascending
     * and descending, 3 and 4 are distance from the current location ascending and descending.
     */
    private boolean single = true;

    public RouteItemFragment() {
    }

    /**
     * The fields are set directly and also copied into the arguments Bundle, because the system
     * re-creates fragments with the no-argument constructor and onCreate only has the Bundle to
     * read from.
     */
    public RouteItemFragment(String title, int position, String[] route_menu, String image, boolean last) {
        this.title = title;
        this.position = position;
        this.route_menu = route_menu;
        this.image = image;
        this.last = last;
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putInt("position", position);
        arguments.putStringArray("route_menu", route_menu);
        arguments.putString("image", image);
        arguments.putBoolean("last", last);
        setArguments(arguments);
    }

    /**
     * markers collects every marker added in onMapReady, and builder gets each marker position.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    private int selected_pos = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the page reads what it
        // shows from its arguments.
        if (title == null && getArguments() != null) {
            title = getArguments().getString("title");
            position = getArguments().getInt("position");
            route_menu = getArguments().getStringArray("route_menu");
            image = getArguments().getString("image");
            last = getArguments().getBoolean("last");
        }
        // Loads the last sort choice saved by any route page, so the first download is ordered the
        // same way.
        Core.getInstance().getCoreSetup();
        selected_pos = SharedPreferenceManager.getselectionsorting(getActivity());
        Log.e("selected_pos", "== " + selected_pos);
    }

    /**
     * Parses the JSON array into categories and writes them to local storage under the route
     * title, where onMapReady later reads them with FileUtility.getRouteslocation. Malformed JSON
     * is logged and yields null, so callers must handle a null list.
     */
    private static List<RouteLocationCategory> parseStoreData(String data, Context context, String title) throws JSONException {

        try {
            Gson gson = new Gson();
            List<RouteLocationCategory> list = gson.fromJson(data, new TypeToken<List<RouteLocationCategory>>() {

            }.getType());
            FileUtility.writeRoutelocation(context, list, title);
            return list;
        } catch (JsonSyntaxException e) {
            Log.e("data", "exception" + e);
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.route_map_item, null);

        // The map lives in a child fragment, so a map fragment that was already restored is reused
        // and a new one is only added when none exists yet.
        FragmentManager fm = getChildFragmentManager();
        supportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);

        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, supportMapFragment).commit();
        }
        // getMapAsync calls back into onMapReady, which starts the download; the list stays empty
        // until the map is ready.
        supportMapFragment.getMapAsync(this);

        linearLayout = myView.findViewById(R.id.ll);
        listview = myView.findViewById(R.id.listview);
        filter = myView.findViewById(R.id.filter);
        rl_mapview = myView.findViewById(R.id.rl_mapview);
        route_listview = myView.findViewById(R.id.route_listview);

        try {
            LinearLayout divider = new LinearLayout(getActivity());
            divider.setOrientation(LinearLayout.HORIZONTAL);
            View view = new View(getActivity());

            RelativeLayout.LayoutParams paramsHorg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
            paramsHorg.addRule(RelativeLayout.ABOVE, rl_mapview.getId());
            view.setLayoutParams(paramsHorg);
            view.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            view.setLayoutParams(paramsHorg);

            divider.addView(view);
        } catch (Exception e) {
            Log.d("mytag", "linearLayout:setBackgroundDrawable::" + e.getMessage());
        }
        // One params object sets the same fixed 500 by 110 pixel size and 20 pixel vertical
        // margins on both the toggle button and the sort button.
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramss.width = 500;
        paramss.height = 110;
        paramss.bottomMargin = 20;
        paramss.topMargin = 20;
        listview.setLayoutParams(paramss);
        listview.setGravity(Gravity.CENTER);
        filter.setLayoutParams(paramss);

        route_title = myView.findViewById(R.id.route_title);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        route_iv = myView.findViewById(R.id.route_iv);
        // The page title is framed by the left and right navigation strings, for example with
        // arrow strings "<" and ">" the title "Centrum" is shown as "<  Centrum  >".
        route_title.setText(getResources().getString(R.string.route_navigate_left) + "  " + title + "  " + getResources().getString(R.string.route_navigate_right));
        params.topMargin = 20;
        route_title.setLayoutParams(params);
        route_title.setGravity(Gravity.CENTER);
        Log.d("here", "title=" + title);
        context = getActivity();


        // The sort button is hidden when sorting is turned off, and the toggle handler below only
        // shows it again if sorting is on.
        if (!CoreConstant.RouteitemSorting) {
            filter.setVisibility(View.GONE);
        }

        route_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Log.w("imageURLHere", "url: " + image);
        Log.e("imageURLHere", "url: " + image);

        // The banner starts hidden and is only shown after the image has finished loading and the
        // checks below allow it, so a failed or cancelled load leaves it hidden.
        route_iv.setVisibility(View.GONE);

        ImageLoader.getInstance().displayImage(image, route_iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // The overview page (position 0) never shows a banner when the overview is on, and
                // an empty image URL also keeps it hidden.
                if (CoreConstant.RouteOverview && position == 0) {
                    route_iv.setVisibility(View.GONE);
                } else if (!CoreConstant.isRouteBannerShow) {
                    route_iv.setVisibility(View.GONE);
                } else {
                    if (image.isEmpty()) {
                        route_iv.setVisibility(View.GONE);
                    } else {
                        route_iv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these six strings must match the indexes tested in setselection (0
                // to 4) and in MyAdapter, where index 5, the cancel entry, is drawn in bold.
                ArrayList<String> new_list = new ArrayList<>();
                new_list.add(getResources().getString(R.string.default_route));
                new_list.add(getResources().getString(R.string.alfabetisch_oplopend));
                new_list.add(getResources().getString(R.string.alfabetisch_aflopend));
                new_list.add(getResources().getString(R.string.huidige_afstand_oplopend));
                new_list.add(getResources().getString(R.string.huidige_afstand_aflopend));
                new_list.add(getResources().getString(R.string.cancel_sort_routes));


                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                LayoutInflater inflater1 = getLayoutInflater();

                View alertLayout = inflater1.inflate(R.layout.sorting_selection, null);
                final MyAdapter myadapter = new MyAdapter(getActivity(), R.layout.listview_item, new_list);
                final ListView mylistview = (ListView) alertLayout.findViewById(R.id.mylistview);

                mylistview.setAdapter(myadapter);
                builder.setView(alertLayout);

                LinearLayout linlaHeaderProgress = new LinearLayout(getActivity());
                linlaHeaderProgress.setOrientation(LinearLayout.VERTICAL);

                // This local title only labels the dialog and hides the page title field inside
                // this listener.
                TextView title = new TextView(getContext());
                title.setText(getResources().getString(R.string.how_would_like_to_sort));
                title.setBackgroundColor(Color.WHITE);
                title.setPadding(10, 20, 10, 20);
                title.setGravity(Gravity.CENTER);
                title.setTextColor(Color.BLACK);
                title.setTextSize(20);

                linlaHeaderProgress.addView(title);
                View view = new View(getActivity());
                LinearLayout.LayoutParams paramsHorg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
                view.setLayoutParams(paramsHorg);
                view.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                linlaHeaderProgress.addView(view);

                builder.setCustomTitle(linlaHeaderProgress);
                // Because the dialog cannot be cancelled, picking a row is the only way to close
                // it, which is why the last row is a cancel entry.
                builder.setCancelable(false);

                final AlertDialog alert = builder.create();
                mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The last entry only closes the dialog
                        if (position == myadapter.getCount() - 1) {

                        } else {
                            // Saving the choice also stores it in shared preferences, so other
                            // route pages use it the next time they become visible.
                            setselection(position, true);
                        }
                        alert.cancel();
                    }
                });


                alert.show();


            }
        });

        listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from whether the map container is visible: from the list the
                // button goes back to the map, otherwise it hides the map and shows the list and,
                // when sorting is on, the sort button. The button text always names the other
                // mode.
                if (rl_mapview.getVisibility() == View.GONE) {
                    listview.setText(R.string.listview);
                    filter.setVisibility(View.GONE);
                    route_listview.setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.VISIBLE);

                } else {
                    listview.setText(R.string.mapview);
                    if (CoreConstant.RouteitemSorting) {
                        filter.setVisibility(View.VISIBLE);
                    }
                    route_listview.setVisibility(View.VISIBLE);
                    supportMapFragment.getView().setVisibility(View.GONE);
                    rl_mapview.setVisibility(View.GONE);


                }
            }
        });

        return myView;
    }

    /**
     * Reorders stores in place from a menu index; an index outside 0 to 4 leaves the downloaded
     * order. With saved true the index is stored and the adapter redrawn; the first call after a
     * download passes false because the adapter is not created yet at that point.
     */
    private void setselection(int position, boolean saved) {
        try {
            // The current position comes from the static fields of LocationService; the distance
            // sorts measure each location against this point.
            final double curr_latitude = LocationService.curr_latitude;
            final double curr_longitude = LocationService.curr_longitude;
            final Location c_final = new Location("current");
            c_final.setLatitude(curr_latitude);
            c_final.setLongitude(curr_longitude);


            // Until the download has succeeded stores is null and nothing is sorted, but a saved
            // call still stores the index.
            if (stores != null) {
                // Start again from the original order before sorting
                stores.clear();
                stores.addAll(stores1);

                if (position == 0) {
                    stores.clear();
                    stores.addAll(stores1);

                } else if (position == 1) {

                    Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                        @Override
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs) {
                            // Names are trimmed and compared without case, so " berg" and "Bakker"
                            // sort as "Bakker", "berg".
                            return lhs.name.trim().compareToIgnoreCase(rhs.name.trim());
                        }
                    });


                } else if (position == 2) {
                    Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs) {

                            // Swapping the operands of the same comparison gives the descending
                            // order.
                            return rhs.name.trim().compareToIgnoreCase(lhs.name.trim());
                        }
                    });
                } else if (position == 3) {

                    Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs) {
                            Location c1 = new Location("point A");
                            c1.setLatitude(lhs.latitude);
                            c1.setLongitude(lhs.longitude);
                            Location c2 = new Location("point B");
                            c2.setLatitude(rhs.latitude);
                            c2.setLongitude(rhs.longitude);
                            // Location.distanceTo gives metres, so a location 200 m away comes
                            // before one 1.5 km away.
                            return Float.valueOf(c1.distanceTo(c_final)).compareTo(c2.distanceTo(c_final));

                        }
                    });

                } else if (position == 4) {
                    Collections.sort(stores, new Comparator<RouteLocationCategory>() {
                        public int compare(RouteLocationCategory lhs, RouteLocationCategory rhs) {
                            Location c1 = new Location("point A");
                            c1.setLatitude(lhs.latitude);
                            c1.setLongitude(lhs.longitude);
                            Location c2 = new Location("point B");
                            c2.setLatitude(rhs.latitude);
                            c2.setLongitude(rhs.longitude);

                            // The comparison is reversed here, so the furthest location is listed
                            // first.
                            Float item1 = c1.distanceTo(c_final);
                            return (Float.valueOf(c2.distanceTo(c_final))).compareTo(item1);

                        }
                    });
                }
            }


            if (saved) {
                selected_pos = position;
                SharedPreferenceManager.setselectionsorting(getActivity(), selected_pos);

                adpater.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setselection: Exc: " + e);
        }

    }


    /**
     * Lists the sort options in the dialog; the resource id argument is not used, the item layout
     * is fixed in getView.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context myContext;
        List<String> newList;

        public MyAdapter(Context context, int resourceId, List<String> list) {
            this.myContext = context;
            this.newList = list;
            inflater = LayoutInflater.from(myContext);
        }

        @Override
        public int getCount() {
            return newList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are reused: a new row is inflated only when there is nothing to recycle, and
            // its text view is cached in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.listview_item, null);
                holder.tvSname = (TextView) convertView.findViewById(R.id.tvtext_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvSname.setText(newList.get(position));
            // The stored sort index is read for each row, so the option currently in effect is
            // drawn red and the rest blue.
            int color_selection = SharedPreferenceManager.getselectionsorting(myContext);
            if (color_selection == position) {
                holder.tvSname.setTextColor(Color.RED);
            } else {
                // The blue colour is taken from the fragment's context field, which onCreateView
                // sets.
                holder.tvSname.setTextColor(context.getResources().getColor(R.color.blue));
            }

            if (position == 5) {
                holder.tvSname.setTypeface(null, Typeface.BOLD);
            } else {
                holder.tvSname.setTypeface(null, Typeface.NORMAL);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvSname;
        }
    }

    /**
     * Downloads the location list for one route, shows a loading dialog, and on success fills both
     * lists, applies the saved sort without saving it again and attaches a new list adapter.
     */
    private void startLoadingRoutes(String url, final String titleName) {


        final Dialog myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        Log.e("routes", "routeitemfragment" + url);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                Log.d("routes", "onFailure: " + throwable);
                // A failed request only closes this page's loading dialog; stores stays null and
                // the list stays empty.
                if (myLoader != null) {
                    myLoader.dismiss();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Log.e("routes", "change here");
                try {
                    // The same response is parsed twice so stores and stores1 are distinct lists,
                    // and sorting stores never changes the order kept in stores1. If the JSON
                    // cannot be parsed both are null.
                    stores = parseStoreData(data, context, titleName);
                    stores1 = parseStoreData(data, context, titleName);
                    setselection(selected_pos, false);
                    Log.e("routes", "RouteItemFragment:stores" + new Gson().toJson(stores));
                    Log.e("routes", "= " + LocationService.curr_latitude);
                    adpater = new RouteListviewAdpater(getActivity(), titleName, stores);

                    route_listview.setAdapter(adpater);

                    // Only the page marked last closes the shared loading dialog of
                    // RoutesFragment, once its own download has finished.
                    if (last) {
                        if (RoutesFragment.myLoader != null && RoutesFragment.myLoader.isShowing()) {
                            RoutesFragment.myLoader.cancel();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.w("mapHere", "Initialized map");

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Everything below, including the download and the markers, only runs when fine or coarse
        // location permission is granted; without it the map stays empty and no list is loaded.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);

            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setCompassEnabled(false);

            map.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            // Both branches pick the storage name from RoutesFragment.position; the overview page
            // (position 0, with the overview on) requests the location URL with an empty title,
            // the other pages with their own title.
            List<RouteLocation> routeMainItem = FileUtility.getRoutes(Core.getInstance().getCoreSetup().getAppContext());
            if (CoreConstant.RouteOverview && position == 0) {
                String url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), "");

                Log.d("routes", "onMapReady:RouteOverview URL:" + url);

                // If the stored route list is shorter than the selected position, nothing is
                // downloaded and the shared loading dialog is closed so it does not stay open.
                if (RoutesFragment.position < routeMainItem.size()) {
                    startLoadingRoutes(url, routeMainItem.get(RoutesFragment.position).name);
                } else {
                    Log.d("routes", "onMapReady: Location not available Position: " + RoutesFragment.position);
                    if (RoutesFragment.myLoader != null && RoutesFragment.myLoader.isShowing()) {
                        RoutesFragment.myLoader.cancel();
                    }
                }
            } else {
                String url = CoreApiConstants.getlocationurl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), title);

                Log.d("routes", "onMapReady: URL:" + url);
                if (RoutesFragment.position < routeMainItem.size()) {
                    startLoadingRoutes(url, routeMainItem.get(RoutesFragment.position).name);
                } else {
                    Log.d("routes", "onMapReady: Location not available");
                    if (RoutesFragment.myLoader != null && RoutesFragment.myLoader.isShowing()) {
                        RoutesFragment.myLoader.cancel();
                    }
                }

            }

            // Markers are drawn from the data saved earlier by parseStoreData, not from the
            // download just started, so a first visit can show no markers until the data has been
            // stored.
            List<RouteLocationCategory> itemData1 = FileUtility.getRouteslocation(context, title);
            int cnt = routeMainItem.size();

            // The overview page also shows the locations of all other routes
            if (position == 0) {
                // The loop starts at 1 to skip the first stored route and appends each other
                // route's saved locations, but only when both lists exist.
                for (int p = 1; p < routeMainItem.size(); p++) {
                    List<RouteLocationCategory> itemData2 = FileUtility.getRouteslocation(context, routeMainItem.get(p).name);
                    if (itemData1 != null && itemData2 != null) {
                        itemData1.addAll(itemData2);
                    }
                }
            }

            Log.e("itemData1", "itemData1 = " + itemData1);
            if (itemData1 != null) {
                for (int i = 0; i < itemData1.size(); i++) {
                    double lat = itemData1.get(i).latitude;
                    double lng = itemData1.get(i).longitude;
                    String name = itemData1.get(i).name;
                    LatLng latLng = new LatLng(lat, lng);
                    Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(name));
                    // The tag is the marker's index in itemData1, which the info window click
                    // passes on to RouteDetailFragment as a string.
                    marker.setTag(i);
                    markers.add(marker);
                    builder.include(latLng);
                }
                if (markers.size() > 0) {
                    // The camera fits the current location and only the first location, not all
                    // markers; padding is 12 percent of the screen width, for example 129 pixels
                    // on a 1080 pixel wide screen.
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    boundsBuilder.include(new LatLng(LocationService.curr_latitude, LocationService.curr_longitude));
                    boundsBuilder.include(new LatLng(itemData1.get(0).latitude, itemData1.get(0).longitude));
                    LatLngBounds bounds = boundsBuilder.build();
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    int padding = (int) (width * 0.12);
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                    map.animateCamera(cu);
                    map.moveCamera(cu);

                }
                // Returning true consumes the click, so the map does not centre on the marker and
                // only the info window opens.
                map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        marker.showInfoWindow();
                        return true;
                    }
                });


                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // The detail page is added above this one on the activity container and
                        // put on the back stack, so Back returns to the map.
                        RouteDetailFragment routeDetailFragment = new RouteDetailFragment(itemData1, getActivity(), String.valueOf(marker.getTag()));
                        ((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.core_container_fl, routeDetailFragment).addToBackStack(null).commit();
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "called");
    }

    /**
     * When the page becomes visible the shared sort choice is read again and applied, so a sort
     * picked on another route page also holds here once its data has loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("onResume", "visivle" + selected_pos);
        if (stores != null && getActivity() != null) {
            int pos = SharedPreferenceManager.getselectionsorting(getActivity());
            setselection(pos, true);
        }
    }

    /**
     * getInfoWindow returns null so the map keeps its default window frame and only the inner
     * contents come from getInfoContents.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {


        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {

            View view = null;

            String title = marker.getTitle();
            // A marker without a title gets null here, which makes the map use its default
            // contents.
            if (title != null) {
                view = getLayoutInflater().inflate(R.layout.custom_marker_infowindow, null);

                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));

                TextView titleTxt = (TextView) view.findViewById(R.id.title_infowindow);

                titleTxt.setText(title);
            }


            return view;
        }
    }
}
