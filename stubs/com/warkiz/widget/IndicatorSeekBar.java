package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the IndicatorSeekBar library's seek bar: a small working bar on the Android
 * framework. Layout attributes isb_min, isb_max, isb_progress (floats) and isb_ticks_count (tick
 * count; 0 = continuous, else the value snaps to the ticks). A drag reports onStartTrackingTouch,
 * onSeeking on every change and onStopTrackingTouch; setProgress reports onSeeking when the value
 * changes. While dragging, the value is drawn above the thumb in the indicator text format.
 */
public class IndicatorSeekBar extends View {
    private float min = 0, max = 100, progress;
    private int ticks;
    private String indicatorFormat = "${PROGRESS}";
    private OnSeekChangeListener listener;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            switch (attrs.getAttributeName(i)) {
                case "isb_min": min = attrs.getAttributeFloatValue(i, min); break;
                case "isb_max": max = attrs.getAttributeFloatValue(i, max); break;
                case "isb_progress": progress = attrs.getAttributeFloatValue(i, progress); break;
                case "isb_ticks_count": ticks = attrs.getAttributeIntValue(i, ticks); break;
                // Every other attribute is ignored here, so the library's isb_ attributes for
                // thumb, track and indicator colours or tick texts leave this bar's fixed grey and
                // orange look unchanged.
                default: break;
            }
        }
        progress = adjust(progress);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** "${PROGRESS}" in the format is replaced by the value. */
    public void setIndicatorTextFormat(String format) {
        indicatorFormat = format;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    /** The value with one decimal, as the library gives it. */
    public float getProgressFloat() {
        return Math.round(progress * 10) / 10f;
    }

    public void setProgress(float value) {
        change(value, false);
    }

    /** Clamped to [min, max] and, with ticks, moved to the nearest tick. */
    private float adjust(float value) {
        float v = Math.max(min, Math.min(max, value));
        if (ticks > 1 && max > min) {
            float step = (max - min) / (ticks - 1);
            v = min + Math.round((v - min) / step) * step;
        }
        return v;
    }

    private void change(float value, boolean fromUser) {
        float v = adjust(value);
        if (v == progress) {
            return;
        }
        progress = v;
        invalidate();
        if (listener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = getProgressFloat();
            params.fromUser = fromUser;
            listener.onSeeking(params);
        }
    }

    private float pad() {
        return 16 * density;
    }

    private float valueAt(float x) {
        float track = getWidth() - 2 * pad();
        return track <= 0 ? progress : min + (x - pad()) / track * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                change(valueAt(event.getX()), true);
                break;
            case MotionEvent.ACTION_MOVE:
                change(valueAt(event.getX()), true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                change(valueAt(event.getX()), true);
                dragging = false;
                invalidate();
                if (listener != null) listener.onStopTrackingTouch(this);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(56 * density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 0.65f, left = pad(), right = getWidth() - pad();
        float x = max > min ? left + (progress - min) / (max - min) * (right - left) : left;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(0xFFFF9800);
        canvas.drawLine(left, y, x, y, paint);
        for (int i = 0; ticks > 1 && i < ticks; i++) {
            canvas.drawCircle(left + i * (right - left) / (ticks - 1), y, 3 * density, paint);
        }
        canvas.drawCircle(x, y, 9 * density, paint);
        // The value is always drawn while dragging in this stub, whereas the library draws an
        // indicator only as its isb_show_indicator attribute says, and that attribute can turn it
        // off.
        if (dragging) {
            String value = progress == Math.round(progress) ? String.valueOf(getProgress()) : String.valueOf(getProgressFloat());
            canvas.drawText(indicatorFormat.replace("${PROGRESS}", value), x, y - 16 * density, paint);
        }
    }
}
