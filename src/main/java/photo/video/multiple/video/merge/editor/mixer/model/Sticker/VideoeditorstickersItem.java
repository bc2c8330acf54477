/*
 * Gson target for one sticker category: its name and the stickers it lists, in server order.
 */
package photo.video.multiple.video.merge.editor.mixer.model.Sticker;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** One sticker category: {"category": name, "videostickers": [...]}. */
public class VideoeditorstickersItem {
    @SerializedName("category")
    private String category;
    /**
     * The field starts empty, so a category sent without "videostickers" yields an empty list and
     * callers can loop over it without a null check.
     */
    @SerializedName("videostickers")
    private List<VideostickersItem> videostickers = new ArrayList<>();

    public String getCategory() {
        return category;
    }

    public List<VideostickersItem> getVideostickers() {
        return videostickers;
    }
}
