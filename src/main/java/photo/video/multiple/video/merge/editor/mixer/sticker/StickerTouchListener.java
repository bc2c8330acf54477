package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.view.MotionEvent;

/** What a sticker's corner icon does when touched: down, move and up on that icon. */
public interface StickerTouchListener {
    void onActionDown(StickerView view, MotionEvent event);

    void onActionMove(StickerView view, MotionEvent event);

    void onActionUp(StickerView view, MotionEvent event);
}
