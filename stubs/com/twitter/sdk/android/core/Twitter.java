// Stand-in for the Twitter kit, which is not served: initializes the kit.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.instance = new TwitterCore(config.authConfig);
    }
}
