// Stand-in for the Twitter kit, which is not served: an uploaded image.
package com.twitter.sdk.android.core.models;

public class Media {
    public final long mediaId;

    public Media(long mediaId) {
        this.mediaId = mediaId;
    }
}
