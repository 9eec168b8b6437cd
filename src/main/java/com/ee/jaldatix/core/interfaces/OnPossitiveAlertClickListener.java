package com.ee.jaldatix.core.interfaces;

/**
 * Told which of the two alert buttons was pressed.
 */
public interface OnPossitiveAlertClickListener {
    void onPossitiveButtonClicked();

    void onNegativeButtonClicked();
}
