package photo.video.multiple.video.merge.editor.mixer.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Connection check and time labels for the screens.
 */
public class ConnectionChecker {

    /** The same test as App.isNetworkAvailable: an active network that is available and connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting() && activeNetwork.isAvailable()
                && activeNetwork.isConnected();
    }

    /** The other screens' name for isNetworkAvailable. */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** "mm:ss" of a time in milliseconds; minutes are not wrapped at 60. */
    public static String formatDuration(int ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
