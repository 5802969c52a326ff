/*
 * Stand-in for the host's registry manager: it hands out the one registry of plug-in preferences.
 */
package com.canto.cumulus.modules;

import com.canto.cumulus.modules.ejpregistries.GeneralEJPRegistry;

public class RegistryManager {

	private static final RegistryManager INSTANCE = new RegistryManager();

	private final GeneralEJPRegistry generalEJPRegistry = new GeneralEJPRegistry();

	public static RegistryManager getInstance() {
		return INSTANCE;
	}

	public GeneralEJPRegistry getGeneralEJPRegistry() {
		return generalEJPRegistry;
	}
}
