/*
 * Stand-in for the host's base class of plug-in preference panels: it knows its plug-in.
 */
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

public abstract class DefaultEJPPreferencePanel implements EJPPreferencePanel {

	protected final EJP ejp;

	public DefaultEJPPreferencePanel(EJP ejp) {
		this.ejp = ejp;
	}
}
