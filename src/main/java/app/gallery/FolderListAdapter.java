/*
 * Lists folder paths as tappable rows, each showing only the folder's own name. Tapping a row
 * passes its index and full path to the FolderClickListener. The adapter keeps the caller's list,
 * so the caller must notify the adapter after changing it.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderViewHolder> {
    private Context context;
    private FolderClickListener listener;
    private List<String> folders = new ArrayList();

    public interface FolderClickListener {
        void onFolderClick(int position, String folderPath);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvFolderName);
        }
    }

    public FolderListAdapter(Context context, List<String> folders, FolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        holder.nameText.setSelected(true);
        // File.getName gives the last path segment, e.g. "/storage/emulated/0/Movies" shows as
        // "Movies".
        File file = new File(this.folders.get(position));
        holder.nameText.setText(file.getName());
        // The index reported on click is the one captured at bind time, so the list must be
        // rebound after it shifts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FolderListAdapter.this.listener.onFolderClick(position, FolderListAdapter.this.folders.get(position));
            }
        });
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.folder_item, parent, false);
        return new FolderViewHolder(view);
    }
}
