package com.ee.jaldatix.core.interfaces;

/**
 * Told the index in R.array.app_language of the language picked in the language dialog.
 */
public interface OnLanguageSelectionListner {
    void OnLanguageSelectionListner(int position);
}
