/*
 * Builds the wizard sub-panel where a new configuration object is seeded from an existing entry on
 * a server, from a stored template, or from details the user types in. init looks up the panel's
 * radio buttons and combo boxes by name, sizes and fills the combos, and attaches listeners; after
 * that, every radio or combo change ends in fillInNodeEntries, which copies the chosen object's
 * attributes into the manager's shared values map. Entry lists are read from the selected node
 * and, when the node holds none yet, fetched from the engine first. The manager type picks which
 * kind of object every list, lookup and template source uses. validate then requires a selection
 * that matches the chosen radio.
 */
package com.obbenor.scc.client.gui.node.config.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.PanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.laf.CCComboBoxUI;
import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJComboBox;
import com.obbenor.scc.client.proxy.CCAuth;
import com.obbenor.scc.client.proxy.CCCommPath;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCInitParms;
import com.obbenor.scc.client.proxy.CCMode;
import com.obbenor.scc.client.proxy.CCNetmap;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCOrderedList;
import com.obbenor.scc.client.proxy.CCSecurePlus;
import com.obbenor.scc.client.proxy.CCSecurePlusKeyCerts;
import com.obbenor.scc.client.proxy.CCSecurePlusTrustedCerts;
import com.obbenor.scc.client.proxy.CCUserProxy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * The fields are filled by init and read by the listeners it attaches, so no listener can run
 * before init has finished.
 */
public class NodeConfigObjectDetailsOptionsSubPanel extends SubPanel
{
  private static final Logger logger = Logger.Factory.getLogger(NodeConfigObjectDetailsOptionsSubPanel.class);
  private JRadioButton existingRadio;
  private JButton entryProps;
  private CCJComboBox serverEntryCombo;
  private CCJComboBox entryCombo;
  private JRadioButton useTemplateRadio;
  private CCJComboBox templateCombo;
  private CCJComboBox platformDetailsCombo;
  private JRadioButton enterRadio;
  /**
   * Last platform value this panel recorded; setSelectedOs compares against it so that the values
   * map is cleared only when the platform really changes.
   */
  private String platformValue;
  /**
   * True when the manager's values hold any non-null "_isTemplate" entry; it widens the server
   * lists in fillInServerEntryCombo and decides whether a template's own "_isTemplate" attribute
   * survives in getTemplateNodeEntryValues. Nothing here ever sets it back to false.
   */
  private boolean isTemplate = false;
  
  public NodeConfigObjectDetailsOptionsSubPanel(PanelManager manager)
  {
    super(manager, "detailsoptions");
    addXmltags = new String[0];
    // The same check is repeated twice in init, so a marker put into the values after construction
    // still switches the panel into template mode.
    if (manager.values.get("_isTemplate") != null) {
      isTemplate = true;
    }
  }
  
  public void init()
  {
    if (manager.values.get("_isTemplate") != null) {
      isTemplate = true;
    }
    // The inherited initialisation runs first; every component below is then fetched from panel by
    // name.
    super.init();
    
    // The template combo is optional in this panel, so all template wiring below is guarded by a
    // null check on it.
    templateCombo = ((CCJComboBox)panel.getComponentByName("_templateEntry"));
    if (templateCombo != null)
    {
      // Reading the preferred size and setting it back fixes that size, so installing CCComboBoxUI
      // on the next line does not change the combo's width.
      Dimension tem = templateCombo.getPreferredSize();
      templateCombo.setPreferredSize(tem);
      templateCombo.setUI(new CCComboBoxUI());
    }
    useTemplateRadio = ((JRadioButton)panel.getComponentByName("_useTemplate"));
    // The template radio's listener is attached only when the template combo exists, which is why
    // later code checks useTemplateRadio for null before using it.
    if (templateCombo != null)
    {
      useTemplateRadio.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Each update call below reads the selection of the radio it is given, so only the group
          // belonging to the selected radio ends up enabled; fillInNodeEntries runs last so the
          // values map matches the new choice.
          setPlatformComboIndex(0);
          updatePanelState(existingRadio);
          updatePanelStateForTemplate(useTemplateRadio);
          updatePanelStateForPlatform(enterRadio);
          fillInNodeEntries();
        }
      });
      templateCombo.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          // Picking another template re-copies the values; fillInNodeEntries itself checks which
          // radio is selected, so the template's attributes are copied only while the template
          // radio is on.
          fillInNodeEntries();
        }
      });
      fillInTemplateEntryCombo(templateCombo);
    }
    // Unlike the template radio, this radio and the enter-details radio are used without null
    // checks, so the panel definition has to provide them.
    existingRadio = ((JRadioButton)panel.getComponentByName("_useExistingEntry"));
    
    existingRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Choosing an existing entry resets the platform combo to its first item; the
        // enter-details listener below does not, so the user's platform choice is kept there.
        setPlatformComboIndex(0);
        updatePanelState(existingRadio);
        if (useTemplateRadio != null) {
          updatePanelStateForTemplate(useTemplateRadio);
        }
        updatePanelStateForPlatform(enterRadio);
        fillInNodeEntries();
      }
    });
    enterRadio = ((JRadioButton)panel.getComponentByName("_enterDetails"));
    
    enterRadio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updatePanelState(existingRadio);
        if (useTemplateRadio != null) {
          updatePanelStateForTemplate(useTemplateRadio);
        }
        updatePanelStateForPlatform(enterRadio);
        fillInNodeEntries();
      }
    });
    serverEntryCombo = ((CCJComboBox)panel.getComponentByName("_serverEntry"));
    // Works out one width for both combos. With a main window 1200 wide and a panel 400 wide, 400
    // > 300 so the width becomes 300; with a panel 100 wide and a MIN_WIZARD_DIM width of 800, 200
    // > 100 so the width becomes 200; otherwise the panel's own width is used.
    Dimension dimToUse = panel.getPreferredSize();
    Dimension mainAppDim = ControlCenterMainApp.getMainApp().getPreferredSize();
    if (dimToUse.getWidth() > mainAppDim.getWidth() * 0.25)
    {
      dimToUse = mainAppDim;
      // A new Dimension is made before its width is changed, so the main window's size object is
      // not altered in place.
      dimToUse = new Dimension((int)dimToUse.getWidth(), (int)dimToUse.getHeight());
      dimToUse.width = ((int)(dimToUse.getWidth() * 0.25D));
    }
    else if (NodeConfigCRUDLauncher.MIN_WIZARD_DIM.getWidth() * 0.25D > dimToUse.getWidth())
    {
      dimToUse = NodeConfigCRUDLauncher.MIN_WIZARD_DIM;
      // The copy keeps the shared MIN_WIZARD_DIM constant from having its width cut to a quarter.
      dimToUse = new Dimension((int)dimToUse.getWidth(), (int)dimToUse.getHeight());
      dimToUse.width = ((int)(dimToUse.getWidth() * 0.25D));
    }
    Dimension dim = serverEntryCombo.getPreferredSize();
    
    // The server and entry combos get the same width, so the two lists line up.
    dim.width = ((int)dimToUse.getWidth());
    serverEntryCombo.setSize(dim);
    serverEntryCombo.setPreferredSize(dim);
    serverEntryCombo.setUI(new CCComboBoxUI());
    
    // The server list is filled once here; the entry list stays as the panel built it until a
    // server is chosen and setNodeEntries rebuilds it.
    fillInServerEntryCombo(serverEntryCombo);
    
    entryCombo = ((CCJComboBox)panel.getComponentByName("_entry"));
    
    Dimension dim1 = entryCombo.getPreferredSize();
    
    dim1.width = ((int)dimToUse.getWidth());
    entryCombo.setSize(dim1);
    entryCombo.setPreferredSize(dim1);
    entryCombo.setUI(new CCComboBoxUI());
    entryCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // The properties button is enabled only for a non-empty entry id; the leading "" item
        // counts as no selection. entryProps is assigned further down, which works because this
        // listener only runs on later changes.
        entryProps.setEnabled(entryCombo.getSelectedItem().toString().length() > 0);
        fillInNodeEntries();
      }
    });
    serverEntryCombo.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // Each server change rebuilds the entry list for that server and turns the properties
        // button off again.
        setNodeEntries(serverEntryCombo.getSelectedItem().toString(), entryCombo);
      }
    });
    entryProps = ((JButton)panel.getComponentByName("_entryProps"));
    entryProps.setEnabled(false);
    entryProps.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Opens the properties dialog for the current server and entry pair; showEntry does
        // nothing unless both are Strings.
        showEntry(serverEntryCombo.getSelectedItem(), entryCombo.getSelectedItem());
      }
    });
    // For type 3 a node offers a single object, so the enter-details choice is hidden and an
    // existing entry is preselected. setSelected does not fire the radio's ActionListener, so no
    // values are copied yet.
    if (manager.getType() == 3)
    {
      JRadioButton enterDetailsRadio = (JRadioButton)panel.getComponentByName("_enterDetails");
      enterDetailsRadio.setVisible(false);
      existingRadio.setSelected(true);
    }
    else
    {
      // All other types start on enter details, with the server combo, the entry combo and the
      // properties button disabled.
      enterRadio.setSelected(true);
      setPanelState(false);
    }
    if (manager.values.get("_isTemplate") != null) {
      isTemplate = true;
    }
    // Selecting a platform goes through setSelectedOs, which may clear the shared values map.
    platformDetailsCombo = ((CCJComboBox)panel.getComponentByName("_platformDetails"));
    if (platformDetailsCombo != null) {
      platformDetailsCombo.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          setSelectedOs();
        }
      });
    }
    // The platform combo and its label are shown only in template mode; because validate checks
    // isVisible, the platform requirement applies only then.
    if (!isTemplate)
    {
      JLabel platformLabel = (JLabel)panel.getComponentByName("_platformDetails_label");
      if (platformDetailsCombo != null)
      {
        platformDetailsCombo.setVisible(false);
        platformLabel.setVisible(false);
      }
    }
  }
  
  /**
   * Runs only when the combo's value differs from platformValue. It then clears the manager's
   * value map and stores just "_OS_TYPE", so servers, copied attributes and every other key are
   * dropped on a real platform change.
   */
  private void setSelectedOs()
  {
    if ((platformDetailsCombo != null) && 
      (!platformDetailsCombo.getValue().equals(platformValue)))
    {
      manager.getValues().clear();
      manager.getValues().put("_OS_TYPE", platformDetailsCombo.getValue());
      platformValue = platformDetailsCombo.getValue();
    }
  }
  
  /**
   * platformValue is updated after the index is set, so a later setSelectedOs call sees this value
   * as unchanged and leaves the map alone.
   */
  private void setPlatformComboIndex(int index)
  {
    if (platformDetailsCombo != null)
    {
      platformDetailsCombo.setSelectedIndex(index);
      platformValue = platformDetailsCombo.getValue();
    }
  }
  
  /**
   * Fills the template combo from the template list that belongs to the manager type: 0 netmap
   * nodes, 2 comm paths, 1 modes, 3 init parms, 10 Secure+ nodes, 5 user proxies, 4 functional
   * authorities.
   */
  private void fillInTemplateEntryCombo(CCJComboBox templateCombo)
  {
    List<CCObject> objectList = null;
    if (manager.getType() == 0)
    {
      CCOrderedList netmapList = cc.getNetmapNodeTemplateList();
      objectList = netmapList.getList();
    }
    else if (manager.getType() == 2)
    {
      CCOrderedList netmapList = cc.getNetmapCommPathTemplateList();
      objectList = netmapList.getList();
    }
    else if (manager.getType() == 1)
    {
      CCOrderedList netmapList = cc.getNetmapModeTemplateList();
      objectList = netmapList.getList();
    }
    else if (manager.getType() == 3)
    {
      CCOrderedList initParmList = cc.getInitParmTemplateList();
      objectList = initParmList.getList();
    }
    else if (manager.getType() == 10)
    {
      CCOrderedList secureNodesList = cc.getSecurePlusNodeTemplateList();
      objectList = secureNodesList.getList();
    }
    else if (manager.getType() == 5)
    {
      CCOrderedList userProxyList = cc.getUserProxyTemplateList();
      objectList = userProxyList.getList();
      

      // For user proxy templates, only those whose "_OS_TYPE" attribute is among the OS types
      // found in the manager's values are kept; an empty set turns the filter off and lists every
      // template.
      Set<String> osTypes = NodeConfigUtils.getOSTypes(manager.getValues());
      if (osTypes.size() > 0)
      {
        List newList = new ArrayList();
        for (CCObject ccObj : objectList)
        {
          String osType = ccObj.getAttribute("_OS_TYPE");
          if (osTypes.contains(osType)) {
            newList.add(ccObj);
          }
        }
        objectList = newList;
      }
    }
    else if (manager.getType() == 4)
    {
      CCOrderedList functionalAuthList = cc.getFunctionalAuthTemplateList();
      objectList = functionalAuthList.getList();
      

      // Functional authority templates are filtered by OS type the same way as the user proxy
      // templates above.
      Set<String> osTypes = NodeConfigUtils.getOSTypes(manager.getValues());
      if (osTypes.size() > 0)
      {
        List newList = new ArrayList();
        for (CCObject ccObj : objectList)
        {
          String osType = ccObj.getAttribute("_OS_TYPE");
          if (osTypes.contains(osType)) {
            newList.add(ccObj);
          }
        }
        objectList = newList;
      }
    }
    List<String> idList = new ArrayList();
    // The empty id stands for no template. Because "" sorts before any non-empty string, it stays
    // first after sorting: ["", "b", "a"] becomes ["", "a", "b"].
    idList.add("");
    for (CCObject obj : objectList) {
      idList.add(obj.getId());
    }
    String[] ids = idList.toArray(new String[0]);
    Arrays.sort(ids);
    // setIds and the model get the same sorted array, so the ids and the displayed items share one
    // order.
    templateCombo.setIds(ids);
    templateCombo.setModel(new DefaultComboBoxModel(ids));
  }
  
  /**
   * Lists the ids of nodes whose hasNodeConfigFunction accepts the manager type, behind a leading
   * "" for no server, sorted in the same way as the template ids.
   */
  private void fillInServerEntryCombo(CCJComboBox serverEntryCombo)
  {
    CCNode[] nodes = cc.getNodes();
    
    List<String> serverIdsWithConfigObjectSupport = new ArrayList();
    serverIdsWithConfigObjectSupport.add("");
    
    Set<String> osTypes = NodeConfigUtils.getOSTypes(manager.getValues());
    
    boolean serverSearched = false;
    
    CCNode aNode = null;
    for (int i = 0; i < nodes.length; i++) {
      if (nodes[i].hasNodeConfigFunction(manager.getType())) {
        if (manager.getType() == 4)
        {
          // The reference node is looked up at most once, and only when the first supporting node
          // is reached. "config_nodes" may be a single String or a String array; for ["n1", "n2"]
          // only "n1" is used.
          if (!serverSearched)
          {
            Object o1 = manager.values.get("config_nodes");
            String serverId = null;
            if ((o1 != null) && ((o1 instanceof String)))
            {
              serverId = (String)o1;
            }
            else if ((o1 != null) && ((o1 instanceof String[])))
            {
              String[] serverIds = (String[])o1;
              if (serverIds.length > 0) {
                serverId = serverIds[0];
              }
            }
            if (serverId != null) {
              aNode = cc.getNode(serverId);
            }
            serverSearched = true;
          }
          // For type 4, a server is listed in template mode, or else only when its system OS
          // equals the reference node's; with no reference node, only template mode lists
          // anything.
          if ((isTemplate) || ((aNode != null) && (aNode.getSystemOs().equals(nodes[i].getSystemOs())))) {
            serverIdsWithConfigObjectSupport.add(nodes[i].getId());
          }
        }
        else if (manager.getType() == 5)
        {
          // For type 5, a server is listed in template mode or when its system OS is among the OS
          // types taken from the manager's values.
          if ((isTemplate) || (osTypes.contains(nodes[i].getSystemOs()))) {
            serverIdsWithConfigObjectSupport.add(nodes[i].getId());
          }
        }
        else {
          serverIdsWithConfigObjectSupport.add(nodes[i].getId());
        }
      }
    }
    String[] ids = serverIdsWithConfigObjectSupport.toArray(new String[0]);
    Arrays.sort(ids);
    serverEntryCombo.setIds(ids);
    serverEntryCombo.setModel(new DefaultComboBoxModel(ids));
  }
  
  /**
   * Rebuilds the entry combo from the objects of the manager type held by the chosen server; an
   * empty or null server id leaves the combo with no items at all.
   */
  private void setNodeEntries(String serverId, CCJComboBox entryCombo)
  {
    if ((serverId != null) && (serverId.length() > 0))
    {
      CCNode node = cc.getNode(serverId);
      List<CCObject> objectList = null;
      if (manager.getType() == 0)
      {
        CCNetmap netmap = node.getNetmap();
        // When the node has no cached list, or an empty one, the engine is asked for the objects;
        // the getter is then called again so objects loaded by that call are picked up.
        if ((netmap == null) || (netmap.getNetmapNodes().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        netmap = node.getNetmap();
        if (netmap != null)
        {
          CCOrderedList netmapList = netmap.getNetmapNodes();
          objectList = netmapList.getList();
        }
      }
      else if (manager.getType() == 2)
      {
        CCCommPath commpath = node.getNetmap_commpath();
        if ((commpath == null) || (commpath.getNodeCommpaths().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        commpath = node.getNetmap_commpath();
        if (commpath != null)
        {
          CCOrderedList netmapList = node.getNetmap_commpath().getNodeCommpaths();
          objectList = netmapList.getList();
        }
      }
      else if (manager.getType() == 1)
      {
        CCMode mode = node.getNetmap_mode();
        if ((mode == null) || (mode.getNodeModes().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        mode = node.getNetmap_mode();
        if (mode != null)
        {
          CCOrderedList netmapList = node.getNetmap_mode().getNodeModes();
          objectList = netmapList.getList();
        }
      }
      else if (manager.getType() == 3)
      {
        CCInitParms initParms = node.getInitparm();
        if ((initParms == null) || (initParms.getParmsList().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        initParms = node.getInitparm();
        if (initParms != null)
        {
          // A node has a single init parms object, so it is wrapped in a one-element list to share
          // the id handling below.
          objectList = new ArrayList();
          objectList.add(initParms);
        }
      }
      else if (manager.getType() == 10)
      {
        CCSecurePlus splus = node.getSecurePlus();
        if ((splus == null) || (splus.getSecurePlusNodes().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        splus = node.getSecurePlus();
        if (splus != null)
        {
          CCOrderedList securePlusNodes = splus.getSecurePlusNodes();
          objectList = securePlusNodes.getList();
        }
      }
      else if (manager.getType() == 7)
      {
        CCSecurePlusKeyCerts certs = node.getSecurePlusKeyCerts();
        if ((certs == null) || (certs.getKeyCerts().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        certs = node.getSecurePlusKeyCerts();
        if (certs != null)
        {
          CCOrderedList keyCertsList = certs.getKeyCerts();
          objectList = keyCertsList.getList();
        }
      }
      else if (manager.getType() == 8)
      {
        CCSecurePlusTrustedCerts certs = node.getSecurePlusTrustedCerts();
        if ((certs == null) || (certs.getTrustedCerts().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        certs = node.getSecurePlusTrustedCerts();
        if (certs != null)
        {
          CCOrderedList trustedCertsList = certs.getTrustedCerts();
          objectList = trustedCertsList.getList();
        }
      }
      else if (manager.getType() == 4)
      {
        CCAuth auths = node.getAuth();
        if ((auths == null) || (auths.getAuthorities().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        auths = node.getAuth();
        if (auths != null)
        {
          CCOrderedList authList = auths.getAuthorities();
          objectList = authList.getList();
        }
      }
      else if (manager.getType() == 5)
      {
        CCUserProxy proxy = node.getUserProxies();
        if ((proxy == null) || (proxy.getUserProxies().getList().size() == 0)) {
          runPopulateConfigObjectTask(node);
        }
        proxy = node.getUserProxies();
        if (proxy != null)
        {
          CCOrderedList userProxiesList = proxy.getUserProxies();
          objectList = userProxiesList.getList();
        }
      }
      List<String> idList = new ArrayList();
      // The leading "" is again the no-selection item that sorts first; the properties button and
      // setPanelState rely on index 0 being that item.
      idList.add("");
      if (objectList != null) {
        for (CCObject obj : objectList) {
          idList.add(obj.getId());
        }
      }
      String[] ids = idList.toArray(new String[0]);
      if (ids != null)
      {
        Arrays.sort(ids);
        entryCombo.setIds(ids);
        entryCombo.setModel(new DefaultComboBoxModel(ids));
      }
    }
    else
    {
      String[] empty = new String[0];
      entryCombo.setIds(empty);
      entryCombo.setModel(new DefaultComboBoxModel(empty));
    }
    // A rebuilt list has no real entry selected yet, so the properties button is turned off
    // whichever branch ran.
    entryProps.setEnabled(false);
  }
  
  private void runPopulateConfigObjectTask(CCNode node)
  {
    // Passes the manager type along, so the engine fetch loads the same kind of object that
    // setNodeEntries is about to read.
    NodeConfigUtils.getConfigObjectsFromEngine(node, manager.getType());
  }
  
  private void updatePanelState(JRadioButton radioButton)
  {
    if (radioButton.isSelected()) {
      setPanelState(true);
    } else {
      setPanelState(false);
    }
  }
  
  private void setPanelState(boolean state)
  {
    // The properties button needs both the enabled state and a real entry; index 0 is the "" item
    // and -1 means nothing is selected.
    entryProps.setEnabled((entryCombo.getSelectedIndex() > 0) && (state));
    serverEntryCombo.setEnabled(state);
    entryCombo.setEnabled(state);
  }
  
  private void updatePanelStateForTemplate(JRadioButton radioButton)
  {
    if (radioButton.isSelected()) {
      setPanelStateForTempalate(true);
    } else {
      setPanelStateForTempalate(false);
    }
  }
  
  private void setPanelStateForTempalate(boolean state)
  {
    templateCombo.setEnabled(state);
  }
  
  private void updatePanelStateForPlatform(JRadioButton radioButton)
  {
    if (radioButton.isSelected()) {
      setPanelStateForPlatform(true);
    } else {
      setPanelStateForPlatform(false);
    }
  }
  
  private void setPanelStateForPlatform(boolean state)
  {
    if (platformDetailsCombo != null) {
      platformDetailsCombo.setEnabled(state);
    }
  }
  
  /**
   * Finds the selected object on the node and records the owning node's id on the object itself as
   * "_parentNodeId" before opening the properties dialog. For type 3 the entry id is ignored and
   * the node's init parms object is used.
   */
  private void showEntry(Object serverId, Object entryId)
  {
    CCObject ccConfig = null;
    if (((serverId instanceof String)) && ((entryId instanceof String)))
    {
      CCNode node = cc.getNode(serverId.toString());
      if (node != null)
      {
        if (manager.getType() == 0)
        {
          CCNetmap netmap = node.getNetmap();
          if (netmap != null)
          {
            CCOrderedList netmapList = netmap.getNetmapNodes();
            if (netmapList != null) {
              ccConfig = netmapList.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 2)
        {
          CCCommPath commpath = node.getNetmap_commpath();
          if (commpath != null)
          {
            CCOrderedList commpathList = commpath.getNodeCommpaths();
            if (commpathList != null) {
              ccConfig = commpathList.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 1)
        {
          CCMode mode = node.getNetmap_mode();
          if (mode != null)
          {
            CCOrderedList list = mode.getNodeModes();
            if (list != null) {
              ccConfig = list.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 3)
        {
          CCInitParms initParms = node.getInitparm();
          if (initParms != null)
          {
            ccConfig = initParms;
            ccConfig.setAttribute("_parentNodeId", node.getId());
          }
        }
        else if (manager.getType() == 5)
        {
          CCUserProxy userProxy = node.getUserProxies();
          if (userProxy != null)
          {
            CCOrderedList list = userProxy.getUserProxies();
            if (list != null) {
              ccConfig = list.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 4)
        {
          CCAuth auth = node.getAuth();
          if (auth != null)
          {
            CCOrderedList list = auth.getAuthorities();
            if (list != null) {
              ccConfig = list.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 10)
        {
          CCSecurePlus sp = node.getSecurePlus();
          if (sp != null)
          {
            CCOrderedList list = sp.getSecurePlusNodes();
            if (list != null) {
              ccConfig = list.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 7)
        {
          CCSecurePlusKeyCerts spKeyCerts = node.getSecurePlusKeyCerts();
          if (spKeyCerts != null)
          {
            CCOrderedList list = spKeyCerts.getKeyCerts();
            if (list != null) {
              ccConfig = list.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
        else if (manager.getType() == 8)
        {
          CCSecurePlusTrustedCerts spTrustedCerts = node.getSecurePlusTrustedCerts();
          if (spTrustedCerts != null)
          {
            CCOrderedList list = spTrustedCerts.getTrustedCerts();
            if (list != null) {
              ccConfig = list.get(entryId.toString());
              ccConfig.setAttribute("_parentNodeId", node.getId());
            }
          }
        }
      }
      // When no object was found (a non-String argument, an unknown node, or no list for the type)
      // no dialog is opened.
      if (ccConfig != null) {
        NodeConfigCRUDLauncher.launchNodeConfigPropertiesManager(new CCDialog(manager.getDialog(), true), ccConfig, true, manager.getType(), false);
      }
    }
  }
  
  private void fillInNodeEntries()
  {
    // "_crudMode" is saved first and put back at the end, because the enter-details branch clears
    // the map and the copied attributes could otherwise overwrite it.
    Object crudMode = manager.values.get("_crudMode");
    if (existingRadio.isSelected())
    {
      // putAll merges without clearing first, so keys left over from an earlier choice stay unless
      // the new object's attributes overwrite them.
      manager.values.putAll(getNodeEntryValues(serverEntryCombo.getSelectedItem(), entryCombo.getSelectedItem()));
    }
    else if ((useTemplateRadio != null) && (useTemplateRadio.isSelected()))
    {
      manager.values.putAll(getTemplateNodeEntryValues(templateCombo.getSelectedItem()));
    }
    else
    {
      // Entering details keeps only the server selections. valuesToKeep holds null for any of
      // these three keys that was missing, and those nulls are copied back as well.
      String[] tagsToKeep = { "servers", "serverGroups", "config_nodes" };
      Map valuesToKeep = new HashMap();
      for (int i = 0; i < tagsToKeep.length; i++) {
        valuesToKeep.put(tagsToKeep[i], manager.values.get(tagsToKeep[i]));
      }
      manager.values.clear();
      manager.values.putAll(valuesToKeep);
    }
    if (crudMode != null) {
      manager.values.put("_crudMode", crudMode);
    }
  }
  
  /**
   * Left empty on purpose: the listeners write into manager.values directly through
   * fillInNodeEntries.
   */
  public void getValues(Map values) {}
  
  /**
   * Returns a new map holding the attributes of the entry on the given server; it is empty when
   * either argument is not a String, the node is unknown, the type has no list, or the id is not
   * found.
   */
  public Map getNodeEntryValues(Object serverId, Object entryId)
  {
    Map map = new HashMap();
    if (((serverId instanceof String)) && ((entryId instanceof String)))
    {
      CCNode node = cc.getNode(serverId.toString());
      if (node != null)
      {
        CCOrderedList orderedList = null;
        if (manager.getType() == 0)
        {
          CCNetmap netmap = node.getNetmap();
          if (netmap != null) {
            orderedList = netmap.getNetmapNodes();
          }
        }
        else if (manager.getType() == 2)
        {
          CCCommPath commpath = node.getNetmap_commpath();
          if (commpath != null) {
            orderedList = commpath.getNodeCommpaths();
          }
        }
        else if (manager.getType() == 1)
        {
          CCMode mode = node.getNetmap_mode();
          if (mode != null) {
            orderedList = mode.getNodeModes();
          }
        }
        else if (manager.getType() == 3)
        {
          CCInitParms initParms = node.getInitparm();
          if (initParms != null)
          {
            // Init parms are wrapped in a one-entry list named "initparms", so the lookup below
            // finds them only when entryId equals their id.
            orderedList = new CCOrderedList("initparms");
            orderedList.add(initParms);
          }
        }
        else if (manager.getType() == 10)
        {
          CCSecurePlus securePlus = node.getSecurePlus();
          if (securePlus != null) {
            orderedList = securePlus.getSecurePlusNodes();
          }
        }
        else if (manager.getType() == 4)
        {
          CCAuth ccauth = node.getAuth();
          if (ccauth != null) {
            orderedList = ccauth.getAuthorities();
          }
        }
        else if (manager.getType() == 5)
        {
          CCUserProxy ccproxy = node.getUserProxies();
          if (ccproxy != null) {
            orderedList = ccproxy.getUserProxies();
          }
        }
        else if (manager.getType() == 10)
        {
          CCSecurePlus sp = node.getSecurePlus();
          if (sp != null) {
            orderedList = sp.getSecurePlusNodes();
          }
        }
        else if (manager.getType() == 7)
        {
          CCSecurePlusKeyCerts spKeyCerts = node.getSecurePlusKeyCerts();
          if (spKeyCerts != null) {
            orderedList = spKeyCerts.getKeyCerts();
          }
        }
        else if (manager.getType() == 8)
        {
          CCSecurePlusTrustedCerts spTrustedCerts = node.getSecurePlusTrustedCerts();
          if (spTrustedCerts != null) {
            orderedList = spTrustedCerts.getTrustedCerts();
          }
        }
        if (orderedList != null)
        {
          CCObject obj = orderedList.get(entryId.toString());
          if (obj != null) {
            map.putAll(obj.getAttributes());
          }
        }
      }
    }
    return map;
  }
  
  /**
   * Returns the attributes of the named template from the list for the manager type; types with no
   * template list here, such as 7 and 8, give an empty map.
   */
  public Map getTemplateNodeEntryValues(Object entryId)
  {
    Map map = new HashMap();
    if ((entryId instanceof String))
    {
      CCOrderedList orderedList = null;
      if (manager.getType() == 0) {
        orderedList = cc.getNetmapNodeTemplateList();
      } else if (manager.getType() == 2) {
        orderedList = cc.getNetmapCommPathTemplateList();
      } else if (manager.getType() == 1) {
        orderedList = cc.getNetmapModeTemplateList();
      } else if (manager.getType() == 3) {
        orderedList = cc.getInitParmTemplateList();
      } else if (manager.getType() == 5) {
        orderedList = cc.getUserProxyTemplateList();
      } else if (manager.getType() == 4) {
        orderedList = cc.getFunctionalAuthTemplateList();
      } else if (manager.getType() == 10) {
        orderedList = cc.getSecurePlusNodeTemplateList();
      }
      if (orderedList != null)
      {
        CCObject obj = orderedList.get(entryId.toString());
        if (obj != null) {
          map.putAll(obj.getAttributes());
        }
        // Outside template mode, a template's own "_isTemplate" attribute is removed; otherwise it
        // would be copied into manager.values, where this class reads that key as the template
        // marker.
        if (!isTemplate) {
          map.remove("_isTemplate");
        }
      }
    }
    return map;
  }
  
  /**
   * Left empty, like getValues: the panel keeps the shared map up to date as the user makes
   * choices.
   */
  public void setValues(Map values) {}
  
  /**
   * Checks the choice behind the selected radio: an existing entry or a template needs a non-empty
   * selection, and entering details needs a platform at index 1 or above, but only while the
   * platform combo is visible. With index 0 chosen, "msg.aPlatformMustBeSelected" is thrown.
   */
  public void validate(Map values)
    throws CCException
  {
    if (existingRadio.isSelected())
    {
      Object selectedItem = entryCombo.getSelectedItem();
      if ((selectedItem == null) || (selectedItem.toString().length() <= 0)) {
        throw new CCException(rf.getMessageString("msg.anEntryMustBeSelected"));
      }
    }
    else if ((useTemplateRadio != null) && (useTemplateRadio.isSelected()))
    {
      Object selectedItem = templateCombo.getSelectedItem();
      if ((selectedItem == null) || (selectedItem.toString().length() <= 0)) {
        throw new CCException(rf.getMessageString("msg.anEntryMustBeSelected"));
      }
    }
    else if ((enterRadio.isSelected()) && (platformDetailsCombo != null) && (platformDetailsCombo.isVisible()))
    {
      int plat = platformDetailsCombo.getSelectedIndex();
      if (plat < 1) {
        throw new CCException(rf.getMessageString("msg.aPlatformMustBeSelected"));
      }
    }
  }
}
