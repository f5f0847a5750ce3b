/*
 * Represents one post: its text fields, optional like and view counts in Stats, and a matching
 * PostRO record whose presence in Realm marks the user's like. A post can be rebuilt from a
 * Parcel, built from a stored PostRO (then without stats), or built from raw values with counts.
 * like toggles the stored record inside one Realm transaction and, when adding the like, also
 * reports it through LikeNetDAO. view reports a view through ViewNetDAO. isLiked finds the stored
 * record and deletes extra copies, and getUserLikes turns every stored PostRO back into a Post.
 */
package com.obbevan.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.obbevan.Data.net.dao.LikeNetDAO;
import com.obbevan.Data.net.dao.ViewNetDAO;
import com.obbevan.Listeners.OnPostRequestListener;
import com.obbevan.Model.realmobject.PostRO;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Parcelable {

    private String TAG = "POST";
    private String mId;
    private String mTitle;
    private String mDescription;
    private String mContent;
    private String mType;
    private String mPubdate;
    private String mPubtime;
    /**
     * Null for posts built from a PostRO; the incr methods check for this, but getLikes and
     * getViews read it directly.
     */
    private Stats stats;
    /**
     * The record that like copies into Realm; the Parcel constructor rebuilds it instead of
     * reading it.
     */
    private PostRO post;

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, title, description,
     * content, type, pubdate, pubtime, stats); changing one order without the other mixes fields
     * up.
     */
    protected Post(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mContent = in.readString();
        mType = in.readString();
        mPubdate = in.readString();
        mPubtime = in.readString();
        stats = in.readParcelable(Stats.class.getClassLoader());
        // Uses the same PostRO argument order as the raw-value constructor.
        post = new PostRO(mId,mTitle,mType,mContent,mDescription,mPubdate,mPubtime);
    }

    public Post(PostRO postRO) {

        mId = postRO.getId();
        mTitle = postRO.getTitle();
        mDescription = postRO.getDescription();
        mContent = postRO.getContent();
        mType = postRO.getType();
        mPubdate = postRO.getPubdate();
        mPubtime = postRO.getPubtime();
        post = postRO;
        stats = null;
    }

    /**
     * The parameter order differs from the field order: type comes before content, and description
     * comes after pubtime.
     */
    public Post(String id, String title, String type, String content, String pubdate, String pubtime, String description, int likes, int views) {
        mId = id;
        mTitle = title;
        mDescription = description;
        mContent = content;
        mType = type;
        mPubdate = pubdate;
        mPubtime = pubtime;
        stats = new Stats(likes, views);
        post = new PostRO(id,title,type,content,description,pubdate,pubtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mContent);
        dest.writeString(mType);
        dest.writeString(mPubdate);
        dest.writeString(mPubtime);
        // A null stats is written as a null parcelable, and the Parcel constructor reads it back
        // as null.
        dest.writeParcelable(stats, flags);
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }

    public Stats getStats() {
        return stats;
    }

    /**
     * Callers must only use this when getStats is non-null, such as posts built with counts.
     */
    public int getLikes() {
        return stats.getLikes();
    }

    public int getViews() {
        return stats.getViews();
    }

    public void incrLike() {
        if (stats != null) stats.incrLike();
    }

    public void incrView() {
        if (stats != null) stats.incrView();
    }

    /**
     * Holds only four fields, with type under the "media" key; if a put fails, the error is logged
     * and the partly filled object is returned.
     */
    public JSONObject toJSONObject() {

        final JSONObject item = new JSONObject();
        try {
            item.put("title",getTitle());
            item.put("id",getId());
            item.put("media",getType());
            item.put("content",getContent());

        } catch (JSONException e) {
            Log.e(TAG,"Error parsing Post to JSON");
        }

        return item;
    }

    /**
     * Toggles the like: with no stored record it saves one and posts the like to the server; with
     * a record it only deletes it locally. isLiked runs its own transactions first, because Realm
     * does not allow this transaction to be open at the same time.
     */
    public void like(final Context context, final Realm realm) {

        PostRO postRO = isLiked(realm);
        realm.beginTransaction();
        if (postRO == null) {
            realm.copyToRealm(post);
            LikeNetDAO netDAO = new LikeNetDAO(context);
            netDAO.postLike(this, new OnPostRequestListener() {
                @Override
                public void onResponseOk(String response) {
                    Log.d(TAG,"VIEW " + response);
                }

                @Override
                public void onResponseKo(String error) {
                    Log.d(TAG,"VIEW " + error);
                }
            });


        } else {
            postRO.removeFromRealm();
        }
        realm.commitTransaction();
    }

    public PostRO isLiked(final Realm realm) {

        RealmQuery<PostRO> query = realm.where(PostRO.class).equalTo("id",mId);
        RealmResults<PostRO> result = query.findAll();

        // validating likes
        for (int i=result.size()-1;i>0;i--) {
            PostRO p = result.get(i);
            realm.beginTransaction();
            p.removeFromRealm();
            realm.commitTransaction();
        }
        // Null means the post is not liked.
        return (result.size() > 0) ? result.get(0) : null;
    }

    /**
     * Only sends the view to the server; local counts change only through incrView.
     */
    public void view(final Context context) {

        ViewNetDAO netDAO = new ViewNetDAO(context);
        netDAO.postView(this, new OnPostRequestListener() {
            @Override
            public void onResponseOk(String response) {
                Log.d(TAG,"VIEW " + response);
            }

            @Override
            public void onResponseKo(String error) {
                Log.d(TAG,"VIEW " + error);
            }
        });
    }

    /**
     * Takes every stored PostRO regardless of id; the posts built from them have null stats.
     */
    public static List<Post> getUserLikes(final Realm realm) {

        RealmQuery<PostRO> query = realm.where(PostRO.class);
        RealmResults<PostRO> result = query.findAll();

        List<Post> userLikes = new ArrayList<>();

        for (PostRO p: result) {
            Post item = new Post(p);
            userLikes.add(item);
        }

        return userLikes;
    }
}
