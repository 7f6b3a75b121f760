/* Stand-in for the Material Components AppBarLayout (com.google.android.material): the material AAR's resources need aapt2 (they refer to ids before defining them), which Debian's aapt rejects. Only the members the app uses. */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout, as the real app bar is.
 */
public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
