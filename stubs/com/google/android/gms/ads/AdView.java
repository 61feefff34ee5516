// Stand-in for the Google Mobile Ads banner view, which is not served here: a view that layouts
// can hold and that never loads or shows an ad, so it stays empty and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service is reached; the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
