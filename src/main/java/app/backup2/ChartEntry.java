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
	public long id;

}
