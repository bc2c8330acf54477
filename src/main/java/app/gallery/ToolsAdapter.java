/*
 * Shows tool icons as a single-choice strip in which exactly one index is marked selected,
 * starting with the first. A click reports the tool's name to the ToolListener and moves the
 * selection to the clicked row. The whole list is then rebound so that every icon's selected state
 * matches the new index.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ToolItem;

import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {
    private Context context;
    private ToolListener listener;
    private List<ToolItem> tools = new ArrayList();
    /**
     * Index of the highlighted tool; starting at 0 means the first tool appears selected before
     * any click.
     */
    private int selectedPosition = 0;

    public interface ToolListener {
        void onToolClick(String toolName);
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public ToolViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.ivTools);
        }
    }

    public ToolsAdapter(Context context, List<ToolItem> tools, ToolListener listener) {
        this.context = context;
        this.tools = tools;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.tools.size();
    }

    @Override
    public void onBindViewHolder(final ToolViewHolder holder, int position) {
        holder.iconView.setImageResource(this.tools.get(position).getIconRes());
        // The selected flag lets the icon's drawable or background show a selected state when the
        // resources define one.
        holder.iconView.setSelected(this.selectedPosition == position);
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the index through holder.getAdapterPosition() when clicked rather than capturing position
                // at bind time.
                ToolsAdapter.this.listener.onToolClick(ToolsAdapter.this.tools.get(holder.getAdapterPosition()).getName());
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                // position is unknown, for example during a pending layout.
                ToolsAdapter.this.selectedPosition = holder.getAdapterPosition();
                // A full rebind is needed because the previously selected row must also be redrawn
                // to clear its selected state.
                ToolsAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.tools_item, parent, false);
        return new ToolViewHolder(view);
    }
}
