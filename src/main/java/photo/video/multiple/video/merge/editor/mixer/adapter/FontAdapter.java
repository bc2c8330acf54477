/*
 * Shows each font file name from a caller-supplied array as 18 sp text, in the typeface loaded
 * from assets under fonts/. Taps are reported to a FontListener with the bound position and the
 * same array.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The fonts of assets/fonts in a row, each name drawn in its own font; a tap tells the listener. */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private final Context context;
    private final String[] fonts;
    private final FontListener listener;

    public FontAdapter(Context context, String[] fonts, FontListener listener) {
        this.context = context;
        this.fonts = fonts;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = fonts[position];
        // Strips the last extension only: Roboto-Bold.ttf shows as Roboto-Bold, a.b.otf as a.b,
        // and a name with no dot stays unchanged.
        holder.text.setText(name.replaceFirst("\\.[^.]*$", ""));
        // The typeface is created again on every bind, so each entry needs a matching asset at
        // fonts/ plus its full file name.
        holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        holder.text.setOnClickListener(v -> listener.onFontSelected(position, fonts));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    /**
     * Gets the whole array with the position, so the implementer can look up the file name itself.
     */
    public interface FontListener {
        void onFontSelected(int position, String[] fonts);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
