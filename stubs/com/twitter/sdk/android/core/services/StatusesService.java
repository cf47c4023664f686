// Stand-in for the Twitter kit, which is not served: in-memory status update; each becomes a new\n// tweet, logged under the tag "Twitter", and an empty or repeated status is refused as the real API does.
package com.twitter.sdk.android.core.services;

import android.util.Log;

import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.mock.Calls;

public class StatusesService {
    private static final Set<String> posted = new HashSet<>();

    private final TwitterSession session;

    public StatusesService(TwitterSession session) {
        this.session = session;
    }

    public Call<Tweet> update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                              Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser, String mediaIds) {
        if (status == null || status.isEmpty()) {
            return refuse(170, "Missing required parameter: status.");
        }
        synchronized (posted) {
            // A status stays remembered per user id while the process lives, unlike the real API,
            // which checks only recent tweets.
            if (!posted.add(session.getUserId() + "\n" + status)) {
                return refuse(187, "Status is a duplicate.");
            }
        }
        Tweet tweet = new Tweet(MediaService.ids.incrementAndGet(), status);
        Log.i("Twitter", "tweet " + tweet.id + " by @" + session.getUserName() + ": " + status + " [media " + mediaIds + "]");
        return Calls.response(tweet);
    }

    private static Call<Tweet> refuse(int code, String message) {
        String body = "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
        return Calls.response(Response.<Tweet>error(403, ResponseBody.create(MediaType.parse("application/json"), body)));
    }
}
