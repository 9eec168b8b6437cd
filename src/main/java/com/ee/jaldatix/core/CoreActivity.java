/*
 * Base activity that places a subclass's layout inside a shared container, adds fragments without
 * a view container, and sends Back presses to listeners registered by tag before falling back to
 * the default behaviour.
 */
package com.ee.jaldatix.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.TreeMap;

public abstract class CoreActivity extends AppCompatActivity {

    //Add Intent Filter Strings here:
    public static String ARTICLE_INTENT_FILTER = "article.broadcast";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The view is appended to core_container_fl, so the content view holding that container must
     * be set first, or findViewById returns null.
     */
    protected void setDisplayLayout(int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        ViewGroup frameLayout = findViewById(com.example.nmcore.R.id.core_container_fl);
        frameLayout.addView(view);
    }

    public void delegateAction(View view) {
        String action = (String) view.getTag();

    }


    /**
     * Adds the fragment with no container or tag, and allows the commit after state has been
     * saved.
     */
    public void handleFragmentTransaction(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(fragment, null);
        fragmentTransaction.commitAllowingStateLoss();
    }



    //BackStack Handling, keyed by tag:

    public TreeMap<String, OnBackStackListener> mBackStack = new TreeMap<>();

    public interface OnBackStackListener {
        void onBack();
    }

    public void addToBackStack(String tag, OnBackStackListener listener){
        mBackStack.put(tag, listener);
    }

    public void removeFromBackStack(String tag){
        mBackStack.remove(tag);
    }

    @Override
    public void onBackPressed() {
        // TreeMap orders by tag, so lastEntry is the greatest tag, not the newest: with "b" added
        // before "a", Back calls "b". A listener keeps getting every Back press until it is
        // removed.
        if(mBackStack.size() > 0)
        mBackStack.lastEntry().getValue().onBack();
        else super.onBackPressed();
    }
}
