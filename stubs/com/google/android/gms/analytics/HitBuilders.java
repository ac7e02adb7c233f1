package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders: a screen view is an empty hit.
 */
public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
