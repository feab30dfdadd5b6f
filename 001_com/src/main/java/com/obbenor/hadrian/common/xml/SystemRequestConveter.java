package com.obbenor.hadrian.common.xml;

import com.obbenor.hadrian.api.SystemRequest;

import org.jdom.Element;

/**
 * Maps systemRequest to SystemRequest. The request data, such as an authInfo or a passphrase,
 * is the element that follows the operation and goes through the next converter.
 */
public class SystemRequestConveter extends AbstractRequestConverter implements FilteredConverter {
	private static final String ROOT_ELEMENT = "systemRequest";
	private static final String REQUEST_DATA = "requestData";
	private Converter nextConverter;

	public SystemRequestConveter() {
		addSupportedClass(SystemRequest.class);
		addSupportedElement(ROOT_ELEMENT);
		addExcludedMarshallProperty(REQUEST_DATA);
	}

	public void setNextConverter(Converter converter) {
		this.nextConverter = converter;
	}

	protected String marshallHelper(Object bean) {
		StringBuffer sb = new StringBuffer(super.marshallHelper(bean));
		Object data = ((SystemRequest) bean).getRequestData();
		if (data != null && nextConverter != null)
			sb.append(nextConverter.marshall(data));
		return sb.toString();
	}

	protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {
		if (nextConverter != null) {
			((SystemRequest) result).setRequestData(nextConverter.unmarshall(elem));
			return true;
		}
		return super.convertPropertyforUnmarshall(result, elementName, elem);
	}
}
