/*
 * Prepares a report data object that is backed by a universe query and stores what the query
 * engine reports in the object's persistent properties. prepareResources first clears the results
 * of any earlier run. It then reads the universe and query name from the data source, walks the
 * object tree to gather referenced column names, parameter links, sub-links and formula-to-section
 * uses, and checks the names against the query. It builds a UQueryEngine, creates one
 * parameter-link child per engine parameter, and pushes sort and leading group columns into the
 * ORDER BY. Finally it records the SQL, the formula-to-section pairs and the column descriptions.
 * The data source is the child at position 0, and links are inserted at position 1.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * Report data object that depends on a universe query (UQuery).
 */
public abstract class JetRptQueryComponent extends JetRptDataContainer
{
    // for property
    public JetBoolean suppressEmpty;
    /**
     * Both page limits default to -1 in initDefaults, and they are marked so that other properties
     * cannot drive their values.
     */
    public JetNumber recordsPerPage;
    public JetNumber maxPageNumber;
    public JetString queryName;

    public JetString report;
    /**
     * Set to empty at the start of every prepareResources, then set to strSqlStmt, which is only
     * reassigned for SQL and file engines.
     */
    public JetString sqlStatement;
    /**
     * sortBy and sortOrder are read by index as pairs; in collectSortAndGroups, "ASCENDING"
     * becomes ASC and any other order string becomes DESC.
     */
    public JetVector sortBy;
    public JetVector sortOrder;
    /**
     * The six fld vectors are filled in step, one entry per column description from the engine's
     * column map, with every number stored as a decimal string.
     */
    public JetVector fldColNames;
    public JetVector fldSqlTypes;
    public JetVector fldPrecisions;
    public JetVector fldScales;
    public JetVector fldNullables;
    public JetVector fldFlags;
    /**
     * Holds the engine's database-field back index, one decimal string per int.
     */
    public JetVector fieldsBackIndex;
    /**
     * The six fml vectors use the same layout as the fld vectors, but for the engine's formula
     * column descriptions.
     */
    public JetVector fmlColNames;
    public JetVector fmlSqlTypes;
    public JetVector fmlPrecisions;
    public JetVector fmlScales;
    public JetVector fmlNullables;
    public JetVector fmlFlags;
    /**
     * f2sFmlNames and f2sSecNames are pairs by index: each pair links a formula name to a
     * section's instance name, so a formula used in three sections occupies three slots.
     */
    public JetVector f2sFmlNames;
    public JetVector f2sSecNames;
    /**
     * Counts the group panels whose ordering was pushed into the server ORDER BY; it is reset to 0
     * each time collectSortAndGroups runs.
     */
    public JetNumber sortBySvr;
    /**
     * Receives groupNames: "REPORT" for each query component visited, then each group panel's
     * groupBy name, in traversal order.
     */
    public JetVector groupOrder;

    // others
    protected JetRptDataSource dataSource;
    protected JetUUniverse universe;
    /**
     * Taken from the data source's uQueryName, not from the queryName property.
     */
    protected String strQueryName;
    protected String strSqlStmt;

    /**
     * A new engine is created by initUQueryEngine on every prepare.
     */
    protected UQueryEngine engine;

    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();

    /**
     * Referenced names in discovery order, without duplicates; the list is validated against the
     * query and passed to the engine.
     */
    private Vector usedNames;
    private Vector extras;
    /**
     * Filled by collectReferences from the object tree; subLinks is passed to createEngine.
     */
    private Vector subLinks;
    private Vector paramLinks;

    /**
     * sortFields and sortOrders stay index-aligned; server-sortable group columns are inserted at
     * the front, ahead of the explicit sort columns.
     */
    private Vector sortFields;
    private Vector sortOrders;
    private Vector groupNames;
    /**
     * Maps a formula name to a single JetRptSection, or to a Vector of sections once a second
     * section uses the same formula.
     */
    private Hashtable formulaSections;
    /**
     * Replaced by the engine's parameter buffer; its keys become the parameter-link children.
     */
    private Hashtable paramsBuff;

    /**
     * Handed to the engine in initUQueryEngine, so it must be set before prepareResources runs to
     * have any effect.
     */
    private boolean fetchSupportInfo = false;

    private boolean needPrepare = false;

    private static JRLogger logger = JRLogger.getLogger(JetRptQueryComponent.class.getName());

    /**
     * initProperties runs before initDefaults; each call creates the property objects, which are
     * constructed with this object as owner.
     */
    public JetRptQueryComponent()
    {
        initProperties();
        initDefaults();
    }

    /**
     * Sets the query name property and installs the given sub-links and extra SQL links as
     * children.
     */
    public JetRptQueryComponent(String queryName, Vector subLinks, Vector extraSqls)
    {
        this();
        this.queryName.set(queryName);
        setSubLinks(subLinks, extraSqls);
    }

    /**
     * Existing sub-link children are removed from the back so that removal does not shift the
     * indices still to be visited; new links are then added at position 1, keeping position 0 for
     * the data source.
     */
    public void setSubLinks(Vector subLinks, Vector extraSqls)
    {
        Vector children = getChildren();
        for(int i = children.size()-1; i>=0 ; i--)
        {
            if(children.elementAt(i) instanceof JetRptSubLink)
                remove((JetObject)children.elementAt(i));
        }

        if(subLinks!=null)
        {
            for(int i=0;i<subLinks.size(); i++)
            {
                JetRptSubLink sl = (JetRptSubLink)subLinks.elementAt(i);
                add(sl, 1);
            }
        }
        if(extraSqls!=null)
        {
            for(int i=0;i<extraSqls.size();i++)
            {
                JetRptSubLink el = (JetRptSubLink)extraSqls.elementAt(i);
                add(el, 1);
            }
        }
    }

    /**
     * The replacement is added at position 0, because getDataSource only looks at the first child.
     */
    public void setDataSource(JetRptDataSource dataSource)
    {
        if(getDataSource()!=null)
        {
            remove(getDataSource());
        }
        add(dataSource, 0);
    }

    public void setSqlStatement(String sql)
    {
        this.sqlStatement.set(sql);
    }

    /**
     * Requires a data source as the first child, since the call goes straight through
     * getDataSource.
     */
    public boolean isBundled()
    {
        return getDataSource().isBundled();
    }

    public void setFetchSupportInfo(boolean fetchSupportInfo)
    {
        this.fetchSupportInfo = fetchSupportInfo;
    }

    /**
     * Runs a pending prepare once initialization is done.
     */
    public void afterInit()
    {
        // The pending prepare runs after the parent's own initialization; the flag is cleared even
        // when prepareResources returns false.
        super.afterInit();
        if (needPrepare)
        {
            prepareResources();
            needPrepare = false;
        }
    }

    /**
     * @see JetRptDataContainer#getInstancePrefix()
     */
    public String getInstancePrefix()
    {
        return "DataObject";
    }

    public String getPrefix()
    {
        return JResource.getMessage("DataObject");
    }

    /**
     * Get whether the query is suitable for re-prepare.
     */
    public boolean getNeedPrepare()
    {
        return needPrepare;
    }

    /**
     * Set whether the query is suitable for re-prepare.
     */
    public void setNeedPrepare(boolean needPrepare)
    {
        this.needPrepare = needPrepare;
    }

    /**
     * Builds the query engine and stores the resulting column and formula
     * descriptions in the render properties.
     */
    public boolean prepareResources()
    {
        // suc becomes true only after the last step; any Throwable is logged and false is
        // returned, leaving the properties filled as far as the run got.
        boolean suc = false;
        // Must run first: it empties every derived property vector and supplies fresh working
        // collections, so a second prepare does not append to the results of the first.
        resetState();

        try
        {
            dataSource = getDataSource();
            universe = dataSource.getUniverse();
            strQueryName = dataSource.uQueryName.get();

            // Needs dataSource, universe and strQueryName assigned above, because collectName
            // resolves each name through them.
            collectReferences();

            // With no referenced names, no engine is built and the call returns false.
            if (usedNames.size() <= 0)
                return false;

            // Throws CannotFindQuery when the query name is null or empty; the exception is caught
            // below, and the call returns false.
            validateMappings();

            if (usedNames.size() == 0)
                return false;

            // The engine must exist before its parameter buffer is read; addParamLinks then
            // rebuilds the parameter-link children from that buffer's keys.
            initUQueryEngine();
            paramsBuff = engine.getParamsBuff();
            addParamLinks(paramsBuff.keys());

            engine.initParameters();
            engine.start();

            // The sort lists come from the tree walk; only a non-empty list is handed to the
            // engine as its ORDER BY.
            collectSortAndGroups();
            if (sortFields != null && sortFields.size() != 0)
            {
                engine.setOrderBy(sortFields, sortOrders);
            }

            // Only these two engine types supply raw SQL; for any other engine strSqlStmt is not
            // reassigned here.
            if (engine instanceof UPsqlQueryEngine || engine instanceof UFileQueryEngine)
            {
                strSqlStmt = engine.getRawSqlStatement();
            }

            setSqlStatement(strSqlStmt);

            // The engine checks its dependency graph against the formula sections, group names and
            // parameters gathered above.
            engine.checkDAG(null, formulaSections, groupNames, paramsBuff);

            // Flattens the engine's formula-to-section map. A value is either one section or a
            // Vector of sections; for example, F1 mapped to [S1, S2] appends F1, F1 to the names
            // and S1, S2 to the sections.
            if (formulaSections != null && formulaSections.size() != 0)
            {
                Hashtable f2s = engine.getFormulaToSection();
                Enumeration keys = f2s.keys();
                while (keys.hasMoreElements())
                {
                    String formulaName = (String) keys.nextElement();
                    if (f2s.get(formulaName) instanceof Vector)
                    {
                        Vector fs = (Vector) f2s.get(formulaName);
                        Enumeration inner = fs.elements();
                        while (inner.hasMoreElements())
                        {
                            f2sFmlNames.add(formulaName);
                            f2sSecNames.add(((JetRptSection) inner.nextElement()).getInstName());
                        }
                    }
                    else
                    {
                        f2sFmlNames.add(formulaName);
                        f2sSecNames.add(((JetRptSection) f2s.get(formulaName)).getInstName());
                    }
                }
            }

            // Database columns come from the column map and formula columns from the formula
            // descriptions, each into its own set of six vectors.
            readColumnDescs(engine.getColumnMap(), fldColNames, fldSqlTypes, fldPrecisions, fldScales, fldNullables,
                    fldFlags);

            readColumnDescs(engine.getFmlsColDescs(), fmlColNames, fmlSqlTypes, fmlPrecisions, fmlScales, fmlNullables,
                    fmlFlags);

            addFieldsBackIndex(engine.getDbFldsBackIndex());
            suc = true;
        }
        catch(Throwable e)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", e);
            }
        }

        return suc;
    }

    public JetRptDataSource getDataSource()
    {
        // Returns null unless the first child exists and is a data source; no other child is
        // searched.
        if (getChildren().size() < 1)
            return null;
        if (!(getChildren().elementAt(0) instanceof JetRptDataSource))
            return null;

        return (JetRptDataSource) getChildren().elementAt(0);
    }

    /**
     * collect all the placeholders referred.
     */
    private void collectReferences()
    {
        TreeIterater iterator = new TreeIterater(this, false, false);
        JetObject jo;
        // Parameter links and sub-links are gathered as they are found; sub-return values are
        // excluded from sub-links and fall through to the property scan like any other object.
        while ((jo = (JetObject) iterator.next()) != null)
        {
            if (jo instanceof JetRptParamLink)
            {
                paramLinks.addElement((JetRptParamLink) jo);
            }
            else if (jo instanceof JetRptSubLink && !(jo instanceof JetRptSubReturnValue))
            {
                subLinks.addElement((JetRptSubLink) jo);
            }
            else
            {
                final Hashtable prps = jo.getProperties();
                Enumeration keys = prps.keys();
                while (keys.hasMoreElements())
                {
                    JetProperty prp = (JetProperty) prps.get(keys.nextElement());
                    // A property that is changed by another object holds that object's name as a
                    // String, and the upper-cased name is collected as a reference.
                    if (prp.isChangeByOther())
                    {
                        collectName(jo, strQueryName, ((String) prp.getChangeByObject()).toUpperCase());

                        continue;
                    }

                    // Only columnable properties can carry column names, so all other properties
                    // are skipped.
                    if (!(prp instanceof JetColumnable))
                        continue;

                    if (prp instanceof JetColumnName)
                    {
                        // A single column name is collected as written, without upper-casing; an
                        // empty name is skipped.
                        String strName = prp.toString();
                        if (strName != null && strName.length() != 0)
                        {
                            collectName(jo, strQueryName, strName);
                        }
                    }
                    else if (prp instanceof JetVector)
                    {
                        Vector vecNames = ((JetVector) prp).get();
                        for (int i = 0; i < vecNames.size(); i++)
                        {
                            // List entries are upper-cased. Only the property named "Value" passes
                            // its owner, so only those entries can register formula-section uses.
                            String strName = vecNames.elementAt(i).toString().toUpperCase();
                            if (strName != null && strName.length() != 0)
                            {
                                if (prp.getName().equals("Value"))
                                {
                                    collectName(jo, strQueryName, strName);
                                }
                                else
                                {
                                    // other column lists are collected without an owner
                                    collectName(null, strQueryName, strName);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private final void collectName(JetObject owner, String uQuery, String uName)
    {
        // The name is kept only once, but the owner check below still runs for repeats, so every
        // section that uses a formula gets recorded.
        if (!usedNames.contains(uName))
        {
            usedNames.addElement(uName);
        }

        // Only template owners are checked; a name that resolves to a formula in the universe,
        // under this source and query, ties that formula to the enclosing section.
        if (owner != null && (owner instanceof JRObjectTemplate))
        {
            String dataSource = this.dataSource.sourceName.get();
            JetUResourceEntity rentity = universe.getResourceByName(dataSource, uQuery, uName);

            if (rentity instanceof JetUFormula)
            {
                JRObjectTemplate jo_template = (JRObjectTemplate) owner;
                // find the section that holds the object
                while (!(owner instanceof JetRptSection))
                {
                    owner = (JetObject) owner.getParent();
                }

                JetRptSection sec = (JetRptSection) owner;
                if (sec != null)
                {
                    addFormulaSection(uName, sec);
                }
            }
        }
    }

    private final void addFormulaSection(String uName, JetRptSection sec)
    {
        // The first section is stored as is; the second turns the entry into a Vector holding
        // both; later ones are appended. For example, S1 gives S1, then S2 gives [S1, S2], then S3
        // gives [S1, S2, S3]. The same section is not filtered out if it is added twice.
        Object obj = formulaSections.get(uName);
        if (obj == null)
        {
            formulaSections.put(uName, sec);
        }
        else
        {
            Vector vec = null;
            if (obj instanceof Vector)
            {
                vec = (Vector) obj;
            }
            else
            {
                vec = new Vector();
                formulaSections.put(uName, vec);
                vec.addElement(obj);
            }

            vec.addElement(sec);
        }
    }

    private void validateMappings() throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery
    {
        String dataSource = this.dataSource.sourceName.get();
        // A null or empty query name fails at once; otherwise the universe checks every collected
        // name against the query.
        if (strQueryName != null && !strQueryName.equals(""))
        {
            universe.checkIfMappingFldsValidToQuery(dataSource, strQueryName, usedNames);
        }
        else
        {
            throw new CannotFindQuery("");
        }
    }

    protected void initUQueryEngine() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
            CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError, LoadUserDataSourceException
    {
        String dataSource = this.dataSource.sourceName.get();
        // The engine is built from the collected names, extras and sub-links; resolve-report mode
        // and the fetch flag are set before initialize runs.
        engine = UQueryEngine.createEngine(universe, dataSource, strQueryName, usedNames, extras, null, subLinks, false);
        engine.setResolveRpt(true);
        engine.setFetchSupportInfo(fetchSupportInfo);

        engine.initialize();
    }

    /**
     * collect sort fields, and first layer group fields. They need to be order
     * by in sql.
     */
    private void collectSortAndGroups()
    {
        String dataSource = this.dataSource.sourceName.get();

        // groupAdd becomes true at the first group that cannot be sorted by the server, and from
        // then on no group is pushed. groupCount is the last front slot used, so groups keep their
        // traversal order at the head of the list.
        boolean groupAdd = false;
        int groupCount = -1;
        sortBySvr.set(0);

        TreeIterater iterator = new TreeIterater(this, false);
        JetObject jo;

        while ((jo = (JetObject) iterator.next()) != null)
        {
            // Each query component reached contributes its explicit sort columns, upper-cased, in
            // order, and a "REPORT" entry to the group names.
            if (jo instanceof JetRptQueryComponent)
            {
                JetRptQueryComponent rptQuery = (JetRptQueryComponent) jo;
                Vector vSortBy = rptQuery.sortBy.get();
                Vector vSortOrder = rptQuery.sortOrder.get();
                for (int i = 0; i < vSortBy.size(); i++)
                {
                    String strName = ((String) vSortBy.elementAt(i)).toUpperCase();
                    String strOrder = (String) vSortOrder.elementAt(i);

                    JetUResourceEntity me = universe.getResourceByName(dataSource, strQueryName, strName);

                    if ((me != null) && (me instanceof JetUDBField) && engine.supportOrderBy())
                    {
                    }

                    this.sortFields.add(strName);
                    if (strOrder.equals("ASCENDING"))
                        sortOrders.addElement("ASC");
                    else
                        sortOrders.addElement("DESC");
                }
                groupNames.addElement("REPORT");
            }
            else if (jo instanceof JetRptGroupPanel)
            {
                final JetRptGroupPanel group = (JetRptGroupPanel) jo;

                String strGroupName = group.groupBy.get();
                String strGroupOrder = group.groupOrder.get();
                // only leading groups the server can sort go to the order by
                if (!groupAdd)
                {
                    JetUResourceEntity me = universe.getResourceByName(dataSource, strQueryName, strGroupName);

                    // A group is server-sortable only if it maps to a database field, the engine
                    // supports ORDER BY, it has no special function (-1) and no special names, and
                    // its order is not "ORIGINAL".
                    if ((me != null) && (me instanceof JetUDBField) && engine.supportOrderBy()
                            && (group.specFunc.get() == -1)
                            && ((group.specNames.get() == null) || (group.specNames.get().size() == 0))
                            && !strGroupOrder.equals("ORIGINAL"))
                    {
                        // An explicit sort on the same column is removed before the group is
                        // inserted, so the column appears once. For example, with [B, A] and a
                        // group on A: removing A gives [B], and inserting at slot 0 gives [A, B].
                        int idx = sortFields.indexOf(strGroupName);
                        if (idx != -1)
                        {
                            sortFields.removeElementAt(idx);
                            sortOrders.removeElementAt(idx);
                        }

                        groupCount++;
                        sortFields.insertElementAt(strGroupName, groupCount);
                        if (strGroupOrder.equals("ASCENDING"))
                        {
                            sortOrders.insertElementAt("ASC", groupCount);
                        }
                        else if (strGroupOrder.equals("DESCENDING"))
                        {
                            sortOrders.insertElementAt("DESC", groupCount);
                        }
                        // One is added for each group pushed into the ORDER BY.
                        sortBySvr.set(sortBySvr.get() + 1);
                    }
                    else
                    {
                        groupAdd = true;
                    }
                }

                // Every group name is recorded, whether or not it was pushed to the server.
                groupNames.addElement(strGroupName);
            }
            else if (jo instanceof JetRptSection)
            {
                // The branch under a section is skipped, so query components and groups nested
                // inside sections are not visited.
                iterator.skipBranch();
            }
        }
        groupOrder.set(groupNames);
    }

    private void readColumnDescs(Vector fields, JetVector fldColNames, JetVector fldSqlTypes, JetVector fldPrecisions,
            JetVector fldScales, JetVector fldNullables, JetVector fldFlags)
    {

        // The vectors are cleared before appending, so they end up holding only these
        // descriptions.
        clearFieldVectors(fldColNames, fldSqlTypes, fldPrecisions, fldScales, fldNullables, fldFlags);
        appendColumnDescs(fields, fldColNames, fldSqlTypes, fldPrecisions, fldScales, fldNullables, fldFlags);
    }

    private void clearFieldVectors(JetVector fldColNames, JetVector fldSqlTypes, JetVector fldPrecisions,
            JetVector fldScales, JetVector fldNullables, JetVector fldFlags)
    {

        // The names vector serves as the marker: the six vectors are cleared only when it is
        // non-empty.
        if ((fldColNames != null) && (fldColNames.get().size() != 0))
        {
            fldColNames.clear();
            fldSqlTypes.clear();
            fldPrecisions.clear();
            fldScales.clear();
            fldNullables.clear();
            fldFlags.clear();
        }
    }

    private void appendColumnDescs(Vector colDescs, JetVector fldColNames, JetVector fldSqlTypes,
            JetVector fldPrecisions, JetVector fldScales, JetVector fldNullables, JetVector fldFlags)
    {

        Object desc = null;
        // Each description adds one entry to each of the six vectors, keeping them aligned by
        // index; numbers are stored as strings, so an SQL type of 12 is stored as "12".
        for (int i = 0; i < colDescs.size(); i++)
        {
            desc = colDescs.elementAt(i);
            fldColNames.add(((DbColDesc) desc).getColName());
            fldSqlTypes.add(Integer.toString(((DbColDesc) desc).getSqlType()));
            fldPrecisions.add(Integer.toString(((DbColDesc) desc).getPrecision()));
            fldScales.add(Integer.toString(((DbColDesc) desc).getScale()));
            fldNullables.add(Integer.toString(((DbColDesc) desc).getNullable()));
            fldFlags.add(Integer.toString(((DbColDesc) desc).getFlag()));
        }
    }

    private void addFieldsBackIndex(int[] fbi)
    {
        for (int i = 0; i < fbi.length; i++)
        {
            fieldsBackIndex.add(Integer.toString(fbi[i]));
        }
    }

    private void resetState()
    {
        // The property vectors are emptied, while the working collections are replaced with new
        // instances for this run.
        sqlStatement.set("");

        fldColNames.clear();
        fldSqlTypes.clear();
        fldPrecisions.clear();
        fldScales.clear();
        fldNullables.clear();
        fldFlags.clear();
        fieldsBackIndex.clear();

        fmlColNames.clear();
        fmlSqlTypes.clear();
        fmlPrecisions.clear();
        fmlScales.clear();
        fmlNullables.clear();
        fmlFlags.clear();

        f2sFmlNames.clear();
        f2sSecNames.clear();

        usedNames = new Vector(10);
        extras = new Vector(3);
        paramLinks = new Vector(3);
        subLinks = new Vector(3);

        sortFields = new Vector(3);
        sortOrders = new Vector(3);
        groupNames = new Vector(3);
        formulaSections = new Hashtable(10);
        paramsBuff = new Hashtable(3);
    }

    private void addParamLinks(Enumeration enuParam)
    {
        // Old parameter-link children are removed from the back, then one link is added per
        // parameter key. The key is used on both sides, with the first operator in
        // DbValueComparer.strOper.
        Vector children = getChildren();
        for(int i = children.size()-1; i>=0 ; i--)
        {
            if(children.elementAt(i) instanceof JetRptParamLink)
                remove((JetRptParamLink)children.elementAt(i));
        }
        while (enuParam.hasMoreElements())
        {
            String tableName = (String) enuParam.nextElement();
            JetRptParamLink pl = new JetRptParamLink(tableName, DbValueComparer.strOper[0], tableName);
            add(pl, 1);
        }
    }

    private void initProperties()
    {
        sortBy = new JetColumnVector(this, "SortBy");
        sortOrder = new JetVector(this, "SortOrder");
        fldColNames = new JetVector(this, "FldColNames");
        fldSqlTypes = new JetVector(this, "FldSqlTypes");
        fldPrecisions = new JetVector(this, "FldPrecisions");
        fldScales = new JetVector(this, "FldScales");
        fldNullables = new JetVector(this, "FldNullables");
        fldFlags = new JetVector(this, "FldFlags");
        fieldsBackIndex = new JetVector(this, "FieldsBackIndex");
        fmlColNames = new JetVector(this, "FmlColNames");
        fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
        fmlPrecisions = new JetVector(this, "FmlPrecisions");
        fmlScales = new JetVector(this, "FmlScales");
        fmlNullables = new JetVector(this, "FmlNullables");
        fmlFlags = new JetVector(this, "FmlFlags");
        f2sFmlNames = new JetVector(this, "F2SFmlNames");
        f2sSecNames = new JetVector(this, "F2SSecNames");
        sortBySvr = new JetNumber(this, "SortBySvr");
        groupOrder = new JetVector(this, "GroupOrder");
        // The component is anchored by default.
        anchor.set(true);
    }

    private void initDefaults()
    {
        // Defaults: suppress empty is on, both page limits are -1, and the size is 600 by 80
        // before convertSize; suppressed is made non-transient.
        suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
        recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
        maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
        queryName = new JetString(this, "QueryName");
        report = new JetString(this, "Report");
        sqlStatement = new JetString(this, "SQLStatement");
        width.setUnitValue(convertSize(600));
        height.setUnitValue(convertSize(80));
        suppressed.setTransient(false);
        recordsPerPage.setCanChangeByOthers(false);
        maxPageNumber.setCanChangeByOthers(false);
    }

    /**
     * A static field, so every instance of this class and its subclasses shares one map.
     */
    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap()
    {
        // Built once, with a second check inside the lock. The 25 new indices continue after the
        // superclass map's size: if that map has 40 entries, RecordsPerPage gets 40 and FmlScales
        // gets 64.
        if (indecialMapCache == null)
            synchronized (getClass())
            {
                if (indecialMapCache == null)
                {
                    HashMap decial = new HashMap();

                    HashMap superMap = super.getIndecialMap();
                    decial.putAll(superMap);

                    int rowNum = superMap.size();

                    decial.put("RecordsPerPage", new Integer(rowNum++));
                    decial.put("FmlNullables", new Integer(rowNum++));
                    decial.put("FmlFlags", new Integer(rowNum++));
                    decial.put("FmlSqlTypes", new Integer(rowNum++));
                    decial.put("FldColNames", new Integer(rowNum++));
                    decial.put("SQLStatement", new Integer(rowNum++));
                    decial.put("FmlPrecisions", new Integer(rowNum++));
                    decial.put("SortBy", new Integer(rowNum++));
                    decial.put("F2SSecNames", new Integer(rowNum++));
                    decial.put("FldScales", new Integer(rowNum++));
                    decial.put("FldNullables", new Integer(rowNum++));
                    decial.put("FieldsBackIndex", new Integer(rowNum++));
                    decial.put("FldFlags", new Integer(rowNum++));
                    decial.put("Report", new Integer(rowNum++));
                    decial.put("MaxPageNumber", new Integer(rowNum++));
                    decial.put("FmlColNames", new Integer(rowNum++));
                    decial.put("SortBySvr", new Integer(rowNum++));
                    decial.put("QueryName", new Integer(rowNum++));
                    decial.put("GroupOrder", new Integer(rowNum++));
                    decial.put("FldSqlTypes", new Integer(rowNum++));
                    decial.put("SortOrder", new Integer(rowNum++));
                    decial.put("FldPrecisions", new Integer(rowNum++));
                    decial.put("F2SFmlNames", new Integer(rowNum++));
                    decial.put("SuppressEmpty", new Integer(rowNum++));
                    decial.put("FmlScales", new Integer(rowNum++));

                    indecialMapCache = decial;
                }
            }

        return indecialMapCache;
    }

    /**
     * A static field, built on the first call made while the object is editable, and then returned
     * to every later caller.
     */
    private static HashVector propGrpsDescCache = null;

    public HashVector getPropGrpsDesc()
    {
        // A non-editable object gets null and does not build the cache.
        if (!bEditable)
        {
            return null;
        }

        if (propGrpsDescCache != null)
        {
            return propGrpsDescCache;
        }

        // Starts from duplicatePropGrpsDesc applied to the superclass description, falling back to
        // an empty HashVector when that returns null.
        propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

        if (propGrpsDescCache == null)
        {
            propGrpsDescCache = new HashVector();
        }

        String s1 = "DataBuffer";
        List props = new Vector();
        props.add("RecordsPerPage");
        props.add("MaxPageNumber");
        // Puts a "DataBuffer" group holding the two page limits at position 0.
        propGrpsDescCache.putAt(s1, props, 0);

        // Appends SuppressEmpty to the existing "Others" group, which the superclass description
        // is expected to contain.
        props = (List) propGrpsDescCache.get("Others");
        props.add("SuppressEmpty");

        return propGrpsDescCache;
    }
}
