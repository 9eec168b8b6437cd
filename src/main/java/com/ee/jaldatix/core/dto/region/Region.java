package com.ee.jaldatix.core.dto.region;

/**
 * A region the app can run for: its name, the store key it uses, its bottom menu and whether it
 * is the chosen one.
 */
public class Region {
    private final String regionName;
    private final String regionStoreKey;
    private final String regionMenu;
    private final boolean selected;

    public Region(String regionName, String regionStoreKey, String regionMenu, boolean selected) {
        this.regionName = regionName;
        this.regionStoreKey = regionStoreKey;
        this.regionMenu = regionMenu;
        this.selected = selected;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionStoreKey() {
        return regionStoreKey;
    }

    public String getRegionMenu() {
        return regionMenu;
    }

    public boolean isSelected() {
        return selected;
    }
}
