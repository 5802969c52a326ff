/*
 * Stand-in for the host's collection of records across catalogs: a list of records.
 */
package com.canto.cumulus;

import java.util.List;

public class MultiCatalogCollection {

	private final List<Record> records;

	public MultiCatalogCollection(List<Record> records) {
		this.records = records;
	}

	public int countRecords() {
		return records.size();
	}

	public Record getRecord(int index) {
		return records.get(index);
	}
}
