/*
 * A sticker drawing text through a StaticLayout; its box is the laid-out text plus padding on each
 * side. Setters that change the text's shape drop the cached layout, and width(), height() and
 * drawContent rebuild it on demand via resizeText. Colour changes keep the layout, since it draws
 * with this same paint.
 */
package photo.video.multiple.video.merge.editor.mixer.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker showing text (black until recoloured) on a transparent background, sized to its text
 * by resizeText. The text size is in pixels.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable background = new ColorDrawable(Color.TRANSPARENT);
    private final int padding;
    /**
     * Never null: setText maps null to "".
     */
    private String text = "";
    /**
     * A null layout means stale; layout() rebuilds it before any size is read.
     */
    private StaticLayout layout;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        // The default is 24dp, converted to pixels.
        paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
        padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        // The new text's layout is built lazily on next use.
        layout = null;
    }

    public void setTextSize(float px) {
        // Sizes of zero or below are ignored.
        if (px > 0) {
            paint.setTextSize(px);
            layout = null;
        }
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Lays the text out again and fits the sticker's box to it. */
    public void resizeText() {
        // The layout is as wide as the text's widest line, so the text is not wrapped further. The
        // minimum of 1 gives empty text a valid layout.
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).build();
    }

    /** The background behind the text (transparent). */
    @Override
    public Drawable getDrawable() {
        return background;
    }

    private StaticLayout layout() {
        if (layout == null) {
            resizeText();
        }
        return layout;
    }

    @Override
    int width() {
        // Example: at density 2 the padding is 8, so 100px of text gives a width of 116.
        return layout().getWidth() + 2 * padding;
    }

    @Override
    int height() {
        return layout().getHeight() + 2 * padding;
    }

    @Override
    void drawContent(Canvas canvas) {
        background.setBounds(0, 0, width(), height());
        background.draw(canvas);
        // The shift comes after the background is drawn, so only the text is inset by the padding.
        canvas.translate(padding, padding);
        layout().draw(canvas);
    }
}
