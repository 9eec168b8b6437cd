/*
 * Reads the arguments MagazineObj, screenFlag, MagId and DESC, and fills one shared layout in one
 * of two ways. In highlight mode it loads a single saved map through BaseFileUtility.readObject
 * under the reader's highlight tag. It keeps the entries whose key starts with the edition id
 * followed by "_", and collects their texts and page suffixes into two parallel lists with
 * matching indices. The ListView adapter shows the texts, and the click handler looks up the page
 * at the same index. In any other mode it shows DESC rendered as HTML and hides the list. The
 * close button goes through the activity's back handling.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.BaseFileUtility;

/**
 * The overlay of the edition detail, laid over the content (back removes it). For screenFlag
 * KIWIConstants.HIGHLIGHT it lists the texts highlighted in the reader for edition MagId (saved
 * under "<editionId>_<articleId>_<page>"); a tap opens the edition on that page. Otherwise it
 * shows the edition's full description (DESC).
 */
public class IndexDescriptionHighlightFragmentSingleBrand extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.index_description_highlight_fragment, container, false);
        final Bundle args = getArguments();
        // The magazine object is used only for the title in description mode; when it is null, the
        // title is empty.
        final MagazineDetailDto magazine = (MagazineDetailDto) args.getSerializable("MagazineObj");
        TextView titleTv = view.findViewById(R.id.tv_overlay_title);
        TextView textTv = view.findViewById(R.id.tv_overlay_text);
        ListView highlightLv = view.findViewById(R.id.lv_overlay_highlights);
        view.findViewById(R.id.iv_overlay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (KIWIConstants.HIGHLIGHT.equals(args.getString("screenFlag"))) {
            titleTv.setText(R.string.my_highlights_title);
            final ArrayList<String> texts = new ArrayList<>();
            final ArrayList<String> pages = new ArrayList<>();
            Object saved = null;
            // A read failure is logged and leaves saved null, so the screen shows the "no
            // highlights" text.
            try {
                saved = BaseFileUtility.readObject(getActivity(), ReaderConstants.getInstance().getHighlightTextTag());
            } catch (java.io.IOException e) {
                e.printStackTrace();
                Log.d("mytag", "readObject highlights EXC:: " + e);
            }
            // The instanceof check also rejects null. The cast is unchecked and treats both keys
            // and values as Strings.
            if (saved instanceof HashMap) {
                for (Map.Entry<String, String> entry : ((HashMap<String, String>) saved).entrySet()) {
                    // The trailing "_" keeps editions apart: MagId 12 gives the prefix "12_",
                    // which does not match a key of edition 123 such as "123_45_7".
                    if (entry.getKey().startsWith(args.getLong("MagId") + "_")) {
                        texts.add(entry.getValue());
                        // The page is the text after the last "_": the key "123_45_7" gives "7".
                        pages.add(entry.getKey().substring(entry.getKey().lastIndexOf('_') + 1));
                    }
                }
            }
            // The text is always set but shown only when no highlight matched.
            textTv.setText(R.string.no_highlights);
            textTv.setVisibility(texts.isEmpty() ? View.VISIBLE : View.GONE);
            highlightLv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, texts));
            highlightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // This lookup is correct because texts and pages are filled in the same loop.
                    // HashMap iteration order is unspecified, so the list is not ordered by page.
                    CommonUtility.openMagazine(getActivity(), args.getLong("MagId"), CoreConstant.getMagazineFolder(), pages.get(position));
                }
            });
        } else {
            titleTv.setText(magazine != null ? magazine.title : "");
            String description = args.getString("DESC");
            // A missing DESC leaves the text empty.
            textTv.setText(description != null ? Html.fromHtml(description) : "");
            highlightLv.setVisibility(View.GONE);
        }
        return view;
    }
}
