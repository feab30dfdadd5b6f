package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.api.AuthInfo;

/**
 * Maps authInfo to AuthInfo. The user id travels as the element userid.
 */
public class AuthInfoConverter extends DefaultConverter {
	private static final String ROOT_ELEMENT = "authInfo";

	public AuthInfoConverter() {
		addSupportedClass(AuthInfo.class);
		addSupportedElement(ROOT_ELEMENT);
		addExcludedMarshallProperty("userId");
	}

	protected String marshallHelper(Object bean) {
		StringBuffer sb = new StringBuffer(super.marshallHelper(bean));
		String userId = ((AuthInfo) bean).getUserId();
		if (userId != null)
			sb.append("<userid>").append(cleanupAttribute(userId)).append("</userid>\n");
		return sb.toString();
	}
}
