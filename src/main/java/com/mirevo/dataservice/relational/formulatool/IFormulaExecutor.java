package com.mirevo.dataservice.relational.formulatool;

import jet.dataengine.api.DSException;

/** Computes formula columns of the row being read and sets them on it. */
public interface IFormulaExecutor {
	void exec() throws DSException;
}
