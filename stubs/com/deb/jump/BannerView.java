package com.deb.jump;

import android.app.Activity;

/**
 * Stand-in for the com.deb.jump banner: it shows a plain banner text in the slide show view it is
 * given.
 */
public class BannerView {
    public static final String TEXT = "Banner";

    public BannerView(Activity activity, Hm_slideShow slideShow) {
        if (slideShow != null) {
            slideShow.setText(TEXT);
        }
    }
}
