package com.ee.jaldatix.core.manager.navigation;

/**
 * One entry of the navigation menu: an action bar icon, a side menu item or a side menu heading.
 * The callback tag is handed to the layout update listener when the entry is chosen.
 */
public class NavMenuDao {

    public enum NavigationType {
        ACTION_BAR_ICON, SIDE_MENU, SIDE_MENU_CATEGORY
    }

    private NavigationType navigationType;
    private String stringResId;
    private String navigationCallbackTag;
    /** A heading that acts as a link instead of a folder in the expandable menu. */
    public boolean islabel;
    public boolean expanded;

    public NavMenuDao(NavigationType navigationType, String stringResId, String navigationCallbackTag) {
        this.navigationType = navigationType;
        this.stringResId = stringResId;
        this.navigationCallbackTag = navigationCallbackTag;
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    /** The title shown in the menu. */
    public String getStringResId() {
        return stringResId;
    }

    public String getNavigationCallbackTag() {
        return navigationCallbackTag;
    }

    public boolean isIslabel() {
        return islabel;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public String toString() {
        return stringResId;
    }
}
