/*
 * A FrameLayout that draws a stack of stickers over its children and lets the user select, drag,
 * scale, turn, flip and delete them. Each sticker's matrix maps its own box onto the view. A touch
 * first checks the selected sticker's corner icons, then the stickers from top to bottom. Icon
 * gestures go to the icon's StickerTouchListener, which calls back into the package-private
 * remove, flip and zoom methods here. Moves and resizes are rebuilt from the matrix saved at
 * ACTION_DOWN, so each frame applies the total change since the finger went down.
 */
package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers over its children. A touch selects the top sticker under the finger and drags
 * it; the selected sticker gets a border and the corner icons (delete, flip, resize, colour).
 * Locked, it draws the stickers only and ignores touches.
 */
public class StickerView extends FrameLayout {
    /**
     * List order is drawing order: the last sticker is drawn on top, and the hit test in
     * onTouchEvent walks from the end.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the selected sticker's matrix as it was at ACTION_DOWN; both dragging and
     * zoomAndRotateCurrentSticker restart from it on each move.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Icons are drawn 12dp in radius, and the touch test in iconAt accepts up to 1.5 times that.
     */
    private final float iconRadius;
    private Sticker current;
    private StickerIcon touchedIcon;
    private boolean locked, dragging;
    private float downX, downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        border.setColor(Color.WHITE);
        border.setStrokeWidth(density);
        setWillNotDraw(false);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void addSticker(Sticker sticker) {
        // Position 1 is the centre flag.
        addSticker(sticker, 1);
    }

    /** Same as addSticker(sticker, position). */
    public void addStickerAtPosition(Sticker sticker, int position) {
        addSticker(sticker, position);
    }

    /**
     * Adds the sticker on top and selects it, shrunk to at most half the view, placed by position
     * (flags: 1 centre, 2 top, 4 bottom, 8 left, 16 right). Before layout it waits for it.
     */
    public void addSticker(Sticker sticker, int position) {
        // Before layout the size is 0 and the scale below would be meaningless, so the call is
        // re-posted until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> addSticker(sticker, position));
            return;
        }
        // Example: a view of 1080x1920 and a sticker of 800x600 give min(1.35, 3.2)/2 = 0.675, so
        // 540x405 placed at (270, 757.5). A 100x100 sticker gives 5.4, capped at 1, so stickers
        // are never enlarged.
        float scale = Math.min(1, Math.min(getWidth() / (float) sticker.width(), getHeight() / (float) sticker.height()) / 2);
        float w = sticker.width() * scale, h = sticker.height() * scale;
        float dx = (getWidth() - w) / 2, dy = (getHeight() - h) / 2;
        // The flags are tested in this order, so 2|4 ends at the bottom and 8|16 at the right.
        if ((position & 2) != 0) dy = 0;
        if ((position & 4) != 0) dy = getHeight() - h;
        if ((position & 8) != 0) dx = 0;
        if ((position & 16) != 0) dx = getWidth() - w;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate(dx, dy);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Puts the sticker in the selected one's place, at the same width, angle and side. */
    public boolean replaceSticker(Sticker sticker) {
        // indexOf(null) is -1, so with nothing selected the call returns false.
        int index = stickers.indexOf(current);
        if (index < 0) {
            return false;
        }
        // Passing the selected sticker itself only redraws it, for example after its text changed.
        if (sticker != current) {
            sticker.matrix.set(current.matrix);
            // Example: a current width of 200 and a new width of 400 give preScale(0.5), so the
            // new sticker shows as wide as the old one. Its height follows its own aspect ratio.
            // The pre-scale is about its own origin, so the top-left corner stays put.
            float ratio = current.width() / (float) sticker.width();
            sticker.matrix.preScale(ratio, ratio);
            sticker.flipped = current.flipped;
            stickers.set(index, sticker);
            current = sticker;
        }
        invalidate();
        return true;
    }

    void removeCurrentSticker() {
        stickers.remove(current);
        current = null;
        invalidate();
    }

    void flipCurrentSticker() {
        if (current != null) {
            current.flipped = !current.flipped;
            invalidate();
        }
    }

    /** Scales and turns the selected sticker about its centre as the touch moves from where it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (current == null) {
            return;
        }
        Sticker s = current;
        // The centre is taken under the down matrix. Scaling and rotating about that point keep it
        // fixed, so it serves the whole gesture.
        s.matrix.set(downMatrix);
        float[] c = s.center();
        // Example: down 100px from the centre, now 150px away and a quarter turn further round,
        // gives scale 1.5 and a 90 degree turn.
        double before = Math.hypot(downX - c[0], downY - c[1]);
        double after = Math.hypot(event.getX() - c[0], event.getY() - c[1]);
        // A zero distance would divide by zero and give no angle, so the sticker is left as at
        // down.
        if (before > 0 && after > 0) {
            float scale = (float) (after / before);
            float turn = (float) Math.toDegrees(Math.atan2(event.getY() - c[1], event.getX() - c[0])
                    - Math.atan2(downY - c[1], downX - c[0]));
            s.matrix.postScale(scale, scale, c[0], c[1]);
            s.matrix.postRotate(turn, c[0], c[1]);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers appear over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || current == null) {
            return;
        }
        // The border goes left-top, right-top, right-bottom, left-bottom and back, following the
        // corners() order.
        float[] p = current.corners();
        canvas.drawLine(p[0], p[1], p[2], p[3], border);
        canvas.drawLine(p[2], p[3], p[6], p[7], border);
        canvas.drawLine(p[6], p[7], p[4], p[5], border);
        canvas.drawLine(p[4], p[5], p[0], p[1], border);
        for (StickerIcon icon : icons) {
            // Gravity picks a corner pair: gravity 3 uses p[6], p[7], the right-bottom corner.
            float x = p[icon.gravity * 2], y = p[icon.gravity * 2 + 1];
            icon.drawable.setBounds(Math.round(x - iconRadius), Math.round(y - iconRadius),
                    Math.round(x + iconRadius), Math.round(y + iconRadius));
            icon.drawable.draw(canvas);
        }
    }

    private StickerIcon iconAt(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] p = current.corners();
        for (StickerIcon icon : icons) {
            // Icons are tested in list order and the first within reach wins.
            if (Math.hypot(x - p[icon.gravity * 2], y - p[icon.gravity * 2 + 1]) <= iconRadius * 1.5) {
                return icon;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, the FrameLayout's own touch handling applies.
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Icons are tested before the stickers, so a touch on an icon keeps the current
                // selection even where another sticker lies above it.
                touchedIcon = iconAt(x, y);
                if (touchedIcon == null) {
                    current = null;
                    // The search goes top down and stops at the first sticker containing the
                    // point.
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                    }
                }
                invalidate();
                if (current == null) {
                    // Returning false on ACTION_DOWN means the rest of this gesture is not
                    // delivered here.
                    return false;
                }
                downMatrix.set(current.matrix);
                dragging = touchedIcon == null;
                // An icon without an event keeps the sticker selected but neither drags it nor
                // reacts to moves.
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionDown(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionMove(this, event);
                } else if (dragging && current != null) {
                    current.matrix.set(downMatrix);
                    // The offset is the total finger travel since down, applied to the saved
                    // matrix.
                    current.matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL also calls onActionUp, so delete and flip icons act on a cancelled
                // touch as well.
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionUp(this, event);
                }
                touchedIcon = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
