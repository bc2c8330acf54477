package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Stand-in for the crystal-range-seekbar library's CrystalRangeSeekbar: a small working range bar
 * on the Android framework. Setters store start values, apply() places the two thumbs and
 * reports them; the listener also fires on registration and on every thumb drag. Values are
 * reported as Long (the tree casts them so), cut toward zero.
 */
public class CrystalRangeSeekbar extends View {
    private float minValue = 0, maxValue = 100;
    private float minStart = Float.NEGATIVE_INFINITY, maxStart = Float.POSITIVE_INFINITY;
    private float gap;
    private float selectedMin = 0, selectedMax = 100;
    private OnRangeSeekbarChangeListener listener;
    // 0 = none, 1 = left thumb, 2 = right thumb
    private int dragThumb;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public CrystalRangeSeekbar setMaxValue(float max) {
        maxValue = max;
        return this;
    }

    /** Where apply() puts the right thumb. */
    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStart = value;
        return this;
    }

    /**
     * The least distance, in values, between the two thumbs. Whether the app's calls with 5 were
     * setGap or setSteps is not known; taken as setGap.
     */
    public CrystalRangeSeekbar setGap(float value) {
        gap = value;
        return this;
    }

    /** Where apply() puts the left thumb. */
    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStart = value;
        return this;
    }

    public CrystalRangeSeekbar setMinValue(float min) {
        minValue = min;
        return this;
    }

    /** Places the thumbs at the start values, within the bounds and the gap, and reports. */
    public void apply() {
        float g = Math.min(gap, maxValue - minValue);
        selectedMin = Math.max(minValue, Math.min(minStart, maxValue - g));
        selectedMax = Math.min(maxValue, Math.max(maxStart, selectedMin + g));
        invalidate();
        notifyListener();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(Long.valueOf((long) selectedMin), Long.valueOf((long) selectedMax));
        }
    }

    private float valueToX(float value) {
        float range = maxValue - minValue;
        float t = range > 0 ? (value - minValue) / range : 0;
        return radius + t * (getWidth() - 2 * radius);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = valueToX(selectedMin);
        float right = valueToX(selectedMax);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(radius, cy - radius / 4, getWidth() - radius, cy + radius / 4, paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawRect(left, cy - radius / 4, right, cy + radius / 4, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left, cy, radius, paint);
        canvas.drawCircle(right, cy, radius, paint);
    }

    /** A drag on a thumb moves it (the nearer one is taken) and reports the new range. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - valueToX(selectedMin));
                float toRight = Math.abs(x - valueToX(selectedMax));
                dragThumb = toLeft < toRight || x < valueToX(selectedMin) ? 1 : 2;
                if (Math.min(toLeft, toRight) > 2 * radius) {
                    dragThumb = 0;
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragThumb == 0 || getWidth() <= 2 * radius) {
                    return false;
                }
                float value = minValue + (x - radius) / (getWidth() - 2 * radius) * (maxValue - minValue);
                float g = Math.min(gap, maxValue - minValue);
                if (dragThumb == 1) {
                    selectedMin = minStart = Math.max(minValue, Math.min(value, selectedMax - g));
                } else {
                    selectedMax = maxStart = Math.min(maxValue, Math.max(value, selectedMin + g));
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragThumb = 0;
                }
                invalidate();
                notifyListener();
                return true;
            default:
                dragThumb = 0;
                return true;
        }
    }
}
