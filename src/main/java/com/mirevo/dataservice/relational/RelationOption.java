package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

/**
 * How a relation is filled: the query's fetch limits and settings, the columns the fetched rows
 * have, and the special fields (user name, print date...) formulas may read.
 */
public class RelationOption {
	private final QueryOption option;
	private final JAttribute[] attributes;
	private final SpecialFields specialFields;

	public RelationOption(QueryOption option, JAttribute[] attributes, SpecialFields specialFields) {
		this.option = option == null ? new QueryOption() : option;
		this.attributes = attributes;
		this.specialFields = specialFields;
	}

	public int getMaxRows() {
		return option.getMaxRows();
	}

	public int getMaxRecords() {
		return option.getMaxRecords();
	}

	public int getMaxDuration() {
		return option.getMaxDuration();
	}

	public boolean isDistinct() {
		return option.isDistinct();
	}

	/** @return the directory of the swap files */
	public String getTempPath() {
		return option.getTempPath();
	}

	/** @return the columns of the fetched rows */
	public JAttribute[] getAttributes() {
		return attributes;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}
}
