package photo.video.multiple.video.merge.editor.mixer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ImageView as on a device (robolectric.properties): setImageURI with a file Uri shows the file's
 * picture. The host's native ImageDecoder reads no file descriptor, so such a Uri is decoded from
 * its path; other Uris take the framework's way.
 */
@Implements(ImageView.class)
public class DeviceImageView extends ShadowView {
    @RealObject
    private ImageView real;

    @Implementation
    protected Drawable getDrawableFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return Drawable.createFromPath(uri.getPath());
        }
        return reflector(Framework.class, real).getDrawableFromUri(uri);
    }

    @ForType(ImageView.class)
    interface Framework {
        @Direct
        Drawable getDrawableFromUri(Uri uri);
    }
}
