package com.obbenor.component.slc.module;

import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.group.SlcProperty;
import com.obbenor.component.slc.monitor.MonitorKeyGenerator;

import java.util.Map;

/**
 * Base class for module event keying classes
 */
public abstract class KeyGenerator implements MonitorKeyGenerator {

    /**
     * extract the property  of a certain propertyName
     *
     * @param properties that represents a notification
     * @param propertyName to be extracted from the map properties
     * @return as string the extracted property from the map properties using the propertyName, or null if it is empty
     * @throws SlcException
     */
     protected String getAttribute(Map properties, String propertyName) throws SlcException {
        // properties must not be null. A missing key and an empty value both come back as null.
        Object propertyValue = properties.get(propertyName);
    
        return validateAttribute(propertyName,propertyValue);
    }




    /**
     * This method retrieves a property from the collection slc.getProperty and validates it.
     *   
     *  
     * @param name    name of the property  
     * @param slc    
     * @return a String value for the property of a certain name
     * @throws SlcException if the property is not found, or if it has no value and is not the nodeId.
     */
    protected String getValidatedSlcPropertyValue(final String name, final SLC slc) throws SlcException {
        // nodeId is the only name that may come back null. Every other name must be present and
        // non-empty, or SlcException is thrown.
        SlcProperty property = slc.getProperty(name);
        if (property == null) {
            throw new SlcException("Did not find SLC property for name: " + name + "  SLC: " + slc.getGroup().getGroupDef());
        }
        Object value = property.valueAsString();
        String valueStr = validateAttribute(name, (String)value);
        // A nodeId with no value is passed through as null. Callers that append it get the text
        // "null".
        if (!name.equals("nodeId") && valueStr == null) {
           throw new SlcException("Did not find SLC property VALUE for name: " + name + "  SLC: " + slc.getGroup().getGroupDef());
        } 
        return valueStr;
    }


//------------------------------------------------------------------------
    /**
     * This method returns null if the property value is null or empty
     *
     * @param propertyName
     * @param propertyValue the value to check
     *
     * @return value as a String
     */
     protected String validateAttribute(String propertyName, Object propertyValue) { 
                   // Any object is accepted and its toString is used. Only an empty result counts
                   // as absent, so a value of " " is kept.
                   if (propertyValue==null || propertyValue.toString().length()<=0) {
                       return null;
                   }
                   else{
                       return propertyValue.toString();
                   }
       }
}
