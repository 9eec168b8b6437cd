/*
 * Lists FAQ questions and opens a detail fragment with the question and answer when one is tapped.
 * Opening a detail makes the FAQ container visible and hides the list layout through static views
 * on FAQFragmentServices. The fragment is added on the back stack, and the reload callback is
 * handed to FAQDetailFragment through its static field.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.FAQDetailFragment;
import com.jaldatix.storyboardKIWI.FAQFragmentServices;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import com.jaldatix.storyboardKIWI.viewHolder.FAQHolder;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQHolder> {

    FragmentActivity context;
    List<FAQModel> faqList;
    LayoutInflater inflater;
    View layout;
    FAQDetailFragment.ReloadFragment reloadFragment;

    public FAQAdapter(FragmentActivity context, List<FAQModel> faqList, FAQDetailFragment.ReloadFragment reloadFragmentCallback) {
        this.context = context;
        this.faqList = faqList;
       this.reloadFragment = reloadFragmentCallback;
        // The inflater is obtained once, here, and reused for every row created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @NonNull
    @Override
    public FAQHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        layout = inflater.inflate(R.layout.faq_row_layout, parent, false);
        return new FAQHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull FAQHolder holder, final int position) {
        holder.tv_faq_ques.setText(faqList.get(position).getQuestion());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQDetailFragment faqDetailFragment = new FAQDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ques", faqList.get(position).getQuestion());
                bundle.putString("answer", faqList.get(position).getAnswer());
                faqDetailFragment.setArguments(bundle);
                // The container is shown and the list hidden before the transaction, so the detail
                // appears in place of the list.
                FAQFragmentServices.ll_faq_container.setVisibility(View.VISIBLE);
                FAQFragmentServices.ll_ffaq.setVisibility(View.GONE);
                replaceFragments(faqDetailFragment, R.id.ll_faq_container);
                // This static field is shared by every detail instance, so the most recent tap
                // decides which callback they see.
                FAQDetailFragment.reloadCallback = reloadFragment;
                Log.d("mytag", "onCreateView: BackStack " + context.getSupportFragmentManager().getBackStackEntryCount());

            }
        });
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }
    public void replaceFragments(Fragment fragment, int ll_child_container) {
        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction transaction = context.getSupportFragmentManager().beginTransaction();
        // add, unlike replace, keeps any fragment already in the container underneath. The
        // "FAQDetail" back stack entry lets Back pop the detail again.
        transaction.add(ll_child_container, fragment);
        transaction.addToBackStack("FAQDetail");
        transaction.commit();
    }
}
