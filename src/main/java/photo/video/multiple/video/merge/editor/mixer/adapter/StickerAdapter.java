/*
 * Loads each sticker's image into a 96 dp square view with Glide, resolving its address against
 * the base URL of ApiClient.retrofit. A tap on a view whose load has produced a bitmap passes that
 * bitmap, the position and the list to a StickerListener; taps before then do nothing.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import photo.video.multiple.video.merge.editor.mixer.Common.ApiClient;
import photo.video.multiple.video.merge.editor.mixer.model.Sticker.VideostickersItem;

/**
 * The stickers of a category as pictures loaded from their addresses; a tap on a loaded picture
 * hands its bitmap to the listener.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
    private final Context context;
    private final ArrayList<VideostickersItem> stickers;
    private final StickerListener listener;

    public StickerAdapter(Context context, ArrayList<VideostickersItem> stickers, StickerListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        int size = Math.round(96 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // One twelfth of the cell: at density 3.0 the cell is 288 px and the padding is 24 px on
        // each side.
        int pad = size / 12;
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String image = stickers.get(position).getImage();
        // A relative address is on the sticker server.
        HttpUrl url = image == null ? null : ApiClient.retrofit.baseUrl().resolve(image);
        // OkHttp's resolve keeps an absolute address, joins a relative one to the base URL, and
        // gives null for text it cannot parse; in that case the raw string goes to Glide, and a
        // null image stays null.
        Glide.with(context).load(url == null ? image : url.toString()).into(holder.image);
        holder.image.setOnClickListener(v -> {
            // Only a BitmapDrawable has a bitmap to hand over, so the tap is ignored before the
            // load finishes or for any other drawable type.
            if (holder.image.getDrawable() instanceof BitmapDrawable) {
                listener.onStickerSelected(position, ((BitmapDrawable) holder.image.getDrawable()).getBitmap(), stickers);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Gets the bitmap already decoded in the cell along with the sticker list and position, so the
     * implementer need not load the image again.
     */
    public interface StickerListener {
        void onStickerSelected(int position, android.graphics.Bitmap bitmap, ArrayList<VideostickersItem> stickers);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView view) {
            super(view);
            image = view;
        }
    }
}
