/*
 * Shows a grid of video thumbnails, with a placeholder image while each one loads and a different
 * image if loading fails. Tapping a thumbnail reports the video's path to the VideoClickListener.
 * The list is the caller's own, so the caller must notify the adapter after changing it.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;

public class VideoThumbAdapter extends RecyclerView.Adapter<VideoThumbAdapter.VideoViewHolder> {
    private Context context;
    private VideoClickListener listener;
    /**
     * Caller-owned items; only each item's path is read, to load the thumbnail and to report
     * clicks.
     */
    private List<VideoItem> videos = new ArrayList();

    public interface VideoClickListener {
        void onVideoClick(String videoPath);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.ivThumb);
        }
    }

    public VideoThumbAdapter(Context context, List<VideoItem> videos, VideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // placeholder_2 is shown while the frame loads, and placeholder_1 is shown if Glide cannot
        // decode a frame from the path.
        Glide.with(this.context).load(this.videos.get(position).getPath())
                .placeholder(R.drawable.placeholder_2)
                .error(R.drawable.placeholder_1)
                .into(holder.thumbView);
        // The index comes from holder.getAdapterPosition() at click time, not from the bound position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns -1 (NO_POSITION) while the holder's position is
                // unknown, such as during a pending layout.
                VideoThumbAdapter.this.listener.onVideoClick(VideoThumbAdapter.this.videos.get(holder.getAdapterPosition()).getPath());
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(view);
    }
}
