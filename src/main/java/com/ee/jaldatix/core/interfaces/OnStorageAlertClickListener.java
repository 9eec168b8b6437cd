package com.ee.jaldatix.core.interfaces;

/**
 * Told whether the user agreed to store downloads on the SD card.
 */
public interface OnStorageAlertClickListener {
    void onStorageAlertClicked(boolean useSDCard);
}
