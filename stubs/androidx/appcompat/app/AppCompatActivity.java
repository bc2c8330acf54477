package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/** Stand-in for AndroidX AppCompat's AppCompatActivity: a plain FragmentActivity on the Android framework (no theme delegate). */
public class AppCompatActivity extends FragmentActivity {
}
