/*
 * Loads a class by name, finds one static member declared on that class itself, lifts access
 * checks, and then reads it or calls it. Lookup and access errors reach the caller unchanged.
 */
package cn.norrirel.crashsdk.plugin;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches static members of classes that are only known by name at run time.
 */
public class ReflectionUtil {

	/**
	 * Reads a static field. A null class loader means the one that loaded this class. Lookup
	 * failures are thrown to the caller.
	 */
	public static Object getStaticField(String className, String fieldName, ClassLoader loader) throws Exception {
		// The true flag runs the class's static initializers before the field is read.
		Class<?> clazz = Class.forName(className, true, loader != null ? loader : ReflectionUtil.class.getClassLoader());
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		// The null receiver reads the field as static; an instance field here would throw instead.
		return field.get(null);
	}

	/**
	 * Calls a static method matched by its parameter types; null args stand for no arguments.
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>... parameterTypes) throws Exception {
		// getDeclaredMethod matches only a method declared on this class with exactly these
		// parameter types, not an inherited one.
		Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
		method.setAccessible(true);
		return method.invoke(null, args != null ? args : new Object[0]);
	}
}
