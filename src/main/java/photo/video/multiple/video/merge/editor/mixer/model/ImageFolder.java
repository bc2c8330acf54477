package photo.video.multiple.video.merge.editor.mixer.model;

import java.util.ArrayList;

/** One folder of the video picker: its name and the paths of its videos. */
public class ImageFolder {
    private String folderName;
    private ArrayList<String> imagePaths = new ArrayList<>();

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }
}
