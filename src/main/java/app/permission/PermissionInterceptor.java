package app.permission;

import android.app.Activity;
import android.widget.Toast;

import h6.OnPermissionInterceptor;
import h6.g_2;

import java.util.List;

/** Lets each permission request go on and tells the user when a permission is refused. */
public class PermissionInterceptor implements OnPermissionInterceptor {

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> denied, boolean never, g_2 callback) {
        Toast.makeText(activity, never ? "Permission denied: allow it in the app settings" : "Permission denied",
                Toast.LENGTH_SHORT).show();
        OnPermissionInterceptor.super.deniedPermissionRequest(activity, denied, never, callback);
    }
}
