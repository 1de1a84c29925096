/*
 * Builds one JAXB context for a fixed class set on first use and keeps it. get() is synchronized,
 * so concurrent first calls create the context only once, and later calls return the same
 * instance.
 */
package com.elnetec.workbench.jaxbmoxy.service.internal;

import com.elnetec.workbench.jaxbmoxy.service.TopazJaxbException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JaxbContextDelegate {
	private Class<?>[] objectFactories;
	private JAXBContext context;
	private ClassLoader factoryLoader;
	
	/**
	 * When loaderForCreate is null, at least one class is required, because the first class's
	 * loader is used.
	 */
	public JaxbContextDelegate(ClassLoader loaderForCreate, Class<?>... objectFactories) {
		this.objectFactories = objectFactories;
		
		// If the ClassLoader for creation isn't specified, use the ClassLoader
		// of the first object factory passed in
		factoryLoader = loaderForCreate == null ? 
				objectFactories[0].getClassLoader() : loaderForCreate;
	}

	public synchronized JAXBContext get() throws TopazJaxbException {
		if (context == null) {
			ClassLoader prevCl = Thread.currentThread().getContextClassLoader();
			
			try {
				// The thread's context loader is swapped only while the context is created, and
				// the finally block restores it even when creation throws.
				Thread.currentThread().setContextClassLoader(factoryLoader);
				context = JAXBContext.newInstance(objectFactories);
			} catch (JAXBException jex) {
				throw new TopazJaxbException(jex);
			} finally {
				Thread.currentThread().setContextClassLoader(prevCl);
			}
		}
		
		return context;
	}
}
