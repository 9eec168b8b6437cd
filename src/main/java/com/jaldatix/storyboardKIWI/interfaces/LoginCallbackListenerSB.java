/*
 * Serializable callback that is notified when a login has completed.
 */
package com.jaldatix.storyboardKIWI.interfaces;

import java.io.Serializable;

public interface LoginCallbackListenerSB extends Serializable {
    public void onLoggedInComplete();
}
