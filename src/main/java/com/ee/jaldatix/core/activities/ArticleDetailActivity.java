/*
 * Shows one article on its own screen. The article arrives in the launching intent under
 * "clicked_article" and is handed to an ArticleDetailFragment as its "article" argument. The
 * parent's action-bar flag is switched off while this screen is resumed and back on when it
 * pauses.
 */
package com.ee.jaldatix.core.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.fragments.ArticleDetailFragment;
import com.example.nmcore.R;

import nl.jaldatix.dto.ArticleDTO;

public class ArticleDetailActivity extends CoreChildActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article_detail);

        // If the extra is missing, the cast yields null, and the fragment receives a null
        // "article" argument.
        ArticleDTO similarArticle = (ArticleDTO)getIntent().getSerializableExtra("clicked_article");

        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ArticleDetailFragment fragToLoad = new ArticleDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("article",similarArticle);
        fragToLoad.setArguments(b);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the earlier one. The fragment and bundle built above are discarded in
        // that case.
        if (savedInstanceState == null) {
            ft.add(R.id.article_detail_fl, fragToLoad);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        // The flag is set before super.onResume, so the parent already sees the new value during
        // its own resume.
        super.loadActionbar = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.loadActionbar = true;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
