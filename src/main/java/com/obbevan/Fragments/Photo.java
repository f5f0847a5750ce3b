/*
 * Shows one post's image and its like and view counts. The post is read from the fragment
 * arguments in onCreate, and the view is filled once onViewCreated stores it. loadView starts the
 * image load through the shared Volley image loader and then fills the stats bar. onDataChanged
 * swaps in a new post and refreshes only the stats, so it needs onViewCreated to have run first.
 * After a layout pass, once the image has a drawable, a local broadcast reports that the photo
 * loaded; if setting up the load throws, a different local broadcast asks for a restart.
 */
package com.obbevan.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obbevan.Data.net.Net;
import com.obbevan.Model.Post;
import com.obbevan.R;

public class Photo extends Fragment {

    private static final String TAG = "PHOTO";
    /**
     * Restored from the arguments in onCreate and replaced by onDataChanged; loadStats skips all
     * work while it is null.
     */
    private Post mPost;
    /**
     * Position given by the owner through setIndex; this class only stores it and returns it.
     */
    private int index;
    private View mView;
    /**
     * Makes the loaded broadcast fire at most once per fragment, although layout changes can
     * repeat many times.
     */
    private boolean isLoaded = false;

    /**
     * Stores the post under "POST", the same key onCreate reads back, so the post survives when
     * the system recreates the fragment.
     */
    public static final Photo newInstance(Post post) {

        Photo fragment = new Photo();

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("POST", post);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPost = getArguments().getParcelable("POST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false because the fragment manager attaches the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so that loadImage, loadStats and later onDataChanged calls can look up child views.
        mView = view;
        loadView();
    }

    public void onDataChanged(Post post) {
        mPost = post;
        // The image stays as it was; only the counts are redrawn for the new post.
        loadStats();
    }

    private void loadView() {
        loadImage();
        loadStats();
    }

    private void loadImage() {

        final NetworkImageView image = (NetworkImageView) mView.findViewById(R.id.image);
        final Context context = image.getContext();
        try {
            // If getting the loader or starting the request throws, the catch below sends the
            // restart broadcast instead.
            final ImageLoader imageLoader = Net.getInstance(context).getImageLoader();
            image.setImageUrl(mPost.getContent(), imageLoader);

            // The image arrives asynchronously, so each layout change checks whether a drawable is
            // now present.
            image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (image.getDrawable() != null && ! isLoaded) {
                        isLoaded = true;
                        Intent i = new Intent("PhotoLoadedListener");
                        i.putExtra("STATUS", true);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    }
                }
            });
        } catch (Exception e) {
            // The restart broadcast carries no extras, unlike the loaded broadcast with its STATUS
            // flag.
            Intent i = new Intent("RestartDetailListener");
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        }
    }

    private void loadStats() {

        if (mPost != null) {
            // A post built from a stored record has no stats, so the whole bar is hidden rather
            // than showing counts.
            if (mPost.getStats() == null) {
                LinearLayout statsbar = (LinearLayout) mView.findViewById(R.id.statsbar);
                statsbar.setVisibility(View.GONE);
            } else {
                // The font is created from assets on every call, including each onDataChanged.
                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/feedsfont.ttf");

                TextView imageLikes = (TextView) mView.findViewById(R.id.imageLikes);
                imageLikes.setTypeface(font);
                TextView imageViews = (TextView) mView.findViewById(R.id.imageViews);
                imageViews.setTypeface(font);

                TextView likes = (TextView) mView.findViewById(R.id.textLikes);
                likes.setText(String.valueOf(mPost.getLikes()));
                TextView views = (TextView) mView.findViewById(R.id.textViews);
                views.setText(String.valueOf(mPost.getViews()));
            }
        }
    }
}
