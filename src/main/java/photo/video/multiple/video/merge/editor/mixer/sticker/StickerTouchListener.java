package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.view.MotionEvent;

/** What a sticker's corner icon does when touched: down, move and up on that icon. */
public interface StickerTouchListener {
    default void onActionDown(StickerView view, MotionEvent event) {
        onTouchDown(view, event);
    }

    /** The crop-and-trim editor's name for onActionDown. */
    default void onTouchDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
        onTouchMove(view, event);
    }

    /** The crop-and-trim editor's name for onActionMove. */
    default void onTouchMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
        onTouchUp(view, event);
    }

    /** The crop-and-trim editor's name for onActionUp. */
    default void onTouchUp(StickerView view, MotionEvent event) {
    }
}
