/*
 * Draws a horizontal range bar with two draggable thumbs and an optional playback marker, and
 * reports the chosen range in progress units from 0 to maxValue. Thumb positions are kept as pixel
 * x values (leftX, rightX) inset by padding at each end, and progressToX and calculateProgress
 * convert between pixels and progress. Touches and the setLeftProgress/setRightProgress calls move
 * the pixels, then clampAndNotify clamps them, redraws and, when a listener is set, recomputes
 * both progress values and passes them on. initDimensions runs on every window focus change and
 * sizes the thumbs and bar from the view height and the bitmaps, while setSliceBlocked hides the
 * thumbs and stops touches from moving them.
 */
package photo.video.multiple.video.merge.editor.mixer.VideoCrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import photo.video.multiple.video.merge.editor.mixer.R;

public class VideoSliceSeekBarH extends AppCompatImageView {

    private int backgroundColor;

    /**
     * Left end of the range in progress units; it changes only in calculateProgress, which
     * clampAndNotify runs just when a listener is set.
     */
    private long leftProgress;

    /**
     * Pixel x of the left thumb's centre; 0 counts as unset, and initDimensions then resets both
     * thumbs to the full width.
     */
    private int leftX;

    /**
     * Half the left thumb bitmap's width; used to centre both thumbs on their x and as the touch
     * hit zone around each of them.
     */
    private int thumbHalfWidth;

    private int thumbY;

    private Paint paint;

    private Paint bitmapPaint;

    private int barTop;

    private int barBottom;

    private int barHalfThickness;

    private long maxValue = 100;

    private int progressHalfWidth;
    /**
     * Smallest gap in progress units that setLeftProgress and setRightProgress keep between the
     * two ends; dragging does not use it.
     */
    private int progressMinDiff;
    private int progressX;
    private int progressY;

    private int rightX;

    private int selectedColor;

    // 0 = none, 1 = left thumb, 2 = right thumb
    private int selectedThumb;

    private long rightProgress;

    /**
     * When true the thumbs are not drawn and touches no longer move them, though onTouchEvent
     * still consumes the events.
     */
    private boolean sliceBlocked;

    private OnRangeChangeListener seekBarChangeListener;

    private boolean showProgress;

    private Bitmap progressBitmap;

    private Bitmap leftThumbBitmap;

    private Bitmap rightThumbBitmap;

    private int padding;


    public interface OnRangeChangeListener {
        void onRangeChanged( long leftThumb, long rightThumb);
    }


    public VideoSliceSeekBarH( Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.bitmapPaint = new Paint();
        this.backgroundColor = getResources().getColor(android.R.color.black);
        this.barHalfThickness = 3;
        this.progressMinDiff = 15;
        this.selectedColor = getResources().getColor(R.color.txt_color);
        this.progressBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cut_left);
        this.padding = 35;
        this.leftThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cut_left);
        this.rightThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_cut_right);
    }


    /**
     * Maps progress onto the width between the paddings, e.g. width 1070, padding 35, maxValue
     * 100: (1000 / 100) * 25 = 250, so progress 25 lands at x = 285.
     */
    private int progressToX(long progress) {
        return ((int) ((((double) (getWidth() - (this.padding * 2))) / this.maxValue) * progress)) + this.padding;
    }


    /**
     * Inverse of progressToX in long integer math, so results truncate: with the same numbers
     * leftX 289 gives 100 * 254 / 1000 = 25.
     */
    private void calculateProgress() {
        this.leftProgress = (this.maxValue * (this.leftX - this.padding)) / (getWidth() - (this.padding * 2));
        this.rightProgress = (this.maxValue * (this.rightX - this.padding)) / (getWidth() - (this.padding * 2));
    }

    private void initDimensions() {
        // Only the layout params height is raised here; the lines below still compute thumbY and
        // the bar from the current getHeight().
        if (this.leftThumbBitmap.getHeight() > getHeight()) {
            getLayoutParams().height = this.leftThumbBitmap.getHeight();
        }
        this.thumbY = (getHeight() / 2) - (this.leftThumbBitmap.getHeight() / 2);
        this.progressY = (getHeight() / 2) - (this.progressBitmap.getHeight() / 2);
        this.thumbHalfWidth = this.leftThumbBitmap.getWidth() / 2;
        this.progressHalfWidth = this.progressBitmap.getWidth() / 2;
        // Positions set earlier survive later focus changes; only an unset thumb makes both jump
        // back to the full range.
        if (this.leftX == 0 || this.rightX == 0) {
            this.leftX = this.padding;
            this.rightX = getWidth() - this.padding;
        }
        progressToX(this.progressMinDiff);
        this.barTop = (getHeight() / 2) - this.barHalfThickness;
        this.barBottom = (getHeight() / 2) + this.barHalfThickness;
        invalidate();
    }

    /**
     * Clamps each thumb on its own into [padding, getWidth() - padding]; nothing here keeps leftX
     * at or below rightX.
     */
    private void clampAndNotify() {
        if (this.leftX < this.padding) {
            this.leftX = this.padding;
        }
        if (this.rightX < this.padding) {
            this.rightX = this.padding;
        }
        if (this.leftX > getWidth() - this.padding) {
            this.leftX = getWidth() - this.padding;
        }
        if (this.rightX > getWidth() - this.padding) {
            this.rightX = getWidth() - this.padding;
        }
        invalidate();
        // Progress values are recomputed only inside this check, so without a listener
        // getLeftProgress and getRightProgress keep their earlier values.
        if (this.seekBarChangeListener != null) {
            calculateProgress();
            this.seekBarChangeListener.onRangeChanged(this.leftProgress, this.rightProgress);
        }
    }

    public void showProgress(long progress) {
        this.showProgress = true;
        this.progressX = progressToX(progress);
        invalidate();
    }

    /** The crop screen's name for showProgress: moves the play marker to the given progress. */
    public void setPlayingProgress(long progress) {
        showProgress(progress);
    }

    /** The crop screen's name for a redraw. */
    public void refresh() {
        invalidate();
    }

    public void hideProgress() {
        this.showProgress = false;
        invalidate();
    }

    public long getLeftProgress() {
        return this.leftProgress;
    }

    public long getRightProgress() {
        return this.rightProgress;
    }

    public int getSelectedThumb() {
        return this.selectedThumb;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.backgroundColor);
        canvas.drawRect(new Rect(this.padding, this.barTop, this.leftX, this.barBottom), this.paint);
        canvas.drawRect(new Rect(this.rightX, this.barTop, getWidth() - this.padding, this.barBottom), this.paint);
        this.paint.setColor(this.selectedColor);
        canvas.drawRect(new Rect(this.leftX, this.barTop, this.rightX, this.barBottom), this.paint);
        if (!this.sliceBlocked) {
            canvas.drawBitmap(this.leftThumbBitmap, this.leftX - this.thumbHalfWidth, this.thumbY, this.bitmapPaint);
            canvas.drawBitmap(this.rightThumbBitmap, this.rightX - this.thumbHalfWidth, this.thumbY, this.bitmapPaint);
        }
        if (this.showProgress) {
            canvas.drawBitmap(this.progressBitmap, this.progressX - this.progressHalfWidth, this.progressY, this.bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        if (!this.sliceBlocked) {
            int x = (int) event.getX();
            switch (event.getAction()) {
                // A press left of the left thumb grabs the left thumb, and a press right of the
                // right thumb grabs the right one.
                case MotionEvent.ACTION_DOWN:
                    // A press inside a thumb's hit zone picks that thumb first, so where the two
                    // zones overlap the left thumb wins.
                    if (x >= this.leftX - this.thumbHalfWidth && x <= this.leftX + this.thumbHalfWidth) {
                        this.selectedThumb = 1;
                        break;
                    }
                    if (x < this.leftX - this.thumbHalfWidth) {
                        this.selectedThumb = 1;
                        break;
                    }
                    if (x >= this.rightX - this.thumbHalfWidth && x <= this.rightX + this.thumbHalfWidth) {
                        this.selectedThumb = 2;
                        break;
                    }
                    if (x <= this.rightX + this.thumbHalfWidth) {
                        // Between the thumbs: pick the closer one
                        if (x - this.leftX - this.thumbHalfWidth <= (this.rightX - this.thumbHalfWidth) - x) {
                            this.selectedThumb = 1;
                            break;
                        }
                        this.selectedThumb = 2;
                        break;
                    }
                    this.selectedThumb = 2;
                    break;
                case MotionEvent.ACTION_UP:
                    this.selectedThumb = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A dragged thumb that reaches the other thumb's edge is released, so one drag
                    // cannot carry it past the other; a new press is needed.
                    if ((x <= (this.leftX + this.thumbHalfWidth) + 0 && this.selectedThumb == 2) || (x >= (this.rightX - this.thumbHalfWidth) + 0 && this.selectedThumb == 1)) {
                        this.selectedThumb = 0;
                    }
                    if (this.selectedThumb == 1) {
                        this.leftX = x;
                    } else if (this.selectedThumb == 2) {
                        this.rightX = x;
                    }
                    break;
                default:
                    break;
            }
            clampAndNotify();
        }
        // Returns true even while blocked, so this view consumes the whole gesture.
        return true;
    }

    @Override
    public void onWindowFocusChanged( boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!isInEditMode()) {
            initDimensions();
        }
    }

    public void setLeftProgress(long progress) {
        // Moves the thumb only if the value stays more than progressMinDiff below the stored right
        // progress, e.g. right 80 and gap 15 take 64 but ignore 65; clampAndNotify runs either
        // way.
        if (progress < this.rightProgress - this.progressMinDiff) {
            this.leftX = progressToX(progress);
        }
        clampAndNotify();
    }

    public void setMaxValue(long maxValue) {
        // Only stores the value; placed thumbs keep their pixel x, so the progress they map to
        // changes on the next recompute.
        this.maxValue = maxValue;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
        progressToX(progressMinDiff);
    }

    public void setRightProgress(long progress) {
        if (progress > this.leftProgress + this.progressMinDiff) {
            this.rightX = progressToX(progress);
        }
        clampAndNotify();
    }

    public void setSeekBarChangeListener( OnRangeChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
        invalidate();
    }
}
