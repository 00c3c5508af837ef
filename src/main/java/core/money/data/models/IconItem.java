package core.money.data.models;

/** A row of a list with a picture: its label and its drawable. */
public class IconItem {
    public String label;
    public int iconRes;

    public IconItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }
}
