/*
 * Holds a post's likes and views counts, which only grow one at a time, and parcels them so they
 * can travel inside intents.
 */
package com.obbevan.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post's likes and views counters.
 */
public class Stats implements Parcelable {

    private int mLikes;
    private int mViews;

    public Stats(int likes, int views) {
        mLikes = likes;
        mViews = views;
    }

    /**
     * Reads the two ints in the order writeToParcel writes them, likes then views; changing one
     * order without the other swaps the counts.
     */
    protected Stats(Parcel in) {
        mLikes = in.readInt();
        mViews = in.readInt();
    }

    public int getLikes() {
        return mLikes;
    }

    public int getViews() {
        return mViews;
    }

    public void incrLike() {
        mLikes++;
    }

    public void incrView() {
        mViews++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLikes);
        dest.writeInt(mViews);
    }

    public static final Creator<Stats> CREATOR = new Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };
}
