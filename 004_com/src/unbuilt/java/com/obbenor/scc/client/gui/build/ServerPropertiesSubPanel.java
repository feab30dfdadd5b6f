/*
 * Shows a read-only table of the system properties that a server node reports in the environment
 * XML of its license. init fetches the node by serviceId, parses the XML and keeps the entries
 * under info.systemProperties, then builds the table panel. setValues and getValues are empty, so
 * nothing flows back to the manager.
 */
package com.obbenor.scc.client.gui.build;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.models.PropertiesTableModel;
import com.obbenor.scc.client.gui.util.CCJPanel;
import com.obbenor.scc.client.gui.util.CCJTable;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.XMLProcessor;
import com.obbenor.scc.common.ServerLicense;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Subpanel for server properties
 */
public class ServerPropertiesSubPanel extends SubPanel
{
  private static final Logger logger = Logger.Factory.getLogger(ServerPropertiesSubPanel.class);


  public ServerPropertiesSubPanel()
  {
    super();
  }

  public void init()
  {
    super.init();
    HashMap map = new HashMap();
    // The node is looked up by the manager's serviceId value and used without a null check.
    CCNode node = cc.getNode(manager.getValue("serviceId"));
    ServerLicense license = node.getLicense();
    // Without a license or an environment string the map stays empty and the table has no rows.
    if (null != license) {
      String envXml = license.getEnvironment();
      if (null != envXml) {
        try {
          map = XMLProcessor.process(envXml);
          map = XMLProcessor.removePrefixDiscardOthers("info.systemProperties", map);

        } catch (CCException e) {
          // On failure the exception is logged and the table shows whatever map held at that
          // point, which is an empty map if XMLProcessor.process itself threw.
          logger.error(e);
        }
      }
    }
    panel = getPropertiesTab(map, "table.engineProperties");
  }

  /**
   * Creates a new ServerPropertiesSubPanel
   * 
   * @param    manager  the owning panel manager
   */
  public ServerPropertiesSubPanel(PanelManager manager)
  {
    super(manager, "serverProperties");
  }

  /**
   * Does nothing; the properties shown are read-only.
   * 
   * @param    values  ignored
   */
  public void setValues(Map values)
  {
  }

  /**
   * Does nothing; the properties shown are read-only.
   * 
   * @param    values  ignored
   */
  public void getValues(Map values)
  {
  }

  // Returns the 'Engine Properties' tab
  private CCJPanel getPropertiesTab(HashMap map, String name) {

    CCObject guiProperties = new CCObject(null, map);
    PropertiesTableModel model = new PropertiesTableModel(guiProperties);
    CCJTable table = new CCJTable("alertsproperties", model);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    TableColumnModel m = table.getColumnModel();
    TableColumn col = m.getColumn(1);
    col.setHeaderValue("Value");
    // Column 1, which holds the property values, is retitled "Value" and sized to its contents,
    // since automatic resizing is off.
    table.packColumn(table, col, 4, -1);

    JScrollPane scroll = new JScrollPane(table);
    // The cast requires the owning manager to be a PropertiesPanelManager; the scroll pane takes
    // the tabbed pane's preferred size.
    Dimension dim =  ((PropertiesPanelManager)manager).getTabbedPane().getPreferredSize();
    scroll.setPreferredSize(dim);
    // The border combines a 10-pixel empty margin with a lowered etched line around the table.
    scroll.setBorder(new CompoundBorder(new EmptyBorder(10,10,10,10),
					new EtchedBorder(EtchedBorder.LOWERED)));
    CCJPanel p = new CCJPanel(new BorderLayout());
    p.add(scroll, BorderLayout.CENTER);

    return p;
  }


}
