package photo.video.multiple.video.merge.editor.mixer.model.Sticker;

import com.google.gson.annotations.SerializedName;

/** One sticker: {"image": address of its picture, absolute or relative to the sticker server's address}. */
public class VideostickersItem {
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }
}
