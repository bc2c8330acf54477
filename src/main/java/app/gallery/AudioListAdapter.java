/*
 * Shows a list of audio file paths in a RecyclerView, one row per path, labelled with the file's
 * name. The share and delete buttons pass the row's path, and for delete also its index, to the
 * AudioActionListener supplied by the caller. The play button asks another app to open the file
 * through a FileProvider content URI and shows a toast if that fails. The adapter keeps the
 * caller's list reference rather than a copy, so the caller must notify the adapter after changing
 * the list.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {
    private Context context;
    /**
     * Receives share and delete requests; the adapter itself never changes the list.
     */
    private AudioActionListener listener;
    private List<String> paths = new ArrayList();

    public interface AudioActionListener {
        void onDelete(int position, String path);

        void onShare(String path);
    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteButton;
        private TextView nameText;
        private ImageView playButton;
        private ImageView shareButton;

        public AudioViewHolder(View itemView) {
            super(itemView);
            this.shareButton = itemView.findViewById(R.id.ivShare);
            this.deleteButton = itemView.findViewById(R.id.ivDelete);
            this.playButton = itemView.findViewById(R.id.ivPlay);
            this.nameText = itemView.findViewById(R.id.tvAudioName);
        }
    }

    public AudioListAdapter(Context context, List<String> paths, AudioActionListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, final int position) {
        File file = new File(this.paths.get(position));
        holder.nameText.setText(file.getName());
        // Selecting the TextView lets a marquee-ellipsized name scroll, if the layout sets
        // marquee.
        holder.nameText.setSelected(true);
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioListAdapter.this.listener.onShare(AudioListAdapter.this.paths.get(position));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioListAdapter.this.listener.onDelete(position, AudioListAdapter.this.paths.get(position));
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // The authority must match a FileProvider declared for the app. getUriForFile
                    // throws if the file lies outside that provider's configured paths, and the
                    // catch below turns that failure into the toast, the same as when no player
                    // app exists.
                    intent.setDataAndType(FileProvider.getUriForFile(AudioListAdapter.this.context, "photo.video.multiple.video.merge.editor.mixer.provider",
                            new File(AudioListAdapter.this.paths.get(position))), "audio/*");
                    // The content URI is only readable by the receiving app because of this
                    // temporary grant.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AudioListAdapter.this.context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(AudioListAdapter.this.context, "Player not found " , Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.audio_creation_item, parent, false);
        return new AudioViewHolder(view);
    }
}
