package photo.video.multiple.video.merge.editor.mixer.Common;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the sticker server. Its address is the setting STICKER_API_URL (environment);
 * empty or unset means there is no server, and every call fails (the screens then say so).
 * Callbacks come on the main thread, as on a device.
 */
public class ApiClient {
    public static Retrofit retrofit = create(System.getenv("STICKER_API_URL"));

    /** A Retrofit for the address, or one whose calls fail at once when the address is empty. */
    public static Retrofit create(String baseUrl) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = "http://localhost/";
            client.addInterceptor(chain -> {
                throw new IOException("No sticker server: STICKER_API_URL is not set");
            });
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client.build())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
