package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.SeaWSRequestInterceptor;
import com.obbenor.hadrian.common.xml.DefaultConverter;

/**
 * All conversion is inherited. This class only binds SeaWSRequestInterceptor to the
 * seaWSRequestInterceptor element.
 */
public class SeaWSRequestInterceptorConverter extends DefaultConverter {
    
	/* This converter handles the SeaWSRequestInterceptor data objects.
	 */
    
    //the root element for this converter
    private static final String ROOT_ELEMENT = "seaWSRequestInterceptor";
    
    public SeaWSRequestInterceptorConverter() {
        super();
        addSupportedClass(SeaWSRequestInterceptor.class);
        addSupportedElement(ROOT_ELEMENT); 
    }
}
