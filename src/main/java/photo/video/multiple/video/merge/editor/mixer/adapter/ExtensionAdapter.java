/*
 * Binds a list of format names to two parallel icon arrays and remembers one chosen index. A tap
 * records the tapped row's current position and redraws every row so only that row shows its
 * pressed icon. It then calls the converter activity with the index and the names list.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoConvertActivity;

/**
 * The converter's format grid: icon i for format i, the pressed icon for the chosen one; a tap
 * chooses the format and hands it to the converter screen.
 */
public class ExtensionAdapter extends RecyclerView.Adapter<ExtensionAdapter.FormatHolder> {
    private final Context context;
    private final ArrayList<String> names;
    /**
     * Both arrays are read at the same index as names, so each needs at least names.size()
     * entries.
     */
    private final int[] icons, pressedIcons;
    /**
     * -1 matches no row, so every icon starts unpressed until the first tap.
     */
    private int selected = -1;

    public ExtensionAdapter(Context context, ArrayList<String> names, int[] icons, int[] pressedIcons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
        this.pressedIcons = pressedIcons;
    }

    static class FormatHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        FormatHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_extension);
        }
    }

    /** Shows the list again after a change. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public FormatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormatHolder(LayoutInflater.from(context).inflate(R.layout.extension_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FormatHolder holder, int position) {
        holder.icon.setImageResource(position == selected ? pressedIcons[position] : icons[position]);
        holder.icon.setContentDescription(names.get(position));
        // The context must be a VideoConvertActivity, or the cast in this handler fails on the
        // tap.
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition gives the row's position at tap time rather than the one captured
            // when the row was bound.
            selected = holder.getAdapterPosition();
            // Rebinding all rows clears the old pressed icon before the activity hears of the new
            // choice.
            refresh();
            ((VideoConvertActivity) context).onExtensionSelected(selected, names);
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
