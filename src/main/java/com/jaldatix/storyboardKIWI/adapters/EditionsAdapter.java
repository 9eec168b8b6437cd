/*
 * Binds magazine editions into RecyclerView rows and loads each thumbnail through Picasso into a
 * Target kept in the image view's tag. Before a new load, any Target still left on a recycled view
 * is cancelled, so a late image from an earlier row does not land on it. When the article list
 * flag is on, a tap passes the edition to an article list fragment.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.fragments.EditionArticleListFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.viewHolder.EditionHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class EditionsAdapter extends RecyclerView.Adapter<EditionHolder> {
    public int widthImg;
    public int heightImg;
    public int MAXWIDTH = 400;
    List<MagazineDetailDto> all_magazines;
    FragmentActivity context;
    LayoutInflater inflater;
    View layout;
    Dialog myLoader;
    public EditionsAdapter(FragmentActivity context, List<MagazineDetailDto> all_magazines) {
        this.context = context;
        this.all_magazines = all_magazines;
    }

    @NonNull
    @Override
    public EditionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.new_edition_row_layout, parent, false);
        return new EditionHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull EditionHolder holder, final int position) {
        // The tag holds the Target from this holder's previous bind. Cancelling it stops that
        // request from delivering its bitmap to this view.
        Object oldTarget = holder.iv_edition_image.getTag();
        if (oldTarget instanceof Target) {
            Picasso.get().cancelRequest((Target) oldTarget);
            holder.iv_edition_image.setTag(null);
        }
        // Only a non-empty thumbnail string starts a load.
        if(!all_magazines.get(position).thumbnail.isEmpty()){
            try{
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // loaded bitmap is here (bitmap)
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        Log.d("mytag", "onBitmapLoaded: width: "+w);
                        Log.d("mytag", "onBitmapLoaded: height: "+h);
                        int iv_w = holder.iv_edition_image.getWidth();
                        int iv_h = holder.iv_edition_image.getHeight();
                        // The bitmap is set as delivered, at its own size. The measured widths and
                        // heights are only read.
                        holder.iv_edition_image.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        Dialog myLoader = new Dialog(context);
                        myLoader.setCancelable(true);

                    }

                };
                // Picasso keeps Targets only through weak references, so this tag is what keeps
                // the Target alive until the image arrives. The same tag is what lets the next
                // bind cancel it.
                holder.iv_edition_image.setTag(target);
                Picasso.get().load(all_magazines.get(position).thumbnail).into(target);

            }catch (Exception e){
                Log.d("mytag", "EditionsAdapter: Exc:"+e );
            }


        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "onClick: EditionID:: "+all_magazines.get(position).id);
                if(CoreConstant.showArticleListView1){
                    try {
                        EditionArticleListFragment edition_article_list_fragment = new EditionArticleListFragment();

                        Bundle bundle2 = new Bundle();
                        // The edition goes in as Serializable under "MagObj", with a capital M.
                        // The receiving fragment must use that exact key.
                        bundle2.putSerializable("MagObj",all_magazines.get(position));
                        edition_article_list_fragment.setArguments(bundle2);
                        // Swaps in the list fragment without animation, into the content container
                        // that CoreKIWIActivity provides.
                        CommonUtilityKIWI.replaceFragmentsNoAnimation(context, edition_article_list_fragment, CoreKIWIActivity.getkiwicontent_layout());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return all_magazines.size();
    }
}
