/*
 * Stand-in for the host's menu bar, backed by Swing.
 */
package com.canto.cumulus.ui;

import javax.swing.JMenuBar;

public class MenuBar extends JMenuBar {

	/** The menu of that title, or null. */
	public Menu getMenu(String title) {
		for (int i = 0; i < getMenuCount(); i++)
			if (getMenu(i) instanceof Menu && title.equals(getMenu(i).getText()))
				return (Menu) getMenu(i);
		return null;
	}

	public void addMenu(Menu menu) {
		add(menu);
	}
}
