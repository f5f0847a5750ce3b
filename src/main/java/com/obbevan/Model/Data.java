/*
 * Holds the fetched posts and lists derived from them: posts with at least one like sorted by
 * LikesComparator, posts with at least one view sorted by ViewsComparator, and the posts the user
 * liked as stored in Realm. fetch asks DataNetDAO for posts. On success, formatArrays rebuilds
 * every list before the listener receives a null error; on failure, the lists stay as they were
 * and only the error text is passed on. The getters return the current list objects, and a fetch
 * replaces them, so callers must call the getters again to see new data.
 */
package com.obbevan.Model;

import android.content.Context;

import com.obbevan.Data.net.dao.DataNetDAO;
import com.obbevan.Listeners.OnDataPostsListener;
import com.obbevan.Listeners.OnDataRequestListener;
import com.obbevan.Utils.LikesComparator;
import com.obbevan.Utils.ViewsComparator;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Data {

    private String TAG = "DATA";
    /**
     * Selects which derived list addPost appends to.
     */
    public enum Array {LIKES, VIEWS};
    private List<Post> mPosts = new ArrayList<>();
    private List<Post> mLikes = new ArrayList<>();
    private List<Post> mViews = new ArrayList<>();
    private List<Post> mUserLikes = new ArrayList<>();
    private Context mContext;
    private DataNetDAO mDataNetDAO;

    public Data(Context context) {
        mContext = context;
    }

    public List<Post> getPosts() {
        return mPosts;
    }

    public List<Post> getLikes() {
        return mLikes;
    }

    public List<Post> getViews() {
        return mViews;
    }

    public List<Post> getUserLikes() { return mUserLikes; }

    /**
     * Appends without sorting, so the new post goes last whatever its count; any other value is
     * ignored.
     */
    public void addPost(Array to, Post p) {
        if (to == Array.LIKES) {
            mLikes.add(p);
        } else if (to == Array.VIEWS) {
            mViews.add(p);
        }
    }

    public void setUserLikes(List<Post> likes) { mUserLikes = likes; }

    public void fetch(final OnDataPostsListener listener) {
        mDataNetDAO = new DataNetDAO(mContext);
        mDataNetDAO.getData(new OnDataRequestListener() {
            @Override
            public void onResponseOk(List<Post> posts) {
                // save data on model object
                formatArrays(posts);
                listener.onResponse(null);
            }

            @Override
            public void onResponseKo(String error) {
                listener.onResponse(error);
            }
        });
    }

    private void formatArrays(List<Post> posts) {

        // The DAO's list is kept as the main list itself, not copied.
        mPosts = posts;
        List<Post> tempLikes = new ArrayList<>();
        List<Post> tempViews = new ArrayList<>();

        // For example, a post with 3 likes and 0 views goes only into the likes list, and a post
        // with 0 of both goes into neither.
        for (Post post: mPosts) {
            if (post.getLikes() > 0) {
                tempLikes.add(post);
            }
            if (post.getViews() > 0) {
                tempViews.add(post);
            }
        }
        Collections.sort(tempLikes, new LikesComparator());
        Collections.sort(tempViews, new ViewsComparator());

        // Both lists are built aside and then assigned whole, so each getter returns either the
        // old list or the new one, never a half-filled one.
        mLikes = tempLikes;
        mViews = tempViews;
        // Opens a Realm instance from the stored context to read the locally saved likes.
        mUserLikes = fetchUserLikes(Realm.getInstance(mContext));
    }

    public List<Post> fetchUserLikes(Realm realm) {

        return Post.getUserLikes(realm);
    }
}
