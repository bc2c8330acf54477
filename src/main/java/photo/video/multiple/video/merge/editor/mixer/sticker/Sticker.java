package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * A picture on a StickerView. It is drawn in its own box (0..width, 0..height), placed on the
 * view by its matrix (move, scale, rotate) and mirrored when flipped.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    boolean flipped;

    public abstract Drawable getDrawable();

    abstract int width();

    abstract int height();

    /** Draws the content in the sticker's own box. */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, width() / 2f, height() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /** The corners on the view: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    float[] corners() {
        float[] points = {0, 0, width(), 0, 0, height(), width(), height()};
        matrix.mapPoints(points);
        return points;
    }

    /** The centre on the view. */
    float[] center() {
        float[] point = {width() / 2f, height() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width() && point[1] >= 0 && point[1] <= height();
    }
}
