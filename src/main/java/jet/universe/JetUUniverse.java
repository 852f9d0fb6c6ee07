package jet.universe;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import jet.connect.DbColDesc;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulatoJava;
import jet.formula.JavaFormula;
import jet.jetc.ReadFailureException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A catalog: a named set of databases (data sources), stored in a file, with the named WHERE
 * portions that reports may add to their queries.
 */
public class JetUUniverse extends JetUResourceEntity {

	private String filePath;
	private boolean singleThread = false;
	private Hashtable wherePortions = new Hashtable();

	public JetUUniverse(String name, String filePath) {
		super(name);
		this.filePath = filePath;
	}

	public String getName() {
		return getResourceName();
	}

	/** The path of the catalog file. */
	public String getFilePath() {
		return filePath;
	}

	/** The full path of the catalog file (null when the catalog was not read from a file). */
	public String getFullFileName() {
		return filePath;
	}

	public Vector getAllDatabases() {
		return childrenOf(JetUDatabase.class);
	}

	/** The first (default) database, or null when there is none. */
	public JetUDatabase getDatabase() {
		Vector v = getAllDatabases();
		return v.isEmpty() ? null : (JetUDatabase) v.elementAt(0);
	}

	public JetUDatabase getDatabase(String dataSourceName) {
		return (JetUDatabase) childByName(JetUDatabase.class, dataSourceName);
	}

	public JetUQueriable getQueriableByResourceName(String dataSourceName, String resourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getQueriableByResourceName(resourceName);
	}

	public JetUQuery GetQueryByResourceName(String dataSourceName, String queryName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.GetQueryByResourceName(queryName);
	}

	/**
	 * A resource by its full name "dataSource.resource"; a name without a known data source
	 * prefix is looked up in every database in turn.
	 */
	public JetUResourceEntity getResourceByName(String fullName) {
		if (fullName == null)
			return null;
		int dot = fullName.indexOf('.');
		if (dot > 0) {
			JetUDatabase db = getDatabase(fullName.substring(0, dot));
			if (db != null)
				return db.getResourceByName(fullName.substring(dot + 1));
		}
		Vector dbs = getAllDatabases();
		for (int i = 0; i < dbs.size(); i++) {
			JetUResourceEntity r = ((JetUDatabase) dbs.elementAt(i)).getResourceByName(fullName);
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * A resource of a data source; with a query name, that query's own fields and formulas are
	 * looked at first.
	 */
	public JetUResourceEntity getResourceByName(String dataSourceName, String queryName, String resourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getResourceByName(queryName, resourceName);
	}

	/** The column description of a data source's resource, or null when there is no such resource. */
	public DbColDesc getSQLType(String dataSourceName, String resourceName) {
		JetUResourceEntity r = getResourceByName(dataSourceName, null, resourceName);
		return r == null ? null : r.getColDesc();
	}

	/**
	 * What a report on a query of the data source can use: the query's fields and formulas, then
	 * the data source's formulas, summaries and parameters.
	 */
	public Vector getAvailableResourceEntitys(String dataSourceName, String queryName) {
		Vector v = new Vector();
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			return v;
		JetUQueriable q = db.getQueriableByResourceName(queryName);
		if (q != null)
			v.addAll(q.childrenOf(JetUResourceEntity.class));
		Vector own = db.childrenOf(JetUResourceEntity.class);
		for (int i = 0; i < own.size(); i++)
			if (own.elementAt(i) instanceof JetUFormulaInterface || own.elementAt(i) instanceof JetUParameter)
				v.addElement(own.elementAt(i));
		return v;
	}

	/** The formulas the data source itself holds. */
	public Vector getFormulasInDatabase(String dataSourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? new Vector() : db.childrenOf(JetUFormula.class);
	}

	/** A resource (field, formula, parameter, ...) of the data source by name, or null. */
	public JetUResourceEntity getMaterialByName(String dataSourceName, String name) {
		return getResourceByName(dataSourceName, null, name);
	}

	/** A business category of a data source, or null. */
	public JBusinessLogic getBC(String dataSourceName, String bcName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getBC(bcName);
	}

	/** The named WHERE portion, or null. */
	public String getWherePortion(String name) {
		return name == null ? null : (String) wherePortions.get(name.toUpperCase());
	}

	public void setWherePortion(String name, String condition) {
		wherePortions.put(name.toUpperCase(), condition);
	}

	/** The parameters that a query's SQL statement creator may use: those of the data source. */
	public JetUParameter[] getSQLStmtCreatorParams(String dataSourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		Vector v = db == null ? new Vector() : db.getParameters();
		JetUParameter[] ret = new JetUParameter[v.size()];
		v.copyInto(ret);
		return ret;
	}

	/** True when conditions are parsed on the caller's thread with no time limit. */
	public boolean getSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	private static int formulaClasses;

	/**
	 * The data source's formulas made into Java code, compiled into one class and loaded: an
	 * instance of it runs each formula by name (see JavaFormula.exec).
	 *
	 * @throws GenerateFormulasCodeException when the data source is not in the catalog, a formula
	 *         does not parse, or the code does not compile
	 * @throws LoadJavaFormulaException when the compiled class cannot be made (its constructor fails)
	 * @throws ReadFailureException never here; kept for catalogs read from their files
	 */
	public JavaFormula loadJavaFormula(String dataSourceName) throws ReadFailureException, GenerateFormulasCodeException,
			IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, LoadJavaFormulaException {
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			throw new GenerateFormulasCodeException(dataSourceName, null);
		String className;
		synchronized (JetUUniverse.class) {
			className = "CatalogFormulas" + (++formulaClasses);
		}
		FormulatoJava generator = new FormulatoJava(className, JavaFormula.class.getName());
		CatalogFormulaContainer container = new CatalogFormulaContainer(db, null);
		Vector formulas = getFormulasInDatabase(dataSourceName);
		for (int i = 0; i < formulas.size(); i++) {
			String name = ((JetUFormula) formulas.elementAt(i)).getResourceName();
			try {
				container.getFormula(name).getFormulaInfo(generator);
			} catch (FormulaSyntaxErrorException e) {
				throw new GenerateFormulasCodeException(name, e);
			}
		}
		File dir = Files.createTempDirectory("jetformulas").toFile();
		File src = new File(dir, className + ".java");
		File cls = new File(dir, className + ".class");
		try {
			Files.write(src.toPath(), ("import jet.connect.*;\nimport jet.formula.*;\n" + generator.getSource()).getBytes("UTF-8"));
			JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
			StringWriter out = new StringWriter();
			if (javac == null || !javac.getTask(out, null, null,
					Arrays.asList(new String[] { "-classpath", System.getProperty("java.class.path"), "-d", dir.getPath() }), null,
					javac.getStandardFileManager(null, null, null).getJavaFileObjects(src)).call())
				throw new GenerateFormulasCodeException(javac == null ? "no Java compiler" : out.toString(), null);
			URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, JetUUniverse.class.getClassLoader());
			try {
				JavaFormula java = (JavaFormula) loader.loadClass(className).getDeclaredConstructor().newInstance();
				java.setAggDescs(generator.aggdesc);
				return java;
			} catch (ReflectiveOperationException e) {
				if (e instanceof InstantiationException)
					throw (InstantiationException) e;
				if (e instanceof IllegalAccessException)
					throw (IllegalAccessException) e;
				if (e instanceof ClassNotFoundException)
					throw (ClassNotFoundException) e;
				throw new LoadJavaFormulaException(className, e);
			}
		} finally {
			// the class is loaded (or failed): its source and class file are no longer needed
			src.delete();
			cls.delete();
			dir.delete();
		}
	}

	/**
	 * Checks the names a report uses against its query: each must stand for a field of the query
	 * or a resource of the data source (a formula, summary or parameter).
	 *
	 * @throws CannotFindQuery when the data source has no such query
	 * @throws InvalidEntityException for a name that stands for nothing
	 * @throws MappingFldInvalidToQuery for a field of another query
	 */
	public void checkIfMappingFldsValidToQuery(String dataSourceName, String queryName, Vector names)
			throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery {
		JetUQueriable query = getQueriableByResourceName(dataSourceName, queryName);
		if (query == null)
			throw new CannotFindQuery(queryName);
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = getResourceByName(dataSourceName, queryName, name);
			if (r == null)
				throw new InvalidEntityException(name);
			if (r instanceof JetUDBField && r.getParent() instanceof JetUQueriable && r.getParent() != query)
				throw new MappingFldInvalidToQuery(name);
		}
	}
}
