package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XXPermissions: checks the permissions and, when some are
 * missing, asks through a headless framework Fragment whose result delivers the outcome.
 */
@SuppressWarnings("deprecation")
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor = new OnPermissionInterceptor() { };
    private OnPermissionCallback callback;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(List<String> list) {
        permissions.addAll(list);
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** Answers at once when all are granted, otherwise after the system's answer. */
    public void request(OnPermissionCallback callback) {
        this.callback = callback;
        if (missing().isEmpty()) {
            deliver();
            return;
        }
        // Every missing permission goes to the runtime dialog here, special ones included, whereas
        // XXPermissions sends special permissions such as SYSTEM_ALERT_WINDOW or
        // MANAGE_EXTERNAL_STORAGE to their system settings pages.
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission-request").commitAllowingStateLoss();
    }

    private List<String> missing() {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) out.add(p);
        }
        return out;
    }

    private void deliver() {
        List<String> denied = missing();
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) interceptor.grantedPermissionRequest(activity, granted, denied.isEmpty(), callback);
        if (!denied.isEmpty()) {
            boolean never = !activity.shouldShowRequestPermissionRationale(denied.get(0));
            interceptor.deniedPermissionRequest(activity, denied, never, callback);
        }
    }

    /** Headless fragment that asks for the missing permissions and reports back once. */
    public static final class RequestFragment extends Fragment {
        private XXPermissions request;

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            if (request == null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else requestPermissions(request.missing().toArray(new String[0]), 1025);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) request.deliver();
            request = null;
        }
    }
}
