/*
 * Lists filter titles as plain text views built in code, highlighting the row whose index equals
 * selected. A tap stores the index here and in the shared AppConfig.selectedFilter, then redraws
 * all rows to move the highlight. Last, it passes the index and list to the crop-and-trim
 * activity, which the context must be.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.GpuFilter.GpuFilterItem;
import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropTrimActivity;

/** The filters by name in a row, the chosen one marked; a tap chooses it for the editor. */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {
    private final Context context;
    private final List<GpuFilterItem> filters;
    /**
     * Index of the highlighted row, given by the caller; a value outside the list highlights
     * nothing.
     */
    private int selected;

    public FilterListAdapter(Context context, List<GpuFilterItem> filters, int selected) {
        this.context = context;
        this.filters = filters;
        this.selected = selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 12 dp in pixels: at density 2.0 this is 24 px on each side.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(filters.get(position).title);
        holder.text.setBackgroundColor(position == selected ? context.getColor(R.color.color_app) : Color.TRANSPARENT);
        holder.text.setOnClickListener(v -> {
            // The chained assignment keeps the local highlight and the app-wide choice equal; the
            // position is the one captured at bind time.
            selected = AppConfig.selectedFilter = position;
            notifyDataSetChanged();
            ((VideoCropTrimActivity) context).onFilterSelected(position, filters);
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
