/*
 * Builds a row of 64 dp square, center-cropped image views in code, one per entry of a drawable
 * array. A tap passes the bound position and the array to the crop-and-trim activity's
 * showOverlay, so the context must be that activity.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropTrimActivity;

/** The effect pictures in a row (position 0 is "no effect"); a tap shows it over the video. */
public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.Holder> {
    private final Context context;
    private final int[] images;

    public OverlayAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // 64 dp in pixels: at density 3.0 each cell is 192 px square.
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Row 0 draws the platform's close icon instead of images[0] but still counts toward the
        // length, so the array's first slot is never shown.
        holder.image.setImageResource(position == 0 ? android.R.drawable.ic_menu_close_clear_cancel : images[position]);
        holder.image.setOnClickListener(v -> ((VideoCropTrimActivity) context).showOverlay(position, images));
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView view) {
            super(view);
            image = view;
        }
    }
}
