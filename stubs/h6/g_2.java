package h6;

import java.util.List;

/** Stand-in for XXPermissions' OnPermissionCallback (obfuscated h6.g_2). */
public interface g_2 {
    /** onGranted: the permissions now granted; all is true when every asked permission is. */
    void b(List<String> permissions, boolean all);

    /** onDenied: the permissions refused; never is true when the system won't ask again. */
    default void a(List<String> permissions, boolean never) {
    }
}
