/*
 * Wraps a loaded unified native ad together with a selected flag.
 */
package com.evdavan.control.nativead;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdHolder {
    public UnifiedNativeAd nativeAd;
    public boolean selected;

    public NativeAdHolder(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isSameAd(NativeAdHolder ad) {
        if (ad == null) {
            return false;
        }
        // Two holders count as the same ad when their wrapped ads' hash codes match; both holders
        // must carry an ad.
        return (nativeAd.hashCode() == ad.nativeAd.hashCode());
    }
}
