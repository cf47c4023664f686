// Stand-in for the Twitter kit, which is not served: a signed-in user's client of a small in-memory Twitter API.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public MediaService getMediaService() {
        return new MediaService();
    }

    public StatusesService getStatusesService() {
        return new StatusesService(session);
    }
}
