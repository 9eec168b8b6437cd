package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.example.nmcore.R;

import java.util.List;

/**
 * Side menu list adapter: one row per entry, showing its title in nav_item_tv.
 */
public class NavAdapter extends ArrayAdapter<NavMenuDao> {

    public NavAdapter(Context context, int resource, List<NavMenuDao> items) {
        super(context, resource, R.id.nav_item_tv, items);
    }
}
