package com.daasuu.gpuv.player;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for GPUVideo's GPUPlayerView: shows the player's frames in a
 * TextureView and draws them through the filter's colour matrix (ffmpeg applies the whole filter
 * on export). onPause detaches the player from the view, onResume attaches it again.
 */
public class GPUPlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    private SimpleExoPlayer player;
    private Surface surface;
    private GlFilter filter;
    private float[] shown;

    public GPUPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        attach();
    }

    public void setGlFilter(GlFilter filter) {
        this.filter = filter;
        applyFilter();
    }

    public void onResume() {
        attach();
    }

    public void onPause() {
        if (player != null) {
            player.setVideoSurface(null);
        }
    }

    private void attach() {
        if (player != null && surface != null) {
            player.setVideoSurface(surface);
        }
    }

    /** Sets the layer paint when the filter's matrix has changed (a seek bar may adjust it between frames). */
    private void applyFilter() {
        ColorMatrix matrix = filter == null ? null : filter.getColorMatrix();
        float[] values = matrix == null ? null : matrix.getArray();
        if (java.util.Arrays.equals(values, shown)) {
            return;
        }
        shown = values;
        Paint paint = null;
        if (matrix != null) {
            paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        setLayerPaint(paint);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        attach();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        onPause();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        applyFilter();
    }
}
