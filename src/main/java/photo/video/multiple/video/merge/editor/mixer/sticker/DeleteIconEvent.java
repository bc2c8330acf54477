package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.view.MotionEvent;

/** Icon event that removes the selected sticker when the touch ends. */
public class DeleteIconEvent implements StickerTouchListener {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
