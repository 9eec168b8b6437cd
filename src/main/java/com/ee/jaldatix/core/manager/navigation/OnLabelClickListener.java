package com.ee.jaldatix.core.manager.navigation;

/**
 * Called when a label heading of the expandable side menu is tapped.
 */
public interface OnLabelClickListener {
    void onClick(int labelPosition);
}
