/*
 * Swing sub-panel for the TCP/IP and APPC connection settings of a Windows netmap node. init hooks
 * up the session type combo, caps the IP field, fills the OS list and wraps the generated panel in
 * a scroll pane with an Advanced button. setValues fills the comm path pick list and the TCP/IP
 * and APPC mode combos, either from the selected servers or from template lists, and removes
 * stored paths that are not known comm path ids. It also rebuilds settingsDialog and advManager,
 * so it must run before advanced() can be used. validate uses the commpaths cached by setValues to
 * decide which fields the chosen paths require.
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
import java.util.Arrays;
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

public class NetmapNodeDetailsWindowsTCPIPAPPCSubPanel extends SubPanel {
  private String[] colNames;

  /**
   * Recreated on every setValues call over the wizard's shared values map; it supplies extra
   * confirm tags that are merged into addXmltags.
   */
  NetmapNodeDetailsAdvancedPropertiesManager advManager;

  /**
   * Disposed through superDispose and replaced on each setValues call, so repeated loads do not
   * leave old dialogs behind.
   */
  CCDialog settingsDialog;

  /**
   * Cached by setValues and read by validate; while it is null, no selected path matches, so
   * neither the TCP/IP nor the APPC fields become required.
   */
  CCNetmapCommPath[] commpaths;
  /**
   * Becomes true once a stored path list has been filtered, so later setValues calls leave the
   * path value as it is.
   */
  private boolean purgeCommPaths = false;

  public NetmapNodeDetailsWindowsTCPIPAPPCSubPanel(PanelManager manager)
  {
    super(manager, "nodedetails_win_tcpipappc");
    // Control names come from the ".controls" resource key and are used both for value transfer
    // and as the initial XML tags.
    this.colNames = this.rf.getStrings(getName() + ".controls");
    this.addXmltags = this.colNames;
  }

  @Override
  public void init()
  {
    super.init();

    Object component = this.panel.getComponentByName("sessiontype");
    if ((component instanceof JComboBox)) {
      final JComboBox box = (JComboBox)component;
      box.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent arg0) {
          String sel = (String)box.getSelectedItem();
          if ((sel == null) || (sel.trim().length() <= 0)) {
            // empty selection: restore the previously stored session type
            box.setSelectedItem(NetmapNodeDetailsWindowsTCPIPAPPCSubPanel.this.manager.values.get("sessiontype"));
            NetmapNodeDetailsWindowsTCPIPAPPCSubPanel.this.manager.onItemChanged();
          } else {
            // Records a non-empty choice in the shared values map, which is the same place the
            // empty-selection branch reads it back from.
            NetmapNodeDetailsWindowsTCPIPAPPCSubPanel.this.manager.values.put("sessiontype", sel);
            NetmapNodeDetailsWindowsTCPIPAPPCSubPanel.this.manager.onItemChanged();
          }
        }
      });
    }

    component = this.panel.getComponentByName("ip_address");
    if ((component instanceof JTextField)) {
      JTextField ipField = (JTextField)component;
      ((AbstractDocument)ipField.getDocument()).setDocumentFilter(new DocumentSizeFilter(3999));
    }

    component = this.panel.getComponentByName("operating_system");
    if ((component instanceof JComboBox)) {
      // The OS choices come from NetmapNode.getWindowsOss() and replace whatever model the
      // generated combo had.
      List osList = NetmapNode.getWindowsOss();
      DefaultComboBoxModel model = new DefaultComboBoxModel((String[])osList.toArray(new String[0]));
      ((JComboBox)component).setModel(model);
    }

    component = this.panel.getComponentByName("path");

    JButton advanced = new JButton(this.rf.getString("button.advanced"));
    advanced.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        NetmapNodeDetailsWindowsTCPIPAPPCSubPanel.this.advanced();
      }
    });
    JPanel buttonPanel = new JPanel();
    // Axis 0 is BoxLayout.X_AXIS; the glue added first pushes the Advanced button to the right
    // edge.
    BoxLayout bl = new BoxLayout(buttonPanel, 0);
    buttonPanel.setLayout(bl);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(advanced);

    // wrap the generated panel in a scroll pane with the button row below it
    CCJPanel main = new CCJPanel(new BorderLayout());
    main.add(this.panel, "Center");
    // setValues still calls getComponentByName on this.panel after it is replaced below, so the
    // generated panel is recorded in main here, and main is then recorded in the outer panel under
    // the same key.
    main.putComponent("Center", this.panel);

    JScrollPane scroll = new JScrollPane(main);
    // this.panel is reassigned here, so later lookups go through the new outer panel and its
    // recorded children.
    this.panel = new CCJPanel(new BorderLayout());
    this.panel.add(scroll, "Center");
    this.panel.add(buttonPanel, "South");
    this.panel.putComponent("Center", main);

    if (this.manager.getValues().get("_isTemplate") != null) {
      disableRequiredElements(null);
    }
  }

  /**
   * Depends on advManager and settingsDialog, which setValues creates; before that call both are
   * null.
   */
  protected void advanced()
  {
    this.advManager.setWindows();
    this.settingsDialog.pack();
    this.settingsDialog.setResizable(true);
    this.settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
    this.settingsDialog.setVisible(true);
  }

  @Override
  public String getTitle() {
    return "   " + super.getTitle();
  }

  @Override
  public void getValues(Map values)
  {
    for (String col : this.colNames) {
      getComponentValue(col, values);
    }
  }

  @Override
  public void setValues(Map values)
  {
    boolean isTemplate = values.get("_isTemplate") != null;

    if ((values instanceof ConfigCommonParamsMap))
    {
      ((ConfigCommonParamsMap)values).setCURRENT_PANEL(1);
    }

    Object component = this.panel.getComponentByName("path");
    if ((component instanceof PickListPanel)) {
      Object configNodes = this.manager.values.get("config_nodes");
      Object serversValue = this.manager.values.get("servers");
      // config_nodes and servers are combined into one server list, which is used only when it is
      // a non-empty String[] and the entry is not a template.
      configNodes = NodeConfigUtils.combineServers(configNodes, serversValue);

      if ((!isTemplate) && ((configNodes instanceof String[])) && (((String[])configNodes).length > 0)) {
        String[] servers = (String[])configNodes;

        // The comm paths are cached for validate, and their ids are collected so stored path
        // values can be matched against them.
        this.commpaths = NodeConfigUtils.getCommPaths(servers);
        ArrayList<String> commPathsList = new ArrayList();
        for (int i = 0; i < this.commpaths.length; i++) {
          commPathsList.add(this.commpaths[i].getId());
        }

        String nodeProtocol = (String)values.get("sessiontype");

        // Only the first Windows node with a non-null comm path list fills the pick list, because
        // the loop breaks after populating it.
        for (int i = 0; i < servers.length; i++) {
          CCNode node = this.cc.getNode(servers[i]);
          if ((node != null) &&
            (node.isWindows())) {
            node.getId();
            if (node.getNetmap_commpath() != null)
            {
              String[] paths = new String[this.commpaths.length];
              ArrayList<String> filtered = new ArrayList();
              for (int j = 0; j < paths.length; j++) {
                String protocol = this.commpaths[j].getAttribute("protocol");
                // A path is offered when its protocol is TCP/IP, APPC, or equal to the current
                // sessiontype. For example, paths with protocols TCP/IP, APPC and X, with
                // sessiontype null, offer only the first two.
                if ((protocol != null) && ((protocol.equals("TCP/IP")) || (protocol.equals("APPC")) || (protocol.equals(nodeProtocol)))) {
                  filtered.add(this.commpaths[j].getAttribute("name"));
                }
                paths[j] = this.commpaths[j].getAttribute("name");
              }
              // The pick list shows only the filtered names.
              paths = (String[])filtered.toArray(new String[0]);

              // once per panel, drop stored paths that no longer exist as comm paths
              if (!this.purgeCommPaths) {
                // A stored path may be either a String[] or one comma-separated String.
                Object pathValue = values.get("path");
                if ((pathValue != null) && (this.commpaths.length != 0)) {
                  String[] userPaths;
                  if ((pathValue instanceof String[])) {
                    userPaths = (String[])pathValue;
                  } else if ((pathValue instanceof String)) {
                    // For example, "A,C" becomes ["A","C"].
                    userPaths = ((String)pathValue).split(",");
                  } else {
                    userPaths = new String[1];
                    userPaths[0] = ((String)pathValue);
                  }
                  if (userPaths.length != 0)
                    this.purgeCommPaths = true;
                  int j = 0;
                  Arrays.asList(paths);

                  // Entries that are not comm path ids are blanked and counted in j. Matching is
                  // by id, although the pick list shows names. For example, stored ["A","B","C"]
                  // with known ids A and C blanks B, gives j=1, and leaves userPaths1 = ["A","C"].
                  for (int i2 = 0; i2 < userPaths.length; i2++) {
                    if (!commPathsList.contains(userPaths[i2])) {
                      userPaths[i2] = "";
                      j++;
                    }
                  }

                  // The new array is sized to the original count minus the removed entries, so the
                  // copy loop fills it exactly.
                  String[] userPaths1 = new String[userPaths.length - j];
                  int k = 0;
                  for (int i2 = 0; i2 < userPaths.length; i2++) {
                    if (!userPaths[i2].equals(""))
                    {
                      userPaths1[k] = userPaths[i2];
                      k++;
                    }
                  }

                  // The result is stored in the shapes this method reads: an array for several
                  // entries, a single String for one, and "" for none.
                  if (userPaths1.length > 1) {
                    values.put("path", userPaths1);
                  } else if (userPaths1.length == 1) {
                    values.put("path", userPaths1[0]);
                  } else {
                    values.put("path", "");
                  }
                }
              }
              ((PickListPanel)component).populatePanel(paths);
              break;
            }
          }
        }
      } else {
        // Templates list every template comm path name without protocol filtering, and commpaths
        // is replaced with that template list.
        if (isTemplate) {
          this.commpaths = ((CCNetmapCommPath[])this.cc.getNetmapCommPathTemplateList().getChildren().toArray(new CCNetmapCommPath[0]));

          String[] paths = new String[this.commpaths.length];
          for (int j = 0; j < paths.length; j++) {
            paths[j] = this.commpaths[j].getAttribute("name");
          }
          ((PickListPanel)component).populatePanel(paths); }
      }
    }
    component = this.panel.getComponentByName("tcp_mode");
    if ((component instanceof JComboBox)) {
      Object configNodes = this.manager.values.get("config_nodes");
      Object serversValue = this.manager.values.get("servers");
      configNodes = NodeConfigUtils.combineServers(configNodes, serversValue);

      // The mode names come from NodeConfigUtils.getModes over all servers and are filtered to
      // TCP/IP. The Windows node check only decides whether the combo is refilled, and the leading
      // "" allows no selection.
      if ((!isTemplate) && ((configNodes instanceof String[])) && (((String[])configNodes).length > 0)) {
        String[] servers = (String[])configNodes;
        CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

        for (int i = 0; i < servers.length; i++) {
          CCNode node = this.cc.getNode(servers[i]);
          if ((node != null) &&
            (node.isWindows())) {
            node.getId();
            if (node.getNetmap_mode() != null)
            {
              ArrayList<String> modeList = new ArrayList();
              modeList.add("");
              for (int j = 0; j < modes.length; j++) {
                CCNetmapMode mode = modes[j];
                String protocol = mode.getAttribute("protocol");
                if ((protocol != null) && (protocol.equals("TCP/IP")))
                  modeList.add(modes[j].getAttribute("name"));
              }
              DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeList.toArray(new String[0]));
              ((JComboBox)component).setModel(model);
              break;
            }
          }
        }
      } else {
        if (isTemplate) {
          CCNetmapMode[] modes = (CCNetmapMode[])this.cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

          ArrayList<String> modeList = new ArrayList();
          modeList.add("");
          for (int j = 0; j < modes.length; j++) {
            CCNetmapMode mode = modes[j];
            String protocol = mode.getAttribute("protocol");
            if ((protocol != null) && (protocol.equals("TCP/IP"))) {
              modeList.add(modes[j].getAttribute("name"));
            }
          }
          DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeList.toArray(new String[0]));
          ((JComboBox)component).setModel(model); }
      }
    }
    // This follows the same pattern as tcp_mode, but only modes whose protocol is APPC are kept.
    component = this.panel.getComponentByName("appc_mode");
    if ((component instanceof JComboBox)) {
      Object configNodes = this.manager.values.get("config_nodes");
      Object serversValue = this.manager.values.get("servers");
      configNodes = NodeConfigUtils.combineServers(configNodes, serversValue);

      if ((!isTemplate) && ((configNodes instanceof String[])) && (((String[])configNodes).length > 0)) {
        String[] servers = (String[])configNodes;

        CCNetmapMode[] modes = NodeConfigUtils.getModes(servers);

        for (int i = 0; i < servers.length; i++) {
          CCNode node = this.cc.getNode(servers[i]);
          if ((node != null) &&
            (node.isWindows())) {
            node.getId();
            if (node.getNetmap_mode() != null)
            {
              ArrayList<String> modeList = new ArrayList();
              modeList.add("");

              for (int j = 0; j < modes.length; j++) {
                CCNetmapMode mode = modes[j];
                String protocol = mode.getAttribute("protocol");
                if ((protocol != null) && (protocol.equals("APPC")))
                  modeList.add(modes[j].getAttribute("name"));
              }
              DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeList.toArray(new String[0]));
              ((JComboBox)component).setModel(model);
              break;
            }
          }
        }
      } else {
        if (isTemplate) {
          CCNetmapMode[] modes = (CCNetmapMode[])this.cc.getNetmapModeTemplateList().getChildren().toArray(new CCNetmapMode[0]);

          ArrayList<String> modeList = new ArrayList();
          modeList.add("");

          for (int j = 0; j < modes.length; j++) {
            CCNetmapMode mode = modes[j];
            String protocol = mode.getAttribute("protocol");
            if ((protocol != null) && (protocol.equals("APPC"))) {
              modeList.add(modes[j].getAttribute("name"));
            }
          }
          DefaultComboBoxModel model = new DefaultComboBoxModel((String[])modeList.toArray(new String[0]));
          ((JComboBox)component).setModel(model); }
      }
    }
    // This is set in the shared values map before the advanced manager is built from that same
    // map.
    this.manager.values.put("_osType", "windows");

    if (this.settingsDialog != null) {
      this.settingsDialog.superDispose();
    }
    this.settingsDialog = new CCDialog(this.manager.getDialog(), true);
    // Only AddNetMapNodeEntryWizard provides a crud mode; it is published as _crudMode before the
    // advanced manager is constructed, and other managers leave _crudMode unset.
    int crudMode = 0;
    if ((this.manager instanceof AddNetMapNodeEntryWizard)) {
      crudMode = ((AddNetMapNodeEntryWizard)this.manager).getCrudMode();
      this.manager.getValues().put("_crudMode", Integer.valueOf(crudMode));
    }

    // The manager's values map must be a HashMap, or this cast throws ClassCastException.
    this.advManager = new NetmapNodeDetailsAdvancedPropertiesManager(this.manager.getName(), this.settingsDialog, (HashMap)this.manager.getValues());

    this.settingsDialog.pack();
    this.settingsDialog.setResizable(true);
    this.settingsDialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

    // merge the advanced panel's confirm tags into this panel's tags, without duplicates
    if (this.advManager != null) {
      String[] xmlTags = this.advManager.getAdvancedPanelConfirmTags();
      if (xmlTags != null) {
        List<String> confirmTagList = new ArrayList();
        // The merge keeps the existing order and skips duplicates, so repeated setValues calls do
        // not grow the array. For example, ["a","b"] plus ["b","c"] gives ["a","b","c"].
        for (int i = 0; i < this.addXmltags.length; i++) {
          if (!confirmTagList.contains(this.addXmltags[i]))
            confirmTagList.add(this.addXmltags[i]);
        }
        for (int i = 0; i < xmlTags.length; i++) {
          if (!confirmTagList.contains(xmlTags[i]))
            confirmTagList.add(xmlTags[i]);
        }
        this.addXmltags = ((String[])confirmTagList.toArray(new String[0]));
      }
    }
    // Component values are applied last, after every model is replaced, so stored selections can
    // match the new entries.
    for (String col : this.colNames) {
      setComponentValue(col, values);
    }
    setIconAndLabel((String)values.get("name"), null);
  }

  @Override
  public void validate(Map values) throws CCException
  {
    Validator validator = new Validator((HashMap)values);

    if (values.get("_isTemplate") == null)
    {
      validator.checkRequiredArray("path");

      // the protocols of the selected comm paths decide which fields are required
      boolean APPC_MODE_REQ = false;
      boolean TCP_MODE_REQ = false;
      String[] paths = (String[])values.get("path");
      for (int i = 0; i < paths.length; i++) {
        String pathId = paths[i];
        // Ids are compared case-insensitively. For example, a selected id "p1" whose comm path has
        // protocol TCP/IP sets TCP_MODE_REQ, which makes ip_address and port required.
        for (int j = 0; this.commpaths != null && j < this.commpaths.length; j++) {
          CCNetmapCommPath path = this.commpaths[j];
          if (path.getId().equalsIgnoreCase(pathId)) {
            String protocol = path.getAttribute("protocol");
            if ((protocol != null) && (protocol.equals("APPC")))
              APPC_MODE_REQ = true;
            if ((protocol != null) && (protocol.equals("TCP/IP")))
              TCP_MODE_REQ = true;
          }
        }
      }

      if (TCP_MODE_REQ) {
        validator.checkRequired("ip_address");

        // The replacement name applies only to the port check and is cleared right after it, so
        // later checks use their own names.
        validator.setNameReplacement("netmapNode_port");
        validator.checkRequired("port");
        validator.clearNameReplacement();
      }

      if (APPC_MODE_REQ) {
        validator.checkRequired("network_name");
        validator.checkRequired("partner_lu");
      }

      // Session limits are required whatever protocols the selected paths use.
      validator.checkRequired("max_pnode_sess");
      validator.checkRequired("max_snode_sess");
    }

    // Range checks run for templates too; the port must fall within 1 to 65535 when present.
    validator.setNameReplacement("netmapNode_port");
    validator.checkNumber("port", 1, 65535);
    validator.clearNameReplacement();

    // Both session limits use the range 0 to 255.
    validator.checkNumber("max_pnode_sess", 0, 255);
    validator.checkNumber("max_snode_sess", 0, 255);
  }
}
