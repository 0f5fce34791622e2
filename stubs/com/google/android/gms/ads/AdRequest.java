package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdRequest: new Builder().a() is build(). It carries nothing.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
