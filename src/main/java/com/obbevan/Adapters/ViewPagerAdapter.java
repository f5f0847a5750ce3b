/*
 * Builds one Tab fragment per page, choosing each tab's posts and grid Layout by comparing its
 * title with the first three or four entries of the title list. onDataChanged stores new Data and
 * notifies the pager, whose getItemPosition calls push fresh items into every live Tab while the
 * pages stay in place. addTab grows the list up to four titles, and deleteTab removes one only
 * when there are exactly four.
 */
package com.obbevan.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obbevan.Fragments.Tab;
import com.obbevan.Listeners.OnClickItemTabListener;
import com.obbevan.Model.Data;
import com.obbevan.Model.Post;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter
{
    String TAG = "VIEWPAGEADAPTER";
    public int mNumbOfTabs;
    private OnClickItemTabListener mListener;
    private Data mData;
    private List<String> mTitles = new ArrayList<String>();

    public ViewPagerAdapter(FragmentManager fm, List<String> titles, int numbOfTabs, OnClickItemTabListener listener)
    {
        super(fm);
        mListener = listener;
        mTitles = titles;
        mNumbOfTabs = numbOfTabs;
    }

    @Override
    public Fragment getItem(int position)
    {
        CharSequence page = getPageTitle(position);
        Tab tab = Tab.newInstance(getItemsByPage(page), getLayoutByPage(page), mListener);
        tab.setIndex(position);
        return tab;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Positions past the end of the title list give null rather than an exception.
        return position > mTitles.size() - 1 ? null : mTitles.get(position);
    }

    @Override
    public int getCount()
    {
        return mNumbOfTabs;
    }

    @Override
    public int getItemPosition(Object object)
    {
        if (object instanceof Tab)
        {
            Tab tab = (Tab) object;
            CharSequence page = getPageTitle(tab.getIndex());
            // Live tabs are refreshed in place with the items for their title; the result from
            // super still decides whether the page is kept.
            tab.onDataChanged(getItemsByPage(page));
        }
        return super.getItemPosition(object);
    }

    private GridAdapter.Layout getLayoutByPage(CharSequence page)
    {
        GridAdapter.Layout layout = GridAdapter.Layout.DEFAULT;

        // Titles are matched by value, in order: the first title gives RECENT, the second LIKES
        // and the third VIEWS. Anything else, such as a fourth tab, gets DEFAULT.
        if (page.equals(mTitles.get(0)))
            layout = GridAdapter.Layout.RECENT;
        else if (page.equals(mTitles.get(1)))
            layout = GridAdapter.Layout.LIKES;
        else if (page.equals(mTitles.get(2)))
            layout = GridAdapter.Layout.VIEWS;

        return layout;
    }

    private List<Post> getItemsByPage(CharSequence page)
    {
        // This stays an empty list until onDataChanged supplies Data, so tabs built before that
        // show nothing.
        List<Post> items = new ArrayList<>();

        if (mData != null)
        {
            if (page.equals(mTitles.get(0)))
                items = mData.getPosts();
            else if (page.equals(mTitles.get(1)))
                items = mData.getLikes();
            else if (page.equals(mTitles.get(2)))
                items = mData.getViews();

            // This check is separate from the chain above and runs only when a fourth title
            // exists; it maps that tab to the user's likes.
            if (mTitles.size() > 3 && page.equals(mTitles.get(3)))
                items = mData.getUserLikes();
        }
        return items;
    }

    public void onDataChanged(Data data)
    {
        mData = data;
        notifyDataSetChanged();
    }

    public void addTab(String title)
    {
        // The title list is the one passed to the constructor, so this also adds to the caller's
        // list. The pager is not notified here.
        if (mNumbOfTabs < 4)
        {
            mTitles.add(title);
            mNumbOfTabs++;
        }
    }

    public void deleteTab(int position)
    {
        // A tab is removed only when exactly four exist. The pager is not notified here.
        if (mNumbOfTabs == 4)
        {
            mTitles.remove(position);
            mNumbOfTabs--;
        }
    }
}
