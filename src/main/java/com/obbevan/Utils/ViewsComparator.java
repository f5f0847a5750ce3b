/*
 * Sorts posts by view count, in descending order, so the most-viewed come first.
 */
package com.obbevan.Utils;

import com.obbevan.Model.Post;

import java.util.Comparator;

public class ViewsComparator implements Comparator<Post> {

    @Override
    public int compare(Post post1, Post post2) {
        return post2.getViews() - post1.getViews();
    }

}
