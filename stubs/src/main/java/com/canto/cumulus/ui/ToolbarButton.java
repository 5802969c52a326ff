/*
 * Stand-in for a host toolbar button, backed by Swing with the pixmap as its icon: a click reaches
 * the ActionHandler with the button as source.
 */
package com.canto.cumulus.ui;

import com.canto.cumulus.Pixmap;
import com.canto.cumulus.ui.event.ActionHandler;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ToolbarButton extends JButton {

	public ToolbarButton(Pixmap pixmap) {
		super(pixmap == null ? null : new ImageIcon(pixmap.getAsJPEG()));
	}

	public void setActionHandler(ActionHandler handler) {
		addActionListener(handler::handleAction);
	}

	public void setTooltip(String text) {
		setToolTipText(text);
	}
}
