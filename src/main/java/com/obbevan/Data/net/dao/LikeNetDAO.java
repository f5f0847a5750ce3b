/*
 * Records a like for one post with a POST without a body to the base URL plus /post/{id}/like,
 * reporting a fixed success text or Volley's error message to an OnPostRequestListener. The base
 * URL comes from the shared Config and Net queues the request; the reply body is never read.
 */
package com.obbevan.Data.net.dao;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obbevan.Config.Config;
import com.obbevan.Data.net.Net;
import com.obbevan.Listeners.OnPostRequestListener;
import com.obbevan.Model.Post;
import com.obbevan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LikeNetDAO {

    String TAG = "LIKE_NET_DAO";

    Context mContext;

    public LikeNetDAO(Context context){
        mContext = context;
    }

    public void postLike(Post post, final OnPostRequestListener listener){

        Config config = Config.getInstance(mContext);
        String url = (!config.getWrapper().equalsIgnoreCase("null"))?config.getWrapper():config.getHost();
        // Example: a post whose getId is 42 and a host value H give H/post/42/like; the wrapper
        // replaces the host unless its text is "null".
        url += "/post/" + post.getId() + "/like";

        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onResponseOk("like posted!");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onResponseKo(error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> headers = new HashMap<String, String>();
                // The App-Number header is read from a string resource, not from the config map
                // that ConfigMapper builds.
                headers.put("App-Number", mContext.getResources().getString(R.string.APP_NUMBER));
                return headers;
            }
        };
        // No retry: a resent POST would be counted again by the server.
        jsObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsObjectRequest.setTag(TAG);

        Net.getInstance(mContext).addToRequestQueue(jsObjectRequest);
    }
}
