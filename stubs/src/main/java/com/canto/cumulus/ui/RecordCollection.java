/*
 * Stand-in for the host's collection of records in a window, with the records that are selected in it.
 */
package com.canto.cumulus.ui;

import com.canto.cumulus.CumulusSession;
import com.canto.cumulus.MultiCatalogCollection;
import com.canto.cumulus.Record;

import java.util.ArrayList;
import java.util.List;

public class RecordCollection {

	private final CumulusSession session;
	final List<Record> records;
	private List<Record> selected = new ArrayList<>();

	RecordCollection(CumulusSession session, List<Record> records) {
		this.session = session;
		this.records = records;
	}

	public CumulusSession getCumulusSession() {
		return session;
	}

	public RecordCollection getSelectedRecords() {
		return new RecordCollection(session, selected);
	}

	public MultiCatalogCollection getMultiCatalogCollection() {
		return new MultiCatalogCollection(records);
	}

	public void select(int... indices) {
		selected = new ArrayList<>();
		for (int i : indices)
			selected.add(records.get(i));
	}
}
