package com.mirevo.jdbc.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * How a value is reached through an object graph: a chain of public methods called one on the
 * result of the other; the last one is given the default values as its arguments. exec starts with
 * a static method of the path's class, deepExec with the given object.
 */
public abstract class AbstractAccessingPath {
	private final String className;
	private final String[] methods;
	private Object[] defaultValues;

	/**
	 * @param className the class whose static method starts exec (may be null for paths used only with deepExec)
	 * @param methods the method names, in the order they are called
	 * @param defaultValues the arguments of the last method (null for none)
	 */
	protected AbstractAccessingPath(String className, String[] methods, Object[] defaultValues) {
		this.className = className;
		this.methods = methods;
		this.defaultValues = defaultValues;
	}

	public Object[] getDefaultValues() {
		return defaultValues;
	}

	public void setDefaultValues(Object[] defaultValues) {
		this.defaultValues = defaultValues;
	}

	/** @return the value the path reaches from its class's static method */
	public Object exec() throws ClassNotFoundException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		return call(Class.forName(className), null);
	}

	/** @return the value the path reaches from the object, null when a step gives null */
	public Object deepExec(Object object) throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		return object == null ? null : call(object.getClass(), object);
	}

	private Object call(Class type, Object target) throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		Object value = target;
		for (int i = 0; i < methods.length; i++) {
			Object[] args = i == methods.length - 1 && defaultValues != null ? defaultValues : new Object[0];
			Method m = find(value == null ? type : value.getClass(), methods[i], args.length);
			value = m.invoke(value, args);
			if (value == null)
				return null;
		}
		return value;
	}

	private static Method find(Class type, String name, int argCount) throws NoSuchMethodException {
		Method[] all = type.getMethods();
		for (int i = 0; i < all.length; i++)
			if (all[i].getName().equals(name) && all[i].getParameterTypes().length == argCount)
				return all[i];
		throw new NoSuchMethodException(type.getName() + "." + name);
	}
}
