package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.formula.JetRptFormula;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

/**
 * Helpers of the report-set service over report objects and catalog resources.
 */
public class ReportTools {
	/** Formula type of a formula computed for each record. */
	public static final int FORMULA_RECORD = 100;
	/** Formula type of a formula over summaries, computed for each group. */
	public static final int FORMULA_GROUP = 103;

	/**
	 * The data set a report object gets its data from: that of the nearest data container at or
	 * above it, going further up while a container inherits its parent's data. Null when no
	 * container names a data set.
	 */
	public static DataSet getDataSet(JetObject obj) {
		JetObject o = obj;
		while (o != null) {
			if (o instanceof JetRptDataContainer && !((JetRptDataContainer) o).dataInherit.get()) {
				JetRptDataContainer c = (JetRptDataContainer) o;
				if (c.dataSet.getReference() instanceof DataSet)
					return (DataSet) c.dataSet.getReference();
				String name = c.dataSet.getReferenceName();
				JetObject root = c.getRoot();
				if (name != null && root instanceof JetRptReportSet)
					return ((JetRptReportSet) root).getDataSet(name);
				return null;
			}
			o = o.getParent() instanceof JetObject ? (JetObject) o.getParent() : null;
		}
		return null;
	}

	/**
	 * Whether a summary is dynamic: its group is given as a group level (a number) instead of a
	 * group field, so it is computed on whichever group it is placed in.
	 */
	public static boolean isUseDynamicSummary(JetUSummary summary) {
		String group = summary.getGroupByFld();
		if (group == null || group.trim().length() == 0)
			return false;
		try {
			Integer.parseInt(group.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The type of a catalog formula of a data source: {@link #FORMULA_GROUP} when it uses a
	 * summary, directly or through the formulas it uses, else {@link #FORMULA_RECORD}.
	 */
	public static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
		return usesSummary(universe, dataSourceName, formula, new Vector()) ? FORMULA_GROUP : FORMULA_RECORD;
	}

	private static boolean usesSummary(JetUUniverse universe, String dsName, JetUFormula f, Vector seen) {
		if (seen.contains(f))
			return false;
		seen.addElement(f);
		Vector refs = f.getRefFormuFld();
		for (int i = 0; refs != null && i < refs.size(); i++) {
			JetUResourceEntity r = universe == null || universe.getDatabase(dsName) == null ? null
					: universe.getDatabase(dsName).getResourceByName(String.valueOf(refs.elementAt(i)));
			if (r instanceof JetUSummary)
				return true;
			if (r instanceof JetUFormula && usesSummary(universe, dsName, (JetUFormula) r, seen))
				return true;
		}
		return false;
	}

	/** Whether the browser may act (sort, filter) on the object: a data container it lists. */
	public static boolean supportBrowseAction(JetObject obj) {
		return obj instanceof JetRptDataContainer && obj.canBeBrowse();
	}

	/** The code of the logical AND operator. */
	private static final int AND = -2125463550;

	/**
	 * The two conditions joined by AND; when one of them is null the other is given as it is.
	 */
	public static IExpression getAndExpression(IExpression first, IExpression second) throws ConditionException {
		if (first == null)
			return second;
		if (second == null)
			return first;
		return ExpressionFactoryCreator.getIExpressionFactory().createMultiLogicExp(
				ExpressionFactoryCreator.getIOperatorFactory().createMultiLogicOp(AND),
				new IExpression[] {first, second});
	}

	/** The logic that answers which data container and data set a report object uses. */
	public static DataContainerLogic getDataContainerLogic(JetObject obj) {
		return ObjectLogicFactory.getDataContainerLogic();
	}

	/**
	 * Reads a report set file; the report set read knows its file, its path (the given one, or
	 * the file's folder when that is empty) and the catalog it uses.
	 */
	public static JetObject loadReportSet(String fileName, String path, boolean editable, JetUUniverse universe)
			throws ReadFailureException {
		JetObject obj = new JetCReader(fileName, editable).read(fileName);
		if (obj instanceof JetRptReportSet) {
			JetRptReportSet set = (JetRptReportSet) obj;
			set.setFullFileName(fileName);
			if (path != null && path.length() > 0)
				set.setPath(path);
			set.setUniverse(universe);
		}
		return obj;
	}

	/**
	 * Whether a report formula uses a catalog summary of the data source (and query), directly or
	 * through the catalog formulas it uses.
	 */
	public static boolean isSummaryRefernced(JetRptFormula formula, JetUUniverse universe, String dataSourceName,
			String queryName) {
		Vector refs = formula.formulainfo == null ? new Vector() : formula.formulainfo.refFormula;
		for (int i = 0; universe != null && i < refs.size(); i++) {
			JetUResourceEntity r = universe.getResourceByName(dataSourceName, queryName, String.valueOf(refs.elementAt(i)));
			if (r instanceof JetUSummary)
				return true;
			if (r instanceof JetUFormula && usesSummary(universe, dataSourceName, (JetUFormula) r, new Vector()))
				return true;
		}
		return false;
	}
}
