/*
 * Shows video file paths as thumbnail rows that Glide loads from each path. The share and delete
 * buttons pass the path, and for delete also the index, to the VideoActionListener. The play
 * button asks another app to view the video through a FileProvider content URI. The adapter keeps
 * the caller's list, so the caller must notify the adapter after changing it.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoCreationViewHolder> {
    private Context context;
    private VideoActionListener listener;
    private List<String> paths = new ArrayList();

    public interface VideoActionListener {
        void onDelete(int position, String path);

        void onShare(String path);
    }

    public class VideoCreationViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteButton;
        private ImageView playButton;
        private ImageView shareButton;
        private ImageView thumbView;

        public VideoCreationViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.ivThumb);
            this.shareButton = itemView.findViewById(R.id.ivShare);
            this.deleteButton = itemView.findViewById(R.id.ivDelete);
            this.playButton = itemView.findViewById(R.id.ivPlay);
        }
    }

    public VideoListAdapter(Context context, List<String> paths, VideoActionListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(VideoCreationViewHolder holder, final int position) {
        // Glide takes a frame from the video file at the path to use as the thumbnail.
        Glide.with(this.context).load(this.paths.get(position)).into(holder.thumbView);
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoListAdapter.this.listener.onShare(VideoListAdapter.this.paths.get(position));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is the one captured at bind time, so the list must be rebound after
                // rows shift for it to match the path.
                VideoListAdapter.this.listener.onDelete(position, VideoListAdapter.this.paths.get(position));
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The authority must match a FileProvider declared for the app. A content URI is
                // used instead of a plain file path so that another app can be given access to the
                // file.
                intent.setDataAndType(FileProvider.getUriForFile(VideoListAdapter.this.context, "photo.video.multiple.video.merge.editor.mixer.provider",
                        new File(VideoListAdapter.this.paths.get(position))), "video/*");
                // The viewing app can open the content URI only because of this temporary read
                // grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                VideoListAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public VideoCreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.video_creation_item, parent, false);
        return new VideoCreationViewHolder(view);
    }
}
