package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's AdRequest: no ad service is rebuilt here. It only carries the
 * test devices the app names.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
