// Stand-in for the analytics SDK (not served by any reachable registry): logEvent writes the event
// and its bundle to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    public static class Param {
        public static final String LEVEL = "level";
        public static final String SCORE = "score";
    }

    public static class Event {
        public static final String LEVEL_START = "level_start";
    }

    /**
     * New per call; the SDK shares one instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
