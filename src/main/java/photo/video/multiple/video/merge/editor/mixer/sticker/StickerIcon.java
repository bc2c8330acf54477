package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.graphics.drawable.Drawable;

/**
 * A round icon drawn at one corner of the selected sticker (gravity 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom); touching it runs its event.
 */
public class StickerIcon {
    final Drawable drawable;
    final int gravity;
    StickerTouchListener iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerTouchListener iconEvent) {
        this.iconEvent = iconEvent;
    }
}
