package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysConfigResponse;
import com.obbenor.hadrian.common.xml.AbstractConfigResponseConverter;

/**
 * Converter for the SysConfigResponse object
 * 
 * This Converter relies upon the Abstract base class for
 * all the processing
 */
public class SysConfigResponseConverter extends AbstractConfigResponseConverter {

	//the root element for this converter
	private static final String ROOT_ELEMENT = "sysConfigResponse";
	
	/**
	 * Only registration happens here. Changing ROOT_ELEMENT changes which sysConfigResponse
	 * element is accepted on read.
	 */
	public SysConfigResponseConverter() {
		super();
		addSupportedClass(SysConfigResponse.class);       
		addSupportedElement(ROOT_ELEMENT); 
	}	    
}
