package com.ee.jaldatix.core.interfaces;

/**
 * Told which alert button was pressed (e.g. "start_download"), with the object the alert was
 * about and a flag that the alert passes on.
 */
public interface OnAlertClickListener {
    void onAlertClicked(String action, Object object, boolean flag);
}
