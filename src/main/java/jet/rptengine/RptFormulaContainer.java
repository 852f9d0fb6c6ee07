/*
 * Gathers report formulas into one container, schedules them for evaluation, and gives them the
 * parameter types, SQL types and name lookups they need while parsing. Names resolve against a
 * universe by query name and GUI info; when the universe has no match, the lookup falls back to
 * on-the-fly formulas and then to dynamic-summary formulas. Putting a formula also pulls in every
 * formula it references, so the container holds the whole dependency closure. parseFormulas parses
 * everything in up to two passes. checkDAG (or checkDAG1) must run after the section and
 * break-container maps are set. It orders formulas so that referenced ones come first, spreads
 * placement information along the references, works out group indexes and, when a field-to-branch
 * map is present, branch names. It then distributes every formula into a FormulaQueue by kind:
 * constant, section-bound, group summary or per-record.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * The container passes itself to every formula it builds, through setDataSource or the
 * constructor, so those formulas resolve symbols back through this class.
 */
public class RptFormulaContainer implements FormulaContainer {
	private JetUUniverse universe;

	private String guiInfo;

	/**
	 * Keys are upper-cased formula names, because both putFormula overloads upper-case them. The
	 * order is insertion order until sortFormulas rewrites it into dependency order.
	 */
	private HashVector formulas = null;

	/**
	 * Holds only the formulas registered through setFormulaWhere, with their dependency closure,
	 * kept apart from the main map; addFormulaWithDeps reads from here.
	 */
	private HashVector savedFormulas = null;

	/**
	 *
	 * Hashtable pName -- paramDesc
	 *
	 *
	 */
	private Hashtable paramValues = null;


	private VarsTable gVarTable = new VarsTable();

	/**
	 * Maps a formula name to a JetRptSection or to a Vector of them. It is a shallow clone of the
	 * caller's map, and linking adds entries for referenced formulas that had none.
	 */
	private Hashtable formulaToSection = null;

	/**
	 * Group-by names in group order; the position of a name here is the group index the queue
	 * methods receive.
	 */
	private Vector groupOrder;

	/**
	 * Upper-cased names given to setFormulaWhere, in call order. It is created together with
	 * savedFormulas on the first such call.
	 */
	private Vector cfFormulaNames;

	private String queryName = "";

	/**
	 * Field name to branch string. A non-null value turns on every branch-resolution step in this
	 * class.
	 */
	private Hashtable fldToBranch;

	/**
	 * Cache of resolved branch names keyed by upper-cased formula name; resolveBranchName fills it
	 * and also reads it for referenced formulas.
	 */
	private Hashtable formulaToBranch;

	private Hashtable branchToGroupIdx;

	/**
	 * Formulas that have no section. A value that is a GroupStructionInfo supplies the expected
	 * group through its key name.
	 */
	private Hashtable fmlWithoutSec;

	private Vector dynamicSummary;

	private GroupModel groupModel;

	/**
	 * -1 means no root group model index has been set; the group-index code checks for this before
	 * redirecting report-level formulas.
	 */
	private int rootGMIdx = -1;

	/**
	 * Hashtable formula name -- JetUFormula, the formulas originally defined in the report
	 */
	private Hashtable rptFormulas = null;

	/**
	 * The subset of put formulas that also appear in rptFormulas, recorded by putFormula the first
	 * time each name is added.
	 */
	private HashVector reportFormulas = null;

	public RptFormulaContainer(JetUUniverse universe, String guiInfo) {
		this.universe = universe;
		this.guiInfo = guiInfo;
		formulas = new HashVector();
		reportFormulas = new HashVector();
	}

	/**
	 * Returns the formula's own aggregation vector rather than a copy, so pass and SQL-type
	 * changes made through it land on the formula.
	 */
	private Vector getAggregations(JetRptFormula frm) {
		return frm.formulainfo.refAggregation;
	}

	/**
	 * Starts from referenced formulas plus measures. For a formula listed in refDymSumFormulas,
	 * the text after "#_#" in its name is a suffix, and each reference is swapped for the first
	 * runtime column that starts with the reference name and ends with that suffix. For example,
	 * formula "F#_#X" with reference "S1" and a runtime column "S1#_#X" yields "S1#_#X". The swaps
	 * are also stored on the formula through setNameMapping.
	 */
	private Vector collectRefs(JetRptFormula frm) {
		Vector refs = new Vector(frm.formulainfo.refFormula);
		refs.addAll(frm.formulainfo.refMeasure);
		if (refDymSumFormulas != null) {
			String frmName = frm.name.get().toUpperCase();
			if (refDymSumFormulas.containsKey(frmName)) {

				Hashtable htMapping = new Hashtable();
				Vector newRefs = new Vector();

				String sExtFrm = frmName.substring(frmName.indexOf("#_#") + 3);
				for (int i = 0; i < refs.size(); i++) {
					String refName = (String)refs.get(i);
					boolean bReplace = false;
					// Only the first matching runtime column is used; a reference that matches no
					// column stays under its original name.
					for (int j = 0; j < allRuntimeColumnNames.size(); j++) {
						String frmColumnName = (String)allRuntimeColumnNames.get(j);
						if (frmColumnName.startsWith(refName) && frmColumnName.endsWith(sExtFrm)) {
							newRefs.add(frmColumnName);
							htMapping.put(refName, frmColumnName);
							bReplace = true;
							break;
						}
					}

					if (!bReplace) {
						newRefs.add(refName);
					}
				}
				frm.setNameMapping(htMapping);
				return newRefs;
			}
		}
		return refs;
	}

	/**
	 * Without this constructor the query name stays "", which is then the query every universe
	 * lookup uses.
	 */
	public RptFormulaContainer(JetUUniverse universe, String queryName, String guiInfo) {
		this(universe, guiInfo);
		this.queryName = queryName;
	}

	public void setFldToBranch(Hashtable fldToBranch) {
		this.fldToBranch = fldToBranch;
	}

	public void setBranchToGroupIdx(Hashtable branchToGroupIdx) {
		this.branchToGroupIdx = branchToGroupIdx;
	}

	public void setFmlWithoutSec(Hashtable fmlWithoutSec) {
		this.fmlWithoutSec = fmlWithoutSec;
	}

	public void setDynamicSummary(Vector dynamicSummary) {
		this.dynamicSummary = dynamicSummary;
	}

	public void setGroupModel(GroupModel gm) {
		this.groupModel = gm;
	}

	public void setRootGMIdx(int gmIdx) {
		this.rootGMIdx = gmIdx;
	}

	public Hashtable getFormulaToBranch() {
		return this.formulaToBranch;
	}

	/**
	 * Resolves through the same universe, on-the-fly and dynamic-summary chain as
	 * getResourceByName, and expects the name to be a parameter.
	 */
	public SymbolInfo getParameterType(String s) {
		JetUParameter param = findParameter(s);
		SymbolInfo info = param.getInfo();
		return info;
	}

	private JetUParameter findParameter(String s) {
		JetUParameter param = null;
		JetUResourceEntity entity = getResourceByName(s);
		if (entity instanceof JetUParameter)
			param = (JetUParameter) entity;
		return param;
	}

	public VarsTable getGVarTable() {
		return gVarTable;
	}

	public void setGVarTable(VarsTable table) {
		this.gVarTable = table ;
	}

	public HashVector getFormulas() {
		return formulas;
	}

	public boolean containsReal(String name) {
		return formulas.contains(name);
	}

	/**
	 * Asks the universe directly, so on-the-fly and dynamic-summary formulas are not searched,
	 * unlike getDbSQLType.
	 */
	public DbColDesc getSQLType(String name) {
		return universe.getSQLType(queryName, name);
	}

	/**
	 * Returns null unless the name resolves to a database field.
	 */
	public DbColDesc getDbSQLType(String name) {
		JetUResourceEntity entity = getResourceByName(name);
		DbColDesc info = null;
		if (entity instanceof JetUDBField) {
			info = entity.getColDesc();
		}
		return info;
	}

	/**
	 * Starts from an empty global-variable table, so no values from an earlier parse carry over.
	 */
	public void parseFormulas(boolean reParse) throws FormulaRingException,
			ParseFormulaFailedException {
		VarsTable gvarFormula = new VarsTable();
		gvarFormula.clear();
		parseFormulas(reParse, gvarFormula);

	}

	/**
	* 存放全局变量的值
	*/
	public void parseFormulas(boolean reParse, VarsTable gvarFormula)
			throws FormulaRingException, ParseFormulaFailedException {
		// A container whose formula map has been nulled is left untouched.
		if (formulas == null)
			return;
		// A re-parse clears the current global table and marks every formula unparsed, so
		// parseFormula works through each expression again instead of keeping the earlier result.
		if (reParse) {
			Enumeration e = formulas.Elements();
			gVarTable.clearUp();

			while (e.hasMoreElements()) {
				JetRptFormula frm = (JetRptFormula) e.nextElement();
				frm.setParseStatus(false);
			}
		}

		try {
			Vector errors = new Vector();
			FormulatoJava conv = null;
			// One converter is shared by every formula in both passes.
			conv = new FormulatoJava("fmlwhere", null);
			// The caller's table becomes the container's global table before any formula is
			// parsed, so getGVarTable returns it while parsing runs.
			setGVarTable(gvarFormula);
			boolean needRetry = true;
			// At most two passes. If the first pass raises no syntax error, the loop breaks after
			// it. Any error in the first pass sends every formula through a second pass, on the
			// expectation that globals defined by formulas later in the order now exist. Errors in
			// the second pass are collected.
			for (int num = 0; num < 2; num++) {
				for (int i = 0; i < formulas.size(); i++) {
					try {
						String frmName = (String)this.formulas.elementAt(i);
						// on-the-fly and dynamic summary formulas are parsed without global support
						if (onTheFlyFlms != null && onTheFlyFlms.containsKey(frmName)){
							parserOption.setSupportGlobal(false);
						}
						else if (refDymSumFormulas != null && refDymSumFormulas.containsKey(frmName)){
							parserOption.setSupportGlobal(false);
						}
						else{
							parserOption.setSupportGlobal(true);
						}
						this.getFormula(frmName).parseFormula(conv);
					} catch (FormulaSyntaxErrorException ex) {
						// The first time, we just anticipate that if retry again, the variables
						// will become defined. So don't throw any exception here.
						if (num == 0) {
							needRetry = false;
						} else {
							// The second time, we certainly know there must be an error.
							// Collect all the exceptions.
							errors.addElement(ex);
						}
					}
				}

				// needRetry turns false only when the first pass failed; in that case the loop
				// continues into pass two, otherwise it stops.
				if (!needRetry)
					continue;
				else
					break;
			}
			// The exception built here is caught just below and logged at level 2, so parse
			// failures reach the log and not the caller.
			if (errors.size() > 0) {
				throw new ParseFormulaFailedException(errors);
			}
		} catch (ParseFormulaFailedException ex) {
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
	}

	/**
	 * Shared by every formula parse; parseFormulas changes its global-support flag for each
	 * formula in turn.
	 */
	private ParserOption parserOption = new ParserOption();

	public ParserOption getParserOption() {
		return parserOption;
	}


	public JetUResourceEntity getResourceByName(String s) {
		return resolveResource(queryName, guiInfo, s);
	}

	/**
	 * Get all the referenced database fields from all the formulas.
	 * Note : please do call this method after parsing all the formulas.
	 * @return RDFlds
	 * @throws CannotFindFrmlRefFld
	 */
	public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		// The result is keyed by upper-cased field name, so a field used by several formulas
		// appears once. Call it only after parsing, because getRefDbFld comes from the parse.
		Vector refDbFlds = null;
		Hashtable RDFlds = new Hashtable();
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String frmName = (String) e.nextElement();
			JetRptFormula frm = (JetRptFormula) formulas.get(frmName);

			refDbFlds = frm.getRefDbFld();
			for (int i = 0, size = refDbFlds.size(); i < size; i++) {
				String refFld = ((String) refDbFlds.elementAt(i)).toUpperCase();
				JetUResourceEntity entity = resolveResource(queryName, guiInfo, refFld);

				// A reference that is not a database field is tolerated only when the referencing
				// formula is itself report-defined (found in rptFormulas). Otherwise the first
				// such reference throws.
				if (entity == null || !(entity instanceof JetUDBField)) {
					if ( lookupRptFormula(frm.name.get().toUpperCase())== null)	{
						throw new CannotFindFrmlRefFld(frm.name.get(), refFld);
					}
				} else {
					RDFlds.put(refFld, entity);
				}

			}
		}
		return RDFlds;
	}

	/**
	 * Get all the referenced database field names from all the formulas.
	 * Note : please do call this method after parsing all the formulas.
	 * @return RDFlds
	 * @throws CannotFindFrmlRefFld
	 */
	public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		// Stricter than getRefDbFlds: every reference that is not a database field throws. Names
		// already collected are skipped before that check, so each name appears once, in
		// first-seen order.
		Vector refDbFlds = null;
		Vector RDFlds = new Vector();
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String frmName = (String) e.nextElement();
			JetRptFormula frm = (JetRptFormula) formulas.get(frmName);

			refDbFlds = frm.getRefDbFld();
			for (int i = 0, size = refDbFlds.size(); i < size; i++) {
				String refFld = ((String) refDbFlds.elementAt(i)).toUpperCase();
				JetUResourceEntity entity = resolveResource(queryName, guiInfo, refFld);

				if (RDFlds.contains(refFld))
					continue;
				if (entity == null || !(entity instanceof JetUDBField))
					throw new CannotFindFrmlRefFld(frm.name.get(), refFld);

				RDFlds.addElement(refFld);
			}
		}
		return RDFlds;
	}

	public Vector getRefDbFldsNameOnly() {
		// Returns null, not an empty vector, when no formula references a field, and keeps
		// duplicates.
		Vector refDbFlds = null;
		Vector result = null;
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String frmName = (String) e.nextElement();
			JetRptFormula frm = (JetRptFormula) formulas.get(frmName);

			refDbFlds = frm.getRefDbFld();
			for (int i = 0, size = refDbFlds.size(); i < size; i++) {
				String refFld = ((String) refDbFlds.elementAt(i)).toUpperCase();
				if (result == null)
					result = new Vector(1);
				result.addElement(refFld);

			}
		}
		return result;
	}

	/**
	 * Get all the referenced parameters from all the formulas.
	 * Note : please do call this method after parsing all the formulas.
	 * @return RDFlds
	 * @throws CannotFindFrmlRefFld
	 */
	public Hashtable getRefParameters() throws CannotFindFrmlRefFld {
		// Any referenced name that does not resolve to a universe parameter aborts with the
		// formula name and the reference.
		Vector refParamFlds = null;
		Hashtable RDFlds = new Hashtable();
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String frmName = (String) e.nextElement();
			JetRptFormula frm = (JetRptFormula) formulas.get(frmName);

			refParamFlds = frm.getRefParamFld();
			for (int i = 0, size = refParamFlds.size(); i < size; i++) {
				String refFld = ((String) refParamFlds.elementAt(i)).toUpperCase();

				JetUResourceEntity entity = resolveResource(queryName, guiInfo, refFld);

				if (entity == null || !(entity instanceof JetUParameter))
					throw new CannotFindFrmlRefFld(frmName, refFld);

				RDFlds.put(refFld, entity);
			}
		}
		return RDFlds;
	}

	public Vector getRefParameterNames() {

		// Null when nothing is referenced; duplicates across formulas are kept.
		Vector result = null;
		for (Enumeration e = formulas.keys(); e.hasMoreElements();) {
			String frmName = (String) e.nextElement();
			JetRptFormula frm = (JetRptFormula) formulas.get(frmName);

			Vector refParamFlds = frm.getRefParamFld();
			for (int i = 0, size = refParamFlds.size(); i < size; i++) {
				if (result == null)
					result = new Vector(1);
				String refFld = ((String) refParamFlds.elementAt(i)).toUpperCase();

				result.addElement(refFld);
			}
		}
		return result;
	}

	public JetRptFormula getFormula(String name) {

		// The name is looked up as given. A lower-case name misses here, but putFormula
		// upper-cases it and returns the formula already stored, so the caller still gets the same
		// object.
		JetRptFormula ef = (JetRptFormula) formulas.get(name);
		if (ef == null) {
			// Not yet in this container: look it up in the universe.
			JetUResourceEntity entity = resolveResource(queryName, guiInfo, name);

			// Names that are unknown, or that resolve to a field or parameter, give null.
			if (entity == null || !(entity instanceof JetUFormulaInterface))
			{
				return null;
			}
			return putFormula(name, (JetUFormulaInterface)entity);
		} else {
			return ef;
		}
	}


	/**
	 * Builds a summary formula when the entity is a JetUSummary and a plain expression formula
	 * otherwise, always under the upper-cased name, then hands it to putFormula(JetRptFormula) to
	 * register it and load its references. An existing entry is returned unchanged without
	 * rebuilding.
	 */
	public JetRptFormula putFormula(String name, JetUFormulaInterface ufml) {
		String upName = name.toUpperCase();
		JetRptFormula ef = (JetRptFormula) formulas.get(upName);
		if (ef == null) {
			int sqlType = 0;

			if (ufml instanceof JetUSummary) {
				JetUSummary ufmlSum = (JetUSummary) ufml;
				sqlType = ufmlSum.getSqlType();
				ef = new JetRptSummary();
				ef.setDataSource(this);
				ef.setName(upName);
				String specKey = ufmlSum.getSpecFuncKey();
				// A non-empty special function key selects the four-argument form of
				// setExpression.
				if (specKey != null && specKey.length() > 0) {
					((JetRptSummary) ef).setExpression(ufmlSum.getFunction(),
							ufmlSum.getFieldName(),
							ufmlSum.getGroupByFld(), specKey);
				} else {
					((JetRptSummary) ef).setExpression(ufmlSum.getFunction(),
							ufmlSum.getFieldName(),
							ufmlSum.getGroupByFld());
				}
			} else {
				ef = new JetRptFormula(upName, ufml.getExpression(), this);
			}


			// The container works on a clone of the entity's FormulaInfo, so changes to types and
			// aggregations made here are applied to the clone.
			ef.formulainfo = (FormulaInfo) ufml.getFormulaInfo().clone();
			// propagate the summary's SQL type to its aggregations
			if (sqlType == 3) {
				Vector vRS = this.getAggregations(ef);
				for (int i = 0; i < vRS.size(); i++) {
					Aggregation aAgg = (Aggregation)vRS.elementAt(i);
					aAgg.getAggDesc().setSumSqlType(sqlType);
				}
				if (ef.formulainfo.aggdesc != null) {
					ef.formulainfo.aggdesc.setSumSqlType(sqlType);
				}
			}

			// The symbol and the column descriptor are renamed to the upper-case key, so that
			// lookups through the map, the symbol and the column use one spelling.
			SymbolInfo si = ef.formulainfo.formulatype;
			if (si != null) {
				si.setSymName(upName);
			}
			DbColDesc colDesc = (DbColDesc) (((JetUResourceEntity) ufml).getColDesc()).clone();
			colDesc.setColName(upName);
			ef.setColDesc(colDesc);
			this.putFormula(ef);
		}

		return ef;
	}

	/**
	 * If this formula has already been put, then don't put it again .
	 *
	 */
	public JetRptFormula putFormula(JetRptFormula rfml) {
		// Returns the formula already stored under the name, or null when this call added it;
		// callers must not read null as failure.
		String name = rfml.name.get().toUpperCase();
		JetRptFormula ef = (JetRptFormula) formulas.get(name);
		if (ef == null) {
			// Registering before following references stops the recursion on cycles: a formula
			// reached again is found in the map and not expanded a second time.
			formulas.put(name, rfml);
			// remember the formulas that are defined in the report
			if(lookupRptFormula(name) != null && !reportFormulas.containsKey(name) ){
				reportFormulas.put(name, rfml);
			}
			// collect all the referenced formulas and feed them
			// into this formula container.
			Vector refs = collectRefs(rfml);
			for (int i = 0, size = refs.size(); i < size; i++) {
				String refName = (String) refs.elementAt(i);
				JetUResourceEntity entity = resolveResource(queryName, guiInfo, refName);

				// References that resolve to fields, parameters or nothing are skipped; only
				// formula-like entities are loaded recursively.
				if (entity == null || (!(entity instanceof JetUFormulaInterface)))
					continue;
				else
					putFormula(refName, (JetUFormulaInterface) entity);
			}
		}
		return ef;
	}

	public void setFormulaWhere(String name, JetUFormulaInterface ufml) {
		// Temporarily swaps the working map for the saved map, so that putFormula fills
		// savedFormulas with the formula and its closure. It then restores the main map, which
		// stays unaffected.
		HashVector bakFormulas = this.formulas;

		if (this.savedFormulas == null) {
			this.formulas = new HashVector();
			this.cfFormulaNames = new Vector();
		}
		else {
			this.formulas = this.savedFormulas ;
		}
		// Names are recorded upper-case and in call order; buildGroupQueue later walks them in
		// that order.
		this.cfFormulaNames.addElement(name.toUpperCase());
		putFormula(name, ufml);
		this.savedFormulas = this.formulas ;
		this.formulas = bakFormulas;

	}

	/**
	 * just remove formula from formula cache
	 * @param name String
	 */
	public void removeFrml(String name) {
		// The name is not upper-cased here, while stored keys are.
		formulas.remove(name);
	}

	/**
	 * Set by sortFormulas; checkDAG uses it to skip re-sorting unless new dynamic formulas were
	 * added.
	 */
	boolean queueSorted = false;

	/**
	 * Sorts the live formula map in place and builds the simple queue, in which every summary goes
	 * to group index 0 and no group-index or branch work is done.
	 */
	public HashVector checkDAG1(Frame frame, Hashtable htFormulaToSection, Vector groupOrder,
			Hashtable paramValues) throws UserException {

		if (this.formulaToSection != null) {
			this.formulaToSection.clear();
		}
		// Cloned so the entries linking adds for referenced formulas go into this copy; it is a
		// shallow clone, so any Vector values are shared with the caller.
		this.formulaToSection = (Hashtable) htFormulaToSection.clone();
		this.groupOrder = groupOrder;
		this.paramValues = paramValues;

		HashVector clone = this.formulas;
		sortFormulas(clone);
		this.buildSimpleQueue(clone);

		return clone;
	}

	public HashVector checkDAG(Frame frame, Hashtable htFormulaToSection, Vector groupOrder,
			Hashtable paramValues) throws UserException {

		return this.checkDAG(frame, htFormulaToSection, groupOrder, paramValues, null);
	}
	public HashVector checkDAG(Frame frame, Hashtable htFormulaToSection, Vector groupOrder,
			Hashtable paramValues, HashVector dymFormulas) throws UserException {
		// The field starts non-null, so every call begins with a fresh queue.
		if (this.formulaQueue != null) {
			this.formulaQueue = new FormulaQueue();
		}
		if (this.formulaToSection != null)
			this.formulaToSection.clear();
		this.formulaToSection = (Hashtable) htFormulaToSection.clone();
		// The uncloned original is kept to tell formulas placed directly in a section apart from
		// those that only inherit a section through linking.
		this.origFormulaToSection = htFormulaToSection;
		if (this.formulaToBranch != null)
		{
			this.formulaToBranch.clear();
		}
		this.groupOrder = groupOrder;
		this.paramValues = paramValues;

		// Works on a clone. sortFormulas empties the clone and refills it in order, and the clone
		// is what gets queued and returned.
		HashVector clone = (HashVector) this.formulas.clone();

		boolean bdyn = false;
		if (dymFormulas != null) {
			for (int i = 0; i < dymFormulas.size(); i++) {
				// Dynamic formulas are added under their names as stored, only if absent, and
				// their presence forces a re-sort.
				JetRptFormula frm = (JetRptFormula) dymFormulas.get(dymFormulas.elementAt(i));
				String frmName = frm.name.get();
				if (!clone.containsKey(frmName)) {
					clone.put(frmName, frm);
					if (bdyn == false)
						bdyn = true;
				}
			}
		}

		if (queueSorted == false || bdyn) {
			sortFormulas(clone);
		}
		// computeGroupIdx must come first, because buildGroupQueue and resolveGroupIndex read
		// groupIdxByName.
		this.computeGroupIdx(clone);
		this.buildGroupQueue(clone);

		return clone;
	}

	/**
	* sort the formulas by the partial order and put them into the vector.
	*/
	private void sortFormulas(HashVector formulas) {
		// Each pass removes one formula none of whose references is still waiting, so referenced
		// formulas end up before referencing ones. For A referring to B, B is taken first, then A.
		// If nothing is ready, the formulas left refer to each other and are appended in their
		// current order. The cost is quadratic in the number of formulas.
		Vector orderedFormulas = new Vector();
		while (formulas.size() != 0) {
			Vector subFormulas = pickIndependent(formulas);
			for (int i = 0; i < subFormulas.size(); i++)
				orderedFormulas.addElement(subFormulas.elementAt(i));
			if (subFormulas.size() == 0 && formulas.size() != 0)
			{
				// the remaining formulas reference each other; keep them after the ordered ones
				while (formulas.size() != 0) {
					Object remaining = formulas.elementAt(0);
					orderedFormulas.addElement(remaining);
					formulas.removeElement(remaining);
				}
			}

		}

		int size = orderedFormulas.size();
		for (int i = 0; i < size; i++) {
			// The names go back into the same HashVector in the computed order, which replaces its
			// previous order.
			formulas.addElement(orderedFormulas.elementAt(i));
		}

		// Linking runs in sorted order, so flags such as page-variable use flow through whole
		// chains. If C refers to B and B to A, and A uses page variables, then B takes the flag
		// first and C then takes it from B.
		linkCFFormulas(formulas);
		queueSorted = true;
	}

	/**
	* pick out the formula without any reference
	*/
	private Vector pickIndependent(HashVector formulas) {
		Vector rmvFormulas = new Vector();

		// get the first formula without any reference
		for (int i = 0, size = formulas.size(); i < size; i++) {
			// Only the first ready formula is taken per call, which keeps ties in their existing
			// order.
			if (isReady(i, formulas)) {
				rmvFormulas.addElement(formulas.elementAt(i));
				// only one formula is picked per pass
				break;
			}
		}

		// remove all the formula out of the vector
		for (int i = 0, size = rmvFormulas.size(); i < size; i++)
			formulas.removeElement(rmvFormulas.elementAt(i));

		return rmvFormulas;
	}

	/**
	* Test if this formula does not reference other formulas, So it
	* can be listed now
	*/
	private boolean isReady(int idx, HashVector formulas) {
		// Has a side effect: an unplaced formula (no expected group, level -1) gets its level and
		// expected group here, during sorting.
		JetRptFormula frm = (JetRptFormula) formulas.get((String) formulas.elementAt(idx));
		if ((frm.expectGroup == null)) {
			if (frm.GUIinfo == -1) {
				setExpectGroup(frm);
			}
		}

		Vector refs = this.collectRefs(frm);
		for (int i = 0, size = refs.size(); i < size; i++) {
			// Only references still waiting in the map block a formula; references to fields, or
			// to formulas already ordered, do not.
			if (formulas.contains((String) refs.elementAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Formula name to group index, filled by computeGroupIdx and read when formulas and
	 * aggregations are assigned to groups.
	 */
	Hashtable groupIdxByName = new Hashtable();
	/**
	 * Formula name to the object that places it: a group panel or other parent container, or a
	 * GroupStructionInfo.
	 */
	Hashtable expectGroupInfo = new Hashtable();
	public Hashtable getHtExpectGroupInfo()
	{
		return expectGroupInfo;
	}
	/**
	* Set expect group on formula.
	*/
	private void setExpectGroup(JetRptFormula frm) {
		// Placement comes first from the formula's sections. A formula without sections falls back
		// to its break container, where the last one is used if there are several and GUIinfo
		// becomes 2. The fmlWithoutSec table is checked after that, with "REPORT" as the default
		// group.
		this.expectGroupInfo.remove(frm.getName());

		// see the formulaToSection mapping
		Object oSections = formulaToSection.get(frm.getName());

		if (oSections != null){
			if (oSections instanceof Vector)
			{
				Vector vSections = (Vector)oSections;
				for (int s = 0; s < vSections.size(); s ++) {
					setGUIinfo(frm, (JetRptSection)vSections.elementAt(s));
				}
			}
			else
			{
				setGUIinfo(frm, (JetRptSection)oSections);
			}
		}
		else {
			if (formulaToBreakContainer != null)
			{
				Object oBreakContainer = this.formulaToBreakContainer.get(frm.getName());
				if (oBreakContainer != null)
				{
					JetRptBreakContainer breakContainer;
					if (oBreakContainer instanceof Vector)
					{
						breakContainer = (JetRptBreakContainer)((Vector)oBreakContainer).lastElement();
					}
					else
					{
						breakContainer = (JetRptBreakContainer)oBreakContainer;
					}
					frm.GUIinfo = 2;
					if (breakContainer instanceof JetRptGroupPanel)
					{
						frm.expectGroup = ((JetRptGroupPanel)breakContainer).getInstName();
						this.expectGroupInfo.put(frm.name.get(), breakContainer);
					}
					else
					{
						frm.expectGroup = "REPORT";
					}
				}
			}

			if (this.fmlWithoutSec != null) {

				if (fmlWithoutSec.containsKey(frm.getName())) {
					frm.GUIinfo = 2;
					Object o = this.fmlWithoutSec.get(frm.getName());
					if (o instanceof GroupStructionInfo) {
						frm.expectGroup = ((GroupStructionInfo)o).getKeyName();
						if (frm.expectGroup == null || frm.expectGroup.length() == 0) {
							frm.expectGroup = "REPORT";
						}
						this.expectGroupInfo.put(frm.name.get(), o);
					}
					else {
						frm.expectGroup = "REPORT";
					}
				}
			} else {
				frm.expectGroup = "REPORT";
			}

		}
	}

	/**
	 * Sets the formula's level and expected group from the section it is placed in.
	 */
	protected final void setGUIinfo(JetRptFormula frm, JetRptSection section)
	 {
		// Headers map to level 2, footers to level 3 and detail panels to level 1; any other
		// section leaves -1. The expected group is the parent group panel's instance name, or
		// "REPORT".
		int formulaLevel = -1;

		if ((section instanceof JetRptGroupHeaderPanel)
		 || (section instanceof JetRptReportHeaderPanel)
		 || (section instanceof JetRptCompGroupHeaderPanel)
		 || (section instanceof JetRptCompHeaderPanel)
		 || (section instanceof JetRptTableHeader)
		 || (section instanceof JetRptTableGroupHeader))
		{
			formulaLevel = 2;
		}
		else if ((section instanceof JetRptGroupFooterPanel)
				|| (section instanceof JetRptReportFooterPanel)
				|| (section instanceof JetRptCompGroupFooterPanel)
				|| (section instanceof JetRptCompFooterPanel)
				|| (section instanceof JetRptTableFooter)
				|| (section instanceof JetRptTableGroupFooter))
		{
			formulaLevel = 3;
		}
		else if (section instanceof JetRptDetailPanel
			   || section instanceof JetRptCompDetailPanel
			   || section instanceof JetRptTableDetail
		)
		{
			formulaLevel = 1;
		}
		JetRptObject parentContainer = (JetRptObject)((JetContainable)section).getParent();

		String expectGroup = null;
		if (parentContainer instanceof JetRptGroupPanel) {
			expectGroup = ((JetRptGroupPanel)parentContainer).getInstName();
		}
		else {
			expectGroup = "REPORT";
		}

		boolean needAccurate = true;

		// we should first check if this formula is already given refresh area
		// according to the bindings we have set up
		if (frm.GUIinfo == 1 && !(section instanceof JetRptReportFooterPanel)){
			needAccurate = false;
		}
		else
		{
			Object oldGroupInContainer = this.expectGroupInfo.get(frm.name.get());
			// The earlier placement is kept only when it lies in the same group panel at a
			// different level: detail stays detail, a footer gives way only to a detail, and a
			// header gives way unless the new section is unclassified. For example, header of G
			// then detail of G gives level 1, and a later footer of G leaves it at 1.
			if (oldGroupInContainer != null && oldGroupInContainer instanceof JetRptGroupPanel
				&& ((JetRptGroupPanel)oldGroupInContainer).getInstName().equals(parentContainer.getInstName())
				&& frm.GUIinfo!= formulaLevel) {
				if (frm.GUIinfo== 1){
					needAccurate = false;
				}
				else if (frm.GUIinfo== 3){
					if (formulaLevel != 1){
						needAccurate = false;
					}
				}
				else if (frm.GUIinfo == 2){
					if (formulaLevel == -1){
						needAccurate = false;
					}
				}
			}
		}
		if (needAccurate) {

			frm.GUIinfo = formulaLevel;
			frm.expectGroup = expectGroup;
			// The recorded container is what computeGroupIdx later matches against group-model
			// creators.
			if (parentContainer != null){
				this.expectGroupInfo.put(frm.name.get(), parentContainer);
			}
		}
	}

	private void computeGroupIdx(HashVector formulas)
	{
		// Each placed formula gets the index of the group model whose creator is its container, or
		// 0 when no model matches.
		this.groupIdxByName.clear();
		Enumeration e = this.expectGroupInfo.keys();
		while(e.hasMoreElements())
		{
			String frmName = (String) e.nextElement();
			Object obj = this.expectGroupInfo.get(frmName);
			// 找到对应的group Model
			int groupIdx = this.indexOfCreator(this.groupModel, obj);
			if (groupIdx != -1)
			{
				groupIdxByName.put(frmName, new Integer(groupIdx));
			}
			else
			{
				groupIdxByName.put(frmName, new Integer(0));
			}
		}


		int size = formulas.size();
		if (formulaToSections != null)
		{
			this.formulaToSections.clear();
		}
		else
		{
			formulaToSections = new Hashtable();
		}
		boolean hasBranch = fldToBranch != null;
		for (int i =0; i < size; i++)
		{
			JetRptFormula curFormula = (JetRptFormula) formulas.get(formulas.elementAt(i));
			// report level sum and global formulas go to the root group model
			if (this.rootGMIdx != -1 )
			{
				// Report-level summaries and globals that are not at detail level are moved to the
				// root group model when one is set.
				if (curFormula.GUIinfo != 1
					&& curFormula.expectGroup != null
					&& curFormula.expectGroup.equals("REPORT")
					&& (curFormula.isSumFormula() || curFormula.isGlobal()))
				{
					groupIdxByName.put(curFormula.name.get(), new Integer(this.rootGMIdx));
				}
			}

			// Only formulas with an explicit placement pass their group index on to referenced
			// globals, and only to globals that have no index yet.
			boolean modifyExpectSec = (curFormula.GUIinfo == -1);
			Vector refs = collectRefs(curFormula);
			for (int j =0, len = refs.size(); j < len; j++)
			{
				JetRptFormula frm = (JetRptFormula) formulas.get(refs.elementAt(j));
				// referenced global variables inherit the group index of the referencing formula

				if (frm.isGlobal()
					&& (frm.expectGroup != null)
					&& !modifyExpectSec)
				{
					Integer idx = (Integer) this.groupIdxByName.get(curFormula.name.get());
					if (idx!= null && this.groupIdxByName.get(frm.name.get()) == null)
					{
						this.groupIdxByName.put(frm.name.get(), idx);
					}
				}

				if (this.formulaToSection != null)
				{
					Object oSectionRef = this.formulaToSection.get(frm.getName());

					JetRptSection frmSectionRef = null;
					if (oSectionRef instanceof Vector)
					{
						frmSectionRef = (JetRptSection)((Vector)oSectionRef).lastElement();
					}
					else if (oSectionRef != null)
					{
						frmSectionRef = (JetRptSection)oSectionRef;
					}

					Object oSection = this.formulaToSection.get(curFormula.getName());
					JetRptSection frmSection = null;
					if (oSection instanceof Vector)
					{
						frmSection = (JetRptSection)((Vector)oSection).lastElement();
					}
					else if (oSection != null)
					{
						frmSection = (JetRptSection)oSection;
					}

					// A referenced formula without a section inherits the referencing formula's
					// section entry, the whole Vector if there is one.
					if (frmSectionRef == null && frmSection != null && this.formulaToSection.get(frm.getName()) == null)
					{
						if (oSection instanceof Vector)
						{
							this.formulaToSection.put(frm.getName(), oSection);
						}
						else
						{
							this.formulaToSection.put(frm.getName(), frmSection);
						}
					}

					Vector vSections = null;
					// With branches on, a referenced formula not placed directly collects every
					// section of each formula that refers to it; resolveBranchName later reduces
					// these to a common branch prefix.
					if (frmSection != null && hasBranch && origFormulaToSection !=null && !origFormulaToSection.containsKey(frm.getName()))
					{
						vSections = (Vector)this.formulaToSections.get(frm.getName());
						if (vSections == null)
						{
							vSections = new Vector();
							this.formulaToSections.put(frm.getName(), vSections);
						}
						if (oSection instanceof Vector)
						{
							vSections.addAll((Vector)oSection);
						}
						else
						{
							vSections.add((JetRptSection)oSection);
						}
					}
				}

				if (formulaToBreakContainer != null)
				{
					Object oBreakContainerRef = this.formulaToBreakContainer.get(frm.getName());

					JetRptBreakContainer frmBreakContainerRef = null;
					if (oBreakContainerRef instanceof Vector)
					{
						frmBreakContainerRef = (JetRptBreakContainer)((Vector)oBreakContainerRef).lastElement();
					}
					else if (oBreakContainerRef != null)
					{
						frmBreakContainerRef = (JetRptBreakContainer)oBreakContainerRef;
					}

					Object oBreakContainer = this.formulaToBreakContainer.get(curFormula.getName());
					JetRptBreakContainer frmBreakContainer = null;
					if (oBreakContainer instanceof Vector)
					{
						frmBreakContainer = (JetRptBreakContainer)((Vector)oBreakContainer).lastElement();
					}
					else if (oBreakContainer != null)
					{
						frmBreakContainer = (JetRptBreakContainer)oBreakContainer;
					}

					// Break containers spread the same way sections do, only to references that
					// have none.
					if (frmBreakContainerRef == null && frmBreakContainer != null && this.formulaToBreakContainer.get(frm.getName()) == null)
					{
						if (oBreakContainer instanceof Vector)
						{
							this.formulaToBreakContainer.put(frm.getName(), oBreakContainer);
						}
						else
						{
							this.formulaToBreakContainer.put(frm.getName(), frmBreakContainer);
						}
					}

				}
			}
		}
	}

	/**
	 * Propagates sections, break containers, variable usage and the expected group
	 * of global variables along the formula references.
	 */
	private void linkCFFormulas(HashVector allFormulas)
	{
		// Same section and break-container spreading as computeGroupIdx, plus spreading of usage
		// flags and placement of globals. It runs inside sortFormulas, before group indexes exist.
		int size = allFormulas.size();
		if (formulaToSections != null)
		{
			this.formulaToSections.clear();
		}
		else
		{
			formulaToSections = new Hashtable();
		}
		boolean hasBranch = fldToBranch != null;
		for (int i =0; i < size; i++)
		{
			JetRptFormula curFormula = (JetRptFormula) allFormulas.get(allFormulas.elementAt(i));

			// A non-system global placed at header or footer level (2 or 3) is turned into a
			// summary type, so it is queued as a group summary rather than per record.
			if (!curFormula.formulainfo.isSysVar())
			{
				if (curFormula.formulainfo.isGlobal
				&& (curFormula.GUIinfo == 2
						|| curFormula.GUIinfo == 3))
				{
					curFormula.formulainfo.formulatype.setSum(true);
				}
			}

			Vector refs = collectRefs(curFormula);
			for (int j =0, len = refs.size(); j < len; j++)
			{
				JetRptFormula frm = (JetRptFormula) allFormulas.get(refs.elementAt(j));
				if (this.formulaToSection != null)
				{
					Object oSectionRef = this.formulaToSection.get(frm.getName());

					JetRptSection frmSectionRef = null;
					if (oSectionRef instanceof Vector)
					{
						frmSectionRef = (JetRptSection)((Vector)oSectionRef).lastElement();
					}
					else if (oSectionRef != null)
					{
						frmSectionRef = (JetRptSection)oSectionRef;
					}

					Object oSection = this.formulaToSection.get(curFormula.getName());
					JetRptSection frmSection = null;
					if (oSection instanceof Vector)
					{
						frmSection = (JetRptSection)((Vector)oSection).lastElement();
					}
					else if (oSection != null)
					{
						frmSection = (JetRptSection)oSection;
					}

					if (frmSectionRef == null && frmSection != null && this.formulaToSection.get(frm.getName()) == null)
					{
						if (oSection instanceof Vector)
						{
							this.formulaToSection.put(frm.getName(), oSection);
						}
						else
						{
							this.formulaToSection.put(frm.getName(), frmSection);
						}
					}

					Vector vSections = null;
					if (frmSection != null && hasBranch && origFormulaToSection !=null && !origFormulaToSection.containsKey(frm.getName()))
					{
						vSections = (Vector)this.formulaToSections.get(frm.getName());
						if (vSections == null)
						{
							vSections = new Vector();
							this.formulaToSections.put(frm.getName(), vSections);
						}
						if (oSection instanceof Vector)
						{
							vSections.addAll((Vector)oSection);
						}
						else
						{
							vSections.add((JetRptSection)oSection);
						}
					}
				}

				if (this.formulaToBreakContainer != null)
				{
					Object oBreakContainerRef = this.formulaToBreakContainer.get(frm.getName());

					JetRptBreakContainer frmBreakContainerRef = null;
					if (oBreakContainerRef instanceof Vector)
					{
						frmBreakContainerRef = (JetRptBreakContainer)((Vector)oBreakContainerRef).lastElement();
					}
					else if (oBreakContainerRef != null){
						frmBreakContainerRef = (JetRptBreakContainer)oBreakContainerRef;
					}

					Object oBreakContainer = this.formulaToBreakContainer.get(curFormula.getName());
					JetRptBreakContainer frmBreakContainer = null;
					if (oBreakContainer instanceof Vector)
					{
						frmBreakContainer = (JetRptBreakContainer)((Vector)oBreakContainer).lastElement();
					}
					else if (oBreakContainer != null)
					{
						frmBreakContainer = (JetRptBreakContainer)oBreakContainer;
					}


					if (frmBreakContainerRef == null && frmBreakContainer != null && this.formulaToBreakContainer.get(frm.getName()) == null)
					{
						if (oBreakContainer instanceof Vector)
						{
							this.formulaToBreakContainer.put(frm.getName(), oBreakContainer);
						}
						else
						{
							this.formulaToBreakContainer.put(frm.getName(), frmBreakContainer);
						}
					}
				}

				// Usage of system variables, page variables, next/previous and no-record calls is
				// copied from a referenced formula to the referencing one, so a formula depending
				// on such a value is queued the same way.
				if (frm.useSysVars() && !curFormula.useSysVars())
				{
					curFormula.formulainfo.setUseSysVar(true);
				}

				if (frm.usePageVars() && !curFormula.usePageVars())
				{
					curFormula.formulainfo.setUsePageVar(true);
				}
				if (frm.isNextPrev() && !curFormula.isNextPrev())
					curFormula.formulainfo.setNextPrev(true);

				if (frm.isNoRecordCalled() && !curFormula.isNoRecordCalled())
					curFormula.formulainfo.setIsNoRecordCalled(true);


				// An unplaced global takes the level and expected group of the first placed
				// formula that refers to it.
				if(frm.isGlobal() && frm.GUIinfo == -1
					&& curFormula.GUIinfo != -1)
				{
					frm.GUIinfo = curFormula.GUIinfo;
					frm.expectGroup = curFormula.expectGroup;
				}

			}
		}


	}

	FormulaQueue formulaQueue = new FormulaQueue();

	protected void setGroupOrder(Vector gOrder)
	{
		this.groupOrder = gOrder;
	}

	/**
	 * A null argument becomes an empty table, so later parameter lookups need no null check.
	 */
	protected void setParameter(Hashtable ht_params){
		if (ht_params != null)
			this.paramValues = ht_params;
		else{
			this.paramValues = new Hashtable();
		}
	}


	/**
	 * Branch strings are compared by length and the longest wins, so "A.B" beats "A". Candidates
	 * come from referenced fields, referenced formulas' cached branches, aggregation fields and
	 * groups, the section, the group panel, the group at groupIdx and, for globals, the section's
	 * fields. fldToBranch must be non-null; every caller checks this first.
	 */
	private String resolveBranchName(JetRptFormula curFormula, JetRptSection section, int groupIdx, JetRptBreakContainer container) throws UserException
	{
		if (this.formulaToBranch == null){
			formulaToBranch = new Hashtable();
		}
		String ret = (String)this.formulaToBranch.get(curFormula.name.get().toUpperCase());

		// The first call for a formula fixes its branch; later calls return the cached value
		// whatever section or group index they pass.
		if (ret != null)
		{
			return ret;
		}
		else{
			ret = "";
		}

		Vector refFlds = curFormula.getRefDbFld();
		for (int i =0, len = refFlds.size(); i < len; i++)
		{
			String branch = (String)this.fldToBranch.get((String)refFlds.elementAt(i));
			if (branch != null)
			{
				if (branch.length() > ret.length())
				{
					ret = branch;
				}
			}
		}

		// Sorted order makes sure referenced formulas were resolved earlier, so their cached
		// branches are available here.
		Vector refs = collectRefs(curFormula);
		for (int i =0, len = refs.size(); i < len; i++)
		{
			String branch = (String)this.formulaToBranch.get((String)refs.elementAt(i));
			if (branch != null)
			{
				if (branch.length() > ret.length())
				{
					ret = branch;
				}
			}
		}

		Vector aggregations = getAggregations(curFormula);
		for (int i =0, len = aggregations.size(); i < len; i++)
		{
			Aggregation agg =(Aggregation)aggregations.elementAt(i);
			String branch = (String)this.fldToBranch.get(agg.getAggDesc().fieldname);
			if (branch != null)
			{
				if (branch.length() > ret.length())
				{
					ret = branch;
				}
			}
			else
			{
				branch = (String)this.formulaToBranch.get(agg.getAggDesc().fieldname);
				if (branch != null && branch.length() > ret.length())
				{
					ret = branch;
				}
			}
			String sFullGroupName;
			try {
				sFullGroupName = this.resolveFullGroup(agg.getAggDesc(), curFormula);
			}
			catch (DSException e) {
				throw new UserException(225020,
					new String[] {" formula ["+ curFormula.getName() + "]"}, e);
			}

			// When the group name is a parameter, the parameter's current value names the field
			// actually grouped on.
			ParamDesc pd_param = (ParamDesc) paramValues.get(sFullGroupName);
			if (pd_param != null) {
				sFullGroupName = pd_param.getValue().toString();
			}
			branch = (String)this.fldToBranch.get(sFullGroupName);
			if (branch != null)
			{
				if (branch.length() > ret.length())
				{
					ret = branch;
				}
			}
			else
			{
				branch = (String)this.formulaToBranch.get(sFullGroupName);
				if (branch != null)
				{
					if (branch.length() > ret.length())
					{
						ret = branch;
					}
				}
			}

		}

		if (section != null)
		{
			String branch = sectionBranchName(section);
			if (branch != null && branch.length() > ret.length())
			{
				ret = branch;
			}
		}

		if (container != null && container instanceof JetRptGroupPanel)
		{
			String sGroupFld =	JGroupInitializer.getBasedGroupByInfofromGroupPanel(
				(JetRptGroupPanel) container,
				this.universe,
				this.queryName,
				this.guiInfo,
				"");
			ParamDesc pd_param = (ParamDesc) paramValues.get(sGroupFld);
			if (pd_param != null){
				sGroupFld = pd_param.getValue().toString();
			}
			String branch = (String)this.fldToBranch.get(sGroupFld);
			if (branch != null)
			{
				if (branch.length() > ret.length())
				{
					ret = branch;
				}
			}
			else
			{
				branch = (String)this.formulaToBranch.get(sGroupFld);
				if (branch != null)
				{
					if (branch.length() > ret.length())
					{
						ret = branch;
					}
				}
			}
		}



		if (groupIdx != -1)
		{
			// The group-order entry is cut at AggDesc.delim before lookup, so only the field part
			// is matched against the branch maps.
			String groupByFld = (String)this.groupOrder.elementAt(groupIdx);
			int pos = groupByFld.indexOf(AggDesc.delim);
			if (pos != -1)
			{
				groupByFld = groupByFld.substring(0, pos);
			}
			ParamDesc pd_param = (ParamDesc) paramValues.get(groupByFld);
			if (pd_param!= null){
				groupByFld = pd_param.getValue().toString();
			}
			String branch = (String)this.fldToBranch.get(groupByFld);
			if (branch != null)
			{
				if (branch.length() > ret.length())
				{
					ret = branch;
				}
			}
			else
			{
				branch = (String)this.formulaToBranch.get(groupByFld);
				if (branch != null)
				{
					if (branch.length() > ret.length())
					{
						ret = branch;
					}
				}
			}
		}
		if (section != null && curFormula.isGlobal())
		{
			Vector sectionFlds = section.getSectionFields();
			for (int i =0, len = sectionFlds.size(); i < len; i++)
			{
				String fieldName = (String)sectionFlds.elementAt(i);
				String branch = (String)this.fldToBranch.get(fieldName);
				if (branch != null)
				{
					if (branch.length() > ret.length())
					{
						ret = branch;
					}
				}
				else
				{
					branch = (String)this.formulaToBranch.get(fieldName);
					if (branch != null)
					{
						if (branch.length() > ret.length())
						{
							ret = branch;
						}
					}
				}
			}
		}

		Vector vSections = (Vector)this.formulaToSections.get(curFormula.getName());
		boolean hasSections = false;
		if (vSections != null && vSections.size() > 0)
		{
			hasSections = true;
		}

		if (section != null && hasSections)
		{
			for (int i = 0; i < vSections.size(); i ++)
			{
				// Each inherited section narrows the result to the common dot-separated prefix of
				// that section's branch and the current one.
				ret = mergePrefix(sectionBranchName((JetRptSection)vSections.elementAt(i)), ret);
			}
		}
		this.formulaToBranch.put(curFormula.name.get().toUpperCase(), ret);


		return ret;
	}

	/**
	 * Group the formulas to the formula queue
	 * OK, now write up the code for dividing the queue taking into partial consideration.
	 */
	private void buildGroupQueue(HashVector formulas) throws UserException
	{
		// Clears the section queue, queues where-formulas with their dependencies, then classifies
		// each formula in sorted order. The kinds are constant, section-bound (page variables,
		// next/previous, no-record), group summary or per-record, and side lists are filled for
		// report-defined, on-the-fly and dynamic-summary formulas.
		Hashtable sectionQueue = formulaQueue.getSectionQueue();
		if (sectionQueue != null)
			sectionQueue.clear();

		// The where-formula names exist only together with savedFormulas, which addFormulaWithDeps
		// reads.
		int size = cfFormulaNames == null ? 0 : cfFormulaNames.size();

		for (int i =0; i < size; i++)
		{
			String frmName = (String)cfFormulaNames.elementAt(i);
			addFormulaWithDeps(frmName);
		}

		boolean hasBranch = this.fldToBranch != null;
		size = formulas.size();

		int groupSize = groupOrder.size();
		formulaQueue.setGroupSize(groupSize);

		for (int i = 0; i < size; i++) {
			JetRptFormula rptFrm = (JetRptFormula) formulas.get(formulas.elementAt((int) i));
			String formulaName = rptFrm.getName();
			if(this.rptFormulas != null && this.rptFormulas.containsKey(formulaName))
			{
				// A report-defined formula on the ignore list is only registered and has its
				// branch resolved; it is then skipped, without pass or queue placement.
				if(cfFormulasForIgnore != null && cfFormulasForIgnore.contains(formulaName))
				{
					JetUFormula flm = (JetUFormula) this.rptFormulas.get(formulaName);
					this.formulaQueue.addCFFormulas(formulaName,flm);

					if (hasBranch)
					{
						String fName = rptFrm.getName();
						Object oSection = this.formulaToSection.get(fName);
						JetRptSection section;
						if (oSection instanceof Vector)
						{
							// Here the first section of a Vector is used, while linking used the
							// last.
							section = (JetRptSection)((Vector)oSection).elementAt(0);
						}
						else
						{
							section = (JetRptSection)oSection;
						}

						Object oBreakContainer = formulaToBreakContainer.get(fName);
						JetRptBreakContainer container;
						if (oBreakContainer instanceof Vector)
						{
							container = (JetRptBreakContainer)((Vector)oBreakContainer).elementAt(0);
						}
						else
						{
							container = (JetRptBreakContainer)oBreakContainer;
						}

						this.resolveBranchName(rptFrm, section, -1, container);
					}
					continue;
				}

				JetUFormula flm = (JetUFormula) this.rptFormulas.get(formulaName);
				this.formulaQueue.addCFFormulas(formulaName,flm);
			}
			if (this.refDymSumFormulas !=null && refDymSumFormulas.containsKey(formulaName)){
				// Group index 0 is the root node by default; the formula's own group index
				// replaces it when known.
				int groupIdx = 0; // 默认是放到 根节点的。
				Integer idx = (Integer) this.groupIdxByName.get(rptFrm.name.get());
				if (idx!= null ){
					groupIdx = idx.intValue();
				}
				this.formulaQueue.addFmlToGroupIdx(rptFrm, groupIdx);
			}
			else if (this.onTheFlyFlms != null && onTheFlyFlms.containsKey(formulaName)) {
				JetUFormula flm = (JetUFormula) onTheFlyFlms.get(formulaName);
				this.formulaQueue.addFlyFormulas(formulaName , flm);
			}
			// deal with those (kind)  summary formulas which based on other grouping
			if (dynamicSummary != null && dynamicSummary.contains(formulaName)){
				int groupIdx = 0; // 默认是放到 根节点的。
				Integer idx = (Integer) this.groupIdxByName.get(rptFrm.name.get());
				if (idx!= null ){
					groupIdx = idx.intValue();
				}
				this.formulaQueue.addFmlToGroupIdx(rptFrm, groupIdx);
			}
			// Process the passes first
			int pass = computePass(rptFrm, formulas);
			// Every formula's aggregations are registered here, whatever its kind; the returned
			// maximum group index seeds the summary placement below.
			int maxGroupIndex = addSumAggregations(rptFrm);

			if (rptFrm.formulainfo.formulatype.getAttr() == 9) {
				formulaQueue.addConstFmlQueue(rptFrm);

				if (hasBranch)
				{
					String fName = rptFrm.getName();
					Object oSection = this.formulaToSection.get(fName);
					JetRptSection section;
					if (oSection instanceof Vector)
					{
						section = (JetRptSection)((Vector)oSection).elementAt(0);
					}
					else
					{
						section = (JetRptSection)oSection;
					}

					Object oBreakContainer = formulaToBreakContainer.get(fName);
					JetRptBreakContainer container;
					if (oBreakContainer instanceof Vector)
					{
						container = (JetRptBreakContainer)((Vector)oBreakContainer).elementAt(0);
					}
					else
					{
						container = (JetRptBreakContainer)oBreakContainer;
					}

					this.resolveBranchName(rptFrm, section, -1, container);
				}

			} else if (rptFrm.usePageVars() || rptFrm.isNextPrev() || rptFrm.isNoRecordCalled()) {
				formulaQueue.putSectionQueue(rptFrm, formulaToSection);
				if (this.fmlWithoutSec != null)	{
					if (this.fmlWithoutSec.containsKey(rptFrm.getName())) {
						this.formulaQueue.addContainerQueue(rptFrm);
					}
				}
				if(!this.formulaQueue.hasSummaryReferncedFml())
				{
					if (ReportTools.isSummaryRefernced(rptFrm,this.universe,this.queryName,this.guiInfo))
						this.formulaQueue.setHasSummaryReferncedFml(true);
				}

				if (hasBranch)
				{
					String fName = rptFrm.getName();
					Object oSection = this.formulaToSection.get(fName);
					JetRptSection section;
					if (oSection instanceof Vector)
					{
						section = (JetRptSection)((Vector)oSection).elementAt(0);
					}
					else
					{
						section = (JetRptSection)oSection;
					}

					Object oBreakContainer = formulaToBreakContainer.get(fName);
					JetRptBreakContainer container;
					if (oBreakContainer instanceof Vector)
					{
						container = (JetRptBreakContainer)((Vector)oBreakContainer).elementAt(0);
					}
					else
					{
						container = (JetRptBreakContainer)oBreakContainer;
					}

					this.resolveBranchName(rptFrm, section, -1, container);
				}
			} else if (rptFrm.isSumFormula()) {

				// The full groups are walked from last to first, and the index only ever
				// increases. For example, with group order [REGION, CITY] and full groups [REGION,
				// CITY], CITY gives 1 and REGION's 0 does not lower it, so the result is 1.
				int thisGroupIdx = maxGroupIndex;
				int thisGroupIdx_;

				Vector fullGroups = rptFrm.getFullGroup();
				int groupLen = fullGroups.size();
				for (int i2 = --groupLen; i2 >= 0; i2--) {
					String idxfld = (String)fullGroups.elementAt(i2);
					ParamDesc pd_param = (ParamDesc) paramValues.get(idxfld);

					if (pd_param != null){
						idxfld = pd_param.getValue().toString().toUpperCase();
					}
					int idx = groupOrder.indexOf(idxfld);
					if (idx == -1)
					{
						int nGroupOrderSize = groupOrder.size();
						for (int j2 = 0; j2 < nGroupOrderSize; j2++){
							String sTmpField = (String) groupOrder.elementAt(j2);
							// If there is no exact match, the entry matches when either side
							// extends the other after AggDesc.delim, or when the text before ";"
							// equals the name.
							if (sTmpField.startsWith(idxfld + AggDesc.delim) || idxfld.startsWith(sTmpField + AggDesc.delim))
							{
								idx = j2;
								break;
							}

							if (idx == -1)
							{
								int m = sTmpField.indexOf(";");

								if (m != -1){
									String str1 = sTmpField.substring(0,m);
									if (str1.equals(idxfld)){
										idx = j2;
										break;
									}
								}
							}
						}
					}

					if (idx < thisGroupIdx)
						idx = thisGroupIdx;
					else
						thisGroupIdx = idx;

				}

				Integer idx = (Integer) this.groupIdxByName.get(rptFrm.name.get());
				int nameGroupIdx = idx != null ? idx.intValue() : 0;
				// The group index recorded for the formula's name wins when it is deeper.
				if (nameGroupIdx > thisGroupIdx){
					thisGroupIdx_ =  nameGroupIdx;
				}
				else
				{
					thisGroupIdx_ = thisGroupIdx;
				}
				if (hasBranch)
				{
					String fName = rptFrm.getName();
					JetRptSection section = null;
					Object oSection = this.formulaToSection.get(fName);
					if (oSection != null)
					{
						if (oSection instanceof JetRptSection)
						{
							section = (JetRptSection)oSection;
						}
						else
						{
							section = (JetRptSection)((Vector)oSection).elementAt(0);
						}
					}

					JetRptBreakContainer container = null;
					if (this.formulaToBreakContainer != null)
					{
						Object oBreakContainer = this.formulaToBreakContainer.get(fName);
						if (oBreakContainer instanceof Vector)
						{
							container = (JetRptBreakContainer)((Vector)oBreakContainer).elementAt(0);
						}
						else
						{
							container = (JetRptBreakContainer)oBreakContainer;
						}
					}

					String branchName = this.resolveBranchName(rptFrm, section, thisGroupIdx_, container);

					// When the branch equals a key in branchToGroupIdx or lies under it, and the
					// key's index holds the same group-by entry, that index is used. This
					// separates identical groupings on different branches; for example, branch
					// "P1.X" with key "P1" mapped to 3 moves the summary to group 3.
					if (branchToGroupIdx != null)
					{
						Enumeration e = branchToGroupIdx.keys();
						while(e.hasMoreElements())
						{
							String groupName = (String)e.nextElement();
							if (branchName.equals(groupName) || branchName.startsWith(groupName + "."))
							{
								int idxAfterModified = ((Integer)branchToGroupIdx.get(groupName)).intValue();
								if (this.groupOrder.elementAt(thisGroupIdx_).equals(groupOrder.elementAt(idxAfterModified)))
								{
									thisGroupIdx_ = idxAfterModified;
								}
							}
						}
					}
				}

				if (rptFrm.isGlobal())
				{
					if (rptFrm.GUIinfo == 2){
						formulaQueue.addGlobalHSumQueue(rptFrm, thisGroupIdx_ , groupSize);
					}
					else if (rptFrm.GUIinfo == 3)
					{
						formulaQueue.addGlobalFSumQueue(rptFrm, thisGroupIdx_, groupSize);
					}
					else if (rptFrm.GUIinfo == 1)
					{
						// Detail-level globals are evaluated per record, at pass 1 or later, and
						// are also put on the detail-summary queue.
						formulaQueue.addByRecordFormula(rptFrm, pass < 1 ? 1 : pass);
						formulaQueue.addGlobalDSumQueue(rptFrm);
					}
				}
				else
				{
					formulaQueue.addSumFormula(rptFrm, pass < 1 ? 1 : pass, thisGroupIdx_, groupSize);
				}
			} else {
				if (hasBranch)
				{
					String fName = rptFrm.getName();
					Object oSection = this.formulaToSection.get(fName);
					JetRptSection section;
					if (oSection instanceof Vector)
					{
						section = (JetRptSection)((Vector)oSection).elementAt(0);
					}
					else
					{
						section = (JetRptSection)oSection;
					}

					JetRptBreakContainer container = null;
					if (this.formulaToBreakContainer != null)
					{
						Object oBreakContainer = this.formulaToBreakContainer.get(fName);
						if (oBreakContainer instanceof Vector)
						{
							container = (JetRptBreakContainer)((Vector)oBreakContainer).elementAt(0);
						}
						else
						{
							container = (JetRptBreakContainer)oBreakContainer;
						}
					}

					this.resolveBranchName(rptFrm, section, -1, container);
				}
				// Group-by formulas run at pass 1 or later; other per-record formulas run at pass
				// 0.
				if (rptFrm.formulainfo.isGroupby) {
					formulaQueue.addByRecordFormula(rptFrm, pass < 1 ? 1 : pass);
				} else {
					formulaQueue.addByRecordFormula(rptFrm, 0);
				}
			}
		}
	}

	private void buildSimpleQueue(HashVector formulas) throws UserException
	{
		Hashtable sectionQueue = formulaQueue.getSectionQueue();
		if (sectionQueue != null)
		{
			sectionQueue.clear();
		}

		int size = cfFormulaNames == null ? 0 : cfFormulaNames.size();

		for (int i =0; i < size; i++)
		{
			String frmName = (String)cfFormulaNames.elementAt(i);

			addFormulaWithDeps(frmName);
		}

		size = formulas.size();

		int groupSize = groupOrder.size();
		formulaQueue.setGroupSize(groupSize);

		for (int i = 0; i < size; i++) {
			JetRptFormula rptFrm = (JetRptFormula) formulas.get(formulas.elementAt((int) i));

			String formulaName = rptFrm.getName();
			if(this.rptFormulas != null && this.rptFormulas.containsKey(formulaName))
			{
				if(cfFormulasForIgnore != null && cfFormulasForIgnore.contains(formulaName))
				{
					continue;
				}
				JetUFormula flm = (JetUFormula) this.rptFormulas.get(formulaName);
				this.formulaQueue.addCFFormulas(formulaName,flm);
			}
			if(this.onTheFlyFlms != null && this.onTheFlyFlms.containsKey(formulaName))
			{

				JetUFormula flm = (JetUFormula) this.onTheFlyFlms.get(formulaName);
				this.formulaQueue.addFlyFormulas(rptFrm.getName() ,flm);
			}
			// Process the passes first
			int pass = computePass(rptFrm, formulas);

			if (rptFrm.formulainfo.formulatype.getAttr() == 9) {
				formulaQueue.addConstFmlQueue(rptFrm);

			} else if (rptFrm.usePageVars() || rptFrm.isNextPrev() || rptFrm.isNoRecordCalled()) {
				formulaQueue.putSectionQueue(rptFrm, formulaToSection);
				if (this.fmlWithoutSec != null)
				{
					if (this.fmlWithoutSec.containsKey(rptFrm.getName()))
					{
						this.formulaQueue.addContainerQueue(rptFrm);
					}
				}
			} else if (rptFrm.isSumFormula()) {

				int thisGroupIdx = 0;

				if (rptFrm.isGlobal())
				{
					if (rptFrm.GUIinfo == 2){
						formulaQueue.addGlobalHSumQueue(rptFrm, thisGroupIdx , groupSize);
					}
					else if (rptFrm.GUIinfo == 3)
					{
						formulaQueue.addGlobalFSumQueue(rptFrm, thisGroupIdx, groupSize);
					}
					else if (rptFrm.GUIinfo == 1)
					{
						formulaQueue.addByRecordFormula(rptFrm, pass < 1 ? 1 : pass);
						formulaQueue.addGlobalDSumQueue(rptFrm);
					}
				}
				else
				{
					formulaQueue.addSumFormula(rptFrm, pass < 1 ? 1 : pass, thisGroupIdx, groupSize);
				}

			} else {
				if (rptFrm.formulainfo.isGroupby) {
					formulaQueue.addByRecordFormula(rptFrm, pass < 1 ? 1 : pass);
				} else {
					formulaQueue.addByRecordFormula(rptFrm, 0);
				}
			}
		}
	}

	/**
	 * Group the formulas to the formula queue
	 * OK, now write up the code for dividing the queue taking into partial consideration.
	 */
	protected void groupFormulas_S() throws UserException {
		// Works on the main formula map rather than a sorted clone. It applies the header/footer
		// global-to-summary rule itself, and takes the deepest index among full groups,
		// aggregation groups and the name's recorded index.
		Hashtable sectionQueue = formulaQueue.getSectionQueue();
		if (sectionQueue != null)
			sectionQueue.clear();

		int size = cfFormulaNames == null ? 0 : cfFormulaNames.size();

		for (int i =0; i < size; i++)
		{
			String frmName = (String)cfFormulaNames.elementAt(i);

			addFormulaWithDeps(frmName);
		}

		size = formulas.size();
		int groupSize = groupOrder.size();
		formulaQueue.setGroupSize(groupSize);

		for (int i = 0; i < size; i++) {
			JetRptFormula rptFrm = (JetRptFormula) formulas.get(formulas.elementAt((int) i));
			if (!rptFrm.formulainfo.isSysVar())
			{
				if (rptFrm.formulainfo.isGlobal
				&& (rptFrm.GUIinfo == 2
						|| rptFrm.GUIinfo == 3))

				{
					rptFrm.formulainfo.formulatype.setSum(true);
				}
			}
			// Process the passes first
			int pass = computePass(rptFrm, formulas);

			if (rptFrm.formulainfo.formulatype.getAttr() == 9) {

				formulaQueue.addConstFmlQueue(rptFrm);

			} else if (rptFrm.usePageVars() || rptFrm.isNextPrev() || rptFrm.isNoRecordCalled()) {
				formulaQueue.putSectionQueue(rptFrm, formulaToSection);
			} else if (rptFrm.isSumFormula()) {

				int thisGroupIdx = -1;

				Vector fullGroups = rptFrm.getFullGroup();
				int groupLen = fullGroups.size();


				for (int i2 = --groupLen; i2 >= 0; i2--) {
					String idxfld = (String)fullGroups.elementAt(i2);
					ParamDesc pd_param = (ParamDesc) paramValues.get(idxfld);

					if (pd_param != null){
						idxfld = pd_param.getValue().toString().toUpperCase();
					}
					int idx = groupOrder.indexOf(idxfld);
					if (idx == -1)
					{
						 int nGroupOrderSize = groupOrder.size();
						 for (int j2 = 0; j2 < nGroupOrderSize; j2++){
							 String sTmpField = (String) groupOrder.elementAt(j2);
							 if (sTmpField.startsWith(idxfld + AggDesc.delim) || idxfld.startsWith(sTmpField + AggDesc.delim))
							 {
								 idx = j2;
								 break;
							 }

							 if (idx == -1)
							 {
								 int m = sTmpField.indexOf(";");

								 if (m != -1){
									 String str1 = sTmpField.substring(0,m);
									 if (str1.equals(idxfld)){
										 idx = j2;
										 break;
									 }
								 }
							 }
						 }

					}

					if (idx < thisGroupIdx)
						idx = thisGroupIdx;
					else
						thisGroupIdx = idx;

				}


				Vector aggregations = getAggregations(rptFrm);
				for (int i2 = 0, len2 = aggregations.size(); i2 < len2; i2++){
					AggDesc aggDesc = ((Aggregation)aggregations.elementAt(i2)).getAggDesc();
					int idx;
					try {
						idx = this.resolveGroupIndex(aggDesc, rptFrm);
					}
					catch (DSException e) {
						throw new UserException(225020,
							new String[] {" formula ["+ rptFrm.getName() + "]"}, e);
					}
					if (idx < thisGroupIdx)
						idx = thisGroupIdx;
					else
						thisGroupIdx = idx;
				}

				Integer idx = (Integer) this.groupIdxByName.get(rptFrm.name.get());
				int nameGroupIdx = idx != null ? idx.intValue() : 0;
				if (nameGroupIdx > thisGroupIdx){

					thisGroupIdx =  nameGroupIdx;
				}

				if (rptFrm.isGlobal())
				{
					if (rptFrm.GUIinfo == 2){
						formulaQueue.addGlobalHSumQueue(rptFrm, thisGroupIdx , groupSize);
					}
					else if (rptFrm.GUIinfo == 3)
					{
						formulaQueue.addGlobalFSumQueue(rptFrm, thisGroupIdx, groupSize);
					}
					else if (rptFrm.GUIinfo == 1)
					{
						formulaQueue.addByRecordFormula(rptFrm, pass < 1 ? 1 : pass);
						formulaQueue.addGlobalDSumQueue(rptFrm);
					}
				}
				else
				{
					formulaQueue.addSumFormula(rptFrm, pass < 1 ? 1 : pass, thisGroupIdx, groupSize);
				}

			} else {
				if (rptFrm.formulainfo.isGroupby) {
					formulaQueue.addByRecordFormula(rptFrm, pass < 1 ? 1 : pass);
				} else {
					formulaQueue.addByRecordFormula(rptFrm, 0);
				}
			}
		}

	}

	/**
	 * Resolve the full group name of the aggregation; dynamic summaries are
	 * resolved through the group model of the formula's group.
	 */
	private String resolveFullGroup(AggDesc aggDesc, JetRptFormula curFormula) throws DSException {
		// Only dynamic summaries are re-resolved: the group model at the formula's group index is
		// jumped by the group field (cut at delim) to get the actual full group-by name. If no
		// model has that index, the name comes back unchanged.
		String fldname = aggDesc.getFullGroupName();
		if (aggDesc.isDynamicSummary())
		{
			int groupIdx = 0;
			Integer iGroupIdx = (Integer) this.groupIdxByName.get(curFormula.name.get());
			if (iGroupIdx != null){
				groupIdx = iGroupIdx.intValue();
			}
			GroupModel gp = this.findGroupModel(this.groupModel, groupIdx);
			if (gp != null)
			{
				int n = fldname.indexOf(AggDesc.delim);
				if (n != -1)
				{
					fldname = fldname.substring(0,n);
				}
				fldname = gp.jumpGMByParam(fldname).getFullGroupByName();
			}
		}
		return fldname;
	}

	/**
	 * Resolve the accurate group index of the aggregation.
	 * @param aggDesc
	 * @param curFormula
	 * @return the group index, -1 if not found
	 */
	private int resolveGroupIndex(AggDesc aggDesc, JetRptFormula curFormula) throws DSException{
		// Dynamic summaries take the index of the model reached by jumping from the formula's
		// group model. Other aggregations substitute parameter values, look up groupOrder with the
		// same fallbacks as summary placement, and then shift to the formula's own index when both
		// positions hold the same entry. For example, with group order [A, B, A], the formula at
		// index 2 and the aggregation on A, indexOf gives 0 and the result becomes 2.
		int idx = -1;
		String fldname = aggDesc.getFullGroupName();
		if (aggDesc.isDynamicSummary())
		{
			int groupIdx = 0;
			Integer iGroupIdx = (Integer) this.groupIdxByName.get(curFormula.name.get());
			if (iGroupIdx!= null){
				groupIdx = iGroupIdx.intValue();
			}
			GroupModel gp = this.findGroupModel(this.groupModel, groupIdx);
			if (gp != null)
			{
				int n = fldname.indexOf(AggDesc.delim);
				if (n != -1)
				{
					fldname = fldname.substring(0,n);
				}
				GroupModel temp = gp.jumpGMByParam(fldname);
				idx = temp.getGroupIndex();
			}

		}
		else
		{
			String groupname = aggDesc.groupname;

			// A full group name that starts with the group name plus delim gets that prefix
			// replaced by the parameter value when the group name is a parameter.
			if (fldname.length() > groupname.length() && fldname.startsWith(groupname + AggDesc.delim))
			{
				ParamDesc pd_param = (ParamDesc) paramValues.get(groupname);

				if (pd_param != null)
					fldname = fldname.replaceFirst(groupname, pd_param.getValue().toString().toUpperCase());
			}
			ParamDesc pd_param = (ParamDesc) paramValues.get(fldname);
			if (pd_param!= null){
				fldname = pd_param.getValue().toString().toUpperCase();
			}
			idx = this.groupOrder.indexOf(fldname);
			if (idx == -1)
			{
				int nGroupOrderSize = this.groupOrder.size();
				for (int m = 0; m < nGroupOrderSize; m ++)
				{
					String groupStr = (String)this.groupOrder.elementAt(m);
					if (groupStr.startsWith(fldname + AggDesc.delim) || fldname.startsWith(groupStr + AggDesc.delim))
					{
						idx = m;
						break;
					}
					if (idx == -1)
					{
						 int k = groupStr.indexOf(";");
						 if (k != -1){
							 String str1 = groupStr.substring(0,k);
							 if (str1.equals(fldname)){
								 idx = m;
								 break;
							 }
						 }
					 }
				}
			}
			if (idx != -1)
			{
				int groupIdx = 0;

				Integer iGroupIdx = (Integer) this.groupIdxByName.get(curFormula.name.get());
				if (iGroupIdx != null){
					groupIdx = iGroupIdx.intValue();
				}

				// When a root group model is set, index 0 is taken as the formula's own group
				// rather than the root.
				if (idx == 0 && this.rootGMIdx != -1 && groupIdx != idx){
					idx = groupIdx;
				}
				if (this.groupOrder.elementAt(idx).equals(this.groupOrder.elementAt(groupIdx)))
				{
					idx = groupIdx;
				}
			}
		}

		return idx;
	}

	/**
	 * Find the group model with the given group index.
	 * @param gm
	 * @param modelIdx
	 */
	private GroupModel findGroupModel(GroupModel gm, int modelIdx){
		// Walks the nextToMe chain from gm and returns the first model with the given index, or
		// null when the chain ends.
		GroupModel target = gm;

		while (true) {
			if (target != null){
				if (target.getGroupIndex() == modelIdx){
					break;
				}
				else{
					target = target.nextToMe();
				}
			}
			else{
				break;
			}
		}
		return target;
	}

	/**
	 * Find the group index of the first group model created by the given creator.
	 * @param gm
	 * @param creater
	 */
	private int indexOfCreator(GroupModel gm, Object creater){
		// Creators that are JetObjects match by instance name, others only by identity; the first
		// match along the chain wins, and -1 means no match.
		int nModelIdx = -1;
		boolean isObject = false;
		String instName = null;
		if (creater instanceof JetObject){
			isObject = true;
			instName = ((JetObject) creater).getInstName();
		}

		for (GroupModel target = gm; target != null; target = target.nextToMe()) {
			Object oCreator = target.getModelCreater();
			if (isObject && oCreator instanceof JetObject)
			{
				if (((JetObject) oCreator).getInstName().equals(instName))
				{
					return target.getGroupIndex();
				}
			}
			else if (oCreator == creater){
				return target.getGroupIndex();
			}
		}
		return nModelIdx;
	}

	/**
	 * add the CF formula and corresponding dependencies to vector
	 */
	private void addFormulaWithDeps(String frmname) {
		// Depth first: dependencies go to the where-queue before the formula itself. There is no
		// visited set, so a dependency reached along two paths is passed to addFWhere once per
		// path.
		if (frmname == null)
			return;

		JetRptFormula rptFrm = (JetRptFormula) savedFormulas.get(frmname);
		Vector refs = collectRefs(rptFrm);

		int size = refs.size();
		if (size == 0)
			formulaQueue.addFWhere(rptFrm);
		else {
			for (int i = 0; i < size; i++) {
				addFormulaWithDeps((String) refs.elementAt(i));
			}
			formulaQueue.addFWhere(rptFrm);
		}
	}

	/**
	 * Compute the pass that is referenced from the source formula.
	 * return -1, if the there is no global pass for this guy. Those guys will be
	 * seperated to the default group.
	 */
	private int computePass(JetRptFormula curFormula, HashVector formulas) throws UserException {
		// The pass is the maximum of every referenced formula's pass and, for each aggregation,
		// its pass plus one. An aggregation over a field has pass 0, and one over a formula takes
		// that formula's pass. So one field aggregation gives 1, and aggregating a pass-1 formula
		// gives 2; no references and no aggregations gives -1.
		groupOrder.size();
		int pass = -1;

		// go through all the referenced formulas first
		Vector refs = collectRefs(curFormula);

		for (int i1 = 0, len1 = refs.size(); i1 < len1; i1++) {
			JetRptFormula frm = (JetRptFormula) formulas.get(refs.elementAt(i1));
			pass = (frm.pass < pass) ? pass : frm.pass;
		}

		// then we see through the aggregations. This will be a little bit more complicated
		Vector aggregations = getAggregations(curFormula);

		for (int i1 = 0, len1 = aggregations.size(); i1 < len1; i1++) {
			Aggregation agg = (Aggregation) aggregations.elementAt(i1);
			if (agg.getAggDesc().onFml) {
				JetRptFormula frm = (JetRptFormula) formulas.get(agg.getAggDesc().fieldname);
				// The aggregation's pass is written into its AggDesc, which addSumAggregations
				// later hands to the queue.
				agg.getAggDesc().pass = frm.pass;
			}
			else// At lease we need pass 0
				agg.getAggDesc().pass = 0;
			pass = (agg.getAggDesc().pass + 1 < pass) ? pass : agg.getAggDesc().pass + 1;
		}

		return pass;
	}

	private int addSumAggregations(JetRptFormula curFormula) throws UserException {
		// Registers every aggregation with the queue at its resolved (and, with branches on,
		// remapped) group index, and returns the deepest index found, -1 when there are no
		// aggregations.
		int maxGroupIndex = -1;
		boolean hasBranch = this.fldToBranch != null;
		int aggsize = groupOrder.size();

		// Then we see through the aggregations. This will be a little bit more complicated
		Vector aggregations = getAggregations(curFormula);

		for (int i1 = 0, len1 = aggregations.size(); i1 < len1; i1++) {
			Aggregation agg = (Aggregation) aggregations.elementAt(i1);
			String idxfld = agg.getAggDesc().getFullGroupName();
			int k;

			try {
				k = this.resolveGroupIndex(agg.getAggDesc(), curFormula);
				maxGroupIndex = (k < maxGroupIndex) ? maxGroupIndex : k;
			}
			catch (DSException e) {
				throw new UserException(225020,
					new String[] {" formula ["+ curFormula.getName() + "]"}, e);
			}

			if (hasBranch)
			{
				String branchName = this.resolveBranchName(curFormula, null, k, null);

				if (branchToGroupIdx != null)
				{
					Enumeration e = branchToGroupIdx.keys();
					while(e.hasMoreElements())
					{
						String groupName = (String)e.nextElement();
						if (branchName.equals(groupName) || branchName.startsWith(groupName + "."))
						{
							int idxAfterModified = ((Integer)branchToGroupIdx.get(groupName)).intValue();
							if (this.groupOrder.elementAt(k).equals(groupOrder.elementAt(idxAfterModified)))
							{
								k = idxAfterModified;
							}
						}
					}
				}
			}

			try
			{
				// An out-of-range group index raised inside the queue is reported as a
				// UserException that names the group field the report lacks.
				formulaQueue.addSumFunction(agg, agg.getAggDesc().pass, k, aggsize);
			}
			catch(ArrayIndexOutOfBoundsException ae){
				throw new UserException(225020,
						new String[] {"The formula [" + curFormula.getName() + "] request the group which group by [" +
									idxfld + "] , but report template  does not contains such a group" },null);
			}
		}

		return maxGroupIndex;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	/**
	 * The previous map is cleared before the clone replaces it, so a reference obtained earlier
	 * through getFormulaToSection ends up empty.
	 */
	public void setFormulaToSection(Hashtable fToSection) {
		if (this.formulaToSection != null) {
			formulaToSection.clear();
		}
		formulaToSection = (Hashtable) fToSection.clone();
	}

	public void setRptFormulas(Hashtable rptFormulas) {
		this.rptFormulas = rptFormulas;
	}
	/**
	 * Returns null when no report formula table is set.
	 */
	private Object lookupRptFormula(String fmlName) {
		Object obj = null;
		if (this.rptFormulas != null)
				obj = this.rptFormulas.get (fmlName);
		return obj;
	}


	public HashVector getReportFormulas() {
		return this.reportFormulas;
	}

	public void setHtOnTheFlyFlms(Hashtable onTheFlyFlms){
		this.onTheFlyFlms = onTheFlyFlms;

	}

	private Hashtable onTheFlyFlms;
	/**
	 * 如果全局 找不到并且存在临时公式缓存那么先找临时公式缓存
	 */
	private JetUResourceEntity resolveResource(String queryName, String guiInfo, String infoKey) {
		// Order of lookup: universe, then on-the-fly formulas, then dynamic-summary formulas; both
		// fallback tables are keyed by upper-cased name.
		JetUResourceEntity ret = universe.getResourceByName(queryName, guiInfo, infoKey);
		if (ret == null && this.onTheFlyFlms != null) {
			ret =(JetUFormula)onTheFlyFlms.get(infoKey.toUpperCase());
		}
		if (ret == null && this.refDymSumFormulas != null) {
			ret = (JetUResourceEntity) this.refDymSumFormulas.get(infoKey.toUpperCase());
		}
		return ret;
	}

	private Vector cfFormulasForIgnore = null;
	public void setCFFlmsForIgnore(Vector cfFormulasForIgnore)
	{
		this.cfFormulasForIgnore = cfFormulasForIgnore;
	}

	private Hashtable refDymSumFormulas;
	public void setHtRefDymSumFormulas(Hashtable ht){
		this.refDymSumFormulas = ht;
	}

	private Vector allRuntimeColumnNames	= null;
	public void setAllRefDymSumFormulaRuntimeColumnNames(Vector allColumnNames){
		this.allRuntimeColumnNames = allColumnNames;
	}

	public SymbolInfo getMeasure(String s) {
		// Measures are not supported by this container.
		throw new NotImplementedException();
	}

	public Hashtable getGlobalVarContainer() {
		// Always a new empty table; nothing stored in it is kept.
		return new Hashtable();
	}

	private Hashtable formulaToBreakContainer = null;

	public Hashtable getFormulaToBreakContainer() {
		return formulaToBreakContainer;
	}

	/**
	 * @param formulaToBreakContainer
	 */
	public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
		// As with the section map, the previous table is cleared before the clone replaces it.
		if (this.formulaToBreakContainer != null) {
			this.formulaToBreakContainer.clear();
		}
		this.formulaToBreakContainer = (Hashtable) formulaToBreakContainer.clone();
	}

	private Hashtable origFormulaToSection = null;
	/**
	 * Referenced formula name to every section of the formulas that refer to it; rebuilt by
	 * linking and by computeGroupIdx.
	 */
	private Hashtable formulaToSections = null;
	/**
	 * If one string starts with the other, the longer one is returned; a null side yields the
	 * other, and two nulls yield "". Otherwise the result is the longest common dot-separated
	 * prefix. For example, "A.B.C" and "A.B.D" first keep "A", then "A.B", and stop because no dot
	 * follows "C", returning "A.B".
	 */
	private String mergePrefix(String str1, String str2)
	{
		if (str2 != null && (str1 ==null || str2.startsWith(str1)))
		{
			return str2;
		}
		if (str1 != null && (str2 == null || str1.startsWith(str2))){
			return str1;
		}
		if (str1 == null && str2 == null)
		{
			return "";
		}
		// longest common dot-separated prefix
		String ret = "";
		String s = str1;
		int idxStart = s.indexOf(".");
		while(idxStart != -1)
		{
			String subStr = s.substring(0, idxStart);
			s = s.substring(idxStart + 1);
			if (ret.equals(""))
			{
				subStr = ret + subStr;
			}
			else
			{
				subStr = ret + "." + subStr;
			}
			if (str2.equals(subStr) || str2.startsWith(subStr + "."))
			{
				ret = subStr;
			}
			else
			{
				break;
			}
			idxStart = s.indexOf(".");
		}
		return ret;
	}

	/**
	 * A parallel detail panel gives its own branch and a parallel group parent gives the group's
	 * branch. A plain group parent looks up its group-by field, with parameter values substituted,
	 * in the field map and then the formula map, and may yield null. Any other section gives "".
	 */
	private String sectionBranchName(JetRptSection section)
	{
		String branch = null;
		if (section instanceof JetRptParallelDetailPanel)
		{
			branch = ((JetRptParallelDetailPanel)section).branchName.get();
		}
		else
		{
			if (((JetContainable)section).getParent() instanceof JetRptParallelGroupPanel)
			{
				JetRptParallelGroupPanel pgroup = (JetRptParallelGroupPanel)((JetContainable)section).getParent();
				branch = pgroup.branchName.get();
			}
			else if (((JetContainable)section).getParent() instanceof JetRptGroupPanel)
			{
				JetRptGroupPanel group = (JetRptGroupPanel)((JetContainable)section).getParent();
				String sGroupFld =	JGroupInitializer.getBasedGroupByInfofromGroupPanel(
					group,
					this.universe,
					this.queryName,
					this.guiInfo,
					"");
				ParamDesc pd_param = (ParamDesc) paramValues.get(sGroupFld);
				if (pd_param != null){
					sGroupFld = pd_param.getValue().toString();
				}
				branch = (String)this.fldToBranch.get(sGroupFld);
				if (branch == null)
				{
					branch = (String)this.formulaToBranch.get(sGroupFld);
				}
			}
			else
			{
				branch = "";
			}
		}
		return branch;
	}
}
