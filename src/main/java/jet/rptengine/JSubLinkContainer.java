package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubLink;

/**
 * The links of a linked container (sub-report, table, crosstab) to the row of its parent: for
 * each sub-link, the column of the container, the operator and the value of the parent's column
 * in the parent's current record. Its rows are those that meet all of them.
 */
public class JSubLinkContainer
{
	private final JetRptDataContainer container;
	private final Vector conditions = new Vector();

	public JSubLinkContainer(JetRptDataContainer container)
	{
		this.container = container;
	}

	/**
	 * Adds the condition of the sub-link, with the value its main column has in the record (null
	 * when there is no record or the record has no such column).
	 */
	public void initialSubLinks(JReportEngine engine, JetRptSubLink link, JRecord record)
	{
		DbValue value = null;
		if (record != null) {
			int i = record.indexOfCell(link.mainColumn.get());
			if (i >= 0)
				value = record.getCell(i);
		}
		String op = link.operator.get();
		conditions.addElement(new Object[] { link.subColumn.get(), op == null || op.length() == 0 ? "=" : op, value });
	}

	/** The conditions, each {sub column name, operator, parent value}, in the order added. */
	public Vector getConditions()
	{
		return conditions;
	}

}
