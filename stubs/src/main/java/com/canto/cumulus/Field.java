/*
 * Stand-in for a field of a host record: a named value.
 */
package com.canto.cumulus;

public class Field {

	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
