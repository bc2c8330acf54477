package photo.video.multiple.video.merge.editor.mixer.Common;

/** The rotate screen's name for the shared state: the same static fields as AppConfig. */
public class AppData extends AppConfig {
}
