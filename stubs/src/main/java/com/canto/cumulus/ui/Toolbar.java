/*
 * Stand-in for the host's toolbar, backed by Swing.
 */
package com.canto.cumulus.ui;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {

	public void addButton(ToolbarButton button) {
		add(button);
	}
}
