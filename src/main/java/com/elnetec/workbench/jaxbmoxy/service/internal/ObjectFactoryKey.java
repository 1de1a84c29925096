package com.elnetec.workbench.jaxbmoxy.service.internal;

import java.util.Arrays;

/**
 * Cache key for one class set: two keys are equal when they hold the same classes in the same
 * order.
 */
public class ObjectFactoryKey {
	private Class<?>[] objectFactories;
	
	public ObjectFactoryKey(Class<?>... objectFactories) {
		// The array is kept as passed, so changing it after a key is cached changes its hash and
		// equality.
		this.objectFactories = objectFactories;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ObjectFactoryKey
				&& Arrays.equals(objectFactories, ((ObjectFactoryKey) other).objectFactories);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(objectFactories);
	}
}
