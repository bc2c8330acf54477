package com.github.naz013.colorslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for naz013's ColorSlider: a row of colour swatches; touching or sliding over a swatch
 * selects it and the listener hears its position and colour.
 */
public class ColorSlider extends View {
    /**
     * The palette is fixed here; the library lets the layout or code set the colours.
     */
    private static final int[] COLORS = {Color.WHITE, Color.LTGRAY, Color.BLACK, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B,
            0xFF4CAF50, 0xFF00BCD4, 0xFF2196F3, 0xFF9C27B0, 0xFFE91E63};
    private final Paint paint = new Paint();
    private int selected = -1;
    private OnColorSelectedListener listener;

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            float inset = i == selected ? 0 : getHeight() / 6f;
            canvas.drawRect(i * w, inset, (i + 1) * w, getHeight() - inset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        int i = (int) (event.getX() * COLORS.length / getWidth());
        i = Math.max(0, Math.min(COLORS.length - 1, i));
        if (i != selected) {
            selected = i;
            invalidate();
            if (listener != null) listener.onColorChanged(i, COLORS[i]);
        }
        return true;
    }

    /** Stand-in for ColorSlider.OnColorSelectedListener. */
    public interface OnColorSelectedListener {
        void onColorChanged(int position, int color);
    }
}
