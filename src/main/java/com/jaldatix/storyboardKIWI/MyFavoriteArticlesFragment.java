/*
 * Lists the favourite articles from FileUtility in a vertical list and lets several be removed at
 * once. Marked articles live in the static favArticlesToDelete. The public static
 * checkDeselectVisibility reads the static tv_deselect that onCreateView sets, so the view has to
 * be built before that method is used. The remove button deletes each marked article, empties the
 * marks and reloads the list.
 */
package com.jaldatix.storyboardKIWI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.MyFavoriteArticlesAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

/**
 * The saved favourite articles. Rows the adapter marks go to the static favArticlesToDelete;
 * the remove button (shown while any is marked) takes them out of the favourites.
 */
public class MyFavoriteArticlesFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and reachable from other classes; onCreateView
     * replaces it with a new empty list each time the view is built, which drops earlier marks.
     */
    public static List<ArticleDTO> favArticlesToDelete = new ArrayList<>();
    static TextView tv_deselect;
    RecyclerView rv_settings_list;
    TextView tv_no_items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list_fragment, container, false);
        rv_settings_list = view.findViewById(R.id.rv_settings_list);
        tv_no_items = view.findViewById(R.id.tv_no_items);
        tv_deselect = view.findViewById(R.id.tv_deselect);
        ((TextView) view.findViewById(R.id.tv_service_title)).setText(R.string.my_favorite_articles);
        tv_no_items.setText(R.string.no_favorite_articles);
        rv_settings_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        favArticlesToDelete = new ArrayList<>();
        view.findViewById(R.id.ib_back_list).setVisibility(CommonUtility.isTablet(getActivity()) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ib_back_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        tv_deselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each marked article is removed through FileUtility one at a time. Clearing the
                // marks before the reload means the new adapter starts with none marked and
                // checkDeselectVisibility hides the button.
                for (ArticleDTO article : favArticlesToDelete) {
                    FileUtility.removeFavArticles(getActivity(), article);
                }
                favArticlesToDelete.clear();
                getAllFavArticles();
            }
        });
        getAllFavArticles();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field is cleared only if it still points at this view's button, so a button
        // another instance has set in the meantime is kept.
        if (getView() != null && getView().findViewById(R.id.tv_deselect) == tv_deselect) {
            tv_deselect = null;
        }
    }

    /** Shows the remove button while any article is marked. */
    public static void checkDeselectVisibility() {
        tv_deselect.setVisibility(favArticlesToDelete.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void getAllFavArticles() {
        List<ArticleDTO> favArticles = FileUtility.getFavArticlesList(getActivity());
        // A null list counts as empty: the list is hidden, the no-favourites text is shown and the
        // adapter is set to null.
        boolean empty = favArticles == null || favArticles.isEmpty();
        rv_settings_list.setVisibility(empty ? View.GONE : View.VISIBLE);
        tv_no_items.setVisibility(empty ? View.VISIBLE : View.GONE);
        rv_settings_list.setAdapter(empty ? null : new MyFavoriteArticlesAdapter(getActivity(), favArticles));
        checkDeselectVisibility();
    }
}
