package com.bumptech.glide;

import android.content.Context;

/** Stand-in for Glide: entry point of the small image loader in this package. */
public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
