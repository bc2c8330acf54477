/*
 * Fills a folder grid from ImageFolder entries. Each cell reads the folder's path list once and
 * shows its name, its path count and a Glide thumbnail of the first path. A tap hands the cell's
 * current position and the whole folder list to the picker activity, which decides what to open.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPickerActivity;
import photo.video.multiple.video.merge.editor.mixer.model.ImageFolder;

/**
 * The picker's folder grid: one cell per folder with its first video's frame, name and count; a
 * tap opens the folder in the picker.
 */
public class FolderAdapter2 extends RecyclerView.Adapter<FolderAdapter2.FolderHolder> {
    private final VideoPickerActivity activity;
    private final ArrayList<ImageFolder> folders;

    public FolderAdapter2(VideoPickerActivity activity, ArrayList<ImageFolder> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name, count;

        FolderHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_folder_thumb);
            name = itemView.findViewById(R.id.tv_folder_name);
            count = itemView.findViewById(R.id.tv_folder_count);
        }
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(activity).inflate(R.layout.folder_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        ImageFolder folder = folders.get(position);
        ArrayList<String> paths = folder.getImagePaths();
        // A folder without a name shows "0" instead of empty text.
        holder.name.setText(folder.getFolderName() == null ? "0" : folder.getFolderName());
        // The count is the number of paths, so an empty folder shows 0.
        holder.count.setText(String.valueOf(paths.size()));
        // An empty folder passes null to Glide instead of reading past the end of the list.
        Glide.with(activity).load(paths.isEmpty() ? null : paths.get(0)).into(holder.thumb);
        // The position is read at tap time, so it follows moves made after the cell was bound.
        holder.itemView.setOnClickListener(v -> activity.openFolder(holder.getAdapterPosition(), folders));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
