/*
 * Fetch completion callback; Data.fetch passes null on success.
 */
package com.obbevan.Listeners;

public interface OnDataPostsListener {

    void onResponse(String error);

}
