/*
 * Shows one on/off switch per magazine filter, keeping two parallel lists in step: filtersG holds
 * the filter objects with their Enabled flag, and filtersGInt holds 1 or 0 for the same positions.
 * Binding treats filtersGInt as the source and copies it into Enabled. Toggling a switch writes
 * both lists and stores a filter-click flag and the enabled count through SharedPreferenceManager.
 * Both lists must have the same length and order, since each position indexes into both.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;

public class EditiesFullScrollFilterAdapter extends RecyclerView.Adapter<EditiesFullScrollFilterAdapter.ViewHolder>
{


    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    public ArrayList<MagazineFilterDto> filtersG = new ArrayList<MagazineFilterDto>();

    public ArrayList<Integer> filtersGInt;
    /**
     * Font settings are read from KIWIConstants once, when the adapter is built.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    // data is passed into the constructor
    public EditiesFullScrollFilterAdapter(Context context, ArrayList<MagazineFilterDto> data, ArrayList<Integer> dataInt)
    {
        this.context = context;
        this.filtersG = data;
        this.filtersGInt = dataInt;

        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * textBold reads index 1 and textRegular index 0, each loaded as an asset font; textBold needs
     * at least two entries, while the bind only checks for one.
     */
    private void textBold(TextView curr_txt) {
        curr_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[1]));
    }

    private void textRegular(TextView curr_txt) {
        curr_txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[0]));
    }
    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Log.i("mytag","Filter Type::"+filtersG.get(position).Type);

        holder.textView.setText(filtersG.get(position).Name);
        // The old listener is removed before the switch is reset, so setChecked on a recycled
        // holder does not fire it and write into the lists or preferences.
        holder.aSwitch.setOnCheckedChangeListener(null);

        holder.aSwitch.setChecked(false);
        filtersG.get(position).Enabled=false;


        // Only the value 1 turns a switch on; any other value leaves it off and Enabled false.
        if (filtersGInt.get(position) == 1)
        {
            holder.aSwitch.setChecked(true);
            filtersG.get(position).Enabled=true;
        }


        holder.aSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
                // The position is read when the switch changes, not captured at bind time, so it
                // stays correct after rows shift.
                filtersG.get(holder.getAdapterPosition()).Enabled = isChecked;
                filtersGInt.set(holder.getAdapterPosition(),(isChecked==true) ? 1:0);
            // For five filters with two switched on, count is 2 and remaining is 3; only the
            // enabled count is stored.
            int count = getEnabledSwitchCount();
             int countRemaining = getRemainingSwitchCount();
            Log.d("mytag","SwitchCount::Enabled: "+count);
            Log.d("mytag","SwitchCount::Remaining: "+countRemaining);
            SharedPreferenceManager.setFilterClick(context,true);
            SharedPreferenceManager.setFilterCount(context,count);
        });

        if(fontChangeManual){
            if(fontsList.length>0) {
                textRegular(holder.textView);
            }
        }

    }
    /**
     * Remaining is the size of filtersGInt minus the Enabled count from filtersG, so it relies on
     * both lists having equal length.
     */
    public int getRemainingSwitchCount() {
        int count = 0;

            count =  (filtersGInt.size()-getEnabledSwitchCount());


        return count;
    }

    public int getEnabledSwitchCount() {
        int count3 = 0;
        // Counts over every filter, including rows not yet bound, whose Enabled flag still holds
        // whatever value it had before binding.
        for (MagazineFilterDto filters : filtersG) {
            if (filters.Enabled) {
                count3++;
            }
        }

        return count3;
    }

    // total number of rows
    @Override
    public int getItemCount()
    {
        return filtersG.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView;
        Switch aSwitch;

        ViewHolder(View itemView)
        {
            super(itemView);
            aSwitch = (Switch) itemView.findViewById(R.id.switch2);
            textView = (TextView) itemView.findViewById(R.id.textView7);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards a row tap with its adapter position; taps on the switch itself are handled
            // by the switch.
            Log.i("mytag", "onClick click Select:: ");
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }



}
