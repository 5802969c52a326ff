/*
 * Stand-in for the interface through which the host drives a plug-in.
 */
package com.canto.cumulus.ejp;

import com.canto.cumulus.modules.ejpregistries.EJPPreferencePanel;

public interface EJP {

	String getID();

	String getName();

	void initialize(EJPContext context);

	void close();

	String executeScriptingCommand(String command);

	/** The panel that the host's preferences dialog shows, or null for a plug-in without one. */
	EJPPreferencePanel getPreferencePanel();
}
