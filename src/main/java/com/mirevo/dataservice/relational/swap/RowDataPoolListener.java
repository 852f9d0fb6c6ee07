package com.mirevo.dataservice.relational.swap;

/** Told when a relation pool has fetched all its rows (or stopped fetching). */
public interface RowDataPoolListener {
	void fetchDataCompleted();
}
