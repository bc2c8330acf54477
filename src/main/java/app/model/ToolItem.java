package app.model;

/**
 * An editing tool: the name VideoToolsActivity switches on, and its selector icon.
 */
public class ToolItem {
    private final String name;
    private final int iconRes;

    public ToolItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
