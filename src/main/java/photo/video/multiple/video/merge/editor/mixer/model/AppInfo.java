package photo.video.multiple.video.merge.editor.mixer.model;

import java.util.ArrayList;
import java.util.List;

/** An app of the exit screen's list: name, package and icon address. */
public class AppInfo {
    /** The list last fetched. */
    private static final List<AppInfo> saved = new ArrayList<>();
    private String name, packageName, icon;

    /** Keeps the fetched list, in place of the one before. */
    public static synchronized void saveAll(ArrayList<AppInfo> apps) {
        saved.clear();
        saved.addAll(apps);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
