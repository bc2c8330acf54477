/*
 * Gson target for the catalogue's body, holding its sticker categories in server order under the
 * "videoeditorstickers" key.
 */
package photo.video.multiple.video.merge.editor.mixer.model.Sticker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The catalogue's body: its sticker categories, {"videoeditorstickers": [...]}. */
public class VideoEditorApp {
    /**
     * The field starts as an empty list, so the getter gives an empty list rather than null when
     * the key is absent from the reply.
     */
    @SerializedName("videoeditorstickers")
    private List<VideoeditorstickersItem> videoeditorstickers = new ArrayList<>();

    public List<VideoeditorstickersItem> getVideoeditorstickers() {
        return videoeditorstickers;
    }
}
