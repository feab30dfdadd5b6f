package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SysConfigRequest;
import com.obbenor.hadrian.common.xml.AbstractConfigReqConverter;

/**
 * Converter for the SysConfigRequest object
 * 
 * This Converter relies upon the Abstract base class for
 * all the processing
 */
public class SysConfigRequestConverter extends AbstractConfigReqConverter {

	//the root element for this converter
	private static final String ROOT_ELEMENT = "sysConfigRequest";
	
	/**
	 * Only registration happens here. Changing ROOT_ELEMENT changes which sysConfigRequest element
	 * is accepted on read.
	 */
	public SysConfigRequestConverter() {
		super();
		addSupportedClass(SysConfigRequest.class);      
		addSupportedElement(ROOT_ELEMENT); 
	}	    
}
