/*
 * Stand-in for a host menu item, backed by Swing: a click reaches the ActionHandler with the item as source.
 */
package com.canto.cumulus.ui;

import com.canto.cumulus.ui.event.ActionHandler;

import javax.swing.JMenuItem;

public class MenuItem extends JMenuItem {

	public MenuItem(String title) {
		super(title);
	}

	public void setActionHandler(ActionHandler handler) {
		addActionListener(handler::handleAction);
	}
}
