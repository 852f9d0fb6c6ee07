package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUFormula;

/**
 * The order in which a report's formulas are computed, built by the formula container before a
 * run: constant formulas, formulas computed per record (by pass), summaries per group level,
 * global summaries, where-clause formulas, formulas bound to sections, and the catalog and
 * on-the-fly formulas by name. Group levels run from 0 to the group size.
 */
public class FormulaQueue {
	private int groupSize;
	private boolean summaryReferencedFml;
	private final Hashtable sectionQueue = new Hashtable();
	private final Vector constFmls = new Vector();
	private final Vector containerFmls = new Vector();
	private final Vector whereFmls = new Vector();
	private final Vector globalDSums = new Vector();
	private final Hashtable byRecord = new Hashtable();
	private final Hashtable sumFormulas = new Hashtable();
	private final Hashtable sumFunctions = new Hashtable();
	private final Hashtable globalHSums = new Hashtable();
	private final Hashtable globalFSums = new Hashtable();
	private final Hashtable fmlToGroupIdx = new Hashtable();
	private final Hashtable cfFormulas = new Hashtable();
	private final Hashtable flyFormulas = new Hashtable();

	private static void addTo(Hashtable table, Object key, Object item) {
		Vector v = (Vector) table.get(key);
		if (v == null) {
			table.put(key, v = new Vector());
		}
		if (!v.contains(item)) {
			v.addElement(item);
		}
	}

	public void setGroupSize(int groupSize) {
		this.groupSize = groupSize;
	}

	/**
	 * The formulas bound to each section: section to Vector of JetRptFormula.
	 */
	public Hashtable getSectionQueue() {
		return sectionQueue;
	}

	/**
	 * Queues a formula for each section that formulaToSection (formula name to Vector of
	 * sections) binds it to.
	 */
	public void putSectionQueue(JetRptFormula formula, Hashtable formulaToSection) {
		Vector sections = (Vector) formulaToSection.get(formula.getName());
		for (int i = 0; sections != null && i < sections.size(); i++) {
			addTo(sectionQueue, sections.elementAt(i), formula);
		}
	}

	public void addConstFmlQueue(JetRptFormula formula) {
		constFmls.addElement(formula);
	}

	public void addContainerQueue(JetRptFormula formula) {
		containerFmls.addElement(formula);
	}

	public void addFWhere(JetRptFormula formula) {
		whereFmls.addElement(formula);
	}

	public void addGlobalDSumQueue(JetRptFormula formula) {
		globalDSums.addElement(formula);
	}

	/**
	 * Queues a formula computed for every record in the given pass.
	 */
	public void addByRecordFormula(JetRptFormula formula, int pass) {
		addTo(byRecord, new Integer(pass), formula);
	}

	private static String level(int pass, int groupIdx) {
		return pass + "/" + groupIdx;
	}

	/**
	 * Queues a summary formula of a group level in a pass.
	 */
	public void addSumFormula(JetRptFormula formula, int pass, int groupIdx, int groupSize) {
		this.groupSize = Math.max(this.groupSize, groupSize);
		addTo(sumFormulas, level(pass, groupIdx), formula);
	}

	/**
	 * Queues an aggregation, the index-th of the aggsize ones of the report, in a pass.
	 */
	public void addSumFunction(Aggregation agg, int pass, int index, int aggsize) {
		Aggregation[] aggs = (Aggregation[]) sumFunctions.get(new Integer(pass));
		if (aggs == null || aggs.length < aggsize) {
			Aggregation[] grown = new Aggregation[Math.max(aggsize, index + 1)];
			if (aggs != null) {
				System.arraycopy(aggs, 0, grown, 0, aggs.length);
			}
			sumFunctions.put(new Integer(pass), aggs = grown);
		}
		aggs[index] = agg;
	}

	/**
	 * Queues a global formula computed at a group header.
	 */
	public void addGlobalHSumQueue(JetRptFormula formula, int groupIdx, int groupSize) {
		this.groupSize = Math.max(this.groupSize, groupSize);
		addTo(globalHSums, new Integer(groupIdx), formula);
	}

	/**
	 * Queues a global formula computed at a group footer.
	 */
	public void addGlobalFSumQueue(JetRptFormula formula, int groupIdx, int groupSize) {
		this.groupSize = Math.max(this.groupSize, groupSize);
		addTo(globalFSums, new Integer(groupIdx), formula);
	}

	public void addFmlToGroupIdx(JetRptFormula formula, int groupIdx) {
		fmlToGroupIdx.put(formula.getName(), new Integer(groupIdx));
	}

	public void addCFFormulas(String name, JetUFormula formula) {
		cfFormulas.put(name, formula);
	}

	public void addFlyFormulas(String name, JetUFormula formula) {
		flyFormulas.put(name, formula);
	}

	public boolean hasSummaryReferncedFml() {
		return summaryReferencedFml;
	}

	public void setHasSummaryReferncedFml(boolean b) {
		summaryReferencedFml = b;
	}
}
