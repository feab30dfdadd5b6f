/*
 * Builds and fills the Windows APPC and UDT33 section of a netmap node entry. init wires the
 * session-type combo, sets document filters on three text fields, fills the operating-system list,
 * and wraps the form in a scroll pane with an Advanced button. setValues fills the "path" pick
 * list and the two mode combos, either from template lists or from the selected servers' comm
 * paths and modes. It also keeps the commpaths array that the combo listener and validate read,
 * rebuilds the advanced-properties dialog and merges its confirm tags into addXmltags. validate
 * needs both an APPC and a UDT33 comm path among the chosen paths before it checks the fields each
 * protocol needs, and advanced() relies on setValues having created advManager and settingsDialog.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.ConfigCommonParamsMap;
import com.obbenor.scc.client.gui.util.PickListPanel;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNetmapCommPath;
import com.obbenor.scc.client.proxy.CCNetmapMode;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.common.nodeconfig.NetmapNode;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NetmapNodeDetailsWindowsAPPCUDT33SubPanel extends SubPanel {

  /**
   * Control names read from resources under getName() plus ".controls"; getValues and setValues
   * use them as map keys, and they seed addXmltags.
   */
  private String[] colNames;
  /**
   * Replaced by a new instance on every setValues call and read by advanced(), so it is null until
   * setValues has run.
   */
  NetmapNodeDetailsAdvancedPropertiesManager advManager;
  /**
   * Each setValues call disposes the previous dialog through superDispose before it creates a new
   * one bound to the manager's dialog.
   */
  CCDialog settingsDialog;

  /**
   * Turns true the first time a non-empty stored path list is filtered in setValues; from then on,
   * later setValues calls leave the stored "path" value alone.
   */
  private boolean purgeCommPath = false;

  /**
   * Filled by setValues from the template list or from the selected servers. The session-type
   * listener passes it to onSessionTypeChange, and validate uses it to map path ids to protocols;
   * validate's loop tolerates it still being null.
   */
  CCNetmapCommPath[] commpaths;

  public NetmapNodeDetailsWindowsAPPCUDT33SubPanel(PanelManager manager) {
    super(manager, "nodedetails_win_appcudt33");

    // set colnames (which are also xmltags)
    colNames = rf.getStrings(getName() + ".controls");
    // addXmltags starts as this same array; setValues later replaces it with a merged list that
    // adds the advanced dialog's tags.
    addXmltags = colNames;
  }

  @Override
  public void init() {
    super.init();
    // set up combo box listeners
    Object o;
    o = panel.getComponentByName("sessiontype");
    if (o instanceof JComboBox) {
      final JComboBox box = (JComboBox) o;
      box.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // A non-blank choice is stored and passed, with the current commpaths, to the manager; a
          // blank or null one is undone by reselecting the value already stored under
          // "sessiontype".
          String sel = (String) box.getSelectedItem();
          if (sel != null && sel.trim().length() > 0) {
            manager.values.put("sessiontype", sel);
            manager.onSessionTypeChange(sel, commpaths);
            manager.onItemChanged();
          } else {
            box.setSelectedItem(manager.values.get("sessiontype"));
            manager.onItemChanged();
          }
        }
      });
    }
    
    o = panel.getComponentByName("ip_address");

    if (o instanceof JTextField) {
      JTextField name = (JTextField) o;
      ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
    }
    o = panel.getComponentByName("network_name");
        if (o instanceof JTextField) {
          JTextField name = (JTextField) o;
          ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
        }
    o = panel.getComponentByName("partner_lu");
    if (o instanceof JTextField) {
      JTextField name = (JTextField) o;
      ((AbstractDocument) name.getDocument()).setDocumentFilter(new DocumentSizeFilter(8));
    }  
    
    o = panel.getComponentByName("operating_system");
    if (o instanceof JComboBox) {
      // The toArray into String[] requires every entry of the Windows OS list to be a String,
      // otherwise an ArrayStoreException is thrown.
      List osL = NetmapNode.getWindowsOss();
      DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) osL.toArray(new String[0]));
      ((JComboBox) o).setModel(model);
    }
    //set up button panel
    o = panel.getComponentByName("path");
    JButton advanced = new JButton(rf.getString("button.advanced"));
    advanced.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        advanced();
      }
    });
    JPanel buttonPanel = new JPanel();
    BoxLayout bl = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
    buttonPanel.setLayout(bl);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(advanced);
    CCJPanel main = new CCJPanel(new BorderLayout());
    main.add(panel, BorderLayout.CENTER);
    main.putComponent(BorderLayout.CENTER, panel);

    JScrollPane scroll = new JScrollPane(main);

    panel = new CCJPanel(new BorderLayout());
    panel.add(scroll, BorderLayout.CENTER);
    panel.add(buttonPanel, BorderLayout.SOUTH);
    panel.putComponent(BorderLayout.CENTER, main);
    
    // The template check reads the manager's values at init time, because setValues has not yet
    // run with its own map.
    if(manager.getValues().get("_isTemplate") != null) this.disableRequiredElements(null);
  }

  protected void advanced() {
    // show the advanced properties dialog
    advManager.setWindows();
    // Packs and positions the dialog again each time, since setWindows may have changed its
    // content.
    settingsDialog.pack();
    settingsDialog.setResizable(true);
    settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
    settingsDialog.setVisible(true);
  }

  @Override
  public String getTitle() {
    return "   " + super.getTitle();
  }

  @Override
  public void getValues(Map values) {
    for (String col : colNames) {
      getComponentValue(col, values);
    }
  }

  @Override
  public void setValues(Map values) {
    // Only the presence of "_isTemplate" counts, not its value.
    boolean isTemplate = values.get("_isTemplate") != null;
    if(values instanceof ConfigCommonParamsMap) ((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
    
    Object o = panel.getComponentByName("path");

    if (o instanceof PickListPanel) {
      Object configNodes = manager.values.get("config_nodes");
      Object serversObj = manager.values.get("servers");
      configNodes = NodeConfigUtils.combineServers(configNodes, serversObj);
      // There are three cases. A template fills the list from template comm paths; a non-template
      // with no combined servers leaves the pick list and commpaths unchanged; otherwise the list
      // is built from the servers' comm paths.
      if (isTemplate || !(configNodes instanceof String[]) || ((String[]) configNodes).length <= 0) {
        if (isTemplate) {
          // For templates only the APPC and UDT33 protocols are offered, not the current session
          // type.
          commpaths = (CCNetmapCommPath[]) cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]);

          ArrayList entries = new ArrayList();
          for (int j = 0; j < commpaths.length; j++) {
            CCNetmapCommPath path = commpaths[j];
            String protocol = path.getAttribute("protocol");
            if (protocol != null && (protocol.equals("APPC") || protocol.equals("UDT33"))) {
              entries.add(commpaths[j].getAttribute("name"));
            }
          }
          String[] paths = (String[]) entries.toArray(new String[0]);
          ((PickListPanel) o).populatePanel(paths);
        }
      } else {
        String[] servers = (String[]) configNodes;

        // collect the comm paths of the selected servers that match APPC,
        // UDT33 or the session type; the first Windows node with a comm path is used.
        commpaths = NodeConfigUtils.getCommPaths(servers);
        // Holds ids, not the display names that go into the pick list, and the stored path values
        // are checked against these ids.
        ArrayList commPathsList = new ArrayList();

        for (int i = 0; i < commpaths.length; i++) {
          commPathsList.add(commpaths[i].getId());
        }

        String protocol = null;

        String nodeProtocol = (String) values.get("sessiontype");

        // Only the first Windows node whose netmap comm path is non-null fills the list, and the
        // loop then breaks. If no server qualifies, the pick list is never populated.
        for (int i = 0; i < servers.length; i++) {
          CCNode node = cc.getNode(servers[i]);
          if (node != null && node.isWindows()) {
            node.getId();

            if (node.getNetmap_commpath() != null) {
              ArrayList entries = new ArrayList();
              for (int j = 0; j < commpaths.length; j++) {
                CCNetmapCommPath path = commpaths[j];
                protocol = path.getAttribute("protocol");
                // Entries come from the comm paths of all the selected servers combined, kept when
                // their protocol is APPC, UDT33 or the stored session type.
                if (protocol != null && (protocol.equals("APPC") || protocol.equals("UDT33") || protocol.equals(nodeProtocol))) {
                  entries.add(commpaths[j].getAttribute("name"));
                }

              }

              String[] paths = (String[]) entries.toArray(new String[0]);

              if (!purgeCommPath) {

                Object ovalue = values.get("path");
                
                if (ovalue != null && commpaths.length != 0) {
                  String[] ovalues;
                  // The stored value is brought to an array: a String[] is used in place, and a
                  // String is split on commas.
                  if(ovalue instanceof String[]) {
                    ovalues = (String[])ovalue;
                  }
                  else if(ovalue instanceof String) ovalues = ((String)ovalue).split(","); 
                  else {
                    ovalues = new String[1];
                    ovalues[0] = (String)ovalue;
                  }
                  
                  if(ovalues.length != 0) {
                    purgeCommPath = true;
                  }
                  
                  // drop the paths that are not comm paths of the selected servers
                  int j = 0;
                  for(int x = 0; x < ovalues.length; x++) {
                     if (!commPathsList.contains(ovalues[x])) {
                       ovalues[x] = "";
                       j++;
                     }
                  }
                  String[] new_ovalues = new String[ovalues.length-j];
                  int n = 0;
                  for(int x = 0; x < ovalues.length; x++) {
                    if(!ovalues[x].equals("")) {
                      new_ovalues[n] = ovalues[x];
                      n++;
                    }
                  }
                  // The result is stored in a shape set by its size: more than one entry is kept
                  // as a String[], exactly one as a plain String, and none as "".
                  if (new_ovalues.length > 1) {
                    
                    values.put("path", new_ovalues);
                    
                  } else if (new_ovalues.length == 1) {
                    values.put("path", new_ovalues[0]);
                  } else {
                    values.put("path", "");
                  }
                }

              }

              ((PickListPanel) o).populatePanel(paths);
              break;
            }
          }
        }
      }
    }

    o = panel.getComponentByName("appc_mode");
    if (o instanceof JComboBox) {

      Object configNodes = manager.values.get("config_nodes");
      Object serversObj = manager.values.get("servers");
      configNodes = NodeConfigUtils.combineServers(configNodes, serversObj);

      // There are three cases. A template offers "" plus the APPC template modes; a non-template
      // with no servers offers only the stored mode, if any; otherwise the list comes from the
      // servers' modes.
      if (isTemplate || !(configNodes instanceof String[]) || ((String[]) configNodes).length <= 0) {
        if (isTemplate) {
          CCNetmapMode[] mode = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

          ArrayList entries = new ArrayList();
          // The leading empty entry lets the combo show no mode selected.
          entries.add("");
          for (int j = 0; j < mode.length; j++) {
            CCNetmapMode path = mode[j];
            String protocol = path.getAttribute("protocol");
            if (protocol != null && protocol.equals("APPC")) {
              entries.add(mode[j].getAttribute("name"));
            }
          }

          DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) entries.toArray(new String[0]));
          ((JComboBox) o).setModel(model);
        } else {
          Object selMode = values.get("appc_mode");
          if (selMode != null) {
            ArrayList entries = new ArrayList();
            entries.add(selMode);
            // The cast into a String[] requires the stored mode to be a String.
            DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) entries.toArray(new String[0]));
            ((JComboBox) o).setModel(model);
          }
        }
      } else {
        String selPath = (String) values.get("appc_mode");

        boolean modeAvail = false;

        String[] servers = (String[]) configNodes;
        CCNetmapMode[] mode = NodeConfigUtils.getModes(servers);

        String protocol = null;
        for (int i = 0; i < servers.length; i++) {
          CCNode node = cc.getNode(servers[i]);
          if (node != null && node.isWindows()) {
            node.getId();

            if (node.getNetmap_mode() != null) {
              ArrayList entries = new ArrayList();
              entries.add("");
              for (int j = 0; j < mode.length; j++) {
                CCNetmapMode path = mode[j];
                protocol = path.getAttribute("protocol");
                if (protocol != null && protocol.equals("APPC")) {
                  entries.add(mode[j].getAttribute("name"));
                  // The stored selection is restored only if the rebuilt list still offers that
                  // name, so a stale mode leaves the combo on its default item.
                  if (selPath != null && selPath.equals(mode[j].getAttribute("name"))) modeAvail = true;
                }
              }

              DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) entries.toArray(new String[0]));
              ((JComboBox) o).setModel(model);
              if (modeAvail) ((JComboBox) o).setSelectedItem(selPath);
              // As with comm paths, only the first Windows node with a non-null netmap mode builds
              // the list.
              break;
            }
          }
        }

      }
    }

    o = panel.getComponentByName("udt33_mode");
    if (o instanceof JComboBox) {

      Object configNodes = manager.values.get("config_nodes");
      Object serversObj = manager.values.get("servers");
      configNodes = NodeConfigUtils.combineServers(configNodes, serversObj);

      // Mirrors the APPC mode combo above, but filters on the UDT33 protocol and the "udt33_mode"
      // key.
      if (isTemplate || !(configNodes instanceof String[]) || ((String[]) configNodes).length <= 0) {
        if (isTemplate) {

          CCNetmapMode[] mode = (CCNetmapMode[]) cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

          ArrayList entries = new ArrayList();
          entries.add("");
          for (int j = 0; j < mode.length; j++) {
            CCNetmapMode path = mode[j];
            String protocol = path.getAttribute("protocol");
            if (protocol != null && protocol.equals("UDT33")) {
              entries.add(mode[j].getAttribute("name"));
            }
          }

          DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) entries.toArray(new String[0]));
          ((JComboBox) o).setModel(model);
        } else {
          Object selMode = values.get("udt33_mode");
          if (selMode != null) {
            ArrayList entries = new ArrayList();
            entries.add(selMode);
            DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) entries.toArray(new String[0]));
            ((JComboBox) o).setModel(model);
          }
        }
      } else {
        String selPath = (String) values.get("udt33_mode");
        boolean modeAvail = false;
        String[] servers = (String[]) configNodes;

        CCNetmapMode[] mode = NodeConfigUtils.getModes(servers);

        String protocol = null;
        for (int i = 0; i < servers.length; i++) {
          CCNode node = cc.getNode(servers[i]);
          if (node != null && node.isWindows()) {
            node.getId();

            if (node.getNetmap_mode() != null) {
              ArrayList entries = new ArrayList();
              entries.add("");
              for (int j = 0; j < mode.length; j++) {
                CCNetmapMode path = mode[j];
                protocol = path.getAttribute("protocol");
                if (protocol != null && protocol.equals("UDT33")) {
                  entries.add(mode[j].getAttribute("name"));
                  if (selPath != null && selPath.equals(mode[j].getAttribute("name"))) modeAvail = true;

                }

              }

              DefaultComboBoxModel model = new DefaultComboBoxModel((String[]) entries.toArray(new String[0]));
              ((JComboBox) o).setModel(model);
              if (modeAvail) ((JComboBox) o).setSelectedItem(selPath);
              break;
            }
          }
        }
      }
    }

    // The advanced manager is built from these same values a few lines below.
    manager.values.put("_osType", "windows");
    if (settingsDialog != null) {
      settingsDialog.superDispose();
    }
    settingsDialog = new CCDialog(manager.getDialog(), true);
    int crudMode = 0;

    // The CRUD mode is only taken from an AddNetMapNodeEntryWizard and stored before the advanced
    // manager is created from the same map; for other managers no "_crudMode" is written.
    if (manager instanceof AddNetMapNodeEntryWizard) {
      crudMode = ((AddNetMapNodeEntryWizard) manager).getCrudMode();
      manager.getValues().put("_crudMode", crudMode);

    }

    // The cast needs the manager's values to be a HashMap.
    advManager = new NetmapNodeDetailsAdvancedPropertiesManager(manager.getName(), settingsDialog, (HashMap) manager.getValues());
    settingsDialog.pack();
    settingsDialog.setResizable(true);
    settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

    if (advManager != null) {
      // The merge keeps order and drops duplicates, so repeated setValues calls do not grow the
      // list. Example: {"a","b"} merged with {"b","c"} gives {"a","b","c"}.
      String[] xmlTags = advManager.getAdvancedPanelConfirmTags();
      if (xmlTags != null) {
        List confirmTagList = new ArrayList();
        for (int k = 0; k < addXmltags.length; k++) {
          if (!confirmTagList.contains(addXmltags[k])) {
            confirmTagList.add(addXmltags[k]);
          }
        }

        for (int k = 0; k < xmlTags.length; k++) {
          if (!confirmTagList.contains(xmlTags[k])) {
            confirmTagList.add(xmlTags[k]);
          }
        }

        addXmltags = (String[]) confirmTagList.toArray(new String[0]);
      }
    }

    // Control values are set after the lists and combos are rebuilt, so stored selections can
    // match the new models.
    for (String col : colNames) {
      setComponentValue(col, values);
    }

    setIconAndLabel((String) values.get("name"), null);
  }

  @Override
  public void validate(Map values) throws CCException {
    Validator validator = new Validator((HashMap) values);

    // Required-field and protocol checks apply only to non-templates, while the range checks at
    // the end run for templates too.
    if (values.get("_isTemplate") == null) {
      validator.checkRequiredArray("path");

      boolean APPC_MODE_REQ = false;
      boolean UDT33_MODE_REQ = false;
      String[] paths = (String[]) values.get("path");

      // Each chosen path id is matched case-insensitively against commpaths, and the protocols
      // found set the two flags. Example: choosing only an APPC path leaves UDT33_MODE_REQ false,
      // which throws below.
      for (int i = 0; i < paths.length; i++) {
        String pathId = paths[i];

        for (int j = 0; commpaths != null && j < commpaths.length; j++) {
          CCNetmapCommPath path = commpaths[j];
          if (path.getId().equalsIgnoreCase(pathId)) {
            String protocol = path.getAttribute("protocol");
            if (protocol != null && protocol.equals("APPC")) {
              APPC_MODE_REQ = true;
            }
            if (protocol != null && protocol.equals("UDT33")) {
              UDT33_MODE_REQ = true;
            }
          }
        }
      }

      // Both protocols must appear among the chosen paths; otherwise the error is tagged to "path"
      // so it points at the pick list.
      if (!APPC_MODE_REQ || !UDT33_MODE_REQ) {
        CCException ccex = new CCException("msg.appcAndUdtCommPathMustBeSpecified");
        ccex.setTagName("path");
        throw ccex;
      }

      if (APPC_MODE_REQ) {
        validator.checkRequired("network_name");

        validator.checkRequired("partner_lu");

        String regEx = "[a-zA-Z0-9]*";
        // Letters and digits only; the pattern alone would accept an empty value, which
        // checkRequired rejects first.
        validator.checkStringContainsChars("partner_lu", regEx, "msg.InvalidRegExCharacters", "0-9 a-z A-Z");
      }

      if (UDT33_MODE_REQ) {
        validator.checkRequired("udt33_address");

        // Each setNameReplacement call is paired with clearNameReplacement, so the replacement
        // applies only to the udt33_port check between them.
        validator.setNameReplacement("netmapNode_udt33_port");
        validator.checkRequired("udt33_port");
        validator.clearNameReplacement();
      }

      validator.checkRequired("max_pnode_sess");
      validator.checkRequired("max_snode_sess");

    }
    validator.setNameReplacement("netmapNode_udt33_port");
    // The port must be within 1 to 65535, and each session maximum within 0 to 255.
    validator.checkNumber("udt33_port", 1, 65535);
    validator.clearNameReplacement();
    validator.checkNumber("max_pnode_sess", 0, 255);
    validator.checkNumber("max_snode_sess", 0, 255);
  }
}
