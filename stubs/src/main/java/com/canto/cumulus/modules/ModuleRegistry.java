/*
 * Stand-in for the host's module licences. It is a licence server stand-in: it refuses every licence,
 * by answering false.
 */
package com.canto.cumulus.modules;

import com.canto.cumulus.CumulusSession;

public class ModuleRegistry {

	private static final ModuleRegistry INSTANCE = new ModuleRegistry();

	public static ModuleRegistry getInstance() {
		return INSTANCE;
	}

	public boolean allocateModuleLicense(CumulusSession session, int module) {
		return false;
	}

	public void releaseModuleLicense(CumulusSession session, int module) {
	}
}
