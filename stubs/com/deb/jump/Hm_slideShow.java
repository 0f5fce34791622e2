package com.deb.jump;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the com.deb.jump banner slide show view: a plain TextView that BannerView fills
 * with a banner text.
 */
public class Hm_slideShow extends TextView {
    public Hm_slideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
