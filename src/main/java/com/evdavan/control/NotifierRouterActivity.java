/*
 * Records an analytics event when the service notification is tapped, then closes at once without
 * showing anything.
 */
package com.evdavan.control;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.FirebaseUtil;

public class NotifierRouterActivity extends Activity {
    @Override
    protected void onCreate ( Bundle b ) {
        super.onCreate ( b );
        FirebaseUtil.logEvent ( getApplicationContext (), "SMNotification_click" );
        finish ();
    }
}
