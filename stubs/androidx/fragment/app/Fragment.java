package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the AndroidX Fragment library's Fragment: a small working replacement on the Android framework.
 * The host activity's FragmentManager creates its view, puts it in the container and destroys it.
 */
public class Fragment {
    FragmentActivity host;
    ViewGroup container;
    View view;

    public Fragment() {
    }

    /** The host activity, or null before the fragment is added. */
    public Context getContext() {
        return host;
    }

    public final FragmentActivity getActivity() {
        return host;
    }

    public final LayoutInflater getLayoutInflater() {
        return host.getLayoutInflater();
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult with the same requestCode (lower 16 bits only). */
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityFromFragment(this, intent, requestCode);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
