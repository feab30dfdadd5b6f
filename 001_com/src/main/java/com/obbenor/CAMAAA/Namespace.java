package com.obbenor.CAMAAA;

import com.cognos.CAM_AAA.authentication.INamespaceConfiguration;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;

/**
 * The namespace that a provider plugged into Cognos serves.
 */
public class Namespace extends UiClass {
	private INamespaceConfiguration configuration;

	public void init(INamespaceConfiguration configuration) throws UnrecoverableException {
		this.configuration = configuration;
	}

	protected String getObjectClass() {
		return "namespace";
	}

	public INamespaceConfiguration getConfiguration() {
		return configuration;
	}
}
