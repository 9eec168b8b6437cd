/*
 * Lists selectable regions, marks the selected one with a check icon, and on a tap switches the
 * app to that region. A tap clears the stored store and magazine data, turns off the intro screen
 * in two preference stores, and saves the tapped row's tag as the language region. It then
 * relaunches the app through its launch intent, carrying the region's store key and optional
 * bottom menu, and ends the current process.
 */
package com.ee.jaldatix.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.region.Region;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.nmcore.R;

import java.util.List;

import nl.jaldatix.SPLib;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {

    private Context mContext;
    private List<Region> regionList;
    private Activity activity;
    /**
     * Preference wrapper created from the context. It is used here to write and read the
     * show_intro flag.
     */
    SPLib spLib;

    public RegionAdapter(Context mContext, List<Region> regionList, Activity activity) {
        this.mContext = mContext;
        this.regionList = regionList;
        this.activity = activity;
        spLib = new SPLib(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_regionselection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        final String selected_language = SharedPreferenceManager.get_language(mContext);

        final Region region = regionList.get(position);
        holder.region_text.setText(region.getRegionName());
        // The check icon follows the region's own selected flag; this adapter never changes that
        // flag.
        if (region.isSelected()) {
            holder.image_checked.setVisibility(View.VISIBLE);
        } else {
            holder.image_checked.setVisibility(View.GONE);
        }

        // The tag joins position and name with an underscore, e.g. position 2 and name North give
        // 2_North. The click handler reads it back and stores it as the language region.
        holder.region_rl.setTag(position + "_" + region.getRegionName());
        Log.d("mytag", "onBindViewHolder: RegionAdapter selected_language:"+selected_language);
        holder.region_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Both activity and mContext are cast to FragmentActivity here, so they must
                    // be FragmentActivity instances. A failed cast or any other error is logged,
                    // and the region switch still goes on.
                    List stores = FileUtility.getStores(mContext);
                    if (stores != null) {
                        Log.d("region", "onClick: RegionAdapter storelist: " + stores.size());
                        for (int i = 0; i < stores.size(); i++) {
                            Log.d("region", "onClick:  RegionAdapter clearMagazinesData:" + FileUtility.clearMagazinesData((FragmentActivity) activity, i));
                            FileUtility.writeStores(mContext, null);
                            FileUtility.writemagazineNewSB((FragmentActivity) mContext, null, 0);
                        }
                    }
                    SharedPreferenceManager.set_ShowIntro(mContext, false);
                } catch (Exception exc) {
                    exc.printStackTrace();
                    Log.d("mytag", "RegionAdapter Exc: "+exc);
                }


                // commit writes synchronously, so the flag is on disk before the process is ended
                // below.
                spLib.sharedpreferences.edit().putBoolean("show_intro", false).commit();

                Log.d("mytag", "onClick: openLaunch SHOW_INTRO_SCREEN :: "+spLib.getPrefBoolean("show_intro"));
                String regionAndId = v.getTag().toString();
                SharedPreferenceManager.set_language_region(mContext, regionAndId);
                // restart the app so the chosen region is loaded from scratch
                Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                i.putExtra("isfromregion", true);
                i.putExtra("region_store_key", regionList.get(position).getRegionStoreKey());
                // The bottom menu extra is added only when the region has one.
                if(regionList.get(position).getRegionMenu()!=null) {
                    i.putExtra("region_bottom_menu", regionList.get(position).getRegionMenu());
                }
                // The result is set before finishAffinity closes this activity and those beneath
                // it in its task.
                activity.setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity(activity);
                mContext.startActivity(i);
                // The exit comes after startActivity, so the launch request has already gone to
                // the system when the process ends.
                Runtime.getRuntime().exit(0);
            }
        });

    }


    @Override
    public int getItemCount() {
        return regionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView region_text;
        private ImageView image_checked;
        private RelativeLayout region_rl;


        public ViewHolder(View itemView) {
            super(itemView);
            region_text = (CustomFontTextView) itemView.findViewById(R.id.region_text);
            image_checked = (ImageView) itemView.findViewById(R.id.image_checked);
            region_rl = (RelativeLayout) itemView.findViewById(R.id.region_rl);

        }
    }

}
