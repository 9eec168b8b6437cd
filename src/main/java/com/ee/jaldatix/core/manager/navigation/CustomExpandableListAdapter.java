/*
 * Feeds an ExpandableListView from parallel structures. titles gives each group's position and
 * text, details maps each title to its child entries, and groups holds the heading entry at the
 * same position so its label flag can be read. Group and child rows use one layout and differ only
 * in text.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.nmcore.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Expandable side menu: the headings are the groups, their items the children. The title of a
 * label heading reports its group position to the OnLabelClickListener.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> titles;
    /**
     * Child lists keyed by group title. Every title in titles must be a key here, because
     * getChildrenCount and getChild call size and get on the looked-up list.
     */
    private final LinkedHashMap<String, List<NavMenuDao>> details;
    /**
     * Heading entries indexed like titles. It may be shorter than titles, and positions past its
     * end are treated as non-label groups.
     */
    private final List<NavMenuDao> groups;
    private final OnLabelClickListener labelClickListener;

    public CustomExpandableListAdapter(Context context, List<String> titles, LinkedHashMap<String, List<NavMenuDao>> details,
                                       ExpandableListView listView, List<NavMenuDao> groups, OnLabelClickListener labelClickListener) {
        this.context = context;
        this.titles = titles;
        this.details = details;
        this.groups = groups;
        this.labelClickListener = labelClickListener;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return details.get(titles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public NavMenuDao getChild(int groupPosition, int childPosition) {
        return details.get(titles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change whenever the lists change; that is why
        // hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = row(convertView, parent, titles.get(groupPosition));
        View title = view.findViewById(R.id.nav_item_tv);
        if (groupPosition < groups.size() && groups.get(groupPosition).isIslabel()) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    labelClickListener.onClick(groupPosition);
                }
            });
        } else {
            // Rows are recycled, so a view that once showed a label heading would keep its
            // listener. setOnClickListener makes a view clickable even when given null, so
            // setClickable(false) has to come after it.
            title.setOnClickListener(null);
            title.setClickable(false);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(convertView, parent, getChild(groupPosition, childPosition).getStringResId());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses convertView when one is given; otherwise it inflates drawer_list_item without
     * attaching it to parent. It then sets the text on nav_item_tv.
     */
    private View row(View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nav_item_tv)).setText(text);
        return convertView;
    }
}
