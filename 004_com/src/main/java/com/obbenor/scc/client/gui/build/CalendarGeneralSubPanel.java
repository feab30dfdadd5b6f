package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * CalendarGeneralSubPanel is the SubPanel which gathers or displays the calendar
 * attributes in the Add Calendar Wizard and the Calendar Properties dialog
 */
public class CalendarGeneralSubPanel extends SubPanel {
    /**
     * Constructor
     * @param manager
     */
    public CalendarGeneralSubPanel(PanelManager manager) {
        super(manager, "general");
        addXmltags = new String[] {
                "id",   
                "desc"
        };
    }
    
    
    /**
     * initialize the panel 
     */
    public void init() {
        super.init();
     
        // Disable the schedule type combo box since it isn't editable.
        Object comp = getComponentByName("_scheduleType");
        // The schedule type is display-only here.
        if (comp instanceof CCJComboBox){
            CCJComboBox combo = (CCJComboBox)comp;
            combo.setEditable(false);
            combo.setEnabled(false);
        }
        
        
      //set max size for calendar name
      Object on = panel.getComponentByName("id");
      if (on instanceof JTextField) {
          JTextField name = (JTextField)on;
          AbstractDocument document = (AbstractDocument) name.getDocument();
          // The calendar name is capped at 50, and the description below at 255.
          document.setDocumentFilter(new DocumentSizeFilter(50));
      }

      //set max size for calendar description
      Object od = panel.getComponentByName("desc");
      if (od instanceof JTextField) {
          JTextField desc = (JTextField)od;
          AbstractDocument document = (AbstractDocument) desc.getDocument();
          document.setDocumentFilter(new DocumentSizeFilter(255));
      }       
    }
    

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#setValues(java.util.Map)
     */
    public void setValues(Map values) {
        setComponentValue("id", values);
        setComponentValue("desc", values);
        
        // can't change calendar name if updating
        String managerName = manager.getName();
        // The manager's name prefix decides whether this is an add or an update. An existing
        // calendar's id stays fixed, and the duplicate check in validate runs only for "add".
        if (managerName.startsWith("update")) {
            // This cast assumes the "id" component is a JTextField. init checks that with
            // instanceof before using it.
            JTextField textfield = (JTextField)getComponentByName("id");
            textfield.setEditable(false);
        }
        
        String id = (String)values.get("id");
        setIconAndLabel(id, "");
       
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#getValues(java.util.Map)
     */
    public void getValues(Map values) {
        getComponentValue("id", values);
        getComponentValue("desc", values);
    }

    
    /* (non-Javadoc)
     * @see com.obbenor.scc.client.gui.build.SubPanel#validate(java.util.Map)
     */
    public void validate(Map values) throws CCException {
        
        // The cast requires values to be a HashMap.
        Validator validator = new Validator((HashMap)values);
        
        // see if name is valid and unique
        validator.checkRequired("id");
        validator.checkName("id");
        ControlCenterProxy cc = ControlCenterProxy.getInstance();
        String managerName = manager.getName();
        if (managerName.startsWith("add")) {
            // The id is read from the manager and compared trimmed, so names that differ only in
            // outer spaces count as duplicates. This runs after the required and name checks.
            String id = manager.getValue("id");
            if (cc.getSlaCalendar(id.trim()) != null) {
                CCException ccex = new CCException("msg.duplicateCalendarName", id.trim());
                ccex.setTagName("id");
                throw ccex;
            }
        }
        
        // is the description safe
        validator.checkDescription("desc");
      
    }
}
