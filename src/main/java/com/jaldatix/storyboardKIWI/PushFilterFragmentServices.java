/*
 * Shows a settings screen where the user turns push notifications on or off per category and saves
 * the choice to a server. onCreateView binds the views and starts two independent downloads:
 * getMagazineData fetches the category list and builds the adapter, while getData fetches this
 * device's saved per-category Enabled flags. Each download merges its result with the other's by
 * list index, so the final rows depend on which one finishes last. Changes reach updatedArray from
 * the adapter through onChecked or from the select-all switch, and Save or back posts that array
 * as JSON, closing the screen once the post returns a result. A settings mode hides the list and
 * offers only a link to the system notification settings.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.PostCommonAsyncTask;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.PushFilterAdapterServices;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

/**
 * Implements PushFilterCallback so the adapter, which receives this fragment in getMagazineData,
 * can report toggled categories through onChecked.
 */
public class PushFilterFragmentServices extends Fragment implements PushFilterCallback {

    Switch switch_select_all;
    View rootView;
    RecyclerView rv_push_filters;
    PushFilterAdapterServices adapterFilter;
    ImageButton btn_back_filters;
    TextView tv_save, tv_push_setting, tv_service_title, select_all_filters_text,tv_push_subtitle,tv_manage_pushmessages;
    /**
     * Rows handed to the adapter; after getData edits this list in place it calls
     * notifyDataSetChanged rather than building a new adapter.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    /**
     * Per-device Enabled flags from the server, matched to categories only by position, never by
     * id.
     */
    public ArrayList<PushFilterDto> apiArray = new ArrayList<>();
    /**
     * Pending changes that form the POST body sent by Save or back; when empty, the screen closes
     * without any request.
     */
    public List<PushFilterDtoPost> updatedArray = new ArrayList<>();
    /**
     * When true and fontsList is non-empty, onCreateView applies asset fonts; index 0 is the
     * regular face and index 1, if present, the bold one.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    Button btn_manage_pushmessages;
    LinearLayout  push_categories_title,select_all_push_categories;

    /**
     * When the system recreates the fragment it uses this no-argument form, so a list given to the
     * other constructor is not restored; the downloads in onCreateView refill pushFilterArray
     * anyway.
     */
    public PushFilterFragmentServices() {
        super();
    }

    /**
     * Seeds pushFilterArray before the view exists; getData pairs these entries with server flags
     * if it finishes before the category download replaces them.
     */
    public PushFilterFragmentServices(ArrayList<MagazineFilterDto> pushFilterArray) {
        super();
        this.pushFilterArray.addAll(pushFilterArray);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.push_filter_fragment_services, container, false);
        rv_push_filters = rootView.findViewById(R.id.rv_push_filters);
        switch_select_all = rootView.findViewById(R.id.switch_select_all);
        btn_back_filters = rootView.findViewById(R.id.btn_back_filters);
        tv_push_setting = rootView.findViewById(R.id.tv_push_setting);
        tv_save = rootView.findViewById(R.id.tv_save);
        tv_service_title = rootView.findViewById(R.id.tv_service_title);
        select_all_filters_text = rootView.findViewById(R.id.select_all_filters_text);
        tv_push_subtitle = rootView.findViewById(R.id.tv_push_subtitle);

        btn_manage_pushmessages = rootView.findViewById(R.id.btn_manage_pushmessages);
        tv_manage_pushmessages = rootView.findViewById(R.id.tv_manage_pushmessages);
        push_categories_title = rootView.findViewById(R.id.push_categories_title);
        select_all_push_categories = rootView.findViewById(R.id.select_all_push_categories);

        rv_push_filters.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_push_filters.addItemDecoration(new MyDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 36));
        rv_push_filters.setItemAnimator(new DefaultItemAnimator());
        // Settings mode keeps only the link to the system notification settings visible and hides
        // the category list, select-all row, titles and Save; the downloads below still run.
        if(KIWIConstants.managePushmessagesToSettings){
            tv_manage_pushmessages.setVisibility(View.VISIBLE);
            btn_manage_pushmessages.setVisibility(View.VISIBLE);
            rv_push_filters.setVisibility(View.GONE);
            select_all_push_categories.setVisibility(View.GONE);
            push_categories_title.setVisibility(View.GONE);
            tv_push_subtitle.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);

        }


        // Back stays visible on phones and in settings mode; only a tablet outside settings mode
        // hides it.
        if (CommonUtility.isTablet(getActivity())&&!KIWIConstants.managePushmessagesToSettings) {
            btn_back_filters.setVisibility(View.GONE);
        } else {
            btn_back_filters.setVisibility(View.VISIBLE);
        }

        if (fontChangeManual && fontsList.length > 0) {
            textRegular(tv_save);
            textRegular(tv_push_setting);
            textRegular(tv_push_subtitle);
            textRegular(select_all_filters_text);
            textBold(tv_service_title);
        }
        // Both requests are asynchronous and run at the same time; neither waits for the other, so
        // whichever returns second does the index merge.
        getMagazineData();
        getData();
        settingDetails();
        settingDetails2();
        switch_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every category to the same state, and updatedArray to that list as
                // onChecked does, so Save sends it.
                updatedArray.clear();
                // Builds the payload from pushFilterArray ids, so it covers every shown category;
                // for example, three rows with the switch turned off give three entries with
                // Enabled 0.
                for (int i = 0; i < pushFilterArray.size(); i++) {
                    pushFilterArray.get(i).Enabled = isChecked;
                    PushFilterDtoPost filter = new PushFilterDtoPost();
                    filter.Enabled = isChecked ? 1 : 0;
                    filter.StoreID = pushFilterArray.get(i).Id;
                    updatedArray.add(filter);
                }
                // adapterFilter stays null until the category download finishes; the empty catch
                // absorbs that case, so the flags and the payload still change.
                try {
                    adapterFilter.notifyDataSetChanged();
                } catch (Exception ex) {
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updatedArray is filled by onChecked from the adapter and by the select-all
                // switch. If it is empty, nothing is sent and the screen just closes.
                if (updatedArray.size() > 0) {
                    apiCall();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        btn_back_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back behaves like Save: pending changes are posted, and the screen closes only
                // after the response arrives.
                if (updatedArray.size() > 0) {
                    apiCall();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        return rootView;
    }

    private void settingDetails() {
        String spTitile = getResources().getString(R.string.fragment_pushfilter_setting);
        SpannableString ss = new SpannableString(spTitile);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens this app's own page in the system notification settings, identified by the
                // package-name extra.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(intent);
            }
        };
        // Only a fixed part of the text links to the system notification settings
        ss.setSpan(clickableSpan, 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_push_setting.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv_push_setting.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private void settingDetails2() {

        String spTitile = getResources().getString(R.string.btn_manage_your_pushmessages);
        SpannableString ss = new SpannableString(spTitile);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(intent);
            }
        };
        // Unlike settingDetails, the whole label is the link, so no offsets depend on the string's
        // content.
        ss.setSpan(clickableSpan, 0, spTitile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_manage_pushmessages.setText(ss);
        btn_manage_pushmessages.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void apiCall() {
        // When offline, nothing is sent and the screen stays open, so the pending changes are kept
        // for another try.
        if (InternetUtility.isInternetAvailable(getContext())) {
            // Posts to the same device- and app-specific URL that getData reads from.
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), CoreConstant.pushAppID);
            Log.e("PushFilter", "filterApiUrl : " + filterApiUrl);
            Gson gson = new Gson();
            // The whole pending list goes out in one request body.
            String json = gson.toJson(updatedArray);

            PostCommonAsyncTask asyncTask = new PostCommonAsyncTask(filterApiUrl, json, new PostCommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(final String result) {
                    Log.e("PushFilter POST=====>", "pushFilterArray result.. : " + result);
                    // Any non-null result counts as saved and closes the screen; a null result
                    // leaves the screen open with updatedArray unchanged, so pressing Save again
                    // resends it.
                    if (result != null) {
                        Log.d("mytag", "onTaskComplete: Data saved successfully..");
                        // The response can arrive after the fragment is detached, when getActivity
                        // returns null.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } else {
                        Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                    }
                }
            });
            asyncTask.execute();
        }
    }

    /**
     * Asks the Retrofit service for an integer for this device and push app and only logs it;
     * nothing on the screen or in the lists changes.
     */
    public void getPushFilters() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String device = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String push_app_id = CoreConstant.pushAppID;
            Log.d("mytag", "getPushFilters: device: " + device + "::" + push_app_id);
            APIService service = APIClient.getRetrofit().create(APIService.class);
            retrofit2.Call<Integer> pushFilters = service.getPushFilters(device, push_app_id);
            pushFilters.enqueue(new retrofit2.Callback<Integer>() {
                @Override
                public void onResponse(retrofit2.Call<Integer> call, retrofit2.Response<Integer> response) {
                    if (response.isSuccessful()) {
                        Integer body = response.body();
                        Log.d("mytag", "onResponse: result:" + body.intValue());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                    Log.d("mytag", "onFailure: EXC:" + t);
                }
            });
        }
    }

    /**
     * Loads this device's saved per-category flags and merges them into the rows already present.
     */
    public void getData()
    {
        if (InternetUtility.isInternetAvailable(getContext()))
        {
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()), CoreConstant.pushAppID);
            Log.e("mytag", "filterApiUrl : "+filterApiUrl);
            CommonAsyncTask asyncTask = new CommonAsyncTask( filterApiUrl,new CommonAsyncTask.OnAsyncTaskComplete()
            {
                @Override
                public void onTaskComplete(final String result)
                {
                    // An empty JSON array is treated like no response, and the existing lists are
                    // left as they are.
                    if (result != null && !result.equals("[]"))
                    {
                        try
                        {
                            Log.e("mytag", "Push Filters result : " + result);
                            List<PushFilterDto> list = parseFilterData(result);
                            if (list != null)
                            {
                                apiArray.clear();
                                apiArray.addAll(list);
                                List<MagazineFilterDto> newFilterList = new ArrayList<>();
                                // Pairs server entries with categories by index and stops at the
                                // shorter list; for example, 3 categories and 2 server entries
                                // give 2 rows carrying the server's flags, and the third category
                                // is dropped.
                                for (int i=0;i<apiArray.size() && i<pushFilterArray.size(); i++)
                                {
                                    MagazineFilterDto dto = new MagazineFilterDto();
                                    dto.Id = pushFilterArray.get(i).Id;
                                    dto.Name = pushFilterArray.get(i).Name;
                                    dto.Enabled = apiArray.get(i).Enabled;
                                    Log.d("mytag", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                                    newFilterList.add(dto);
                                }
                                // Refills the same list object that was handed to the adapter and
                                // then notifies it, instead of creating a new adapter.
                                pushFilterArray.clear();
                                pushFilterArray.addAll(newFilterList);

                                if(pushFilterArray.size()>0)
                                {
                                    Log.d("mytag", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size());
                                    // Null when the category download has not finished yet; in
                                    // that case getMagazineData copies apiArray's flags itself
                                    // when it completes.
                                    if (adapterFilter != null) {
                                        adapterFilter.notifyDataSetChanged();
                                    }
                                }
                                else
                                {
                                    Log.d("mytag", "onTaskComplete: SIZE 0");
                                }

                            }
                            else
                            {
                                // Reached when parsing fails; if the switch was on, this state
                                // change fires its listener, which disables every category and
                                // fills updatedArray.
                                switch_select_all.setChecked(false);
                                Log.d("mytag", "Filters NULL: ");
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            Log.d("mytag", "getData EXC: "+e);
                        }
                    } else
                    {
                        Log.e("mytag", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                    }
                }
            });
            asyncTask.execute();
        }
    }

    /**
     * Returns null instead of throwing on malformed JSON, and getData treats that as no data.
     */
    private static List<PushFilterDto> parseFilterData(String response) throws JSONException {
        try {
            Gson gson = new Gson();
            return gson.fromJson(response, new TypeToken<List<PushFilterDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onChecked(List<PushFilterDto> arrayList) {
        Log.d("mytag", "onChecked: " + arrayList.size());
        updatedArray.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            PushFilterDtoPost filter = new PushFilterDtoPost();
            if (arrayList.get(i).Enabled) {
                filter.Enabled = 1;
            } else {
                filter.Enabled = 0;
            }
            filter.StoreID = arrayList.get(i).StoreID;
            updatedArray.add(filter);
        }
        Log.e("mytag", " Saved Array ID: " +updatedArray.size());
    }

    /**
     * Downloads this store's type-1 category list and builds the adapter from it.
     */
    public void getMagazineData()
    {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String catUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey+"&Type=" + 1;
            Log.d("mytag", "getData:catUrl "+catUrl);
            CommonAsyncTask asyncTask = new CommonAsyncTask(catUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(final String result) {
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> categoryList = parseFilterMagazineData(result);
                            if (categoryList != null) {
                                // Also overwrites the shared CoreConstant.categories with the
                                // category names, in the same order as the rows.
                                CoreConstant.categories = new String[categoryList.size()];
                                pushFilterArray.clear();
                                for (int i = 0; i < categoryList.size(); i++) {
                                    // Applies server flags by position when getData has already
                                    // finished; for example, 3 categories and 2 flags set the
                                    // first two, and the third keeps the Enabled value from the
                                    // category JSON.
                                    if (i < apiArray.size()) {
                                        categoryList.get(i).Enabled = apiArray.get(i).Enabled;
                                    }
                                    pushFilterArray.add(categoryList.get(i));
                                    CoreConstant.categories[i] = categoryList.get(i).Name;
                                }
                                Log.e("mytag", " pushFilterArray.size() : " + pushFilterArray.size());
                                Log.d("mytag", "onCreateView:pushFilterArray: " + pushFilterArray.size());
                                // A new adapter is built on each successful download, and the
                                // callback passed here is how row toggles reach onChecked.
                                adapterFilter = new PushFilterAdapterServices(getActivity(), pushFilterArray, PushFilterFragmentServices.this);
                                rv_push_filters.setAdapter(adapterFilter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            asyncTask.execute();
        }
    }

    /**
     * Returns null on malformed JSON, and getMagazineData then leaves the list and the adapter
     * untouched.
     */
    public static List<MagazineFilterDto> parseFilterMagazineData(String response) throws JSONException {
        try
        {
            Gson gson = new Gson();
            return gson.fromJson(response, new TypeToken<List<MagazineFilterDto>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void textRegular(TextView tv) {
        // Loads a new Typeface from assets on each call and needs fontsList to be non-empty, which
        // onCreateView checks before calling it.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        tv.setTypeface(typeface);
    }

    private void textBold(TextView tv) {
        // Falls back to the first font when only one is configured.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontsList.length > 1 ? fontsList[1] : fontsList[0]);
        tv.setTypeface(typeface);

    }
    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view each time the fragment resumes, including after the user returns from
        // the system settings page.
        recordScreenView();
    }
    private void recordScreenView() {
        // Sends the analytics SCREEN_VIEW event only when enabled in KIWIConstants, with a fixed
        // screen name and this class's simple name.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            String screenName = "Push Notifiction Setting Screen";
            final String screenClass = getClass().getSimpleName();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
