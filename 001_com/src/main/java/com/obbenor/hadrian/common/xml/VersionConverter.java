package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.common.system.Version;

/**
 * Maps the version element of version.xml to Version.
 */
public class VersionConverter extends DefaultConverter {
	private static final String ROOT_ELEMENT = "version";

	public VersionConverter() {
		addSupportedClass(Version.class);
		addSupportedElement(ROOT_ELEMENT);
	}
}
