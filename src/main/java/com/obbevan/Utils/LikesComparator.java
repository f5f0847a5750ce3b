/*
 * Sorts posts by like count, in descending order, so the most-liked come first.
 */
package com.obbevan.Utils;

import com.obbevan.Model.Post;

import java.util.Comparator;

public class LikesComparator implements Comparator<Post> {

    @Override
    public int compare(Post post1, Post post2) {
        return post2.getLikes() - post1.getLikes();
    }

}
