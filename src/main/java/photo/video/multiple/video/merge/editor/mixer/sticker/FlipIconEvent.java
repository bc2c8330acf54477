package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.view.MotionEvent;

/** Icon event that mirrors the selected sticker left to right when the touch ends. */
public class FlipIconEvent implements StickerTouchListener {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
