package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;

/** The job list of the video maker screen: one row per queued job (its title and output file). */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.JobHolder> {
    private final Context context;
    private List<FFmpegCommand> items;

    /** listener: the screen (told nothing yet); the flag is the caller's and changes nothing here. */
    public VideoListAdapter(Context context, List<FFmpegCommand> items, VideoListAdapterListener listener, boolean flag) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<FFmpegCommand> items) {
        this.items = items;
    }

    static class JobHolder extends RecyclerView.ViewHolder {
        final TextView title, output;

        JobHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            output = itemView.findViewById(R.id.tv_output);
        }
    }

    @Override
    public JobHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JobHolder(LayoutInflater.from(context).inflate(R.layout.video_job_item, parent, false));
    }

    @Override
    public void onBindViewHolder(JobHolder holder, int position) {
        FFmpegCommand job = items.get(position);
        holder.title.setText(job.getNotificationTitle());
        holder.output.setText(new File(job.getOutputPath()).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The screen that shows the list; it is told nothing yet. */
    public interface VideoListAdapterListener {
    }
}
