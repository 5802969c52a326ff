/*
 * Stand-in for the fields of a host record. The stand-in catalog has no fixed field set:
 * a field that is asked for by name or GUID is there, empty until it is set.
 */
package com.canto.cumulus;

import java.util.HashMap;
import java.util.Map;

public class Fields {

	private final Map<String, Field> fields = new HashMap<>();

	public Field getFieldByID(GUID id) {
		return getField(id.name);
	}

	public Field getField(String name) {
		return fields.computeIfAbsent(name, n -> new Field());
	}
}
