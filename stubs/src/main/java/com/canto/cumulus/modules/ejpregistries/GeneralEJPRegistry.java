/*
 * Stand-in for the host's registry of plug-in preferences, kept in memory for the session.
 */
package com.canto.cumulus.modules.ejpregistries;

import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.utils.JPack;

import java.util.HashMap;
import java.util.Map;

public class GeneralEJPRegistry {

	private final Map<String, JPack> preferences = new HashMap<>();

	/** The stored preferences of the plug-in with that id, or null until there are any. */
	public JPack getPreferencesAsJPack(CumulusSession session, String id) {
		return preferences.get(id);
	}

	public void setPreferences(CumulusSession session, String id, JPack pack) {
		preferences.put(id, pack);
	}
}
