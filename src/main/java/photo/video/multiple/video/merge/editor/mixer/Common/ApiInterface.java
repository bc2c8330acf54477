package photo.video.multiple.video.merge.editor.mixer.Common;

import photo.video.multiple.video.merge.editor.mixer.model.Sticker.Stickercategory;

import retrofit2.Call;
import retrofit2.http.GET;

/** The sticker server's one endpoint: the whole catalogue. */
public interface ApiInterface {
    @GET("stickers.json")
    Call<Stickercategory> getAllStickerList();
}
