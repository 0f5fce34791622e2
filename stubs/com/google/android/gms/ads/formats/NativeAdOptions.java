package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' NativeAdOptions: new Builder().a() is build(). It carries
 * nothing.
 */
public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
