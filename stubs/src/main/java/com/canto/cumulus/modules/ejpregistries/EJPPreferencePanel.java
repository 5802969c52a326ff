/*
 * Stand-in for the host's interface of a plug-in's preference panel.
 */
package com.canto.cumulus.modules.ejpregistries;

import com.canto.cumulus.Pack;

import javax.swing.JPanel;

public interface EJPPreferencePanel {

	JPanel getPanel(Pack prefsPack);

	void savePreferences();
}
