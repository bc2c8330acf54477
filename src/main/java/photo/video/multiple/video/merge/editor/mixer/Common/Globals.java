package photo.video.multiple.video.merge.editor.mixer.Common;

/** The fast/slow screen's name for the shared state: the same static fields as AppConfig. */
public class Globals extends AppConfig {
}
