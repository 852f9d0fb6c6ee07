package com.mirevo.util.loader;

/**
 * Loads classes that are named at run time (user-defined function classes) through the class
 * loader of the current thread, so classes that an application server or a plug-in loader makes
 * visible there are found as well as those on the class path.
 */
public class DynamicClassManager {
	private static final DynamicClassManager instance = new DynamicClassManager();

	public static DynamicClassManager getInstance() {
		return instance;
	}

	public Class getClass(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = DynamicClassManager.class.getClassLoader();
		}
		return Class.forName(className, true, loader);
	}
}
