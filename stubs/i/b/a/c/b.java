package i.b.a.c;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import i.b.a.b.j.f;
import i.f.b.b.r1;

/**
 * Stand-in for GPUVideo's GPUPlayerView (obfuscated c.b): shows the player's frames in a
 * TextureView and draws them through the filter's colour matrix (ffmpeg applies the whole filter
 * on export). onPause detaches the player from the view, onResume attaches it again.
 */
public class b extends TextureView implements TextureView.SurfaceTextureListener {
    private r1 player;
    private Surface surface;
    private f filter;
    private float[] shown;

    public b(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /** setSimpleExoPlayer. */
    public void a(r1 player) {
        this.player = player;
        attach();
    }

    public void setGlFilter(f filter) {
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
