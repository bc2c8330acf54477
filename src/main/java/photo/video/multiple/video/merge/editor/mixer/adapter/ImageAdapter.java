/*
 * Binds a list of video paths to a grid of cells inflated from video_item, and Glide draws each
 * cell from its path. A tap sends the cell's current position and the whole path list to the
 * picker activity's onImageSelected.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPickerActivity;

/** The picker's video grid: one frame per video path; a tap hands the video to the picker's tool. */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.VideoHolder> {
    private final VideoPickerActivity activity;
    /**
     * The caller's list is stored as given and read at bind time; it is handed back unchanged on
     * taps.
     */
    private final ArrayList<String> paths;

    public ImageAdapter(VideoPickerActivity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;

        VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(activity).inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        Glide.with(activity).load(paths.get(position)).into(holder.thumb);
        // getAdapterPosition reports the position at tap time rather than the one used for
        // binding.
        holder.itemView.setOnClickListener(v -> activity.onImageSelected(holder.getAdapterPosition(), paths));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
