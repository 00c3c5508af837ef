package shared.core.data.model;

/** A row of a tools list: its icon and its title. */
public class ToolItem {
    public final int icon;
    public final String title;

    public ToolItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
