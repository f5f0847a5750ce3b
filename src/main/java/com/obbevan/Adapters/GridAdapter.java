/*
 * Backs a RecyclerView grid of posts with square thumbnail cells, where the stat labels drawn over
 * each cell depend on a Layout mode fixed at construction. onCreateViewHolder sizes each cell from
 * the screen width and wires a click chain that runs from the cell through ViewHolder and
 * ViewHolderListener to the OnClickItemListener, passing the bound position. onBindViewHolder
 * fills the overlay for the mode and requests the thumbnail through the shared Volley ImageLoader.
 * onDataChanged replaces the whole item list and redraws every cell.
 */
package com.obbevan.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obbevan.Data.net.Net;
import com.obbevan.Listeners.OnClickItemListener;
import com.obbevan.Model.Post;
import com.obbevan.R;
import com.obbevan.Utils.Utilities;

import java.util.List;

public class GridAdapter
    extends RecyclerView.Adapter<GridAdapter.ViewHolder>
{
    String TAG = "GRID_ADAPTER";
    private Context mContext;
    private Layout mLayout;
    private OnClickItemListener mListener;
    /**
     * This is null when the three-argument constructor is used, until onDataChanged supplies a
     * list; getItemCount treats null as an empty grid.
     */
    private List<Post> mItems;

    public GridAdapter(Context context, Layout layout, OnClickItemListener listener)
    {
        mContext = context;
        mLayout = layout;
        mListener = listener;
    }

    public GridAdapter(Context context, Layout layout, List<Post> items, OnClickItemListener listener)
    {
        mContext = context;
        mLayout = layout;
        mItems = items;
        mListener = listener;
    }

    /**
     * Swaps in the new list reference and refreshes all cells at once; no per-item change events
     * are sent, so the grid rebinds everything.
     */
    public void onDataChanged(List<Post> items)
    {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.post, viewGroup, false);

        // Cells are square and sized from the full display width, not the parent's width. With a
        // 1080-pixel-wide screen and grid_num_columns of 3, each cell is 360 by 360 pixels.
        DisplayMetrics dm  = mContext.getResources().getDisplayMetrics();
        int numColumns = mContext.getResources().getInteger(R.integer.grid_num_columns);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(dm.widthPixels/numColumns, dm.widthPixels/numColumns);
        v.setLayoutParams(lp);

        // The click callback reads the position that onBindViewHolder stored as the item view's
        // tag, so a click reports the position from that cell's last bind.
        ViewHolder viewHolder = new ViewHolder(v, mLayout, new ViewHolderListener()
        {
            @Override
            public void onClickViewHolder(View v)
            {
                mListener.onClickItemListener((Integer) v.getTag());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridAdapter.ViewHolder viewHolder, int position)
    {
        Post item = mItems.get(position);
        // Recycled holders get a fresh tag on each bind, so the position reported on click follows
        // the post now shown.
        viewHolder.itemView.setTag(position);

        Context context = viewHolder.imageThumb.getContext();
        ImageLoader imageLoader = Net.getInstance(context).getImageLoader();
        // The font is loaded from the asset file on every bind and applied to the loading label
        // and the glyph labels.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/feedsfont.ttf");

        viewHolder.imageLoading.setTypeface(font);

        try
        {
            // Each branch sets the visibility of all four overlay views, because a recycled holder
            // may still carry the state of an earlier bind. The mode comes from the holder, which
            // copied it from the adapter when it was created. DEFAULT hides everything, LIKES and
            // VIEWS show one glyph with its formatted count, and RECENT shows both.
            switch (viewHolder.mLayout)
            {
                case DEFAULT:
                    viewHolder.textTitle1.setVisibility(View.INVISIBLE);
                    viewHolder.textTitle2.setVisibility(View.INVISIBLE);
                    viewHolder.imageTitle1.setVisibility(View.INVISIBLE);
                    viewHolder.imageTitle2.setVisibility(View.INVISIBLE);
                    break;

                case LIKES:
                    viewHolder.textTitle1.setVisibility(View.VISIBLE);
                    viewHolder.textTitle2.setVisibility(View.INVISIBLE);
                    viewHolder.imageTitle1.setVisibility(View.VISIBLE);
                    viewHolder.imageTitle2.setVisibility(View.INVISIBLE);

                    viewHolder.imageTitle1.setTypeface(font);
                    // The glyph is a code point in the asset font, so it only renders as intended
                    // after the typeface above is set.
                    viewHolder.imageTitle1.setText("\ue800");
                    viewHolder.textTitle1.setText(Utilities.formatStat(item.getLikes()));
                    break;

                case VIEWS:
                    viewHolder.textTitle1.setVisibility(View.VISIBLE);
                    viewHolder.textTitle2.setVisibility(View.INVISIBLE);
                    viewHolder.imageTitle1.setVisibility(View.VISIBLE);
                    viewHolder.imageTitle2.setVisibility(View.INVISIBLE);

                    viewHolder.imageTitle1.setTypeface(font);
                    viewHolder.imageTitle1.setText("\ue805");
                    viewHolder.textTitle1.setText(Utilities.formatStat(item.getViews()));
                    break;

                case RECENT:
                    viewHolder.textTitle1.setVisibility(View.VISIBLE);
                    viewHolder.textTitle2.setVisibility(View.VISIBLE);
                    viewHolder.imageTitle1.setVisibility(View.VISIBLE);
                    viewHolder.imageTitle2.setVisibility(View.VISIBLE);

                    viewHolder.imageTitle1.setTypeface(font);
                    viewHolder.imageTitle1.setText("\ue800");
                    viewHolder.imageTitle2.setTypeface(font);
                    viewHolder.imageTitle2.setText("\ue805");
                    viewHolder.textTitle1.setText(Utilities.formatStat(item.getLikes()));
                    viewHolder.textTitle2.setText(Utilities.formatStat(item.getViews()));
                    break;
            }
        }
        catch (Exception e)
        {
            // Any exception while filling the overlay becomes a local broadcast with this action
            // name, for a receiver elsewhere in the app; the thumbnail below is still requested.
            Intent intent = new Intent("RestartGridListener");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        // The post's content is used as the image URL and loaded through the shared ImageLoader.
        viewHolder.imageThumb.setImageUrl(item.getContent(), imageLoader);
    }

    @Override
    public int getItemCount()
    {
        return mItems != null ? mItems.size() : 0;
    }

    public enum Layout
    {
        DEFAULT, RECENT, LIKES, VIEWS
    }

    public interface ViewHolderListener
    {
        public void onClickViewHolder(View v);
    }

    /**
     * Keeps the cell's child views after one lookup, so binding does not search the view hierarchy
     * again; onCreateViewHolder gives each holder its Layout and listener.
     */
    class ViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener
    {
        public NetworkImageView imageThumb;
        public TextView textTitle1;
        public TextView textTitle2;
        public TextView imageTitle1;
        public TextView imageTitle2;
        public TextView imageLoading;

        public Layout mLayout;
        public ViewHolderListener mListener;

        public ViewHolder(View itemView, Layout layout, ViewHolderListener listener)
        {
            super(itemView);
            mListener = listener;
            // The whole cell is the click target, and onClick passes the clicked view itself,
            // whose tag carries the position.
            itemView.setOnClickListener(this);
            mLayout = layout;

            imageThumb   = (NetworkImageView) itemView.findViewById(R.id.imageThumb);
            textTitle1   = (TextView) itemView.findViewById(R.id.textTitle1);
            textTitle2   = (TextView) itemView.findViewById(R.id.textTitle2);
            imageTitle1  = (TextView) itemView.findViewById(R.id.imageTitle1);
            imageTitle2  = (TextView) itemView.findViewById(R.id.imageTitle2);
            imageLoading = (TextView) itemView.findViewById(R.id.loading);
        }

        @Override
        public void onClick(View v)
        {
            mListener.onClickViewHolder(v);
        }
    }
}
