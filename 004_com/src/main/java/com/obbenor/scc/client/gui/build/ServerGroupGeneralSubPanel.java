package com.obbenor.scc.client.gui.build;

import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * A sub panel for handling the General Information area in PropertiesPanelManager.
 */
public class ServerGroupGeneralSubPanel extends SubPanel
{
  /** Standard constructor. */
  public ServerGroupGeneralSubPanel(PanelManager manager)
  {
    super(manager,"general");
    this.addXmltags = new String[] {"id","desc"};
  }

  /**
   * This init method sets size limits on the id and description fields.
   */
  public void init()
  {
    // After the standard init, the id is limited to 50 characters and the description to 255, the
    // same as the server general panel.
    super.init();
   
    //----------------------------------------------
    //set the document filter on the fields here.
    //----------------------------------------------

    //id field
    Object on = panel.getComponentByName("id");
    if(on instanceof JTextField)
    {
      JTextField name = (JTextField)on;
      Document doc = name.getDocument();
      AbstractDocument absDoc = (AbstractDocument)doc;
      absDoc.setDocumentFilter(new DocumentSizeFilter(50));
    }
    
    //description field
    Object od = panel.getComponentByName("desc");
    if(od instanceof JTextField)
    {
      JTextField desc = (JTextField)od;
      Document doc = desc.getDocument();
      AbstractDocument absDoc = (AbstractDocument)doc;
      absDoc.setDocumentFilter(new DocumentSizeFilter(255));
    }
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void setValues(Map values)
  {
    setComponentValue("id",values);
    setComponentValue("desc",values);
    	
    //If it's Edit Mode, then disable id field
    String managerName = manager.getName();
    // Manager names starting with "update" are edit mode, where the id is locked. The cast expects
    // the id component to be a JTextField.
    if (managerName.startsWith("update"))
    {
      JTextField textfield =(JTextField)this.getComponentByName("id");
      textfield.setEditable(false);
    }    
    
    String labelId = (String)values.get("id");
    String iconId = (String)values.get("_type");
    
    // When used by the server add and update managers, the label shows serviceId instead of the
    // group id.
    if (managerName.equals("addserver") || managerName.equals("updateServer"))
    {
      labelId = (String)values.get("serviceId");
    }    
    setIconAndLabel( labelId, iconId );
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void getValues(Map values)
  {
    getComponentValue("id",values);
    getComponentValue("desc",values);
  }
  
  /**
   * Non-Javadoc, see superclass.
   * If adding/editing, then perform syntax checks.
   * In the case of adding, then check if name already exists.
   * If this method makes it all the way through without throwing
   * an exception, then the fields pass muster.
   */
  public void validate(Map values) throws CCException 
  {
    Validator v = new Validator((HashMap)values);
    // The required and syntax checks on the id come before the uniqueness lookup.
    v.checkRequired("id");
    v.checkGroupId("id");
    
    // If 'adding', then verify name is unique.
    ControlCenterProxy cc = ControlCenterProxy.getInstance();
    String managerName = manager.getName();
    // Any manager name starting with "add" triggers the check. The lookup and the message both use
    // the trimmed id.
    if (managerName.startsWith("add"))
    {
    
      // If name exists, then report an error.    
      
      String id = manager.getValue("id");
      if (cc.getGroup(id.trim()) != null)
      {
        CCException ccex = new CCException("msg.duplicateGroupName", id.trim() );
        ccex.setTagName("id");
        throw ccex;
      }
    }
    v.checkDescription("desc");    
  }

}
