/*
 * Wraps the BindInfoConverter handling in a sysSvcPrincipalBindDef element for
 * SysSvcPrincipalBindDef beans. marshall emits the root tags around the base class's
 * marshallHelper output. unmarshall chooses the target bean type from the root element's
 * attributes, then leaves the filling to unmarshallIntoBean.
 */
package com.obbenor.hadrian.system.xml;

import com.obbenor.component.authentication.xml.BindInfoConverter;
import com.obbenor.hadrian.api.SysSvcPrincipalBindDef;
import com.obbenor.hadrian.api.SysSvcPrincipalBindDefRef;

import org.jdom.Element;

public class SysSvcPrincipalBindDefConverter 
  extends BindInfoConverter 
{
                                
    private static final String ROOT_ELEMENT = "sysSvcPrincipalBindDef";
    
    public SysSvcPrincipalBindDefConverter() {
        super(); 
        addSupportedClass(SysSvcPrincipalBindDef.class);   
        addSupportedElement(ROOT_ELEMENT); 
    }
	
	public String marshall(Object object) {
        
        validateMarshall(object);
        StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        
        sb.append(super.marshallHelper(object));
		
        sb.append("</");
        sb.append(ROOT_ELEMENT);
        sb.append(">\n");
        return sb.toString();
    }
    
    public Object unmarshall(Element root) {
        
       String className = root.getName();
       validateUnmarshall(className);
       
       Object result = null;
       // An element with no attributes is read as an inline SysSvcPrincipalBindDef. One with any
       // attribute at all becomes a SysSvcPrincipalBindDefRef, and both are filled by the same
       // base routine.
       if(root.getAttributes().size() == 0)
       {
         //inline definition
         result = new SysSvcPrincipalBindDef();
       }
       else
       {
         //ref
         result = new SysSvcPrincipalBindDefRef();
       }
       super.unmarshallIntoBean(root, result);
       return result;    
    }
}
