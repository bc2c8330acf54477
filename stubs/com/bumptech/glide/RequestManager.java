package com.bumptech.glide;

/** Stand-in for Glide's RequestManager: starts a request for a path or URL. */
public final class RequestManager {
    RequestManager() {
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(model);
    }
}
