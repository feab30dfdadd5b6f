/*
 * Converts a CertValidationDef bean to and from XML under a certValidationDef root, passing nested
 * parts to other converters. customExitInfo goes to a CustomExitInfoDefConverter and assertionDefs
 * entries go to an AssertionDefConverter. attributeQueryDefs and certExtensionDefs entries go to
 * whichever converter was supplied through setNextConverter. List properties are written as the
 * concatenated output of the nested converter for each entry, and each list element is read back
 * by converting every one of its child elements.
 */
package com.obbenor.component.certvalidation.xml;

import com.obbenor.component.aaa.xml.AssertionDefConverter;
import com.obbenor.hadrian.api.CertValidationDef;
import com.obbenor.hadrian.api.CertValidationDefRef;
import com.obbenor.hadrian.common.xml.Converter;
import com.obbenor.hadrian.common.xml.DefaultConverter;
import com.obbenor.hadrian.common.xml.FilteredConverter;
import com.obbenor.hadrian.common.xml.PropertiesMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CertValidationDefConverter extends DefaultConverter implements FilteredConverter {
    private static final String ROOT_ELEMENT = "certValidationDef";
    
    /*
     * Converters for nested entity data classes.
     */
    private Converter nextConverter;
    private CustomExitInfoDefConverter exitConv = new CustomExitInfoDefConverter();
    private Converter assertionConverter = new AssertionDefConverter();
    
    public CertValidationDefConverter() {
        super();

        addSupportedClass(CertValidationDef.class);
        addSupportedElement(ROOT_ELEMENT);
        // Registers applicationOutputs under the same bean and XML name as a properties mapping.
        PropertiesMapping pm = new PropertiesMapping();
        pm.setBeanName("applicationOutputs");
        pm.setXmlName("applicationOutputs");
        addPropertiesMapping(pm);
        this.setUnmarshallRefClass(CertValidationDefRef.class);
        // Marks globalCrlDefNames as a list element for the base class.
        this.addListElement("globalCrlDefNames");

    }

    /*
     * Marshalls the customExitInfo property with its own converter.
     */
    @Override
    protected String convertPropertyForMarshall(String name, Object value) {
        // customExitInfo is written whole by its own converter, including that converter's root
        // element.
        if ("customExitInfo".equals(name)) {
       
            return exitConv.marshall(value);            

        }

        /*
         * Call parent if not handled.
         */
        return super.convertPropertyForMarshall(name, value);

    }

    /*
     * Handles nested elements with their own converters; others go to the
     * superclass.
     */
    @Override
    protected boolean convertPropertyforUnmarshall(Object result,
            String elementName, Element elem) {

        if ("customExitInfo".equals(elementName)) {
            setProperty(result, elementName, exitConv.unmarshall(elem));
            return true;
        }
        // Both lists share nextConverter, which converts every child element regardless of its
        // name. Children keep their document order in the resulting ArrayList.
        if ("attributeQueryDefs".equals(elementName)
            || "certExtensionDefs".equals(elementName)) {
            // A list element with no children sets an empty list, not null.
            List defs = new ArrayList();
            List logElems = elem.getChildren();
            Iterator iter = logElems.iterator();
            while (iter.hasNext()) {
                Element element = (Element)iter.next();
                defs.add(nextConverter.unmarshall(element));
            }
            setProperty(result, elementName, defs);
            return true;
        }
        // Built the same way as above, but with the assertion converter.
        if ("assertionDefs".equals(elementName)) {
            List defs = new ArrayList();
            List logElems = elem.getChildren();
            Iterator iter = logElems.iterator();
            while (iter.hasNext()) {
                Element element = (Element)iter.next();
                defs.add(assertionConverter.unmarshall(element));
            }
            setProperty(result, elementName, defs);
            return true;
        }
        return super.convertPropertyforUnmarshall(result, elementName, elem);
    }

    /*
     * Marshalls list properties by concatenating the output of the nested
     * converter for each entry.
     */
    @Override
    @SuppressWarnings("boxing")
    protected String convertPropertyValueForMarshall(String name,
            Object value) {
        if ("customExitInfo".equals(name)) {
            return exitConv.marshall(value);
        }
        // The value must be a List. For example, two entries produce the two nested outputs joined
        // with nothing between them, and an empty list produces "".
        if ("attributeQueryDefs".equals(name)
            || "certExtensionDefs".equals(name)) {
            StringBuffer sb = new StringBuffer();
            List list = (List) value;
            for (Iterator itor = list.iterator(); itor.hasNext();) {
                Object obj = itor.next();
                sb.append(nextConverter.marshall(obj));
            }

            return sb.toString();

        }
        if ("assertionDefs".equals(name)) {
            StringBuffer sb = new StringBuffer();
            List list = (List) value;
            for (Iterator itor = list.iterator(); itor.hasNext();) {
                Object obj = itor.next();
                sb.append(assertionConverter.marshall(obj));
            }
            return sb.toString();
        }
        return super.convertPropertyValueForMarshall(name, value);
    }


    /**
     * Must be called before any certValidationDef that has attributeQueryDefs or certExtensionDefs
     * is marshalled or unmarshalled.
     */
    public void setNextConverter(Converter converter) {
        nextConverter = converter;

    }
}
