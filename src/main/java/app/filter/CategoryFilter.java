package app.filter;

/**
 * One chip of the reports' filters: a budget section title (name) or a category, and whether the
 * reports count it. Filters start selected, so an untouched list counts every section.
 */
public class CategoryFilter {
    public String name = "";
    public String category;
    public boolean selected = true;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
