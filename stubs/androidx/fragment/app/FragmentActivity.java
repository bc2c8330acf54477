package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Stand-in for the AndroidX Fragment library's FragmentActivity: an Activity that owns a FragmentManager,
 * hands results to the fragment that asked for them and destroys its fragments with itself.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);
    private final SparseArray<Fragment> requests = new SparseArray<>();
    private int nextRequest;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The process lifecycle counts the started activities from here on.
        ProcessLifecycleOwner.attach(getApplication());
    }

    /** Runs first in subclasses' overrides (they call super), then gives a fragment's request back to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = requests.get(requestCode);
        if (fragment != null) {
            requests.remove(requestCode);
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        }
    }

    /** The fragment's code goes in the lower 16 bits, a request number in the upper ones. */
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        nextRequest = nextRequest % 0x7fff + 1;
        int code = (nextRequest << 16) | requestCode;
        requests.put(code, fragment);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onDestroy() {
        fragments.destroyAll();
        super.onDestroy();
    }
}
