/*
 * Wraps a Drawable as a sticker whose own box is the drawable's natural size; StickerView's matrix
 * then places, scales and turns it.
 */
package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable (a picture from the sticker list) at its own size. */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    int width() {
        // Falls back to the current bounds when the drawable has no intrinsic size, and is at
        // least 1, so StickerView's divisions by width() and height() in addSticker and
        // replaceSticker never divide by zero.
        return Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width());
    }

    @Override
    int height() {
        return Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height());
    }

    @Override
    void drawContent(Canvas canvas) {
        // The bounds are set on every draw because a Drawable paints into its bounds, and those
        // may have been left elsewhere by other users of the same drawable.
        drawable.setBounds(0, 0, width(), height());
        drawable.draw(canvas);
    }
}
