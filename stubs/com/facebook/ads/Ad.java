package com.facebook.ads;

/** Stand-in for Facebook Audience Network's Ad: the ad handed to the listener callbacks. */
public interface Ad {
}
