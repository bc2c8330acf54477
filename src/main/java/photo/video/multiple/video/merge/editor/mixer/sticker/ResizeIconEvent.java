package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.view.MotionEvent;

/** Icon event that scales and turns the selected sticker about its centre as the icon is dragged. */
public class ResizeIconEvent implements StickerTouchListener {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }
}
