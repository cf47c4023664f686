// Stand-in for the Twitter kit, which is not served: a failed outcome.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
