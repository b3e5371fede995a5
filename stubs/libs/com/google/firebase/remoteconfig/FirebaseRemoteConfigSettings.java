// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (the remote config
// service is not reachable here; with nothing to fetch, the fetch interval has no effect).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
