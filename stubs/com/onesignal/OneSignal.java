/*
 * Stand-in for OneSignal (com.onesignal), a push service that is not rebuilt here: it keeps the
 * tags and the subscription in memory and logs each change. getTags hands the current tags, or
 * null when there are none.
 */
package com.onesignal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static final String TAG = "OneSignal";
    private static final JSONObject mTags = new JSONObject();
    private static boolean mSubscribed = false;

    public static void getTags(GetTagsHandler handler) {
        JSONObject tags = null;
        if (mTags.length() > 0) {
            try {
                tags = new JSONObject(mTags.toString());
            } catch (JSONException e) {
                Log.e(TAG, "Error copying tags");
            }
        }
        handler.tagsAvailable(tags);
    }

    public static void setSubscription(boolean enable) {
        mSubscribed = enable;
        Log.i(TAG, "subscription " + (mSubscribed ? "on" : "off"));
    }

    public static void sendTag(String key, String value) {
        try {
            mTags.put(key, value);
            Log.i(TAG, "tag sent " + key + "=" + value);
        } catch (JSONException e) {
            Log.e(TAG, "Error sending tag " + key);
        }
    }

    public static void deleteTag(String key) {
        mTags.remove(key);
        Log.i(TAG, "tag deleted " + key);
    }
}
