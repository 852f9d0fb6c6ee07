package jet.table;

import jet.rptengine.fakeObj.FakeRecord;

/**
 * The record the rows of a table without data show: it has no cells, so the rows are laid out
 * once with their fields empty.
 */
public class TableFakeRecord extends FakeRecord {
}
