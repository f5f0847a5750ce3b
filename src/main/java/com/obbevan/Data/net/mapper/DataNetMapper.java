/*
 * Builds Post objects from JSON: getItem parses one post from its text, and getList walks an
 * array, feeding each element to getItem as text. Missing string fields become null and missing
 * likes or views become 0.
 */
package com.obbevan.Data.net.mapper;

import android.support.annotation.Nullable;

import com.obbevan.Model.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataNetMapper {



    public Post getItem(@Nullable String itemJsonResponse){

        Post post = null;
        try {
            JSONObject jsonPost = new JSONObject(itemJsonResponse);
            post = new Post(
                    (jsonPost.has("id"))?jsonPost.getString("id"):null,
                    (jsonPost.has("title"))?jsonPost.getString("title"):null,
                    (jsonPost.has("mediatype"))?jsonPost.getString("mediatype"):null,
                    (jsonPost.has("media"))?jsonPost.getString("media"):null,
                    (jsonPost.has("pubdate"))?jsonPost.getString("pubdate"):null,
                    (jsonPost.has("pubtime"))?jsonPost.getString("pubtime"):null,
                    (jsonPost.has("description"))?jsonPost.getString("description"):null,
                    (jsonPost.has("likes"))?jsonPost.getInt("likes"):0,
                    (jsonPost.has("views"))?jsonPost.getInt("views"):0);
        } catch (JSONException e) {
            // A field of the wrong type, such as likes that are not numeric, makes the whole item
            // null instead of throwing.
            post = null;
        }
        return post;
    }

    @Nullable
    public ArrayList<Post> getList(@Nullable JSONArray jsonItems){

        ArrayList<Post> postEntityCollection = new ArrayList<>();
        try {
            for (int i=0;i<jsonItems.length();i++){
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                // Each object is turned back into text because getItem takes a string. Example:
                // three elements where the second has likes "abc" give a list of two posts.
                Post post = getItem(jsonItem.toString());
                if (post!=null){postEntityCollection.add(post);}
            }
        } catch (JSONException e) {
            // An element that is not an object stops the loop and discards the posts already
            // collected.
            postEntityCollection = null;
        }
        return postEntityCollection;
    }

}
