package jet.dataservice.api;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Holds the data service settings. The constructor sets the JDBC driver config, the temporary path
 * and the CRD manager; everything else is set by setters. Until set, singleThread is true, the
 * priority is Thread.NORM_PRIORITY, cacheZip is false, and sortMem and timeOut are 0.
 */
public class DataServiceConfig {
	
	private boolean singleThread= true;
	private int threadPriority = Thread.NORM_PRIORITY;
	private String temporaryPath = null;
	private JdbcDriversConfig jdbcDriversConfig = null;
	private boolean cacheZip ;
	private CRDManager crdManager ;
	private int sortMem; 
	private int timeOut ;
	/**
	 * 连接属性
	 * @see #DataServiceConfig
	 */
	public static final String JDBC_DRIVERS_CONFIG = "JdbcDriversConfig";
	/**
	 * <p>是否缓存Zip文件<p> 
	 */
	public static final String CACHE_ZIP = "CacheZip";
	/**
	 * 是否使用单线程
	 */
	public static final String SINGLE_THREAD = "SingleTread";
	/**
	 * 缺省缺线程优先级
	 * 默认为Thread.NORM_PRIORITY
	 */
	public static final String THREAD_PRIORITY = "ThreadPriority";
	/**
	 * 排序内存大小
	 */
	public static final String SORT_MEMORY_SIZE = "SortMemorySize";
	/**
	 * 线程执行超时间时间
	 */
	public static final String THREAD_TIMEOUT = "TimeOut";
	/**
	 * 	
	 * 	constructor
	 * 
	 * 	@param jdbcDriversConfig a Jdbc driver config (reference)
	 * 	@param temporaryPath path to place temporary files to
	 * 	@param crdManager a CRD Manager (reference)
	 */
	public DataServiceConfig(JdbcDriversConfig jdbcDriversConfig, String temporaryPath, CRDManager crdManager) {
		// The references are stored as given, and null is accepted for each of them.
		this.jdbcDriversConfig = jdbcDriversConfig;
		this.temporaryPath = temporaryPath;
		this.crdManager = crdManager;
	}
	/**
	 * 	Get project`s crdManager
	 * 
	 *	@return CRD Manager to be used
	 */
	public CRDManager getCRDManager() {
		return crdManager;
	}
	/**
	 * The value is stored without any range check, and it stays 0 until this is called.
	 */
	public void setTimeOut( int timeOut){
		this.timeOut = timeOut;
	}

	public int getTimeOut(){
		return this.timeOut;
	}

	/**
	 * The value is stored as given, with no lower or upper bound applied.
	 */
	public void setSortMem( int sortMem){
		this.sortMem = sortMem;
	}

	public int getSortMem(){
		return this.sortMem;
	}


	/**
	 * 	JDBC driver config getter
	 * 
	 * 	@return JDBC driver config
	 */
	public JdbcDriversConfig getJdbcDriversCofig() {
		return jdbcDriversConfig ;
	}
	
	/**
	 * 	Zip cache switcher
	 * 	@param cacheZip if true, Zip files will be cached
	 */
	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
	
	/**
	 * 	Zip cache state getter
	 * 	@return true, if Zip are cached
	 */
	public boolean isCacheZip() {
		return cacheZip;
	}
	
	/**
	 * 	Is single thread used
	 * 
	 *	@param singleThread if true, the application will be running in single thread mode
	 */
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}
	
	/**
	 * 	Is single thread used
	 *	@return true if the application is running in single thread
	 */
	public boolean isSingleThread() {
		return singleThread;
	}
	
	/**
	 * 	set thread`s priority
	 * 	@param priority priority of thread
	 */
	public void setThreadPriority(int priority) {
		// The value is not checked against Thread.MIN_PRIORITY..Thread.MAX_PRIORITY, so any int is
		// kept.
		this.threadPriority = priority;
	}
	
	/**
	 * 	get thread`s priority
	 * 	@return priority of thread
	 */
	public int getThreadPriority() {
		return this.threadPriority;
	}
	
	/**
	 * 	Set temporary files path
	 * 	@param temporaryPath path to place temporary files to
	 */
	public void setTemporaryPath(String temporaryPath) {
		this.temporaryPath = temporaryPath;
	}
	
	/**
	 * 	Get temporary files path
	 * 	@return path to place temporary files to
	 */
	public String getTemporaryPath() {
		return temporaryPath ;
	}

}
