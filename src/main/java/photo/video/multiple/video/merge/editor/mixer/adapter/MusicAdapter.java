/*
 * Shows MusicItem entries as title and artist rows inflated from music_item. The adapter only
 * displays them. A tap passes the row's current position and the tapped view to a
 * MusicItemClickListener, which must find the song from the position.
 */
package photo.video.multiple.video.merge.editor.mixer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.model.MusicItem;

/** The device's songs (title and artist); a tap opens the cutter for that song. */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.SongHolder> {
    private final Context context;
    private final ArrayList<MusicItem> songs;
    /**
     * Called on every row tap without a null check, so it must be set.
     */
    private final MusicItemClickListener listener;

    public MusicAdapter(Context context, ArrayList<MusicItem> songs, MusicItemClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    static class SongHolder extends RecyclerView.ViewHolder {
        final TextView title, artist;

        SongHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            artist = itemView.findViewById(R.id.tv_artist);
        }
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongHolder(LayoutInflater.from(context).inflate(R.layout.music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        MusicItem song = songs.get(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        // The tapped row's view goes with the position, and the position is read at tap time
        // rather than at bind.
        holder.itemView.setOnClickListener(v -> listener.openCutter(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Gets only a position, so the implementer needs the same song list, in the same order, that
     * this adapter shows.
     */
    public interface MusicItemClickListener {
        void openCutter(int position, View view);
    }
}
