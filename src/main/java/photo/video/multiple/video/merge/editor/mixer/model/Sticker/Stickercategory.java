package photo.video.multiple.video.merge.editor.mixer.model.Sticker;

import com.google.gson.annotations.SerializedName;

/** The sticker catalogue as the sticker server sends it: {"VideoEditorApp": {...}}. */
public class Stickercategory {
    @SerializedName("VideoEditorApp")
    private VideoEditorApp videoEditorApp;

    public VideoEditorApp getVideoEditorApp() {
        return videoEditorApp;
    }
}
