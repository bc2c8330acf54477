package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for Facebook Audience Network's NativeBannerAdView: renders an empty view of the type's height. */
public class NativeBannerAdView {
    private NativeBannerAdView() {
    }

    public enum Type {
        HEIGHT_100(100);

        final int height;

        Type(int height) {
            this.height = height;
        }
    }

    /**
     * Ignores the ad and returns an empty frame; Audience Network draws the ad into the view.
     */
    public static View render(Context context, NativeBannerAd ad, Type type) {
        FrameLayout view = new FrameLayout(context);
        int px = Math.round(type.height * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
        return view;
    }
}
