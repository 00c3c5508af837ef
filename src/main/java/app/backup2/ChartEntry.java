package app.backup2;

import app.menu.DrawerMenu;

/**
 * ChartEntry is a selectable chart option. It starts out neither selected nor enabled.
 */
public final class ChartEntry {

	public int kind;
	public String label;
	public DrawerMenu.MenuType period;
	public boolean selected = false, enabled = false;
	// A new entry and a recalls entry, which the older drawer list (DrawerItemsAdapter) draws apart
	public boolean isNew = false, recall = false;
	public long id;

}
