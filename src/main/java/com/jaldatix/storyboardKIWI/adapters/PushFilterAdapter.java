/*
 * Lists filters as named switches and reports every toggle to a callback. Each bind sets the row's
 * label and switch from its MagazineFilterDto and, when enabled, applies the regular font from the
 * shared font list. When a switch changes, the holder writes the new state back into
 * pushFilterArray. callupdate then converts the whole array, not only the changed row, into
 * PushFilterDto entries that are passed to PushFilterCallback.onChecked.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;

public class PushFilterAdapter extends RecyclerView.Adapter<PushFilterAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public ArrayList<MagazineFilterDto> pushFilterArray= new ArrayList<>();
    private Context context;
    private PushFilterCallback listener;
    /**
     * Both font settings are copied from KIWIConstants once, when the adapter is created. Later
     * reassignment of those constants does not affect this instance.
     */
    private boolean fontChangeManual= KIWIConstants.FontChangeCore;
    private String[] fontsList=KIWIConstants.FontsListCore;

    // data is passed into the constructor
    public PushFilterAdapter(Activity context, ArrayList<MagazineFilterDto> pushFilterArray, PushFilterCallback listener) {
        Log.d("mytag", "PushFilterAdapter: "+pushFilterArray.size());
        this.context = context;
        this.pushFilterArray = pushFilterArray;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("mytag", "onCreateViewHolder: ");
        View view = mInflater.inflate(R.layout.editites_full_screen_filter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Creates a Typeface from fontsList[1] in assets on each call, so fontsList needs at least two
     * entries.
     */
    private void textBold(TextView text){
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontsList[1]);
        text.setTypeface(myTypeface);
    }
    /**
     * Uses fontsList[0]. onBindViewHolder guards this with a length check before calling it.
     */
    private void textRegular(TextView text){
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontsList[0]);
        text.setTypeface(myTypeface);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MagazineFilterDto dtoData=pushFilterArray.get(position);
        holder.textView.setText(dtoData.Name);
        // setChecked fires the change listener attached in the ViewHolder constructor whenever the
        // recycled switch's state differs, so a bind can also reach callupdate.
        holder.aSwitch.setChecked(dtoData.Enabled);
        Log.d("mytag", "onBindViewHolder: "+dtoData.Name +" " +dtoData.Id + " " +dtoData.Enabled);
        // The font is only swapped when the manual-font flag is on and the list is non-empty.
        // Otherwise the layout's own font stays.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(holder.textView);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        Log.d("mytag", "getItemCount: "+pushFilterArray.size());
        return pushFilterArray.size();
    }

    /**
     * Builds one PushFilterDto per entry, copying Enabled and mapping the filter's Id to StoreID,
     * so the callback receives the complete current state. For example, three filters with the
     * second switched off yield three entries, one of them with Enabled false. An empty array
     * sends an empty list.
     */
    private void callupdate(ArrayList<MagazineFilterDto> selectedArray){
        List<PushFilterDto> filterList=new ArrayList<>();

        for (int i = 0; i <selectedArray.size() ; i++) {
            PushFilterDto dto=new PushFilterDto();
            dto.Enabled=selectedArray.get(i).Enabled;
            dto.StoreID=selectedArray.get(i).Id;
            filterList.add(dto);
        }
        // The list is serialised to JSON with Gson for the log before the callback runs.
        Log.e("PushFilter", "======>Selected Switches: " + new Gson().toJson(filterList));
        listener.onChecked(filterList);

    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Switch aSwitch;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            aSwitch=itemView.findViewById(R.id.switch2);
            textView=itemView.findViewById(R.id.textView7);
            // The listener is set once per holder, not per bind. It reads the row from
            // getAdapterPosition at event time and updates that DTO in place before reporting the
            // whole array.
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("Adapter", "onCheckedChanged: "+isChecked+" "+getAdapterPosition() );

                    pushFilterArray.get(getAdapterPosition()).Enabled=isChecked;
                    callupdate(pushFilterArray);
                }
            });
        }

        /**
         * Forwards a click with the holder's current adapter position, but only when a listener
         * was set through setClickListener.
         */
        @Override
        public void onClick(View view) {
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
