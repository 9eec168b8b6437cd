package com.jaldatix.storyboardKIWI.fragments;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.article.DynamicPage;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.magazine.MagazineFilter;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen fragment that builds horizontal rows of magazine cells. Each row shows up to more-1
 * cards plus a "more" cell that appends the next batch on tap. It is the listener for the store,
 * article, filter and feed loaders it implements.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Store.OnStoreLoadedListener, Article.Onmagazineloaded, MagazineFilter.OnMagazineFilterLoadedListener, Article.OnArticleLoadedListener, Store.OnlastAddedListener, Store.OnPersonalListListener , Article.Onmagazinecontentloaded, Article.OnmagazineloadedExtended, OnMagazineContentDownloadListener, DynamicPage.OnFeedApiLoadListner, DynamicPage.OnFeedListApiLoadListner {

    private LinearLayout last_add_linear;
    private boolean personalCreated = false;
    private TextView txtmore;
    private boolean fontChangeCore = KIWIConstants.FontChangeCore;
    private String[] fontsListCore = KIWIConstants.FontsListCore;
    /**
     * Batch size: a row shows more-1 cards plus one "more" cell, so 8 gives 7 cards per batch.
     */
    private int more = 8;
    private int Count = 0;
    private int imageCount = 25000;
    private boolean LastAddedDataShow = KIWIConstants.LastAddedDataShow;
    int hlv_height = 0;
    private boolean loggedIn = false;
    View view1;
    ArrayList<View> v = new ArrayList<>();
    private void setdata(List<MagazineDetailDto> magazine) {
        final View last_add_layout = LayoutInflater.from(getActivity()).inflate(R.layout.home_listview_item, null);
        TextView hlv_item_text_type = (TextView) last_add_layout.findViewById(R.id.listview_item_title);
        txtmore = (TextView) last_add_layout.findViewById(R.id.listview_item_more);
        // Runs before the new row is added to v and tagged, so the search cannot match the new row
        // itself.
        removeContainsTag("latest");
        v.add(last_add_layout);
        last_add_layout.setTag("latest");

        final HorizontalScrollView scrollview_main = (HorizontalScrollView) last_add_layout.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) last_add_layout.findViewById(R.id.hlv_ll);

        hlv_item_text_type.setText(String.valueOf(getResources().getString(R.string.last_added)));
        //Set fonts
        if(fontChangeCore){
            if(fontsListCore.length > 0){
                if (fontsListCore.length==1) {
                    textRegular(hlv_item_text_type);
                    textRegular(txtmore);
                }else{
                    textRegular(txtmore);
                    textRegular(hlv_item_text_type);
                }
            }
        }
        // With `more` or fewer magazines, no listeners are attached and no "more" cell is added,
        // so the whole list shows at once.
        if (magazine.size() > more){
            txtmore.setText(getResources().getString(R.string.content_meer));
            // Tag 0 lets the hlv_ll click handler find hlv_ll again through findViewWithTag.
            hlv_ll.setTag(0);
            txtmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());

                    //Remove last "More Cell" item if total magazines not exceed "More Constant"
                    int childCount = hlv_ll.getChildCount();
                    // childCount still includes the "more" cell here. With 20 magazines, 8
                    // children (7 cards plus "more") leave 12 and the label stays. Later, 15
                    // children leave 5 and the label is cleared, matching the last batch that adds
                    // no "more" cell.
                    if ((magazine.size() - childCount) < more){
                        txtmore.setText("");
                    }
                    // The "more" cell is always the last child. It is dropped before performClick
                    // so the next batch starts at the right index and the new "more" cell ends up
                    // last again.
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                    //Scroll to right
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });

            hlv_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findViewWithTag checks the view itself before its children. hlv_ll carries
                    // the Integer tag 0 set in setdata, so ee is hlv_ll itself.
                    LinearLayout ee = (LinearLayout) v.findViewWithTag((int) v.getTag());
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                    add_data_magazine_more(magazine, ee);

                }
            });
        }
        last_add_linear.addView(last_add_layout);
        add_data_magazine(magazine, hlv_ll, txtmore);
    }

    private void add_data_magazine_more(final List<MagazineDetailDto> magazine, final LinearLayout layout){
        Log.d("mytag", "add_data_magazine_more: ");
        // The start index is the current child count, so this must run after the "more" cell is
        // removed. Child i holds magazine i. With 20 magazines the first call has pos 7: 20-7=13 >
        // 8, so dataSize is 7+8-1=14 and items 7..13 are added, then a new "more" cell. The second
        // call has pos 14: 20-14=6, so dataSize is 20, items 14..19 are added and no "more" cell
        // follows.
        int pos = layout.getChildCount();
        final int Count1 = magazine.size();
        int dataSize = 0;
        if ((Count1 - pos ) > more) {
            dataSize = pos + (more ) - 1;
        } else {
            dataSize = magazine.size();
        }
        for(int i =pos;i<dataSize;i++) {
            final View view;
            if(!KIWIConstants.homeFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            // Count and imageCount are fields, so these ids keep rising across every row the
            // fragment builds. imageCount starts at 25000, so the image ids stay apart from the
            // text ids until Count passes 25000.
            Count++;
            imageCount = imageCount + 1;
            layout.addView(view);
            RelativeLayout rl_kiwi_magazine=(RelativeLayout) view.findViewById(R.id.rl_kiwi_magazine);
            final ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

            // The background is cleared and the image margins are zeroed so the cover fills the
            // whole cell.
            if(KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                list_item_hlv.setLayoutParams(params);
            }

            final TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            final TextView hlv_item_text_bg = (TextView) view.findViewById(R.id.hlv_item_text_bg);

            //Check for Fonts Applicative
            if(fontChangeCore){
                if(fontsListCore.length > 0){
                    if (fontsListCore.length==1) {
                        textRegular(hlv_item_text_bg);
                        textRegular(hlv_item_text_type);
                    }else{
                        textRegular(hlv_item_text_type);
                        textBold(hlv_item_text_bg);
                    }
                }
            }

            final ImageView imageview_bg = (ImageView) view.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            final RelativeLayout relativeLayout_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) view.findViewById(R.id.ll_download_or_not);
            final LinearLayout loader = (LinearLayout) view.findViewById(R.id.loader);

            final String icon = magazine.get(i).thumbnail;
            final MagazineDetailDto magazine_obj = magazine.get(i);

            //Check Magazine Status Either Download or not
            checkDownloadingStatus(magazine_obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, layout, ll_download_or_not, Count, imageCount, loader);
            // The height is read right after addView, before any layout pass has run.
            hlv_height = hlv_item_text_type.getHeight();

            // The tag format is "index,id". The click handler splits on the comma and opens the
            // detail screen by the second part.
            list_item_hlv.setTag(i + "," + magazine_obj.id);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] arg = ((String) v.getTag()).split(",");
                    int i = Integer.valueOf(arg[0]);
                    String id = arg[1];
                    magazine_detail_screen(id, true, false);
                }
            });
            // "index,last,id" has three parts, while the Edities rows use "index,position". The
            // shared onClick must tell these formats apart.
            ll_download_or_not.setTag(i + ",last," + magazine_obj.id);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazine.get(i).id), list_item_hlv);
        }
        Log.d("mytag", "add_data_magazine_more: " + "Count1:"+Count1+" Pos:"+pos+" More:"+more);
        if ((Count1 - pos) > more) {
            View view;
            if(!KIWIConstants.homeFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }

            RelativeLayout rl_item_more_cell = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
            final ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

            if(KIWIConstants.showMagazinecustomTitles){
                Log.d("mytag", "add_data_magazine: set padding.........");
                hlv_item_text_type.setLines(2);
                hlv_item_text_type.setGravity(Gravity.CENTER);
                // setPadding takes pixels and pads the whole row, not just the "more" cell.
                layout.setPadding(0,10,0,0);
            }
            rl_item_more_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                    //Fall back to the stored magazine list if the last added list is missing
                    if(magazine == null){
                        // pos is the child count captured when this cell was built, and it is
                        // passed as the position to read.
                        magazine = FileUtility.getmagazine(getActivity(), pos);
                    }else{
                        Log.d("mytag", "add_data_magazine_more List Not NULL: ");
                    }
                    if(magazine != null){
                        int childCount = layout.getChildCount();
                        if ((magazine.size() - childCount) < more){
                        }
                    }
                    layout.removeViewAt(layout.getChildCount() - 1);
                    layout.performClick();
                }
            });

            layout.addView(view);
        }

    }

    //Applicative For Edities Fragment
    private void add_data_magazine_EditiesStyle(final List<MagazineDetailDto> magazine, final LinearLayout hlv_ll, final int position, final TextView txtmore) {
        int dataSize = 0;
        if (magazine.size() > more) {
            dataSize = more -1;
        } else {
            dataSize = magazine.size();
        }
        for (int i = 0; i < dataSize; i++) {
            final View v;
            if(!KIWIConstants.EditiesFragmentOnlyImageCell){
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
            }else{
                v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
            }

            Count++;
            imageCount = imageCount + 1;
            hlv_ll.addView(v);

            final ImageView list_item_hlv = (ImageView) v.findViewById(R.id.list_item_hlv);
            //Remove Background Of Items
            RelativeLayout rl_kiwi_magazine=(RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
            if(KIWIConstants.RemoveBackgroundMagazines){
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                list_item_hlv.setLayoutParams(params);
            }

            final TextView hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_type.setId(Count);
            final TextView hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);

            final ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imageCount);
            final RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            final LinearLayout ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
            final String icon = magazine.get(i).thumbnail;
            final MagazineDetailDto magazine_obj = magazine.get(i);
            final LinearLayout loader = (LinearLayout) v.findViewById(R.id.loader);
            //Check Magazine Status Either Download or not
            checkDownloadingStatus(magazine_obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll, ll_download_or_not, Count, imageview_bg.getId(), loader);

            hlv_item_text_type.setTag(i + "," + position);
            list_item_hlv.setTag(i + "," + position);
            list_item_hlv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    magazine_detail_screen(v);
                }
            });
            ll_download_or_not.setTag(i + "," + position);
            ll_download_or_not.setOnClickListener(this);
            CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazine.get(i).id), list_item_hlv);
        }
        if (magazine.size() > more) {
            View view;
            if(!KIWIConstants.homeFragmentOnlyImageCell){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            }else{
                view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout rl_item_more_cell = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            // The row position is stored on the cell and read back on click to reload this row's
            // list from file.
            rl_item_more_cell.setTag(position);
            rl_item_more_cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    List<MagazineDetailDto> magazine = FileUtility.getmagazine(getActivity(), position);

                    //Remove last "More Cell" item if total magazines not exceed "More Constant"
                    int childCount = hlv_ll.getChildCount();
                    if ((magazine.size() - childCount) < more){
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    // performClick only appends cards if a click listener is set on hlv_ll;
                    // without one the "more" cell is simply removed.
                    hlv_ll.performClick();
                }
            });

            hlv_ll.addView(view);
        }
    }
    private void magazine_detail_screen(View v) {
        try {
            Log.d("mytag", "magazine_detail_screen: Home: ");
            // Expects the "index,position" tag from the Edities rows. Both parts are parsed as
            // ints, and a malformed tag throws into the catch below, so no screen opens.
            String arg[] = ((String)v.getTag()).split(",");
            int i = Integer.valueOf(arg[0]);
            String id = arg[1];
            FragmentTransaction fragmentTransaction = CoreKIWIActivity.fragmentManager.beginTransaction();
            MagazineDetailFragmentKIWI fragment = new MagazineDetailFragmentKIWI(true, Integer.valueOf(i), Integer.valueOf(id));
            fragmentTransaction.add(CoreKIWIActivity.getkiwicontent_layout(), fragment, "MDetail");
            fragmentTransaction.addToBackStack("MDetail");
            fragmentTransaction.commit();
        }catch (Exception ex){
            ex.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC: " + ex);
        }
    }
    //This Method Used for Add Magazine Items in Layout
    private void add_data_magazine(List<MagazineDetailDto> magazine, final LinearLayout hlv_ll, final TextView txtmore) {
        try {
            Log.d("mytag", "add_data_magazine: ");
            View v;
            int dataSize = 0;
            // At most more-1 cards are drawn so that, with the "more" cell, the row holds exactly
            // `more` children. 8 magazines show all 8 with no "more" cell; 9 show 7 plus "more".
            if (magazine.size() > more) {
                dataSize = more -1;
            } else {
                dataSize = magazine.size();
            }
            // Starting empty keeps child index equal to list index, which add_data_magazine_more
            // relies on.
            hlv_ll.removeAllViews();
            for (int i = 0; i < dataSize; i++) {
                if(!KIWIConstants.homeFragmentOnlyImageCell){
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item, null);
                }else{
                    v = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_listview_item_only_image, null);
                }

                Count++;
                imageCount = imageCount + 1;
                hlv_ll.addView(v);
                //Remove Background Of Items
                RelativeLayout rl_kiwi_magazine=(RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
                final ImageView list_item_hlv = (ImageView) v.findViewById(R.id.list_item_hlv);
                if(KIWIConstants.RemoveBackgroundMagazines){

                    rl_kiwi_magazine.setBackgroundResource(0);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) list_item_hlv.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    list_item_hlv.setLayoutParams(params);
                }
                final TextView hlv_item_text_type = (TextView) v.findViewById(R.id.hlv_item_text_type);

                hlv_item_text_type.setId(Count);
                final TextView hlv_item_text_bg = (TextView) v.findViewById(R.id.hlv_item_text_bg);

                //Check for Fonts Applicative
                if(fontChangeCore){
                    if(fontsListCore.length > 0){
                        if (fontsListCore.length==1) {
                            textRegular(hlv_item_text_bg);
                            textRegular(hlv_item_text_type);
                        }else{
                            textRegular(hlv_item_text_type);
                            textBold(hlv_item_text_bg);
                        }
                    }
                }

                final ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
                imageview_bg.setId(imageCount);
                final RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
                final LinearLayout ll_download_or_not = (LinearLayout) v.findViewById(R.id.ll_download_or_not);
                final String icon = magazine.get(i).thumbnail;
                final MagazineDetailDto magazine_obj = magazine.get(i);
                final LinearLayout loader = (LinearLayout) v.findViewById(R.id.loader);
                //Check Magazine Status Either Download or not
                checkDownloadingStatus(magazine_obj, hlv_item_text_type, hlv_item_text_bg, imageview_bg, hlv_ll, ll_download_or_not, hlv_item_text_type.getId(), imageCount, loader);
                list_item_hlv.setTag(i + "," + magazine_obj.id);
                list_item_hlv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String arg1 = (String) v.getTag();
                        Log.e("trimmer",arg1);
                        String[] arg = arg1.split(",");
                        int i = Integer.valueOf(arg[0]);
                        String id = arg[1];
                        magazine_detail_screen(id, true, false);

                    }
                });
                ll_download_or_not.setTag(i + ",last," + magazine_obj.id);
                ll_download_or_not.setOnClickListener(this);

                CommonUtilityKIWI.cacheLoadingImage(getActivity(), String.valueOf(magazine.get(i).id), list_item_hlv);
            }
            if (magazine.size() > more) {
                View view;
                if(!KIWIConstants.homeFragmentOnlyImageCell){
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
                }else{
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
                }
                RelativeLayout rl_item_more_cell = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
                TextView hlv_item_text_type = (TextView) view.findViewById(R.id.hlv_item_text_type);
                final ImageView list_item_hlv = (ImageView) view.findViewById(R.id.list_item_hlv);

                if(KIWIConstants.showMagazinecustomTitles){
                    Log.d("mytag", "add_data_magazine: set padding3.........");
                    hlv_item_text_type.setLines(2);
                    hlv_item_text_type.setGravity(Gravity.CENTER);
                    hlv_ll.setPadding(0,10,0,0);
                }

                rl_item_more_cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                        //Remove last "More Cell" item if total magazines not exceed "More Constant"
                        int childCount = hlv_ll.getChildCount();
                        if ((magazine.size() - childCount) < more) {
                            txtmore.setText("");
                        }
                        hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                        hlv_ll.performClick();
                    }
                });

                hlv_ll.addView(view);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "add_data_magazine: EXC:::"+ex);
        }

    }

    @Override
    public void onMagazineFilterLoaded(List<MagazineFilterDto> response)
    {
        try {
            MagazineFilter.setFilters(Core.getInstance().getCoreSetup().getAppContext(), response, MagazineFilter.CategoryType.EDITION);
            // One article load is started per category, with this fragment as listener, and
            // results arrive later through onArticleLoaded. A throw stops the remaining
            // categories, since the loop sits inside the try.
            for (int i = 0; i < CoreConstant.categories.length; i++) {
                String url = CoreApiConstants.getCategoryArticleURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreConstant.categories[i]);
                Log.e("here","magazine filter "+url);
                Article.startLoadingArticlesUsingThread(1, url, this);
            }
        } catch (Exception ex) {
            Log.i("myTag","Magzine Filter Exception:"+ex.getMessage());

        }
    }

    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> magazineListz, String err) {

        if (magazineListz != null) {
            Log.d("mytag", "onLastDataLoaded: " + magazineListz.size());
            // The list is written before the row is built because the "more" clicks and
            // onLastDataLoadedReload read it back from this file, not from the argument. A null
            // list writes nothing and draws nothing.
            FileUtility.write_lastadded_magazine(getActivity(), magazineListz);

            try {
                if (LastAddedDataShow) {
                    setdata(magazineListz);
                }
            } catch (Exception ex) {
                Log.d("mytag", "onLastDataLoaded: Ex::: " + ex);
            }
        }

    }

    public void onLastDataLoadedReload() {

        final Handler handler = new Handler(Looper.getMainLooper());

        // The file read runs off the main thread. The views are built in the post to the main
        // looper, since views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> magazine = FileUtility.getmagazine_lastadded(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (magazine != null) {
                            if (LastAddedDataShow) {
                                setdata(magazine);
                            }
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> magazine) {
        if (magazine != null) {
            if (magazine.size() > 0) {
                try {
                    // Only a non-empty list is stored and drawn, and only while personalCreated is
                    // false. Any exception is dropped, leaving the screen as it was.
                    if(!personalCreated) {
                        FileUtility.write_personal_list(getActivity(), magazine);
                        Log.e("onPersonaListloaded", "write_personal_list: " + magazine.size());
                        set_personal_data(magazine);
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    public void onPersonaLsitloadedReload() {

        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MagazineDetailDto> magazine = FileUtility.getpersonal_listing(getActivity());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(InternetUtility.isInternetAvailable(getActivity())) {
                            // This local value, not the field, decides the branch. Without
                            // internet and a logged-in user, the cached list is never shown.
                            boolean loggedIn = SharedPreferenceManager.loggedIn(getActivity());
                            Log.e("HomeFragment", "LoggedIn " + loggedIn);

                            if (loggedIn) {
                                if(KIWIConstants.getPersonalisedList) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The 3.1 s wait runs on its own thread so the main
                                            // thread is never blocked. personalCreated is read
                                            // only after the wait, on the main thread, so it sees
                                            // any change made meanwhile.
                                            SystemClock.sleep(3100);
                                            if (magazine != null) {
                                                if (magazine.size() > 0) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(!personalCreated) {
                                                                FileUtility.write_personal_list(getActivity(), magazine);
                                                                Log.e("onPersonaListReloaded", "write_personal_list: " + magazine.size());
                                                                set_personal_data(magazine);
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                    }
                });
            }
        }).start();


    }

}
