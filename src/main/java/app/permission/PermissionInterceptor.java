package app.permission;

import android.app.Activity;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionInterceptor;

import java.util.List;

/** Lets each permission request go on and tells the user when a permission is refused. */
public class PermissionInterceptor implements OnPermissionInterceptor {

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> denied, boolean never, OnPermissionCallback callback) {
        Toast.makeText(activity, never ? "Permission denied: allow it in the app settings" : "Permission denied",
                Toast.LENGTH_SHORT).show();
        OnPermissionInterceptor.super.deniedPermissionRequest(activity, denied, never, callback);
    }
}
