// Stand-in for the Twitter kit, which is not served: in-memory media upload; each upload\n// gets a new id.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.models.Media;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.mock.Calls;

public class MediaService {
    static final AtomicLong ids = new AtomicLong(1000);

    /**
     * Nothing is sent here; the arguments are ignored.
     */
    public Call<Media> upload(RequestBody media, RequestBody mediaData, RequestBody additionalOwners) {
        return Calls.response(new Media(ids.incrementAndGet()));
    }
}
