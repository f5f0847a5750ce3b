/*
 * Post list result: posts on success, error text on failure.
 */
package com.obbevan.Listeners;

import com.obbevan.Model.Post;

import java.util.List;

public interface OnDataRequestListener {
    void onResponseOk(List<Post> posts);
    void onResponseKo(String error);
}
