package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * This class contains properties that relate to a filter function in the App
 */
public class MagazineFilter {

    /**
     * Implement this listener to know when the filter is loaded
     */
    public interface OnMagazineFilterLoadedListener {
        void onMagazineFilterLoaded(List<MagazineFilterDto> list);
    }

    /**
     * This is the Singleton of MagazineFilter class.
     */
    private static MagazineFilter singleton = new MagazineFilter();

    /**
     * Returns the MagazineFilter singleton
     */
    public static MagazineFilter getInstance() {
        return singleton;
    }

    /**
     * Sets the magazine filters. If the filters are set successfully
     * You can get the filters using <code>getFilters<code/>
     *
     * @param filters filters to keep in memory and save to storage
     */
    public static void setFilters(Context appContext, List<MagazineFilterDto> filters, CategoryType filtertype) {
        // The in-memory list is set before saving to storage. It is a single list, kept together
        // with the CategoryType it was loaded for, so the last call wins.
        getInstance().setFiltersProperty(filters);
        getInstance()._filtersType = filtertype;
        FileUtility.saveCategories(appContext, filters, filtertype);
    }

    /**
     * Sets the magazine filters new. If the filters are set successfully
     * You can get the filters using <code>getFiltersNew<code/>
     *
     * @param filtersNew filters to save to storage
     */
    public static void setFiltersNew(Context appContext, List<StoreDto> filtersNew) {
        FileUtility.saveCategoriesNew(appContext, filtersNew);
    }

    /**
     * Gets the magazine filters new.
     */
    public static List<StoreDto> getFiltersNew(Context appContext) {
        return FileUtility.getCategoriesNew(appContext);
    }


    /**
     * Loads the ARTICLE filters and copies their names, in list order, into
     * CoreConstant.categories. A null list leaves the existing array untouched.
     */
    public static void startLoadingCategories() {
        startLoadingFilters(CategoryType.ARTICLE, new MagazineFilter.OnMagazineFilterLoadedListener() {
            @Override
            public void onMagazineFilterLoaded(List<MagazineFilterDto> list) {
                if (list != null) {
                    com.ee.jaldatix.core.constants.CoreConstant.categories = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        com.ee.jaldatix.core.constants.CoreConstant.categories[i] = list.get(i).Name;
                    }

                }
            }
        });
    }


    /**
     * Replaces CoreConstant.categories with the names of the given list, in order. A null list
     * leaves the existing array as it was.
     */
    public static void setCategories(List<MagazineFilterDto> categories2) {
        if (categories2 != null) {
            com.ee.jaldatix.core.constants.CoreConstant.categories = new String[categories2.size()];
            for (int i = 0; i < categories2.size(); i++) {
                com.ee.jaldatix.core.constants.CoreConstant.categories[i] = categories2.get(i).Name;
            }
        }
    }


    /**
     * This method gets the filters from your application cache, if the filters exist this method
     * will get it from cache rather than asking for file system to get the filters
     *
     * @param appContext to get the file and save the list
     * @return list of filters if it is available in memory or storage.
     */
    public static List<MagazineFilterDto> getFilters(Context appContext, CategoryType categorytype) {
        // Storage is read only when nothing is held in memory for the requested type. A list read
        // from storage is not put back into memory, so each such call reads storage again.
        List<MagazineFilterDto> filters = getInstance().getFiltersProperty();
        if (filters == null || getInstance()._filtersType != categorytype) {
            return FileUtility.getCategories(appContext, categorytype);
        } else {
            return filters;
        }
    }

    private final static String localStorageString = "SelectedFilters";
    private final static String localStorageDelimiter = ", ";

    /**
     * Saves selected filters that user selected for future reference.
     */
    public static void saveSelectedFilters(Context mContext, List<Integer> selectedFilters) {

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);

        SharedPreferences.Editor edit = prefs.edit();

        // Stored as one joined string, e.g. [3, 7] becomes "3, 7" and an empty list becomes "".
        edit.putString(localStorageString, TextUtils.join(localStorageDelimiter, selectedFilters));

        // commit() writes synchronously and blocks until the preference is stored.
        edit.commit();
    }

    /**
     * Returns selected categories that user selected, if the user did not select any categories
     * this will return an empty list.
     */
    public static List<Integer> getSelectedFilters(Context appContext) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);

        String s = prefs.getString(localStorageString,
                "");
        // With no saved value the default "" splits into an empty array, so the result is an empty
        // list.
        String[] stringAsArray = TextUtils.split(s, localStorageDelimiter);
        int size = stringAsArray.length;
        List<Integer> intList = new ArrayList<Integer>();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Any entry that is not an integer throws NumberFormatException out of this
                // method.
                intList.add(Integer.parseInt(stringAsArray[i]));
            }
        }
        return intList;
    }

    /**
     * Loads the filters of the given type from the server, or from storage when there is no internet connection.
     */
    public static void startLoadingFilters(final CategoryType filtertype, final OnMagazineFilterLoadedListener listener) {
        // An exception thrown here, before or while starting the task, is only logged, and the
        // listener is never called.
        try {
            //Check if you have internet connection
            if (InternetUtility.isInternetAvailable(Core.getInstance().getCoreSetup().getActivityContext())) {
                //Set the request URI with your mnemonic.
                String storeUri = CoreApiConstants.getCategoriesUrl(
                        Core.getInstance().getCoreSetup().getVariableStoreMainKey(), filtertype.getValue(), false);
                Log.e("here", "startLoadingFilters MagazineFilter url::" + storeUri);
                //Create new async task that get the filters information.
                new CommonAsyncTask(storeUri, new CommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String taskResult) {
                        // Stays null when parsing throws, so the listener gets null, the same as a
                        // failed download.
                        List<MagazineFilterDto> filters = null;
                        if (taskResult != null) {
                            //parse the JSON from the server into MagazineFilterDto type
                            try {
                                // A malformed response parses to null, and that null is still
                                // passed to setFilters, which clears the in-memory list.
                                filters = parseFilterData(taskResult);
                                //save the filters
                                MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getActivityContext(), filters, filtertype);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("store", "onTaskComplete: startLoadingFilters EXC: " + e);
                            }
                            //notify the listener.
                            listener.onMagazineFilterLoaded(filters);
                        } else {
                            //Notify that there was an error loading the content from server.
                            listener.onMagazineFilterLoaded(null);
                        }
                    }
                }).execute();
            } else {
                //internet is not available get the content from memory or storage if available
                listener.onMagazineFilterLoaded(MagazineFilter.getFilters(Core.getInstance().getCoreSetup().getAppContext(), filtertype));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "startLoadingFilters: EXC:" + e);
        }
    }

    /**
     * Parse data
     *
     * @param arg json string from server.
     * @return list of MagazineFilterDto type, or null if the JSON is not valid.
     */
    private static List<MagazineFilterDto> parseFilterData(String arg) throws JSONException {
        // A JsonSyntaxException is caught and logged, so malformed JSON gives null rather than an
        // exception.
        Type listType = null;
        Gson gson = null;
        List<MagazineFilterDto> dto = null;
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // MagazineFilterDto objects instead of plain maps.
            listType = new TypeToken<List<MagazineFilterDto>>() {
            }.getType();
            gson = new Gson();
            dto = gson.fromJson(arg, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return dto;
    }


    // Member Values

    /**
     * List of filters that server returned
     */
    private List<MagazineFilterDto> _filters;

    /**
     * CategoryType of the filters held in _filters
     */
    private CategoryType _filtersType;

    /**
     * Gets GetFiltersProperty
     */
    public List<MagazineFilterDto> getFiltersProperty() {
        return _filters;
    }

    /**
     * Sets SetFiltersProperty
     */
    public void setFiltersProperty(
            List<MagazineFilterDto> value) {
        _filters = value;
    }

    /**
     * The number returned by getValue is the one sent in the categories URL for that type.
     */
    public enum CategoryType {
        UNKNOWN(0),
        EDITION(1),
        ARTICLE(2),
        BOOK(3),
        NEWS(4);

        private final int value;

        private CategoryType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
