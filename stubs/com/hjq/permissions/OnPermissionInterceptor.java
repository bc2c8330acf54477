package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/** Stand-in for XXPermissions' interceptor: sees each outcome before the callback; the defaults just pass it on. */
public interface OnPermissionInterceptor {
    default void grantedPermissionRequest(Activity activity, List<String> granted, boolean all, OnPermissionCallback callback) {
        callback.onGranted(granted, all);
    }

    default void deniedPermissionRequest(Activity activity, List<String> denied, boolean never, OnPermissionCallback callback) {
        callback.onDenied(denied, never);
    }
}
