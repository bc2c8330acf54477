package app.model;

/**
 * A video shown in the lists: its display name and absolute path.
 */
public class VideoItem {
    private final String name;
    private final String path;

    public VideoItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
