package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SeaWSResponseInterceptor;
import com.obbenor.hadrian.common.xml.DefaultConverter;

/**
 * All conversion is inherited. This class only binds SeaWSResponseInterceptor to the
 * seaWSResponseInterceptor element.
 */
public class SeaWSResponseInterceptorConverter extends DefaultConverter {
    
	/* This converter handles the SeaWSResponseInterceptor data objects.
	 */
    
    //the root element for this converter
    private static final String ROOT_ELEMENT = "seaWSResponseInterceptor";
    
    public SeaWSResponseInterceptorConverter() {
        super();
        addSupportedClass(SeaWSResponseInterceptor.class);        
        addSupportedElement(ROOT_ELEMENT); 
    }
}
