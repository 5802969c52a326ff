/*
 * Stand-in for a host menu, backed by Swing.
 */
package com.canto.cumulus.ui;

import javax.swing.JMenu;

public class Menu extends JMenu {

	public Menu(String title) {
		super(title);
	}

	public void addMenuItem(MenuItem item) {
		add(item);
	}

	public void addSubMenu(Menu menu) {
		add(menu);
	}
}
