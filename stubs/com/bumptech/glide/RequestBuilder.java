package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Glide's RequestBuilder: decodes a video frame (MediaMetadataRetriever) or an image
 * (BitmapFactory) into the ImageView. Local files decode at once; http(s) URLs on a worker thread,
 * set on the main looper. Nothing decoded: the error drawable, else the placeholder.
 */
public final class RequestBuilder {
    /** The latest request per view, so a recycled view keeps only its newest picture (main thread only). */
    private static final Map<ImageView, RequestBuilder> latest = new WeakHashMap<>();
    private final String model;
    private int placeholder;
    private int error;

    RequestBuilder(String model) {
        this.model = model;
    }

    public RequestBuilder placeholder(int drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestBuilder error(int drawable) {
        error = drawable;
        return this;
    }

    public void into(ImageView view) {
        latest.put(view, this);
        if (model != null && (model.startsWith("http://") || model.startsWith("https://"))) {
            if (placeholder != 0) view.setImageResource(placeholder); else view.setImageDrawable(null);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Bitmap bitmap = null;
                try (InputStream in = new URL(model).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                    // shown as the error drawable
                }
                Bitmap result = bitmap;
                main.post(() -> show(view, result));
            }, "glide-load").start();
        } else {
            show(view, model == null ? null : decodeFile(model));
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (latest.get(view) != this) return;
        latest.remove(view);
        int fallback = error != 0 ? error : placeholder;
        if (bitmap != null) view.setImageBitmap(bitmap);
        else if (fallback != 0) view.setImageResource(fallback);
        else view.setImageDrawable(null);
    }

    /** A video's frame (any frame: time -1), else the file as an image sampled down to at most 1024 px. */
    private static Bitmap decodeFile(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(-1);
            if (frame != null) return frame;
        } catch (RuntimeException ignored) {
            // not a video: try it as an image
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        if (!new File(path).isFile()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
