package photo.video.multiple.video.merge.editor.mixer.model;

import android.net.Uri;

/** A song of the device: title, artist, where it is and its duration (ms, as text). */
public class MusicItem {
    private String title, artist, duration;
    private Uri uri;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
