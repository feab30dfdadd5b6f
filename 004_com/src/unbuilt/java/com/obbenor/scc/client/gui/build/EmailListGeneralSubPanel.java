/*
 * Backs the general tab of an email-list dialog, which shows, collects and validates the list's id
 * and description. init limits the two text fields, setValues fills them, getValues copies them
 * back into the map, and validate checks them. When the owning manager's name starts with
 * "emaillist", setValues also makes the id field read-only. Only the "addemaillist" manager also
 * rejects an id that an existing email list already uses.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class EmailListGeneralSubPanel extends SubPanel
{
    public EmailListGeneralSubPanel(PanelManager manager)
    {
        super(manager, "general");
        addXmltags = new String[] {"id", "desc"};
    }

    public void init()
    {
        super.init();
        
        // The size filters (50 for id, 255 for desc) are installed only when the named component
        // is a JTextField; any other component keeps its default document.
        Object on = panel.getComponentByName("id");
        if (on instanceof JTextField) {
            JTextField name = (JTextField) on;
            ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }
        Object od = panel.getComponentByName("desc");
        if (od instanceof JTextField) {
            JTextField desc = (JTextField) od;
            ((AbstractDocument) desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }

    public void setValues(Map values)
    {
        setComponentValue("id", values);
        setComponentValue("desc", values);
        
        // disable jtextfield if in edit panel - to eliminate user input error 
        if(manager.getName().startsWith("emaillist"))
        {
            JTextField text = (JTextField) getComponentByName("id");
            text.setEditable(false);
        }
    }
    
    public void getValues(Map values)
    {
        getComponentValue("id", values);
        getComponentValue("desc", values);
    }
    
    public void validate(Map values) throws CCException
    {
        Validator validator = new Validator((HashMap)values);
        
    	validator.checkRequired("id");
    	validator.checkName("id");
    	
    	String managerName = manager.getName();
    	// check Email List name only if add mode
    	if (managerName.equals("addemaillist"))
    	{
    	    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    		// check new Email List name for uniqueness
        	String id = manager.getValue("id");
        	// The id from the manager is trimmed both for the lookup and for the error message, so
        	// " sales " is rejected if a list named "sales" exists.
        	if (cc.getEmailList(id.trim())!=null)
            {
    			CCException ccex = new CCException("msg.duplicateEmailList", id.trim());
		        // Tagging the exception with "id" ties the duplicate-name error to the id field.
		        ccex.setTagName("id");
		        throw ccex;
            }    		
    	}
    	
        validator.checkDescription("desc");
    }
}
