/*
 * Stand-in for the host's base class of plug-ins: it keeps the context that initialize hands in.
 */
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

public abstract class AbstractGenericEJP implements EJP {

	protected EJPContext context;

	public void initialize(EJPContext context) {
		this.context = context;
	}

	public EJPPreferencePanel getPreferencePanel() {
		return null;
	}
}
