package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Marks a record that is not a row of a data buffer (its cells are made by the engine): a section
 * laid out for such a record makes it the engine's current record itself.
 */
public interface RecordWithoutBuffer extends JRecord
{
}
