// Stand-in for the Twitter kit, which is not served: receives the outcome of a kit call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
