/*
 * Shows one horizontal row of magazine cells, each with a cover image and a status label.
 * onBindViewHolder stamps the cell position on a view and loads the cover from the network or the
 * file cache, then calls checkDownloadingStatus. That method either shows a downloading label or
 * calls setValidText, and may first start getUpdatedPrice, whose result is posted back to the main
 * thread. setValidText reads the magazine folder on disk and the cached
 * previouslyDownloadedMagazines list to choose between read, update, download, login-download, buy
 * or custom-title text. Binding can also fire the listener for the cell whose id matches
 * Editiesfragment.editionID.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.constants.PicassoCache;
import com.jaldatix.storyboardKIWI.fragments.Editiesfragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KiwiRowCellAdapter extends RecyclerView.Adapter<KiwiRowCellAdapter.KiwiRowCellAdapterViewHolder> {
    Map<String, String> mapper = new HashMap<String, String>();
    Context context;
    /**
     * Receives cover clicks, both real taps and the one fired from onBindViewHolder when an
     * edition id matches.
     */
    CellClickListner listner;
    /**
     * Stored as passed, not copied, so changes the caller makes to this list show on the next
     * bind; a null list gives zero items.
     */
    List<MagazineDetailDto>magazines;
    /**
     * Only used to build the "position,rowIndex" tags and a log line.
     */
    int rowIndex;
    /**
     * Both font settings are read from CoreConstant once per adapter, when the adapter object is
     * created.
     */
    private boolean fontChangeManual = CoreConstant.FontChangeCore;
    private String[] fontsList = CoreConstant.FontsListCore;
    /**
     * Cache of downloaded magazines shared by every cell of this adapter; it starts empty and is
     * replaced wholesale by updatePreviouslyDownloadedMagazines.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines = new ArrayList<>();

    /**
     * Package-private, so adapters are built from within this package; context must be an Activity
     * if the device can be offline at bind time.
     */
    KiwiRowCellAdapter(Context context,List<MagazineDetailDto> array, int rowIndex,  CellClickListner listner){
        this.magazines = array;
        this.rowIndex = rowIndex;
        this.context = context;
        this.listner=listner;
    }

    @Override
    public KiwiRowCellAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = KIWIConstants.EditiesFragmentOnlyImageCell? layoutInflater.inflate(R.layout.horizontal_listview_item_only_image,parent,false)
                :layoutInflater.inflate(R.layout.horizontal_listview_item,parent,false);
        return new KiwiRowCellAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final KiwiRowCellAdapterViewHolder holder, final int position) {
        // The position is stamped on imageview_bg so a late price callback can tell whether this
        // holder still shows the same cell, e.g. bound at 5, recycled to 9, id 9 no longer equals
        // the captured 5.
        holder.imageview_bg.setId(position);
        String str = magazines.get(position).thumbnail;
        MagazineDetailDto magazineObj = magazines.get(position);
        // Resets the label size because setValidText may have shrunk it to 12sp for a buy label on
        // an earlier bind of this recycled holder; defaultTextSize is in pixels, hence
        // COMPLEX_UNIT_PX.
        holder.hlv_item_text_type.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        // No separate download layout exists in this cell, so null is passed for
        // ll_download_magazine.
        checkDownloadingStatus(magazineObj, holder.hlv_item_text_type, holder.hlv_item_text_bg, holder.imageview_bg, null, holder.ll_download_or_not, position, holder.imageview_bg.getId());

        Log.d("mytag", "Count: " + rowIndex);

        // Tags hold "position,rowIndex", e.g. "3,2" for cell 3 of an adapter built with rowIndex
        // 2, so a listener can tell which cell and row it came from.
        holder.hlv_item_text_type.setTag(position + "," + rowIndex);
        holder.imageView.setTag(position + "," + rowIndex);
        try {
            // A non-empty static edition id makes the matching cell act as if tapped, each time
            // that cell is bound; a non-numeric id makes parseLong throw, which the catch below
            // only logs.
            if (!Editiesfragment.editionID.isEmpty()) {
                Log.d("mytag", "KiwiRowCellAdapter editionID: " + Editiesfragment.editionID);
                if (magazineObj.id == Long.parseLong(Editiesfragment.editionID)) {
                    listner.onCellClicked(holder.imageView);
                }
            } else {
                Log.d("mytag", "KiwiRowCellAdapter editionID: Empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "KiwiRowCellAdapter: EXC:" + e);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listner.onCellClicked(v);
            }
        });
        holder.ll_download_or_not.setTag(position + "," + rowIndex);
        // For magazine id 123 this gives imageUrl + "?ID=123&W=" + widthOfCoverImage +
        // "&stamp=info".
        String url = CoreConstant.imageUrl+"?ID="+magazines.get(position).id+"&W="+CoreConstant.widthOfCoverImage+"&stamp=info";

        // The placeholder is set first so a recycled holder does not keep the previous cell's
        // cover while the new one loads.
        holder.imageView.setImageResource(R.drawable.no_image_default);
        if (InternetUtility.isInternetAvailable(context)){
            Picasso.get().load(url).into(holder.imageView);
        }else {
            // Offline covers come from the file cache keyed by the magazine id as text; the cast
            // needs the adapter's context to be an Activity.
            Picasso.get().load(PicassoCache.getFromFileCahce((Activity) this.context, magazines.get(position).id + "")).into(holder.imageView);
        }
    }

    private void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textView, TextView textBg,
                                        ImageView imageView, LinearLayout ll_download_magazine, LinearLayout ll_download_or_not, int position, int imageViewid) {
        // A key "magazine_<id>", e.g. "magazine_42", in this map marks a download in progress; a
        // null map counts as no download running.
        HashMap hashMap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (hashMap == null || !hashMap.containsKey("magazine_" + magazineObj.id)) {
            // A null or "-1" newPrice means no fetched price yet, so the stored price is shown at
            // once and a fetch starts only when online; offline the stored price stays.
            if (magazineObj.newPrice == null || magazineObj.newPrice.equals("-1")) {
                setValidText(magazineObj, false, textView, textBg, imageView, ll_download_magazine, ll_download_or_not, position, imageViewid);
                if (InternetUtility.isInternetAvailable(context)) {
                    getUpdatedPrice(magazineObj, textView, textBg, imageView, ll_download_magazine, ll_download_or_not, position, imageViewid);
                }
            } else {
                setValidText(magazineObj, true, textView, textBg, imageView, ll_download_magazine, ll_download_or_not, position, imageViewid);
            }
        } else { // downloading is in progress
            textView.setText(R.string.downloading);
        }
    }

    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView textBg,
                                 final ImageView imageView, final LinearLayout ll_download_magazine, final LinearLayout ll_download_or_not, final int position, final int imageViewid) {
        // The fetched price is written into the shared dto, so the next bind of this magazine
        // takes the newPrice branch and does not fetch again unless the result was null or "-1".
        Magazine.getMagazinePriceUsingThreadQueue(context, Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                magazineObj.id, magazineObj, new Magazine.OnGetMagazinePriceListener() {
                    @Override
                    public void onGetPrice(String newPrice, MagazineDetailDto mDtoObject) {
                        magazineObj.newPrice = newPrice;
                        // The callback's views are touched only inside a runnable posted to the
                        // main looper.
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops the result when the holder has since been rebound
                                        // to another position, so a late price cannot overwrite
                                        // another cell's label.
                                        if (imageView.getId() != imageViewid) {
                                            return;
                                        }
                                        setValidText(magazineObj, true, textView, textBg, imageView, ll_download_magazine, ll_download_or_not,
                                                position, imageViewid);
                                    }
                                });
                    }
                });
    }

    private void updatePreviouslyDownloadedMagazines() {
        List<MagazineDetailDto> list = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        // A null result from FileUtility becomes an empty list, so callers can always read size().
        previouslyDownloadedMagazines = (list == null ? new ArrayList<MagazineDetailDto>()
                : list);
        Log.e("EditiesFragemnt","previouslyDownloadedMagazines: " +previouslyDownloadedMagazines.size());
    }

    /**
     * Downloaded cells get read or update text with a tint; others get their tint cleared and a
     * label chosen from the price; the button's description then copies the label.
     */
    private void setValidText(MagazineDetailDto magazineObj, boolean isNewPricePresent, TextView textView, TextView textBg, ImageView imageView, LinearLayout ll_download_magazine, final LinearLayout ll_download_or_not, int position, int imageViewid) {

        String price = "", version = null;
        if (context == null || magazineObj == null) {
            return;
        }
        boolean containsInList = false;
        // A magazine counts as downloaded only when index.xml and <id>.pdf exist in its folder and
        // its id is in the downloaded list; version.txt then decides read versus update.
        String path = CoreConstant.getMagazineFolder(magazineObj.id);
        File indexFile = new File(path + "/index.xml");
        File pdfFile = new File(path + "/" + magazineObj.id + ".pdf");
        File versionFile = new File(path + "/version.txt");

        // The cache is reloaded only when both files exist; otherwise the list from an earlier
        // call is reused as it stands.
        if (indexFile.exists() && pdfFile.exists()) {
            updatePreviouslyDownloadedMagazines();
        }
        Log.e("EditiesFragemnt", "previouslyDownloadedMagazines: aboveif" + previouslyDownloadedMagazines.size());
        if (previouslyDownloadedMagazines.size() > 0) {
            // Matches by id alone; the loop stops at the first hit.
            for (MagazineDetailDto dto : previouslyDownloadedMagazines) {
                if (magazineObj.id == dto.id) {
                    containsInList = true;
                    break;
                }
            }
        }

        if (indexFile.exists() && pdfFile.exists() && containsInList == true) {
            if (versionFile.exists()) {
                version = FileUtility.readFromFile(versionFile);
            }
            // With no version file, version stays null and this branch leaves the label and tint
            // as they were.
            if (version != null) {
                // The file must hold an integer once trimmed, e.g. "3\n" gives 3; a stored version
                // of 3 then shows read, 2 shows update.
                int updatedVersion = Integer.parseInt(version.trim());
                if (magazineObj.version == updatedVersion) {
                    // With custom titles on, an empty title leaves the label unchanged; the same
                    // rule holds in every price branch below.
                    if (KIWIConstants.showMagazinecustomTitles) {
                        if (!magazineObj.title.isEmpty()) {
                            String title = CommonUtilityKIWI.setCustomTitle(magazineObj.title);
                            if (textView != null) {
                                textView.setText(title);
                                Log.d("btn_download", "setValidText: READ ");
                            } else {
                                textView.setText(title);
                                Log.d("btn_download", "setValidText: READ NULL ");
                            }
                        }
                    } else {
                        if (textView != null) {
                            textView.setText(context.getString(R.string.read));
                            Log.d("btn_download", "setValidText: READ ");
                        } else {
                            textView.setText(context.getString(R.string.read));
                            Log.d("btn_download", "setValidText: READ NULL ");
                        }
                    }
                    if (imageView != null) {
                        imageView.setColorFilter(context.getResources().getColor(R.color.download_color));
                    } else {
                        imageView.setColorFilter(context.getResources().getColor(R.color.download_color));
                    }
                } else {
                    // downloaded copy is an older version
                    textView.setText(context.getString(R.string.update));
                    imageView.setColorFilter(context.getResources().getColor(R.color.update_color));
                }
            }
            Log.e("EditiesFragemnt", "version: " + version);
        } else {
            // The tint is cleared because this image view may still carry a read or update tint
            // from a previous bind.
            imageView.clearColorFilter();
            // A fetched price wins only when validateAPIPrices is on, e.g. stored "2.99" and
            // fetched "3.49" shows "3.49" with the flag on and "2.99" with it off.
            if (isNewPricePresent) {
                price = CoreConstant.validateAPIPrices ? magazineObj.newPrice : magazineObj.price;
            } else {
                price = magazineObj.price;
            }
            // When the dto's checkNegative accepts the price, the cell shows the login-download
            // label rather than a price.
            if (magazineObj.checkNegative(price)) {
                if (KIWIConstants.showMagazinecustomTitles) {
                    if (!magazineObj.title.isEmpty()) {
                        String title = CommonUtilityKIWI.setCustomTitle(magazineObj.title);
                        if (textView != null) {
                            textView.setText(title);
                        } else {
                            textView.setText(title);
                        }
                    }
                } else {
                    if (textView != null) {
                        textView.setText(context.getString(R.string.download_login));
                    } else {
                        textView.setText(context.getString(R.string.download_login));
                    }
                }
            } else if (!magazineObj.checkFree(price)) {
                if (KIWIConstants.showMagazinecustomTitles) {
                    if (!magazineObj.title.isEmpty()) {
                        String title = CommonUtilityKIWI.setCustomTitle(magazineObj.title);
                        if (textView != null) {
                            textView.setText(title);
                        } else {
                            textView.setText(title);
                        }
                    }
                } else {
                    if (textView != null) {
                        // setTextSize(float) is in sp, which is why onBindViewHolder restores the
                        // pixel default on every bind.
                        textView.setTextSize(12);
                        textView.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    } else {
                        textView.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                    }
                    Log.e("priceigs", textView.getText().toString());
                }
            } else {
                if (KIWIConstants.showMagazinecustomTitles) {
                    if (!magazineObj.title.isEmpty()) {
                        String title = CommonUtilityKIWI.setCustomTitle(magazineObj.title);
                        if (textView != null) {
                            textView.setText(title);
                        } else {
                            textView.setText(title);
                        }
                    }
                } else {
                    if (textView != null) {
                        textView.setText(context.getString(R.string.download));
                    } else {
                        textView.setText(context.getString(R.string.download));
                    }
                }
            }
        }
        // Accessibility label follows the button text
        ll_download_or_not.setContentDescription(textView.getText().toString());

        Log.d("btn_download", "setValidText: " + magazineObj.title + "::::" + textView.getText().toString());
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty row.
        if(magazines ==null)
            return 0;
        return magazines.size();
    }

    /**
     * Caches the cell's views once per inflated layout; defaultTextSize is captured here before
     * any bind can change it.
     */
    public class KiwiRowCellAdapterViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView, imageview_bg ;
        TextView hlv_item_text_type,hlv_item_text_bg;
        RelativeLayout relativeLayout_item;
        LinearLayout ll_download_or_not;
        float defaultTextSize;
        public KiwiRowCellAdapterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = itemView.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_bg = itemView.findViewById(R.id.hlv_item_text_bg);
            imageview_bg = itemView.findViewById(R.id.imageview_bg);
            relativeLayout_item=itemView.findViewById(R.id.relativeLayout_item);
            ll_download_or_not=itemView.findViewById(R.id.ll_download_or_not);
            defaultTextSize = hlv_item_text_type.getTextSize();

            // Fonts change only when manual fonts are on and the list is non-empty; textBold
            // reads index 1, or index 0 when the list holds one entry.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    textBold(hlv_item_text_type);
                    textBold(hlv_item_text_bg);
                }
            }

            RelativeLayout rl_kiwi_magazine = itemView.findViewById(R.id.rl_kiwi_magazine);
            // With the flag on, the cover loses its frame background and margins; the cast needs
            // the cover's parent to be a RelativeLayout.
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(params);

            }
        }
    }

    private void textBold(TextView textView) {
        // Each entry is an asset path, e.g. {"a.ttf","b.ttf"} gives "b.ttf"; a new Typeface is
        // created from assets for every text view passed in.
        String FontFamilyName = fontsList.length > 1 ? fontsList[1] : fontsList[0];
        Log.d("mytag", "FontFamilyName: "+FontFamilyName);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontFamilyName));
    }
    /**
     * onCellClicked gets the tapped view, whose tag holds "position,rowIndex".
     */
    public interface CellClickListner{
        void onCellClicked(View v);
        void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textView, TextView textBg,
                                    ImageView imageView, LinearLayout ll_download_magazine, LinearLayout ll_download_or_not, int position, int imageViewid);
    }
}
