package photo.video.multiple.video.merge.editor.mixer.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap scaled to fit, with a crop window over it. A drag inside the window moves it and
 * a drag near a corner resizes it. The window is kept and reported in bitmap pixels, and starts
 * inset 10% on each side.
 */
public class CropImageView extends View {

    private Bitmap bitmap;

    // the crop window, in bitmap pixels
    private final RectF crop = new RectF();

    // where the bitmap is drawn, in view pixels
    private final RectF imageBounds = new RectF();

    private float scale = 1;

    private boolean autoZoomEnabled = true;

    // 0 = none, 1 = move, 2..5 = corner top-left, top-right, bottom-right, bottom-left
    private int dragMode;

    private float lastX, lastY;

    private final float touchRadius;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    /** Shows the bitmap and resets the window to a 10% inset; null shows nothing. */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            crop.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        } else {
            crop.setEmpty();
        }
        invalidate();
    }

    /** Stored only: this view does not zoom. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    /** The 4 window corners in bitmap pixels: top-left, top-right, bottom-right, bottom-left (x, y each). */
    public float[] getCropPoints() {
        return new float[]{crop.left, crop.top, crop.right, crop.top, crop.right, crop.bottom, crop.left, crop.bottom};
    }

    /** The window in bitmap pixels, rounded; empty without a bitmap. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        return rect;
    }

    /** Sets the window in bitmap pixels, kept inside the bitmap. */
    public void setCropRect(Rect rect) {
        if (bitmap != null && rect != null) {
            crop.set(rect);
            if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
                crop.setEmpty();
            }
            invalidate();
        }
    }

    /** Fits the bitmap in the view, centered, and keeps the scale from bitmap to view pixels. */
    private void fit() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        scale = Math.min(getWidth() / w, getHeight() / h);
        float left = (getWidth() - w * scale) / 2, top = (getHeight() - h * scale) / 2;
        imageBounds.set(left, top, left + w * scale, top + h * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        fit();
        canvas.drawBitmap(bitmap, null, imageBounds, paint);
        float l = imageBounds.left + crop.left * scale, t = imageBounds.top + crop.top * scale;
        float r = imageBounds.left + crop.right * scale, b = imageBounds.top + crop.bottom * scale;
        // dims the image outside the window
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, t, paint);
        canvas.drawRect(imageBounds.left, b, imageBounds.right, imageBounds.bottom, paint);
        canvas.drawRect(imageBounds.left, t, l, b, paint);
        canvas.drawRect(r, t, imageBounds.right, b, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(touchRadius / 12);
        canvas.drawRect(l, t, r, b, paint);
        paint.setStyle(Paint.Style.FILL);
        float s = touchRadius / 4;
        for (float[] c : new float[][]{{l, t}, {r, t}, {r, b}, {l, b}}) {
            canvas.drawRect(c[0] - s, c[1] - s, c[0] + s, c[1] + s, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        fit();
        // touch point in bitmap pixels
        float x = (event.getX() - imageBounds.left) / scale;
        float y = (event.getY() - imageBounds.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = getCropPoints();
                float reach = touchRadius / scale;
                dragMode = 0;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - p[2 * i]) <= reach && Math.abs(y - p[2 * i + 1]) <= reach) {
                        dragMode = 2 + i;
                        break;
                    }
                }
                if (dragMode == 0 && crop.contains(x, y)) {
                    dragMode = 1;
                }
                if (dragMode == 0) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                break;
            default:
                dragMode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the window, or the dragged corner, by dx, dy bitmap pixels, kept inside the bitmap. */
    private void drag(float dx, float dy) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float min = Math.min(Math.min(w, h), 2 * touchRadius / scale);
        if (dragMode == 1) {
            dx = Math.max(-crop.left, Math.min(dx, w - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, h - crop.bottom));
            crop.offset(dx, dy);
        } else if (dragMode > 1) {
            int corner = dragMode - 2;
            if (corner == 0 || corner == 3) {
                crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
            } else {
                crop.right = Math.min(w, Math.max(crop.right + dx, crop.left + min));
            }
            if (corner < 2) {
                crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
            } else {
                crop.bottom = Math.min(h, Math.max(crop.bottom + dy, crop.top + min));
            }
        }
        invalidate();
    }
}
