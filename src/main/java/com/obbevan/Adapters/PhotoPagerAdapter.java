package com.obbevan.Adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obbevan.Fragments.Photo;
import com.obbevan.Model.Post;

import java.util.List;

/**
 * One Photo page per post, built from the list given at construction or the last onDataChanged.
 */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
    String TAG = "PHOTO_PAGER_ADAPTER";
    private Context mContext;
    private List<Post> mPosts;
    private int mPosition;

    public PhotoPagerAdapter(FragmentManager fm, Context context, List<Post> posts)
    {
        super(fm);
        mContext = context;
        mPosts = posts;
    }

    @Override
    public Fragment getItem(int position)
    {
        Photo photo = Photo.newInstance(mPosts.get(position));
        photo.setIndex(position);
        return photo;
    }

    @Override
    public int getCount()
    {
        return mPosts.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        if (object instanceof Photo)
        {
            Photo photo = (Photo) object;
            // Every live page is handed the post at its own index. The result from super still
            // decides whether the page is kept.
            photo.onDataChanged(mPosts.get(photo.getIndex()));
        }
        return super.getItemPosition(object);
    }

    /**
     * The position is the page that changed; getItemPosition refills each existing page from its
     * own index.
     */
    public void onDataChanged(List<Post> posts, int position)
    {
        mPosts = posts;
        mPosition = position;
        notifyDataSetChanged();
    }
}
