/*
 * Stand-in for the Google Analytics hit builders (see GoogleAnalytics): a hit is a map of
 * parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "screenview");
            return hit;
        }
    }

    public static class TimingBuilder {
        private long mValue;

        public TimingBuilder setValue(long value) {
            mValue = value;
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("type", "timing");
            hit.put("value", String.valueOf(mValue));
            return hit;
        }
    }
}
