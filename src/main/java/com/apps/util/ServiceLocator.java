package com.apps.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of shared services, one instance per class name. A service that was not
 * registered is created on its first lookup from the class name, with its no-arg constructor.
 * The lookup methods are all the same static operation under the names the callers use.
 */
public class ServiceLocator {
	private static final Map<String, Object> services = new HashMap<String, Object>();
	/**
	 * Both names refer to the same object, and every method is static anyway.
	 */
	public static final ServiceLocator instance = new ServiceLocator();
	public static final ServiceLocator INSTANCE = instance;

	@SuppressWarnings("unchecked")
	public static synchronized <T> T getService(String className) {
		Object service = services.get(className);
		if (service == null) {
			try {
				service = Class.forName(className).newInstance();
			} catch (Exception e) {
				// Nothing is stored on failure, so the next lookup of that name tries again.
				throw new IllegalArgumentException("No service for " + className, e);
			}
			services.put(className, service);
		}
		// Unchecked cast: a wrong target type fails at the caller's assignment, not here.
		return (T) service;
	}

	public static <T> T get(String className) {
		return getService(className);
	}

	public static <T> T resolve(String className) {
		return getService(className);
	}

	public static <T> T lookup(String className) {
		return getService(className);
	}

	/**
	 * Replaces any instance under that name, including one created on lookup.
	 */
	public static synchronized void register(String name, Object service) {
		services.put(name, service);
	}
}
