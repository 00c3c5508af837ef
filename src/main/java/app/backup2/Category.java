/*
 * Holds a category node with budget figures, display data and a list of child categories for a
 * grouped, expandable list; copy makes a detached copy of the main values.
 */
package app.backup2;

import java.util.ArrayList;

public final class Category {

    public int level=1;
    public int sortOrder=1;

    public long id;
    public double progress=0;

    public String name;
    public String icon, iconName;

    public double remaining;

    //Spent amount
    public double spent;

    public double budget;
    public long dueDate;

    //Whether the group is expanded
    public boolean expanded=false;

    public final ArrayList<Category> children = new ArrayList<>();
    public int parentIndex=-1;

    public int kind;

    public String note;
    public String extra;
    public String displayLabel;
    public String colorHex;
    public String hint;
    public long timestamp;

    /**
     * The copy gets its own empty children list and empty-string note, extra, displayLabel and
     * colorHex, while sortOrder, progress, expanded, parentIndex, hint and timestamp keep their
     * defaults, so children are never shared.
     */
    public final Category copy(){
        Category copiedCategory = new Category();

        copiedCategory.id = id;
        copiedCategory.kind = kind;
        copiedCategory.name = name;
        copiedCategory.icon = icon;
        copiedCategory.iconName = iconName;
        copiedCategory.budget = budget;
        copiedCategory.spent = spent;
        copiedCategory.remaining = remaining;
        copiedCategory.dueDate = dueDate;
        copiedCategory.level = level;
        copiedCategory.note = "";
        copiedCategory.extra = "";
        copiedCategory.displayLabel = "";
        copiedCategory.colorHex = "";

        return copiedCategory;
    }
}
