package com.melsavo.szalonekolo;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The one sign-in client of the app. It is made by the first getInstance call with a context;
 * getInstance(null) returns the one already made, or null before.
 */
public class MyGoogleApiClient {
    private static MyGoogleApiClient instance;
    private GoogleApiClient mGoogleApiClient;

    private MyGoogleApiClient(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context).build();
    }

    public static MyGoogleApiClient getInstance(Context context) {
        // The client is built from the first non-null context passed. Later contexts are ignored.
        if (instance == null && context != null) instance = new MyGoogleApiClient(context);
        return instance;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
