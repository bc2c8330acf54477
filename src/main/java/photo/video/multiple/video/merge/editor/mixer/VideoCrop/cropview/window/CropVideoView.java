package photo.video.multiple.video.merge.editor.mixer.VideoCrop.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * The crop screen's video view: the player's picture fitted in the view, with a crop window on
 * top that a finger moves (inside) or resizes (corners), free or at a fixed aspect ratio. The
 * window is kept in video pixels of the frame as shown (rotation applied), the whole frame at
 * first.
 */
public class CropVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private MediaPlayer player;
    private Surface surface;
    /** Frame size as shown, and the crop window in that frame's pixels. */
    private int frameW, frameH;
    private final RectF crop = new RectF();
    /** Where the frame is drawn in this view, and its pixels per video pixel. */
    private final RectF shown = new RectF();
    private float scale = 1;
    private boolean fixedRatio;
    private int ratioX = 1, ratioY = 1;
    /** 0 none, 1 moving the window, 2 resizing from a corner. */
    private int drag;
    private float anchorX, anchorY, lastX, lastY;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
        setWillNotDraw(false);
    }

    /** The player whose picture this view shows. */
    public void setPlayer(MediaPlayer player) {
        this.player = player;
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    /** The video's size and rotation (degrees) from its metadata; resets the window to the whole frame. */
    public void setVideoSize(int width, int height, int rotation) {
        boolean turned = rotation % 180 != 0;
        frameW = turned ? height : width;
        frameH = turned ? width : height;
        crop.set(0, 0, frameW, frameH);
        if (fixedRatio) {
            applyRatio();
        }
        requestLayout();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedRatio = fixed;
        if (fixed) {
            applyRatio();
        }
        invalidate();
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        if (fixedRatio) {
            applyRatio();
        }
        invalidate();
    }

    /** The largest window of the ratio, centred in the frame. */
    private void applyRatio() {
        if (frameW == 0 || frameH == 0) {
            return;
        }
        float w = frameW, h = w * ratioY / ratioX;
        if (h > frameH) {
            h = frameH;
            w = h * ratioX / ratioY;
        }
        crop.set((frameW - w) / 2, (frameH - h) / 2, (frameW + w) / 2, (frameH + h) / 2);
    }

    /**
     * The crop window in video pixels as the crop filter takes it: x in left, y in top, WIDTH in
     * right and HEIGHT in bottom; width and height even (yuv420p). All zero while the video size
     * is unknown.
     */
    public Rect getCropRect() {
        if (frameW == 0 || frameH == 0) {
            return new Rect();
        }
        int w = Math.max(2, Math.round(crop.width()) & ~1), h = Math.max(2, Math.round(crop.height()) & ~1);
        int x = Math.min(Math.round(crop.left), frameW - w), y = Math.min(Math.round(crop.top), frameH - h);
        return new Rect(Math.max(0, x), Math.max(0, y), w, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int vw = getMeasuredWidth(), vh = getMeasuredHeight();
        if (frameW > 0 && frameH > 0 && vw > 0 && vh > 0) {
            scale = Math.min((float) vw / frameW, (float) vh / frameH);
            float sw = frameW * scale, sh = frameH * scale;
            shown.set((vw - sw) / 2, (vh - sh) / 2, (vw + sw) / 2, (vh + sh) / 2);
        } else {
            shown.set(0, 0, vw, vh);
        }
        textureView.measure(MeasureSpec.makeMeasureSpec(Math.round(shown.width()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(shown.height()), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        textureView.layout(Math.round(shown.left), Math.round(shown.top),
                Math.round(shown.left) + textureView.getMeasuredWidth(), Math.round(shown.top) + textureView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (frameW == 0 || frameH == 0) {
            return;
        }
        float l = shown.left + crop.left * scale, t = shown.top + crop.top * scale;
        float r = shown.left + crop.right * scale, b = shown.top + crop.bottom * scale;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(shown.left, shown.top, shown.right, t, paint);
        canvas.drawRect(shown.left, b, shown.right, shown.bottom, paint);
        canvas.drawRect(shown.left, t, l, b, paint);
        canvas.drawRect(r, t, shown.right, b, paint);
        paint.setColor(Color.WHITE);
        for (float[] c : new float[][]{{l, t}, {r, t}, {l, b}, {r, b}}) {
            canvas.drawCircle(c[0], c[1], 6 * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(l, t, r, b, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frameW == 0 || frameH == 0) {
            return false;
        }
        // the finger in video pixels
        float x = (event.getX() - shown.left) / scale, y = (event.getY() - shown.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * density / scale;
                drag = 0;
                for (float[] c : new float[][]{{crop.left, crop.top}, {crop.right, crop.top},
                        {crop.left, crop.bottom}, {crop.right, crop.bottom}}) {
                    if (Math.abs(x - c[0]) <= reach && Math.abs(y - c[1]) <= reach) {
                        drag = 2;
                        // the opposite corner stays where it is
                        anchorX = c[0] == crop.left ? crop.right : crop.left;
                        anchorY = c[1] == crop.top ? crop.bottom : crop.top;
                    }
                }
                if (drag == 0 && crop.contains(x, y)) {
                    drag = 1;
                }
                lastX = x;
                lastY = y;
                if (drag != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return drag != 0;
            case MotionEvent.ACTION_MOVE:
                if (drag == 1) {
                    float dx = Math.max(-crop.left, Math.min(frameW - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(frameH - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (drag == 2) {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                drag = 0;
                return true;
        }
    }

    /** Moves the dragged corner to (x, y), keeping the anchor corner, the frame and the ratio if fixed. */
    private void resizeTo(float x, float y) {
        float min = Math.min(Math.min(frameW, frameH), Math.max(16, 48 * density / scale));
        int sx = x >= anchorX ? 1 : -1, sy = y >= anchorY ? 1 : -1;
        float roomW = sx > 0 ? frameW - anchorX : anchorX, roomH = sy > 0 ? frameH - anchorY : anchorY;
        float w = Math.max(Math.min(min, roomW), Math.min(roomW, Math.abs(x - anchorX)));
        float h = Math.max(Math.min(min, roomH), Math.min(roomH, Math.abs(y - anchorY)));
        if (fixedRatio) {
            h = w * ratioY / ratioX;
            if (h > roomH) {
                h = roomH;
                w = h * ratioX / ratioY;
            }
        }
        crop.set(sx > 0 ? anchorX : anchorX - w, sy > 0 ? anchorY : anchorY - h,
                sx > 0 ? anchorX + w : anchorX, sy > 0 ? anchorY + h : anchorY);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            try {
                player.setSurface(null);
            } catch (IllegalStateException released) {
                // the player is gone already
            }
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
