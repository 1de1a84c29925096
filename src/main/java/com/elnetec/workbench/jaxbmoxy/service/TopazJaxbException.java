/*
 * Checked exception that lets the marshal and unmarshal helpers report JAXB failures as one type,
 * with a message, a cause, or both.
 */
package com.elnetec.workbench.jaxbmoxy.service;

/**
 * <p>Topaz JAXB specific exceptions</p>
 *
 */
public class TopazJaxbException extends Exception {
	private static final long serialVersionUID = 1L;

	public TopazJaxbException(String message) {
		super(message);
	}
	
	public TopazJaxbException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public TopazJaxbException(Throwable cause) {
		super(cause);
	}
}
