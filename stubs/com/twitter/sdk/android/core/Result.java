// Stand-in for the Twitter kit, which is not served: a successful outcome.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
