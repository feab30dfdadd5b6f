/*
 * Edits a server's id, description and type display, and behaves differently in a wizard than in a
 * properties dialog. In a wizard the standard panel is built, and the id is read back and trimmed.
 * Otherwise a custom properties panel is built, the type text is composed from _typeName and a log
 * type, and the OS, version and a combined message are shown. Both modes cap the id at 50
 * characters and the description at 255, and validate rejects a duplicate id when the manager is
 * addserver.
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
import javax.swing.text.Document;

/**
 * A sub panel for handling the 'General Information' area.
 */
public class ServerGeneralSubPanel extends SubPanel
{  
  public ServerGeneralSubPanel(PanelManager manager)
  {
    super(manager,"general");
    this.addXmltags = new String[] {"typeOfServer","serviceId","desc"};

    // Properties dialogs use the type's display name tag instead of typeOfServer.
    if(manager instanceof PropertiesPanelManager){
      this.addXmltags = new String[] {"_typeName","serviceId","desc"};
    }
  }

  /*
   *  (non-Javadoc)
   *  Sets up user interface elements at the time panel is initialized
   *
   */
  public void init()
  {
    if (manager instanceof WizardPanelManager) 
    {
      super.init();
    }
    else 
    {
      // Non-wizard managers get a custom panel and take the manager's read-only state.
      panel = CCPanelBuilder.buildCustomPanel("serverproperties.general");
      if (manager.isReadOnly()) this.setReadOnly();
    }
    
    //set the document filters on the id and description fields here.
    Object on = panel.getComponentByName("serviceId");
    if(on instanceof JTextField)
    {
      JTextField name = (JTextField)on;
      Document doc = name.getDocument();
      AbstractDocument absDoc = (AbstractDocument)doc;
      absDoc.setDocumentFilter(new DocumentSizeFilter(50));
    }
    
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
  if(values.get("serviceType") != null) {
    ControlCenterProxy.getInstance().translateValues( "service", (HashMap)values);
  }
    
  // A missing id becomes an empty string, so the field and the label always receive a value.
  if (values.get("serviceId") == null) {
    values.put("serviceId", "");
  }
  setComponentValue("serviceId",values);
  if (manager instanceof WizardPanelManager)
    setComponentValue("serviceType",values);
  else 
  {
    setComponentValue("serviceType",values.get("_typeName"));
    //take 'type' as parameter to populate Server Type field
    String type = manager.getValue("cattype");
    // With a cattype present, the plain type name stays. Without one, logType picks a suffix: for
    // _typeName "X", "IIS" shows "X - IIS", "XFER" shows "X - xferlog" and "W3C" shows "X - W3C".
    // An unmatched log type keeps the plain name. With no log type either, a serviceType of "4"
    // appends the z/OS or WS_FTP suffix.
    if(type == null) {
      String logType = manager.getValue("logType");
      type = logType;
      if(type != null)
      {
        if("IIS".equals(type))
          setComponentValue("serviceType",values.get("_typeName") + " - "  + "IIS");
        else if ("XFER".equals(type))
          setComponentValue("serviceType", values.get("_typeName") + " - xferlog");
        else if ("W3C".equals(type)) 
          setComponentValue("serviceType",values.get("_typeName") + " - "  + "W3C");
      } else {
        String serviceType = manager.getValue("serviceType");
        if (serviceType.equalsIgnoreCase("4")) 
          setComponentValue("serviceType", values.get("_typeName") + " - z/OS or WS_FTP ");
      }
    }
  }
  setComponentValue("desc",values);
  if(manager instanceof PropertiesPanelManager){
    setComponentValue("systemOS",values);
    setComponentValue("systemVersion",values);
    
    StringBuffer sysMsg = new StringBuffer();
    // Joins the three messages in order with newlines, skipping any that are missing or empty;
    // _message "A" and _logonMessage "B" show "A\nB".
    if(values.containsKey("_message") && values.get("_message") != null && values.get("_message").toString().length() > 0){
      sysMsg.append(values.get("_message").toString());
    }
    if(values.containsKey("_licenseMessage") && values.get("_licenseMessage") != null && values.get("_licenseMessage").toString().length() > 0){
      if(sysMsg.toString().length() > 0){
        sysMsg.append("\n");
      }
      sysMsg.append(values.get("_licenseMessage").toString());
    }
    if(values.containsKey("_logonMessage") && values.get("_logonMessage") != null && values.get("_logonMessage").toString().length() > 0){
      if(sysMsg.toString().length() > 0){
        sysMsg.append("\n");
      }
      sysMsg.append(values.get("_logonMessage").toString());
    }
    
    setComponentValue("_message",sysMsg.toString());
  }
  
  String serviceId = (String)values.get("serviceId");
  String type = (String)values.get("_type");
  setIconAndLabel( serviceId, type );
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void getValues(Map values)
  {
    // Only the wizard reads and trims the id; properties dialogs leave serviceId in the map
    // unchanged.
    if (manager instanceof WizardPanelManager) {
      getComponentValue("serviceId",values);
      String id = (String) values.get("serviceId");
      values.put("serviceId",id.trim());
    }
    getComponentValue("desc",values);
    
    // Translation runs on every read, after the fields are copied into the map.
    ControlCenterProxy.getInstance().translateValues("service", (HashMap) values);
  }
  
  /**
   * Non-Javadoc, see superclass.
   */
  public void validate(Map values) throws CCException 
  {
    Validator v = new Validator((HashMap)values);
    v.checkRequired("serviceId");
    v.checkNodeId("serviceId");
    
    String managerName = manager.getName();
    // Uniqueness is checked only for addserver. The trimmed id is looked up, and an existing node
    // raises an error tied to the serviceId field.
    if (managerName.equals("addserver")) {
      ControlCenterProxy cc = ControlCenterProxy.getInstance();
  
      // If name exists, then report an error.    
      String nodeId = manager.getValue("serviceId");
      if (cc.getNode(nodeId.trim()) != null)
      {
        CCException ccex = new CCException("msg.duplicateServerName");
        ccex.setTagName("serviceId");
        throw ccex;
      }
    }
    v.checkDescription("desc");
  }
}
