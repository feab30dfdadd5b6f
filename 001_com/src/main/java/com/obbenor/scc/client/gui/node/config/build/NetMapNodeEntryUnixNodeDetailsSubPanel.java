/*
 * Swing sub-panel for editing a Unix netmap node's details, with the form layout picked from the
 * node's kind (default, local or other). init wraps the form in a scroll pane with an Advanced
 * button, and getValues and setValues copy control values to and from a shared values map.
 * setValues also derives the _udt33_port and _udt33_address entries, rebuilds the modal
 * advanced-settings dialog and its properties manager, and merges the confirm tags. The Advanced
 * button uses that dialog and manager, so setValues must run before the button is pressed.
 * validate checks session counts, buffer size and port lists, and for local nodes requires the
 * ports and addresses to pair up.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetMapNodeEntryUnixNodeDetailsSubPanel extends SubPanel {

  /**
   * Names of the controls that getValues reads and setValues writes, loaded from resources keyed
   * by this panel's name.
   */
  private String[] colNames = rf.getStrings(getName() + ".controls");
  NetmapNodeDetailsAdvancedPropertiesManager advManager;
  CCDialog settingsDialog;
  
  public NetMapNodeEntryUnixNodeDetailsSubPanel(PanelManager manager) {
    // The panel name is worked out from the manager's values before the super constructor runs, so
    // each node kind loads its own resource layout.
    super(manager, getPanelName(manager.getValues()));
    // Starting list of confirm tags; setValues extends it with the advanced panel's tags.
    addXmltags = rf.getStrings(getName() + ".labels");
  }
  
  public void init() {
    super.init();
  
    JButton advanced = new JButton(rf.getString("button.advanced"));
    advanced.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createAdvancedSettingsDialog(manager.getValues());
      } 
    });
    
    // Caps ip_address input at 1015 characters, and only when the control really is a text field.
    Object o = panel.getComponentByName("ip_address");
    if (o instanceof JTextField) {
      JTextField desc = (JTextField)o; 
      ((AbstractDocument)desc.getDocument()).setDocumentFilter(new DocumentSizeFilter(1015)); 
    } 
    JPanel buttonPanel = new JPanel();
    BoxLayout bl = new BoxLayout(buttonPanel, 0);
    buttonPanel.setLayout(bl);

    // Button Panel
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(advanced);
      
    // Puts the generated form inside a scroll pane and replaces panel with an outer panel (scroll
    // in the centre, buttons to the south), registering each under "Center" so lookups can still
    // reach the wrapped form.
    CCJPanel main = new CCJPanel(new BorderLayout());
    main.add(panel, BorderLayout.CENTER);
    main.putComponent("Center", panel);
    JScrollPane scroll = new JScrollPane(main); 
    panel = new CCJPanel(new BorderLayout());
    panel.add(scroll, BorderLayout.CENTER);
    panel.add(buttonPanel, BorderLayout.SOUTH);  
    panel.putComponent("Center", main);
    
    // Templates get their required controls disabled.
    if(manager.getValues().get("_isTemplate") != null){
       disableRequiredElements(null);
    }
  }

  public void getValues(Map values) {
    for(String col : colNames) {
      getComponentValue(col, values);
    }
  }

  public void setValues(Map values) {
    // Marks the map as being filled by panel 2 before any control reads from it.
    if (values instanceof ConfigCommonParamsMap)
      ((ConfigCommonParamsMap)values).setCURRENT_PANEL(2);
    for(String col : colNames) {
      setComponentValueNullSafe(col, values);
    }
    String temp = "";
    // When the session type or transport mode is UDT33, the node's own port and ip_address become
    // the UDT33 endpoint; otherwise the stored udt33_port and udt33_address are copied. Example:
    // sesstype "UDT33" with port "1364" gives _udt33_port "1364".
    if( ((values.get("sesstype") != null) && 
             ((String)values.get("sesstype")).equals("UDT33")) ||   
      (( values.get("_mode_transport")!=null) && 
       ( (String)  values.get("_mode_transport")).equals("UDT33"))){       
      temp = (String)values.get("port");
      manager.values.put("_udt33_port",temp);
      temp = (String)values.get("ip_address");
      manager.values.put("_udt33_address",temp);
    } else {
      temp = (String)values.get("udt33_port");
      manager.values.put("_udt33_port",temp);
      temp = (String)values.get("udt33_address");
      manager.values.put("_udt33_address",temp);
    } 
    manager.values.put("_osType", "unix");

    // Disposes the dialog from an earlier call before building a new one.
    if (settingsDialog != null) {
      settingsDialog.superDispose();
    }
    settingsDialog = new CCDialog(manager.getDialog(), true);
    int crudMode = 0;
    if(manager instanceof AddNetMapNodeEntryWizard){
       crudMode = ((AddNetMapNodeEntryWizard)manager).getCrudMode();
       manager.getValues().put("_crudMode", crudMode);
    }
    // The advanced manager works on the manager's own values map, which must be a HashMap for this
    // cast.
    advManager =
            new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(),settingsDialog,
            (HashMap)manager.getValues());
    settingsDialog.pack();
    settingsDialog.setResizable(true);
    settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

    if (advManager != null) {
       // Merges the tags in order: base labels first, then advanced tags, dropping duplicates.
       // Example: ["name","mode_transport"] plus ["mode_transport","tcp_crc"] gives
       // ["name","__mode_transport","tcp_crc"].
       String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
       if(xmlTags != null) {
          List<String> confirmTagList = new ArrayList<String>();
          for(int i = 0; i<addXmltags.length; i++) {
             if(!confirmTagList.contains(addXmltags[i]))
                confirmTagList.add(addXmltags[i]);
          }
          for(int i = 0; i<xmlTags.length; i++) {
             if(!confirmTagList.contains(xmlTags[i]))
                confirmTagList.add(xmlTags[i]);
          }
          int modeIdx = confirmTagList.indexOf("mode_transport");
          if (modeIdx != -1)
             confirmTagList.set(modeIdx, "__mode_transport");
          addXmltags = confirmTagList.toArray(new String[0]);
       }
    }
    setIconAndLabel((String)values.get("name"),null);
  }

  public String getTitle() {
    // Indents the title by three spaces.
    return "   " + super.getTitle();
  }

  // ======================================================================
  // Methods specific to NetMapNodeEntryUnixNodeDetailsSubPanel
  // ======================================================================

  private void createAdvancedSettingsDialog(Map values) {
    // Flushes the form into values and copies them into the advanced manager before showing it. A
    // dialog taller than the main window is cut to 80% of that height: with a 1000-pixel window,
    // 1200 becomes 800, while 600 stays 600.
    getValues(values);
    advManager.getValues().putAll(values);
    int mainAppHeight = ControlCenterMainApp.getMainApp().getHeight();
    advManager.setWindows();
    settingsDialog.pack();
    int height = settingsDialog.getHeight()> mainAppHeight ?
            (int)(mainAppHeight *0.8): settingsDialog.getHeight();
    settingsDialog.setSize(settingsDialog.getWidth(), height);
    settingsDialog.setResizable(true);
    settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
    settingsDialog.setVisible(true);
    
  
  }
  
  private static String getPanelName(Map values) {
    String panelName = "unixnodedetails";
    // The default-node check comes first, so a node that is both default and local uses the
    // default layout.
    if ( NodeConfigUtils.isDefaultNode(values) ) {
      panelName = "unixdefaultnodedetails";
    } else if ( NodeConfigUtils.isLocalNode(values) ) {
      panelName = "unixlocalnodedetails";    
    }
    return panelName;
  }

  public void validate(Map values) throws CCException {
    Validator validator = new Validator(values);
    // templates skip the required-field checks
    if (values.get("_isTemplate") == null) {
      validator.checkRequiredAndNumber("max_pnode_sess", 0, 255);
      validator.checkRequiredAndNumber("max_snode_sess", 0, 255);
      // buffer_size is required except on the node named tcp.ip.default; name must be present or
      // this line throws.
      if (!values.get("name").equals("tcp.ip.default")) 
        validator.checkRequired("buffer_size");
      // Only local nodes carry the API timeout (0 to 86399) and API buffer size (at least 1).
      if (NodeConfigUtils.isLocalNode(values) ) {
        validator.checkNumber("tcp_api_inactivity_timeout", 0, 86399);
        validator.checkNumber("tcp_api_bufsize", 1, Integer.MAX_VALUE);
      }  
    }
    // Port errors name the field netmapNode_tcpapiport for local nodes and netmapNode_port
    // otherwise.
    String portReplaceTag = "netmapNode_" + (
          NodeConfigUtils.isLocalNode(manager.getValues()) 
          ?  "tcpapiport" :
          "port");

    validator.setNameReplacement(portReplaceTag);
     validator.checkCommaSeparatedPorts("port");

    validator.clearNameReplacement();
    // comma-separated ports and addresses must pair up one to one;
    // both may be empty, but not only one of them
    if(NodeConfigUtils.isLocalNode(manager.getValues() ) ) {
      String xx = (String)values.get("port");
      String yy = (String)values.get("ip_address");
      String x[]=null,y[]=null;
      if(xx!=null && yy !=null){
     x = ((String)values.get("port")).split(",");
    y = ((String)values.get("ip_address")).split(",");}
      // A missing port or address fails here. "1364,1365" with "a,b" passes with two entries each.
      // "1364" with "" splits to one entry each, yet fails because only one side is empty. "" with
      // "" passes.
      if(x==null || y==null || x.length ==0 || y.length ==0 || x.length != y.length ||
          (xx.length()==0 && yy.length() !=0)|| (yy.length()==0 && xx.length() !=0)) {
      throw new CCException("msg.tcpapiAddressAndPorts");
      }
    }
        
    // These range checks also run for templates, which skip the required checks above.
    validator.checkNumber("buffer_size", 0 ,  2147483647);
   
    validator.checkNumber("max_pnode_sess", 0 ,  255);
    validator.checkNumber("max_snode_sess", 0 ,  255);
   
  } 
}
