/*
 * Writes a session's token, secret, user id and screen name as one JSON object string, and reads
 * that string back into a new TwitterSession, so serialize and deserialize must agree on the four
 * keys. A null session gives "", and "" or null reads back as null, so the no-session case
 * survives a round trip. A JSON error is printed and reported the same way.
 */
package com.twitter.sdk.android.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a session into the string that Unity keeps, and back; no session is the empty string.
 */
public class TwitterSessionHelper
{
    // constant
    private static final String KEY_TOKEN       = "token";
    private static final String KEY_SECRET      = "secret";
    private static final String KEY_USER_ID     = "user_id";
    private static final String KEY_SCREEN_NAME = "screen_name";

    public static String serialize(TwitterSession session)
    {
        if (session == null)
        {
            return "";
        }
        try
        {
            JSONObject json = new JSONObject();
            json.put(KEY_TOKEN,         session.getAuthToken().token);
            json.put(KEY_SECRET,        session.getAuthToken().secret);
            json.put(KEY_USER_ID,       session.getUserId());
            json.put(KEY_SCREEN_NAME,   session.getUserName());
            return json.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static TwitterSession deserialize(String serialized)
    {
        if (serialized == null || serialized.isEmpty())
        {
            return null;
        }
        try
        {
            JSONObject json = new JSONObject(serialized);
            TwitterAuthToken token = new TwitterAuthToken(json.getString(KEY_TOKEN), json.getString(KEY_SECRET));
            // optString with a null fallback lets a string without a screen name parse, since put
            // with a null value leaves the key out. A missing token, secret or user id throws,
            // which yields null.
            return new TwitterSession(token, json.getLong(KEY_USER_ID), json.optString(KEY_SCREEN_NAME, null));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
