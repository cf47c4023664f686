// Stand-in for the Twitter kit, which is not served: the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public final String consumerKey;

    /**
     * The secret is dropped here; the real config keeps it.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }
}
