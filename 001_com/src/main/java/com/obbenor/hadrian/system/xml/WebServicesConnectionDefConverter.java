package com.obbenor.hadrian.system.xml;

import com.obbenor.hadrian.api.ConnectionDefRef;
import com.obbenor.hadrian.api.SeaWSRequestInterceptor;
import com.obbenor.hadrian.api.SeaWSResponseInterceptor;
import com.obbenor.hadrian.api.WebServicesConnectionDef;
import com.obbenor.hadrian.common.net.SslInfo;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.PropertiesConverter;
import com.obbenor.hadrian.common.xml.SslInfoConverter;

import java.util.Properties;

import org.jdom.Element;

/**
 * Convert the WebServicesConnectionDef ConnectionDef subclass to XML
 */
public class WebServicesConnectionDefConverter
    extends DefaultConverter
{

    /**
     * There is one delegate converter per nested property. Each is created once per instance and
     * reused for every marshall and unmarshall call.
     */
    private PropertiesConverter pconv
        = new PropertiesConverter();
    private SslInfoConverter siConv
        = new SslInfoConverter();
    private SeaWSRequestInterceptorConverter reqConv
        = new SeaWSRequestInterceptorConverter();
    private SeaWSResponseInterceptorConverter respConv
        = new SeaWSResponseInterceptorConverter();

    private static final String ROOT_ELEMENT="webServicesConnectionDef";

    /**
     * Constructor. This constructor adds support for
     * <tt>com.obbenor.hadrian.api.WebServicesConnectionDef</tt>.
     */
    public WebServicesConnectionDefConverter() {
        addSupportedClass( WebServicesConnectionDef.class );
        addSupportedElement( ROOT_ELEMENT );
        // References read from this element are built as the general ConnectionDefRef type.
        setUnmarshallRefClass( ConnectionDefRef.class );
    }    

    /**
     * @see DefaultConverter#convertPropertyForMarshall(String, Object)
     */
    @Override
    protected String convertPropertyForMarshall( String name, Object value ) {      
        // These four property names must match the element names checked in
        // convertPropertyforUnmarshall, or a property written by a delegate is not read back
        // through the same delegate.
        if ( "seaWSRequestInterceptor".equals(name) ) {
            // Convert to XML via delegated converter  
            return reqConv.marshall( value );
        } else if ( "seaWSResponseInterceptor".equals(name) ) {
            // Convert to XML via delegated converter  
            return respConv.marshall( value );
        } else if ( "properties".equals(name) ) {
            // Convert to XML via delegated converter  
            return pconv.marshall( value );
        } else if ( "sslInfo".equals(name) ) {
            // Convert to XML via delegated converter  
            return siConv.marshall( value );
        }
        // If property was not converted here, then call super class converter
        return super.convertPropertyForMarshall( name, value );                 
    }
    
    /**
     * @see DefaultConverter#convertPropertyforUnmarshall( Object, String, Element )
     */
    @Override
    protected boolean convertPropertyforUnmarshall(Object result, String elementName, Element elem) {       
        // Returns true only for the four elements handled here. Any other element is left to the
        // superclass.
        if ( "seaWSRequestInterceptor".equals(elementName) ) {
            // Convert via delegated converter
            SeaWSRequestInterceptor rq = (SeaWSRequestInterceptor)reqConv.unmarshall( elem );
            // The element name is passed as the bean property name, so each tag must equal its
            // property name on WebServicesConnectionDef.
            setProperty( result, elementName, rq );
            return true;
        } else if ( "seaWSResponseInterceptor".equals(elementName) ) {
            // Convert via delegated converter
            SeaWSResponseInterceptor rs = (SeaWSResponseInterceptor) respConv.unmarshall( elem );
            setProperty( result, elementName, rs );
            return true;
        } else if ( "properties".equals(elementName) ) {
            // Convert via delegated converter
            Properties p = (Properties) pconv.unmarshall( elem );
            setProperty( result, elementName, p );
            return true;
        } else if ( "sslInfo".equals(elementName) ) {
            SslInfo si = (SslInfo) siConv.unmarshall( elem );
            setProperty( result, elementName, si );
            return true;
        }
        // If property was not converted here, then call super class converter
        return  super.convertPropertyforUnmarshall( result, elementName, elem );
    }
    
    
}
