package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Lottie's LottieAnimationView: reads the Lottie JSON from assets (its frame rate and
 * frames give the length) and plays it as a looping progress ring; the vector layers are not drawn.
 */
public class LottieAnimationView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private boolean loaded;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(255, 152, 0));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> invalidate());
    }

    /** Loads the composition from the asset; a missing or broken file fails as in Lottie. */
    public void setAnimation(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            double frames = json.getDouble("op") - json.getDouble("ip");
            animator.setDuration(Math.max(1, Math.round(frames / json.getDouble("fr") * 1000)));
            loaded = true;
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("Unable to parse composition " + assetName, e);
        }
    }

    /** Starts the loop; with no composition set there is nothing to play. */
    public void playAnimation() {
        if (loaded) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded) {
            float w = Math.min(getWidth(), getHeight()) / 10f;
            paint.setStrokeWidth(w);
            RectF box = new RectF(w, w, getWidth() - w, getHeight() - w);
            canvas.drawArc(box, -90, 360 * (Float) animator.getAnimatedValue(), false, paint);
        }
    }
}
