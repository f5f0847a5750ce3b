/*
 * Tab click callback; parcelable so it fits in fragment arguments.
 */
package com.obbevan.Listeners;

import android.os.Parcelable;

public interface OnClickItemTabListener extends Parcelable {

    void onClickItemTabListener(int index, int position);

}
