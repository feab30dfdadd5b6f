/*
 * Handles the general page of the calendar add and edit flows, moving the "id" and "desc" fields
 * between the values map and the form. init caps the input lengths at 50 and 255 characters.
 * setValues locks the id when the manager name starts with "update". validate requires a
 * well-formed id, rejects an id already used by a calendar when the name starts with "add", and
 * checks the description.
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

public class CommonCalendarGeneralSubPanel extends SubPanel
{
	public CommonCalendarGeneralSubPanel( PanelManager manager )
	{
		super( manager, "general" );
		addXmltags = new String[]{"id","desc"};
	}
	
    public void setValues( Map values )
	{     
		setComponentValue( "id", values );
		setComponentValue( "desc", values );	
		
        String managerName = manager.getName();
        // Managers named with "update", such as CommonCalendarPropertiesManager, get a read-only
        // id field.
        if (managerName.startsWith("update")) {
        	JTextField textfield = (JTextField)getComponentByName("id");
        	textfield.setEditable(false);
        }
        
    	String id = (String)values.get("id");
    	setIconAndLabel( id, "" );
	}
    
    public void getValues( Map values )
    {
		getComponentValue( "id", values );
		getComponentValue( "desc", values );	
    }
	
    public void init()
    {
        super.init();
        Object idComponent = getComponentByName("id");
        if (idComponent instanceof JTextField) {
            JTextField name = (JTextField)idComponent;
            ((AbstractDocument)name.getDocument()).setDocumentFilter(new DocumentSizeFilter(50));
        }
        Object descComponent = panel.getComponentByName("desc");
        if (descComponent instanceof JTextField) {
            JTextField desc = (JTextField)descComponent;
            ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(255));
        }
    }
    
	/**
	 * Validate that all the values are valid
	 * @param values Map that contains the "wizard's" values
	 * @throws CCException
	 */
	public void validate( Map values ) throws CCException
	{
		Validator validator = new Validator((HashMap)values);
		validator.checkRequired("id");
		validator.checkName("id");
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String managerName = manager.getName();
		// Only "add" managers look for an existing calendar; under "update" the id is already
		// locked to the calendar being edited.
		if (managerName.startsWith("add")) {
			String id = (String)manager.getValue("id");
			// The id is trimmed before the lookup, so " Cal1 " collides with an existing "Cal1".
			// Any non-null result from getCalendar counts as a duplicate.
			if (cc.getCalendar(id.trim()) != null) {
				CCException ccex = new CCException("msg.duplicateCalendarName", id.trim());
				// The tag name ties the error to the id field.
				ccex.setTagName("id");
				throw ccex;
			}
		}
		validator.checkDescription("desc");
	}
}
