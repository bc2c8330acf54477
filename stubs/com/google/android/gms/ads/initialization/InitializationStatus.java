package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' InitializationStatus: no adapters, so nothing to report. */
public interface InitializationStatus {
}
