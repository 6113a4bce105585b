// Stand-in for the sign-in client of the game services (a sign-in service is not rebuilt): one
// local player, named by setAccountName or a fixed local name, signed in by connect().
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final String accountName;
    private boolean connected;

    private GoogleApiClient(String accountName) {
        this.accountName = accountName;
    }

    public static class Builder {
        private String accountName = "Player";

        public Builder(Context context) {
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(accountName);
        }
    }

    /**
     * Signs in at once; the real client connects asynchronously through callbacks.
     */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getAccountName() {
        return accountName;
    }
}
