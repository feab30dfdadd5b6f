/*
 * Edits the email addresses of an email list through the shared large-list sub-panel, under the
 * "emailAddresses" key. setValues also takes the "id" and "_type" entries from the same map to set
 * the icon and label, and validate runs the validator's required check and then its email-address
 * check on that key.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.util.Map;

public class EmailListSubPanel extends LargeListSubPanel {
    
    public EmailListSubPanel(PanelManager manager)
    {
        super(manager, "emailAddresses", null); //listTemplate
        addXmltags = new String[] { "emailAddresses" };
    }
    
    public void getValues(Map values)
    {
        super.getValues(values);
    }

    public void setValues(Map values)
    {
        super.setValues(values);
       
        String name = manager.getName();
        String labelId = (String) values.get("id");
        String iconId = (String) values.get("_type");
        setIconAndLabel(labelId, iconId);
    }

    public void validate(Map values) throws CCException {
        Validator validator = new Validator(values);
        
        String emailTo = (String) values.get("emailAddresses");
        validator.checkRequired("emailAddresses");      
        validator.checkEmailAddresses("emailAddresses");
    }
}
