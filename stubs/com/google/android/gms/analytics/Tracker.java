package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics service's Tracker: hits are accepted and dropped.
 */
public class Tracker {
    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
