package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for Facebook Audience Network's banner AdView: an empty view; no ad ever fills it. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** Never fills; the callers set no ad listener, so there is nobody to tell. */
    public void loadAd() {
    }

    /** Nothing loaded, so nothing to free. */
    public void destroy() {
    }
}
