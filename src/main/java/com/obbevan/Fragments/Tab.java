/*
 * Shows a list of posts as a RecyclerView grid. The list, a GridAdapter layout choice and a click
 * listener come in through fragment arguments and are read back in onCreate. onCreateView builds
 * the grid, with the column count taken from resources, and gives the adapter this fragment as its
 * item listener. Each item click is forwarded to the parcelable listener together with this tab's
 * index, so the owner knows which tab was tapped. onDataChanged hands new posts straight to the
 * adapter, so it needs onCreateView to have run.
 */
package com.obbevan.Fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbevan.Adapters.GridAdapter;
import com.obbevan.Listeners.OnClickItemListener;
import com.obbevan.Listeners.OnClickItemTabListener;
import com.obbevan.Model.Post;
import com.obbevan.R;

import java.util.ArrayList;
import java.util.List;

public class Tab extends Fragment implements OnClickItemListener {

    String TAG = "TAB";
    private GridAdapter mAdapter;
    private List<Post> mItems;
    private GridAdapter.Layout mLayout;
    /**
     * Set by the owner and sent with every click, so one listener can serve several tabs.
     */
    private int index;
    private OnClickItemTabListener mListener;

    /**
     * The listener can go into the bundle because OnClickItemTabListener extends Parcelable; posts
     * must be an ArrayList at runtime or the cast throws ClassCastException.
     */
    public static final Tab newInstance(List<Post> posts, GridAdapter.Layout layout, OnClickItemTabListener listener) {

        Tab fragment = new Tab();

        Bundle bundle = new Bundle(3);
        bundle.putParcelableArrayList("LIST", (ArrayList<? extends Parcelable>) posts);
        bundle.putSerializable("LAYOUT", layout);
        bundle.putParcelable("LISTENER", listener);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when no list was stored; onCreateView then uses the adapter constructor that
        // takes no items.
        mItems = getArguments().getParcelableArrayList("LIST");
        mLayout = (GridAdapter.Layout) getArguments().getSerializable("LAYOUT");
        mListener = getArguments().getParcelable("LISTENER");
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.tab, container, false);

        final RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // item changes skip a full relayout.
        recyclerView.setHasFixedSize(true);
        // Read from resources so the column count can differ by device configuration.
        final int numColumns = getActivity().getResources().getInteger(R.integer.grid_num_columns);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), numColumns);
        recyclerView.setLayoutManager(layoutManager);

        if (mItems != null) {
            mAdapter = new GridAdapter(getActivity(), mLayout, mItems, this);
        } else {
            mAdapter = new GridAdapter(getActivity(), mLayout, this);
        }
        recyclerView.setAdapter(mAdapter);

        return v;
    }

    public void onDataChanged(List<Post> posts) {
        mAdapter.onDataChanged(posts);
    }

    @Override
    public void onClickItemListener(int position) {
        // For example, tapping item 4 in the tab with index 1 calls onClickItemTabListener(1, 4).
        mListener.onClickItemTabListener(index,position);
    }
}
