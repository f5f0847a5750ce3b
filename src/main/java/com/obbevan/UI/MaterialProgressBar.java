package com.obbevan.UI;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list screen's progress bar: the material progress bar of the library that the dialogs use.
 */
public class MaterialProgressBar extends me.zhanghai.android.materialprogressbar.MaterialProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
