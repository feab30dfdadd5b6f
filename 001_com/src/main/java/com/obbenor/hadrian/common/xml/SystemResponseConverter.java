package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.api.SystemResponse;

/**
 * Maps systemResponse to SystemResponse.
 */
public class SystemResponseConverter extends AbstractResponseConverter {
	private static final String ROOT_ELEMENT = "systemResponse";

	public SystemResponseConverter() {
		addSupportedClass(SystemResponse.class);
		addSupportedElement(ROOT_ELEMENT);
	}
}
