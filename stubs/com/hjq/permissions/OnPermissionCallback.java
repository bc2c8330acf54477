package com.hjq.permissions;

import java.util.List;

/** Stand-in for XXPermissions' OnPermissionCallback. */
public interface OnPermissionCallback {
    /** The permissions now granted; all is true when every asked permission is. */
    void onGranted(List<String> permissions, boolean all);

    /** The permissions refused; never is true when the system won't ask again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
