/*
 * Callback for a tap on a grid item, given its position.
 */
package com.obbevan.Listeners;

public interface OnClickItemListener {

    void onClickItemListener(int position);
}
