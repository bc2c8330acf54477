/*
 * Shows the videos the user has picked, each with a thumbnail, name, size in megabytes and
 * duration. All of these are worked out again on every bind by reading the file at the item's
 * path. The remove button hands the row's index, name and path to the SelectedVideoListener, which
 * decides what to do with the caller-owned list.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attrs.VideoUtils;
import app.model.VideoItem;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;

public class SelectedVideoAdapter extends RecyclerView.Adapter<SelectedVideoAdapter.SelectedVideoViewHolder> {
    private Context context;
    private SelectedVideoListener listener;
    private List<VideoItem> items = new ArrayList();

    public interface SelectedVideoListener {
        void onRemove(int position, String name, String path);
    }

    public class SelectedVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView durationText;
        private TextView nameText;
        private ImageView removeButton;
        private TextView sizeText;
        private ImageView thumbView;

        public SelectedVideoViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvFileName);
            this.thumbView = itemView.findViewById(R.id.ivThumb);
            this.removeButton = itemView.findViewById(R.id.ivRemove);
            this.sizeText = itemView.findViewById(R.id.tvFileSize);
            this.durationText = itemView.findViewById(R.id.tvFileDuration);
        }
    }

    public SelectedVideoAdapter(Context context, List<VideoItem> items, SelectedVideoListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(SelectedVideoViewHolder holder, final int position) {
        holder.nameText.setText(this.items.get(position).getName());
        holder.nameText.setSelected(true);
        // Glide loads the thumbnail straight from the local file path into the row's image.
        Glide.with(this.context).load(this.items.get(position).getPath()).into(holder.thumbView);
        File videoFile = new File(this.items.get(position).getPath());
        // Integer division truncates to whole kilobytes before the megabyte step. For example,
        // 5,767,168 bytes gives 5632 KB, then 5632 / 1024.0 = 5.5, shown as "5.5 MB". A missing
        // file has length 0.
        long videoFileSize = videoFile.length() / 1024;
        // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so 5.5 stays
        // "5.5" rather than "5.50".
        NumberFormat formatter = new DecimalFormat("##.##");
        holder.sizeText.setText(formatter.format(videoFileSize / 1024.0f) + " MB");
        // The duration looked up by VideoUtils from the path is rounded before it is formatted for
        // display.
        holder.durationText.setText(VideoUtils.formatDuration(Math.round(VideoUtils.getDurationMillis(this.items.get(position).getPath()))));
        // Like the other handlers, this uses the bind-time position, so rows must be rebound after
        // a removal.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedVideoAdapter.this.listener.onRemove(position, SelectedVideoAdapter.this.items.get(position).getName(), SelectedVideoAdapter.this.items.get(position).getPath());
            }
        });
    }

    @Override
    public SelectedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.selected_video_item, parent, false);
        return new SelectedVideoViewHolder(view);
    }
}
